package com.cyvitia.launch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.events.FragmentUpcoming;
import com.cyvitia.core.activity.main.fixtures.FragmentEventOverview;
import com.cyvitia.core.activity.main.fixtures.FragmentSportsFixturesContainer;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.fragment.BaseTabbedFragment;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * For job tests on the Fixtures tab after {@link SignedInSession#signIn()}: the tab opened as a tap on it does, the
 * event lists and the screens the container's stack shows, list rows read and tapped, an event's overview and the
 * other tabs of its page, and the floating create-post button.
 */
public final class FixturesScreens {

    private FixturesScreens() {
    }

    /** The main screen started in touch mode, as a phone's screen is once a finger has touched it. */
    public static SportsMainActivity openMainScreen() {
        // Set before the screen opens, so views start in touch mode as on a phone after a touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return MainScreenSession.openMainScreen(null);
    }

    /** Selects the Fixtures tab (tab 1) and waits for the Upcoming list to show rows. */
    public static FragmentSportsFixturesContainer openFixtures(SportsMainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.activity_tabs);
        // Tab index 1 is Fixtures. Reordering the main tabs breaks this.
        tabs.getTabAt(1).select();
        // Waits for rows, not only for the fragment, because the list fills after its data
        // arrives.
        SignedInSession.await(() -> list(activity, FragmentUpcoming.class) != null
                && !rows(list(activity, FragmentUpcoming.class).getListView()).isEmpty());
        return fixtures(activity);
    }

    public static FragmentSportsFixturesContainer fixtures(SportsMainActivity activity) {
        // Returns null until the Fixtures tab has created its container.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSportsFixturesContainer) {
                return (FragmentSportsFixturesContainer) f;
            }
        }
        return null;
    }

    /** The screen shown under the tag in the Fixtures tab's stack, or null. */
    public static Fragment shown(SportsMainActivity activity, String tag) {
        FragmentSportsFixturesContainer fixtures = fixtures(activity);
        // Tags such as ":fragment_event_details" name screens in the container's child fragment
        // stack.
        return fixtures == null ? null : fixtures.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        if (parent != null) {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        return null;
    }

    /** The Bookmarked, Upcoming or Past list of the event lists screen. */
    public static <T extends Fragment> T list(SportsMainActivity activity, Class<T> type) {
        return child(shown(activity, ":fragment_events_list"), type);
    }

    /** The overview tab of the event page on top of the stack, once it shows rows. */
    public static FragmentEventOverview overview(SportsMainActivity activity) {
        FragmentEventOverview overview = child(shown(activity, ":fragment_event_details"), FragmentEventOverview.class);
        // Null until the view exists and the adapter has at least one row, so awaiting this waits
        // for the data.
        return overview == null || overview.getView() == null || overview.getListAdapter() == null
                || overview.getListAdapter().getCount() == 0 ? null : overview;
    }

    /** The texts a view shows (its TextViews, in order), the empty ones left out. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, since the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view under root that shows the text or has it as its content description, or null. */
    public static View withText(View root, String text) {
        return withText(root, text, false);
    }

    /** As {@link #withText(View, String)}, only among the views that take taps if clickable is set. */
    public static View withText(View root, String text, boolean clickable) {
        // A match on the view itself wins over its children. The search is depth-first in child
        // order.
        if (((root instanceof TextView && text.equals(((TextView) root).getText().toString()))
                || text.equals(String.valueOf(root.getContentDescription()))) && (!clickable || root.isClickable())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What each row on screen shows, its texts joined by " | ". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out on screen are included; rowTexts covers every adapter item.
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** Taps the row of the event with that name, as a user taps it. */
    public static void tapEvent(ListFragment list, String name) {
        ListView view = list.getListView();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be a CellItem or the cast fails. Items whose data is not a DBEvent
            // are passed over.
            Object data = ((CellItem<?>) adapter.getItem(i)).data;
            if (data instanceof DBEvent && name.equals(((DBEvent) data).name)) {
                // The child index is the adapter position minus the first visible position.
                view.performItemClick(view.getChildAt(i - view.getFirstVisiblePosition()), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row for " + name + " in " + rows(view));
    }

    /** Taps the event's row in the list and waits for its overview to show what the server sent. */
    public static FragmentEventOverview openEvent(SportsMainActivity activity, ListFragment list, String name) {
        tapEvent(list, name);
        SignedInSession.await(() -> overview(activity) != null);
        MainScreenSession.settle(500);
        return overview(activity);
    }

    /** The overview's row of that view type, scrolled onto the screen as a finger scrolls; null if there is none. */
    public static View row(FragmentEventOverview overview, int viewType) {
        ListView list = overview.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((CellItem<?>) list.getItemAtPosition(i)).viewType == viewType) {
                // Scrolls a third of the list's height toward the row, at most 20 times, until the
                // row is on screen with its bottom inside the list.
                for (int tries = 0; tries < 20 && (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()
                        || list.getChildAt(i - list.getFirstVisiblePosition()).getBottom() > list.getHeight()); tries++) {
                    list.scrollListBy(i < list.getFirstVisiblePosition() ? -list.getHeight() / 3 : list.getHeight() / 3);
                    MainScreenSession.settle(50);
                }
                // If the tries run out, this returns whatever child sits at that offset, possibly
                // null.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** Taps the tab of a tabbed screen (the event lists, an event page), as a finger taps it. */
    public static void tapTab(BaseTabbedFragment tabbed, int index) {
        ((ViewGroup) tabbed.tabLayout.getChildAt(0)).getChildAt(index).performClick();
        MainScreenSession.settle(100);
    }

    /**
     * Taps the tab of the event page on top of the stack and returns its list once a row shows the text and the list's
     * loads (the stored rows, then the server's) have ended.
     */
    public static ListFragment showTab(SportsMainActivity activity, int index, String text) {
        BaseTabbedFragment page = (BaseTabbedFragment) shown(activity, ":fragment_event_details");
        tapTab(page, index);
        TabFragmentAdapter pages = (TabFragmentAdapter) page.viewPager.getAdapter();
        // A page has a cached fragment only once the pager has made that page. The view check
        // waits for it to be created.
        SignedInSession.await(() -> pages.getCachedFragment(index).getView() != null
                && rowTexts((ListFragment) pages.getCachedFragment(index)).toString().contains(text));
        ListFragment list = (ListFragment) pages.getCachedFragment(index);
        // Waits for the loaders to stop, so the rows found are not replaced after returning.
        SignedInSession.await(() -> !list.getLoaderManager().hasRunningLoaders());
        return list;
    }

    /** What each row of the list shows, its texts joined by " | ", the rows made by the list's adapter (off the screen too). */
    public static List<String> rowTexts(ListFragment list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing a null convertView builds a fresh, unattached row for every item, including
            // rows off the screen.
            rows.add(String.join(" | ", texts(adapter.getView(i, null, list.getListView()))));
        }
        return rows;
    }

    /** Taps the main screen's floating create-post button and picks the entry of the menu it opens. */
    public static void pickFromPostButton(SportsMainActivity activity, String entry) {
        View button = floatingButton(activity.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // A touch down and up at (5,5), 50 ms apart, reaches the button's touch handling.
        // performClick would skip that.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ScreenRows.pickMenuItem(activity, entry);
        MainScreenSession.settle(100);
    }

    /** The floating button: the plain ImageButton the activity adds over its tabs. */
    static View floatingButton(View view) {
        // An exact class match, so subclasses of ImageButton are passed over. The first plain one
        // in depth-first order is taken.
        if (view.getClass() == ImageButton.class) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = floatingButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The stand-in server's event with that name. */
    public static JsonObject serverEvent(StubServer server, String name) throws Exception {
        for (JsonObject event : MainScreenSession.<Map<String, JsonObject>>serverState(server, "events").values()) {
            // If several events share a name, the first in the map's order is returned.
            if (name.equals(event.get("name").getAsString())) {
                return event;
            }
        }
        throw new AssertionError("no event " + name);
    }

    /** The id of the stand-in server's user with that first name. */
    public static String serverUserId(StubServer server, String firstName) throws Exception {
        for (JsonObject user : MainScreenSession.<Map<String, JsonObject>>serverState(server, "users").values()) {
            if (firstName.equals(user.get("firstName").getAsString())) {
                return user.get("userId").getAsString();
            }
        }
        throw new AssertionError("no user " + firstName);
    }

    /** The ids of the users the server keeps as checked in to ("checkins") or bookmarking ("bookmarks") the event. */
    public static Set<String> serverEventUsers(StubServer server, String list, String eventName) throws Exception {
        String id = serverEvent(server, eventName).get("eventId").getAsString();
        // An event with no entry yet gets an empty set instead of null.
        return MainScreenSession.<Map<String, LinkedHashSet<String>>>serverState(server, list).computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    /** Runs the main looper while drawing the screen, as frames do, so animations moved in draw (a drawer) run. */
    public static void drawFrames(Activity activity, long millis) {
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the screen, so the screen must be laid out; createBitmap throws
        // when a size is 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // One draw per 25 ms of looper time: 1000 ms gives 40 draws.
        for (long drawn = 0; drawn < millis; drawn += 25) {
            screen.draw(canvas);
            MainScreenSession.settle(25);
        }
    }
}
