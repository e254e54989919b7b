package com.cyvitia.launch;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvitia.core.push.PushNotificationReceiver;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * For job tests: the texts a screen shows, taps on the row or button showing a text as a user finds them, and the tap
 * on the notification a push shows.
 */
public final class ScreenViews {

    private ScreenViews() {
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The shown row (of a list or recycler view under the view) that shows the text; null if none. */
    public static View row(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof AbsListView || view instanceof RecyclerView) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (texts(((ViewGroup) view).getChildAt(i)).contains(text)) return ((ViewGroup) view).getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row showing the text: performItemClick on a list view, else a click on the row's clickable view. */
    public static boolean tapRow(View view, String text) {
        View row = row(view, text);
        if (row != null && row.getParent() instanceof ListView) {
            ListView list = (ListView) row.getParent();
            int position = list.getPositionForView(row);
            return list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        return row != null && clickFirst(row);
    }

    /** Clicks the shown text view with the text, or its nearest parent that listens for clicks. */
    public static boolean tap(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean clickFirst(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirst(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /**
     * Hands the push (its com.parse.Data JSON) to the app's push receiver, taps the notification it shows (Parse sends
     * the notification's open intent back to the receiver) and returns the activity intent that tap starts.
     */
    public static Intent tapPushNotification(String pushData) {
        Application app = RuntimeEnvironment.getApplication();
        PushNotificationReceiver receiver = new PushNotificationReceiver();
        Intent push = new Intent("com.parse.push.intent.RECEIVE");
        push.putExtra("com.parse.Data", pushData);
        receiver.onReceive(app, push);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRunner.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        receiver.onReceive(app, shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    /** Ends a screen opened without its controller (pause, stop, destroy), so that its fragments leave the event bus. */
    public static void close(Activity activity) {
        if (activity != null && !activity.isDestroyed()) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        }
    }
}
