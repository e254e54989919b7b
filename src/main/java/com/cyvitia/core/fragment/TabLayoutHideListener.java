/*
 * One-shot layout listener that sets the restored-hidden tab strip to GONE after its next layout
 * pass, unregistering itself first so it runs only once.
 */
package com.cyvitia.core.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cyvitia.core.util.ViewUtils;
import com.cyvitia.core.view.SlidingTabLayout;

final class TabLayoutHideListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseTabbedFragment tabbedFragment;
    final SlidingTabLayout tabLayout;

    TabLayoutHideListener(BaseTabbedFragment tabbedFragment, SlidingTabLayout tabLayout) {
        this.tabbedFragment = tabbedFragment;
        this.tabLayout = tabLayout;
    }

    @Override
    public final void onGlobalLayout() {
        ViewUtils.removeGlobalLayoutListener(tabbedFragment.tabLayout, this);
        tabLayout.setVisibility(View.GONE);
    }
}
