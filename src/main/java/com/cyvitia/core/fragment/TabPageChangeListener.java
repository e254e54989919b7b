/*
 * Keeps the tab strip in step with the page the user selects. On each selection it reads the new
 * page's list scroll position and asks the tabbed fragment to hide or show the strip to match.
 */
package com.cyvitia.core.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cyvitia.core.util.Logger;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final BaseTabbedFragment tabbedFragment;
    final ViewPager pager;

    TabPageChangeListener(BaseTabbedFragment tabbedFragment, ViewPager pager) {
        this.tabbedFragment = tabbedFragment;
        this.pager = pager;
    }

    @Override
    public final void onPageScrolled(int pos, float posOff, int posOffPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Selections made before the fragment is resumed are only logged, as animateTabs would
        // ignore them anyway.
        if (!tabbedFragment.isResumed()) {
            Logger.logDebug(BaseTabbedFragment.TAG, "UI hasn't been initialised. Position: " + position);
        } else {
            final TabFragmentAdapter fragmentAdapter = (TabFragmentAdapter) pager.getAdapter();
            final Fragment fragment = fragmentAdapter.getCachedFragment(position);
            if (fragment instanceof BaseListFragment) {
                final ListView listView = ((BaseListFragment) fragment).getListView();
                if (listView != null) {
                    // The same rule as for scrolling: a first visible row past 0 hides the strip,
                    // row 0 shows it, and the new page's padding is set to match.
                    final boolean hide = listView.getFirstVisiblePosition() > 0;
                    tabbedFragment.animateTabs((BaseListFragment) fragment, hide);
                }
            }
        }
    }
}
