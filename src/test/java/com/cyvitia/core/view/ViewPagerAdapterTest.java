/*
 * Checks that a ViewPagerAdapter subclass that only supplies createView and getCount rebuilds the
 * pages a ViewPager shows after notifyDataSetChanged. This holds even when the backing list is the
 * same object refilled in place. The pager sits in a real activity, and the main looper is idled
 * before each check so layout has run.
 */
package com.cyvitia.core.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A pager of plain views shows the new data of its pages once the adapter is told it changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewPagerAdapterTest {

    @Test
    public void changedDataRebuildsShownPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> fixtures = new ArrayList<>(Arrays.asList("Home v Away", "North v South"));
        ViewPagerAdapter adapter = new ViewPagerAdapter() {
            @Override
            public View createView(int position, ViewPager container) {
                TextView page = new TextView(container.getContext());
                page.setText(fixtures.get(position));
                return page;
            }

            @Override
            public int getCount() {
                return fixtures.size();
            }
        };
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        // Idling lets the pager lay out and create its pages; without it no child would be placed
        // where shownPageText looks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home v Away", shownPageText(pager));

        // As the latest stream does: the same list is refilled in place, then the adapter told.
        fixtures.clear();
        fixtures.addAll(Arrays.asList("East v West", "Home v Away"));
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 must be rebuilt from the new list, so "East v West" replaces "Home v Away"
        // even though that text is still in the list at position 1.
        assertEquals("East v West", shownPageText(pager));
    }

    /**
     * The page on screen is the child whose left edge equals the pager's scroll offset; returns
     * null if no child is there, as before layout.
     */
    private static String shownPageText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }
}
