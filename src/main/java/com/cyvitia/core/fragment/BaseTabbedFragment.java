/*
 * Hosts a ViewPager of child list pages under a sliding tab strip. The strip slides up out of view
 * when the current page's list is scrolled past its first row and slides back when the list
 * returns to the top. Scroll events reach the fragment through one shared scroll listener, which
 * the pager adapter attaches to each page it creates or restores and removes when a page is
 * destroyed. Each hide or show also sets the page list's top padding to 0 or to the tab height.
 * The tab offset and hidden flag are saved in stateBundle in onDestroyView and reapplied in
 * onActivityCreated, and subclasses supply the pages through configureAdapter.
 */
package com.cyvitia.core.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.view.SlidingTabLayout;

/**
 * An abstract base class for list fragments that support tabs
 */
public abstract class BaseTabbedFragment extends BaseCommentFragment {

    static final String TAG = BaseTabbedFragment.class.getName();

    /**
     * The keys are prefixed with the class name so they do not clash with other entries in
     * stateBundle.
     */
    private static final String TOP_PADDING_KEY = TAG + ":top_padding";
    private static final String TABS_HIDDEN_KEY = TAG + ":tabs_hidden";
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    private boolean tabsHidden;
    /**
     * Top padding last applied to a page: 0 while the strip is hidden, the tab height while it is
     * shown.
     */
    private int tabsOffset;
    /**
     * The running tab animation, if any; cleared when it ends or is cancelled.
     */
    private ViewPropertyAnimatorCompat tabAnimator;

    private final ListScrollCallbacks.ScrollListener scrollListener = new ListScrollCallbacks.ScrollListener() {
        @Override
        public final void onScroll(Fragment fragment, AbsListView view,
                                   int firstVisibleItem, int visibleItemCount,
                                   int totalItemCount) {
            final TabFragmentAdapter adapter = (TabFragmentAdapter) viewPager.getAdapter();
            // Any scroll past the first item counts as a hide request, and returning to item 0
            // asks for a show.
            final boolean hide = firstVisibleItem > 0;
            // Events from pages other than the one on screen are ignored.
            if (adapter.getCurrentFragment() == fragment
                    && fragment instanceof BaseListFragment) {
                animateTabs((BaseListFragment) fragment, hide);
            }
        }
    };

    /**
     * Animates the tabs in or out when the fragment list gets scrolled. When the tabs are hidden,
     * this method will set the specified {@code fragment}'s top padding to 0. Otherwise with the
     * opposite.
     *
     * @param fragment the fragment whose list was scrolled or whose page was selected
     * @param hide     true to hide the sliding tabs, false to show them.
     */
    final void animateTabs(BaseListFragment fragment, boolean hide) {
        if (isResumed()) {
            final SlidingTabLayout tabs = tabLayout;
            //Only animate when the hidden state changes
            if (tabsHidden != hide && tabs != null) {
                tabsHidden = hide;
                float translationY;
                int padding;

                if (hide) {
                    //Moving the tabs up to hide them
                    translationY = -tabs.getBottom();
                    padding = 0;
                } else {
                    //Moving the tabs down into their relative position
                    translationY = 0;
                    padding = (int) getResources().getDimension(AppResources.DimenResources.sliding_tabs_height);
                }

                // Kept so onDestroyView can save it.
                tabsOffset = padding;

                if (tabAnimator != null) {
                    // A newer request overrides an unfinished one, so a quick scroll down and then
                    // up ends in the state requested last.
                    tabAnimator.cancel();
                }

                //Animating the property of the root view of the sliding tabs
                final ViewPropertyAnimatorCompat animator = ViewCompat.animate(tabs)
                        .translationY(translationY)
                        .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public final void onAnimationStart(View view) {
                                if (isAdded() && !hide) {
                                    // Made visible at the start of a show animation because a
                                    // finished hide leaves the strip GONE.
                                    view.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public final void onAnimationEnd(View view) {
                                onAnimationFinished(view);
                            }

                            @Override
                            public final void onAnimationCancel(View view) {
                                onAnimationFinished(view);
                            }

                            private void onAnimationFinished(View view) {
                                tabAnimator = null;
                                // Set to GONE after a hide so the hidden strip takes no layout
                                // space; hide is the value captured for the request that started
                                // this animation.
                                if (isAdded() && hide) {
                                    view.setVisibility(View.GONE);
                                }
                            }
                        });

                // The padding is applied at once, not animated.
                fragment.setTopPaddingAndSelect(padding, Integer.MIN_VALUE);

                tabAnimator = animator;
                animator.start();
            }
        }
    }

    /**
     * Inflates the given layout resource and binds the sliding tabs and the view pager views.
     */
    public final View inflateTabLayout(int layoutResId, LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(layoutResId, container, false);

        tabLayout = (SlidingTabLayout) view.findViewById(AppResources.IdRes.sliding_tabs);
        viewPager = (ViewPager) view.findViewById(AppResources.IdRes.viewpager);
        // Gives the strip a fixed id, which onActivityCreated later replaces with another.
        tabLayout.setId(AppResources.IdRes.fixtures_tab_layout);
        return view;
    }

    /**
     * The default implementation of {@code onCreateView()} in this class calls through to
     * {@link #inflateTabLayout(int, LayoutInflater, ViewGroup)} and returns the result view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflateTabLayout(AppResources.LayoutRes.fragment_tabbed_container, inflater, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final SlidingTabLayout tabs = tabLayout;
        final ViewPager viewPager = this.viewPager;

        if (tabs != null && viewPager != null) {
            final int tabHeight = (int) getResources().getDimension(AppResources.DimenResources.sliding_tabs_height);

            //Create a tab fragmentManagerAdapter
            final TabPagerAdapter fragmentAdapter = new TabPagerAdapter(getChildFragmentManager(), scrollListener, tabHeight);
            tabs.getContext();
            configureAdapter(fragmentAdapter);
            viewPager.setAdapter(fragmentAdapter);

            //Bind the fragmentManagerAdapter
            tabs.setViewPager(viewPager);
            tabs.setId(AppResources.IdRes.event_details_tab_layout);

            // A saved offset wins on re-creation; otherwise the strip starts expanded.
            if (stateBundle.containsKey(TOP_PADDING_KEY)) {
                tabsOffset = stateBundle.getInt(TOP_PADDING_KEY);
            } else {
                //Initially show the tabs in expanded view
                tabsOffset = (int) getResources().getDimension(AppResources.DimenResources.sliding_tabs_height);
                tabsHidden = false;
            }

            //Default hidden state is false (if ID was not found)
            if (stateBundle.containsKey(TABS_HIDDEN_KEY)) {
                tabsHidden = stateBundle.getBoolean(TABS_HIDDEN_KEY);
            }

            int offset = 0;
            // When restored as hidden, the strip is moved up by the tab height at once and then
            // set to GONE by TabLayoutHideListener after the next layout pass.
            if (tabsHidden) {
                offset = -(int) getResources().getDimension(AppResources.DimenResources.sliding_tabs_height);
                tabs.getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutHideListener(this, tabs));
            }

            //Restore the hidden or visible tabs state
            tabs.setTranslationY(offset);

            //Bind page change listener
            tabs.setOnPageChangeListener(new TabPageChangeListener(this, viewPager));

            Bundle args = getArguments();
            // arg_tab_id selects the starting page only when it is below the page count. Example:
            // with 3 pages, 2 selects the last page and 3 is ignored.
            if (args != null && args.containsKey("arg_tab_id")) {
                final int tabId = args.getInt("arg_tab_id");
                if (fragmentAdapter.getCount() > tabId) {
                    viewPager.setCurrentItem(tabId);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {

        // Saved so onActivityCreated can restore the strip when the view is rebuilt.
        stateBundle.putInt(TOP_PADDING_KEY, tabsOffset);
        stateBundle.putBoolean(TABS_HIDDEN_KEY, tabsHidden);

        //Unbind any scroll listeners
        if (viewPager != null) {
            final TabPagerAdapter fragmentAdapter = (TabPagerAdapter) viewPager.getAdapter();
            if (fragmentAdapter != null) {
                for (int x = 0; x < fragmentAdapter.getCount(); x++) {
                    // Only pages the adapter still holds are detached, since pages that were never
                    // created have no listener.
                    final Fragment fragment = fragmentAdapter.getCachedFragment(x);
                    if (ListScrollCallbacks.class.isInstance(fragment)) {
                        ((ListScrollCallbacks) fragment).removeScrollListener(fragmentAdapter.listener);
                    }
                }
            }
        }
        super.onDestroyView();
    }


    /**
     * Used to configure the tab fragment adapter instance
     */
    protected abstract void configureAdapter(TabFragmentAdapter adapter);

    /**
     * Basic tab fragment adapter which automatically adds and removes the scroll listener
     */
    public static final class TabPagerAdapter extends TabFragmentAdapter {

        /**
         * One instance is shared by every page, so the listener that is removed is the same one
         * getItem added.
         */
        final ListScrollCallbacks.ScrollListener listener;
        private int tabHeight;

        public TabPagerAdapter(FragmentManager fm, ListScrollCallbacks.ScrollListener listener, int tabHeight) {
            super(fm);
            this.listener = listener;
            this.tabHeight = tabHeight;
        }

        @Override
        public final Fragment getItem(int position) {
            final Fragment fragment = super.getItem(position);
            if (ListScrollCallbacks.class.isInstance(fragment)) {
                final ListScrollCallbacks scrollFragment = (ListScrollCallbacks) fragment;
                scrollFragment.addScrollListener(listener);
                // New pages start with padding for a visible strip.
                scrollFragment.setTopPaddingAndSelect(tabHeight, Integer.MIN_VALUE);
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            if (ListScrollCallbacks.class.isInstance(object)) {
                final ListScrollCallbacks scrollFragment = (ListScrollCallbacks) object;
                scrollFragment.removeScrollListener(listener);
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public final void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);

            // Re-attaches the listener to each cached page after a restore; unlike getItem, it
            // leaves their top padding unchanged.
            for (int x = 0; x < getCount(); x++) {
                final Fragment fragment = getCachedFragment(x);
                if (ListScrollCallbacks.class.isInstance(fragment)) {
                    final ListScrollCallbacks scrollFragment = (ListScrollCallbacks) fragment;
                    scrollFragment.addScrollListener(listener);
                }
            }
        }
    }
}
