/*
 * Checks SlidingTabLayout against a three-page ViewPager. setViewPager builds one tab per page in
 * the strip that is the layout's first child, titled from the adapter's page titles. Tapping a tab
 * turns the pager, and turning the pager moves the selected tab. A listener given through
 * setOnPageChangeListener still hears each page change. A second case checks that a custom tab
 * layout and title view id, set before setViewPager, are used for every tab.
 */
package com.cyvitia.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.core.AppResources;
import com.cyvitia.thfcfanapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The tab strip over a pager: one tab per page, tapping a tab turns the pager, turning the pager moves the tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingTabLayoutTest {

    /**
     * Wraps the application in an AppCompat theme so the views the tab layout inflates can resolve
     * their theme attributes.
     */
    private ContextThemeWrapper context;
    private ViewPager pager;

    @Before
    public void setUp() {
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_AppCompat_Light_NoActionBar);
        // A new pager for each test, so every test starts on page 0.
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            final String[] titles = {"Overview", "Stream", "Commentary"};

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a blank view because the tabs only use the count and titles;
                // isViewFromObject compares by identity since the page view itself is the key
                // returned here.
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    /**
     * The tab views sit inside the layout's first child, not directly in the layout, so the tests
     * reach them through this strip.
     */
    private static ViewGroup strip(SlidingTabLayout tabs) {
        return (ViewGroup) tabs.getChildAt(0);
    }

    @Test
    public void tabsFollowThePagerBothWays() {
        SlidingTabLayout tabs = new SlidingTabLayout(context, null);
        final List<Integer> relayed = new ArrayList<>();
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                relayed.add(position);
            }
        });
        // The listener was set before setViewPager, so the layout must keep it and pass page
        // changes on to it.
        tabs.setViewPager(pager);

        ViewGroup strip = strip(tabs);
        assertEquals(3, strip.getChildCount());
        assertEquals("Stream", ((TextView) strip.getChildAt(1)).getText().toString());
        // A new pager starts on page 0, so the first tab starts selected.
        assertTrue(strip.getChildAt(0).isSelected());

        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        // Turning the pager directly, not through a tab, must move the selection from tab 2 to tab
        // 1.
        pager.setCurrentItem(1);
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(2).isSelected());
        // The screen's own listener still hears every page change.
        assertEquals(List.of(2, 1), relayed);
    }

    @Test
    public void customTabLayoutGetsThePageTitles() {
        SlidingTabLayout tabs = new SlidingTabLayout(context, null);
        // As the sports event details set them before the pager is attached.
        tabs.tabItemLayoutId = AppResources.LayoutRes.sliding_tab_view_unwrapped;
        tabs.tabTitleId = android.R.id.text1;
        // setViewPager builds the tabs from both ids, so they only take effect if set before it.
        tabs.setViewPager(pager);

        View tab = strip(tabs).getChildAt(2);
        // The strip's child carries the title id itself, so the layout's root is the title view
        // and findViewById below returns the tab itself.
        assertEquals(android.R.id.text1, tab.getId());
        assertEquals("Commentary", ((TextView) tab.findViewById(android.R.id.text1)).getText().toString());
    }
}
