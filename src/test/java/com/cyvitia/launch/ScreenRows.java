package com.cyvitia.launch;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * For job tests that tap rows of a screen's list (with MainScreenSession's row finders): a list view's row found by the
 * text it shows, a row's body, an item of the popup menu a button opened, the fragment a tap showed, and content set up
 * on the stand-in server through its API as another device would post it.
 */
public final class ScreenRows {

    private ScreenRows() {
    }

    /** The row showing the text, or null. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            MainScreenSession.settle(100);
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null && shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Taps the row's body: the first view in it that takes taps. */
    public static void tapBody(View row) {
        first(row, View.class, View::hasOnClickListeners).performClick();
    }

    /** The first view of the type in the view tree (depth first). */
    public static <T extends View> T first(View view, Class<T> type) {
        return first(view, type, v -> true);
    }

    private static <T extends View> T first(View view, Class<T> type, java.util.function.Predicate<View> test) {
        if (type.isInstance(view) && test.test(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the item with the title in the popup menu shown last; false if there is none. */
    public static boolean pickMenuItem(Activity activity, String title) {
        MainScreenSession.settle(100);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        ListView items = first(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (shows(items.getChildAt(i), title)) {
                items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
                return true;
            }
        }
        return false;
    }

    /** The fragment of the type anywhere in the manager's fragment tree, or null. */
    public static <T> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T found = fragment.isAdded() ? shown(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Posts the form (name, value, ...) to the stand-in server's API with the session token; returns the reply. */
    public static JsonObject postToServer(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder("token=").append(token);
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
