package com.cyvitia.launch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.events.FragmentUpcoming;
import com.cyvitia.core.activity.main.fixtures.FragmentEventOverview;
import com.cyvitia.core.activity.main.fixtures.FragmentSportsFixturesContainer;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.thfcfanapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * For job tests on the Fixtures tab after {@link SignedInSession#signIn()}: the tab opened as a tap on it does, the
 * event lists and the screens the container's stack shows, list rows read and tapped, and an event's overview.
 */
public final class FixturesScreens {

    private FixturesScreens() {
    }

    /** Selects the Fixtures tab (tab 1) and waits for the Upcoming list to show rows. */
    public static FragmentSportsFixturesContainer openFixtures(SportsMainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.activity_tabs);
        tabs.getTabAt(1).select();
        SignedInSession.await(() -> list(activity, FragmentUpcoming.class) != null
                && !rows(list(activity, FragmentUpcoming.class).getListView()).isEmpty());
        return fixtures(activity);
    }

    public static FragmentSportsFixturesContainer fixtures(SportsMainActivity activity) {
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
        return overview == null || overview.getView() == null || overview.getListAdapter() == null
                || overview.getListAdapter().getCount() == 0 ? null : overview;
    }

    /** The texts a view shows (its TextViews, in order), the empty ones left out. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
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

    /** What each row on screen shows, its texts joined by " | ". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** Taps the row of the event with that name, as a user taps it. */
    public static void tapEvent(ListFragment list, String name) {
        ListView view = list.getListView();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object data = ((CellItem<?>) adapter.getItem(i)).data;
            if (data instanceof DBEvent && name.equals(((DBEvent) data).name)) {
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

    /** The overview's row of that view type, scrolled onto the screen; null if there is none. */
    public static View row(FragmentEventOverview overview, int viewType) {
        ListView list = overview.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((CellItem<?>) list.getItemAtPosition(i)).viewType == viewType) {
                list.setSelection(i);
                MainScreenSession.settle(100);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** Runs the main looper while drawing the screen, as frames do, so animations moved in draw (a drawer) run. */
    public static void drawFrames(Activity activity, long millis) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (long drawn = 0; drawn < millis; drawn += 25) {
            screen.draw(canvas);
            MainScreenSession.settle(25);
        }
    }
}
