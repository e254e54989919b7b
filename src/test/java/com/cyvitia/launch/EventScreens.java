package com.cyvitia.launch;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.fixtures.FragmentEventLists;
import com.cyvitia.core.activity.main.fixtures.FragmentSportsFixturesContainer;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.fragment.BaseTabbedFragment;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.thfcfanapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * For job tests that drive the Fixtures tab of the main screen: an event row tapped in one of its lists, the tabs of
 * the event page tapped, the texts its rows show read, and the floating create-post button used (its menu picked with
 * ScreenRows).
 */
public final class EventScreens {

    private EventScreens() {
    }

    /** Opens the Fixtures tab (tab 1) by selecting it, as a tap on the tab does. */
    public static FragmentSportsFixturesContainer openFixtures(SportsMainActivity main) {
        TabLayout tabs = main.findViewById(R.id.activity_tabs);
        tabs.getTabAt(1).select();
        SignedInSession.await(() -> child(main, FragmentSportsFixturesContainer.class) != null
                && lists(child(main, FragmentSportsFixturesContainer.class)) != null);
        return child(main, FragmentSportsFixturesContainer.class);
    }

    /**
     * Taps the row of the named event in a list tab of the Fixtures tab (0 Bookmarked, 1 Upcoming, 2 Past) and
     * returns the event page.
     */
    public static BaseTabbedFragment openEvent(FragmentSportsFixturesContainer fixtures, int listTab, String name) {
        FragmentEventLists lists = lists(fixtures);
        tapTab(lists, listTab);
        ListFragment list = (ListFragment) page(lists, listTab);
        SignedInSession.await(() -> rowOf(list, name) >= 0);
        int row = rowOf(list, name);
        list.getListView().performItemClick(null, row, row);
        SignedInSession.await(() -> fixtures.getChildFragmentManager().findFragmentByTag(":fragment_event_details") != null);
        return (BaseTabbedFragment) fixtures.getChildFragmentManager().findFragmentByTag(":fragment_event_details");
    }

    /**
     * Taps a tab of a tabbed page and returns the list it shows once a row shows the given text and its loads (the
     * stored rows, then the server's) have ended.
     */
    public static ListFragment showTab(BaseTabbedFragment page, int index, String text) {
        tapTab(page, index);
        SignedInSession.await(() -> page(page, index).getView() != null
                && rowTexts((ListFragment) page(page, index)).toString().contains(text));
        ListFragment list = (ListFragment) page(page, index);
        SignedInSession.await(() -> !list.getLoaderManager().hasRunningLoaders());
        return list;
    }

    /** The fragment the page's pager shows at the index. */
    public static Fragment page(BaseTabbedFragment page, int index) {
        return ((TabFragmentAdapter) page.viewPager.getAdapter()).getCachedFragment(index);
    }

    public static void tapTab(BaseTabbedFragment page, int index) {
        ((ViewGroup) page.tabLayout.getChildAt(0)).getChildAt(index).performClick();
        MainScreenSession.settle(100);
    }

    /** The texts each row of the list shows, its view made by the list's adapter. */
    public static List<String> rowTexts(ListFragment list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(adapter.getView(i, null, list.getListView()), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** Taps the main screen's floating create-post button and picks the entry of the menu it opens. */
    public static void pickFromPostButton(SportsMainActivity main, String entry) {
        View button = floatingButton(main.getWindow().getDecorView());
        long now = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ScreenRows.pickMenuItem(main, entry);
        MainScreenSession.settle(100);
    }

    private static FragmentEventLists lists(FragmentSportsFixturesContainer fixtures) {
        return fixtures.getView() == null ? null
                : (FragmentEventLists) fixtures.getChildFragmentManager().findFragmentByTag(":fragment_events_list");
    }

    private static <T> T child(Object parent, Class<T> type) {
        List<Fragment> fragments = parent instanceof Fragment ? ((Fragment) parent).getChildFragmentManager().getFragments()
                : ((SportsMainActivity) parent).getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static int rowOf(ListFragment list, String eventName) {
        ListAdapter adapter = list.getListAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object data = ((CellAdapters.CellItem) adapter.getItem(i)).data;
            if (data instanceof DBEvent && eventName.equals(((DBEvent) data).name)) {
                return i;
            }
        }
        return -1;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The floating button is a plain ImageButton the activity adds over its content. */
    private static View floatingButton(View view) {
        if (view.getClass() == ImageButton.class) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = floatingButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
