/*
 * Drives a collapsing profile header and tab strip above the list pages of a pager, turning
 * vertical drags on the current page into header margins, tab visibility and list top padding.
 * Page fragments pass their touches to onTouch, which records the touched fragment and view for
 * that event and feeds it to a GestureDetectorCompat that calls back into onDown and onScroll. The
 * reveal state moves from InitialHeaderScroll to ScrollTabs once the header margin reaches minus
 * its height, and from ScrollTabs through RevealHeaderScroll back to InitialHeaderScroll when the
 * list is pulled down at its top. scrollOffset records the padding last sent to the visible page,
 * while the adapter's statePadding carries the same offset to cached pages that are not shown.
 */
package com.cyvitia.core.activity.main.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.CustomCircleRefreshLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvitia.core.fragment.ListScrollCallbacks;
import com.cyvitia.core.util.ViewUtils;

/**
 * Serves only as a holder for the package-private ProfileGestureDetector and has no members of its
 * own.
 */
public final class FragmentProfileUtils {
        /*package*/static final class ProfileGestureDetector extends GestureDetector.SimpleOnGestureListener implements ListScrollCallbacks.TouchListener {
                /*package*/enum UI_REVEAL_STATE {
                        /**
                         * The three phases of the collapse cycle: header shown and scrolled with
                         * the list, header gone with tabs shown or hidden in whole steps, and
                         * header being pulled back in along with the list.
                         */
                        InitialHeaderScroll,
                        ScrollTabs,
                        RevealHeaderScroll
                }
                
                /**
                 * Wraps this listener, so feeding it an event from onTouch calls onDown and
                 * onScroll synchronously within that call.
                 */
                private final GestureDetectorCompat gestureDetector;
                
                
                /**
                 * Prefixing the saved-state keys with the profile fragment's class name keeps them
                 * apart from other entries in the same Bundle.
                 */
                private static final String fragmentClassName = FragmentUserProfile.class.getName();
                
                /*package*/static final String uiStateKey = fragmentClassName + ":ui_state";
                /*package*/static final String topPaddingKey = fragmentClassName + ":top_padding";
                
                /*package*/final View                 headerView;
                /*package*/final View                 tabsView;
                /*package*/FragmentUserProfile.ProfileAdapter pagerAdapter;
                /*package*/ListScrollCallbacks scrollFragment;
                /*package*/UI_REVEAL_STATE             revealState  = UI_REVEAL_STATE.InitialHeaderScroll;
                /*package*/boolean                     touchActive;
                /*package*/boolean                     animating;
                /*package*/float                       pendingScroll = 0f;
                /*package*/int                         scrollOffset;
                /*package*/View                        touchedView;
                
                /*package*/final ViewTreeObserver.OnGlobalLayoutListener layoutListener = ProfileLayoutListener.create(this);
                
                /**
                 * Restores the phase and last padding from a saved Bundle, then defers all
                 * size-dependent setup to the header's first global layout, when the heights of
                 * header and tabs are known.
                 */
                public ProfileGestureDetector(final Context context, final Bundle state, View header, View tabs, FragmentUserProfile.ProfileAdapter adapter) {
                        super();
                        final GestureDetectorCompat detector = new GestureDetectorCompat(context, ProfileGestureDetector.this);
                        
                        gestureDetector = detector;
                        headerView      = header;
                        tabsView        = tabs;
                        pagerAdapter    = adapter;
                        
                        // state is null on first creation, and each key is read only when present,
                        // so either may be missing and the defaults InitialHeaderScroll and 0
                        // remain.
                        if (state != null) {
                                if (state.containsKey(uiStateKey)) {
                                        // The enum constant is stored as a Serializable, so the
                                        // cast brings back the exact phase.
                                        revealState = (UI_REVEAL_STATE)state.getSerializable(uiStateKey);
                                }
                                
                                if (state.containsKey(topPaddingKey)) {
                                        scrollOffset = state.getInt(topPaddingKey);
                                }
                        }
                        
                        // Views report a height of zero before their first layout, so the restore
                        // below waits for that pass.
                        header.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                                // The listener removes itself first, so this
                                                // one-time restore does not repeat on later layout
                                                // passes.
                                                ViewUtils.removeGlobalLayoutListener(headerView, this);
                                                
                                                // Set up current scroll fragment interface
                                                final Fragment currentFragment = pagerAdapter.getCurrentFragment();
                                                // isInstance is false for null, so with no current
                                                // fragment scrollFragment keeps its previous value.
                                                if (ListScrollCallbacks.class.isInstance(currentFragment)) {
                                                        scrollFragment = (ListScrollCallbacks)currentFragment;
                                                }
                                                
                                                // Update layout and header state to correctly reflect paddings
                                                final View     tabs         = tabsView;
                                                final View     header       = headerView;
                                                final int      headerHeight = header.getHeight();
                                                final int      tabsHeight   = tabs.getHeight();
                                                // fullHeight is the padding a list needs while both
                                                // header and tabs are shown; for example header 300
                                                // and tabs 48 give 348, and a saved padding equal to
                                                // it needs no change.
                                                final int      fullHeight   = headerHeight + tabsHeight;
                                                final int      lastPadding  = scrollOffset;
                                                if (lastPadding != fullHeight) {
                                                        // Outside the initial phase the header had been
                                                        // collapsed, so it is pushed above the top edge by
                                                        // its own height and taken out of layout.
                                                        if (revealState != UI_REVEAL_STATE.InitialHeaderScroll) {
                                                                ViewUtils.setTopMargin(header, -headerHeight);
                                                                header.setVisibility(View.GONE);
                                                                // A saved padding below the tab height means the
                                                                // tabs were hidden as well, for example padding 0
                                                                // with tabs 48.
                                                                if (lastPadding < tabsHeight) {
                                                                        ViewUtils.setTopMargin(tabs, -tabsHeight);
                                                                        tabs.setVisibility(View.GONE);
                                                                } else {
                                                                        ViewUtils.setTopMargin(tabs, 0);
                                                                }
                                                        } else {
                                                                // In the initial phase the header is fully shown, so
                                                                // the current page is given the full padding.
                                                                notifyScrollOffset(scrollFragment, fullHeight, Integer.MIN_VALUE);
                                                        }
                                                        
                                                        scrollOffset = lastPadding;
                                                }
                                                
                                                // The long-lived layoutListener is attached only
                                                // once this restore has run.
                                                header.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                                        }
                                }
                        );
                }

                /**
                 * Receives every touch on a page: it remembers the page and view, lets the gesture
                 * detector run onDown and onScroll, and on finger-up settles a partly scrolled
                 * header by animating it fully in or out.
                 */
                @Override
                public final boolean onTouch(final Fragment fragment, final View containerView, final MotionEvent event) {
                        if (ListScrollCallbacks.class.isInstance(fragment)) {
                                scrollFragment = (ListScrollCallbacks)fragment;
                        }
                        
                        // onScroll reads touchedView while the detector runs on the next line, so
                        // it has to be set before the event is fed in.
                        touchedView = containerView;
                        gestureDetector.onTouchEvent(event);
                        // Masking drops the pointer-index bits before the action is compared.
                        final int action = event.getAction() & MotionEvent.ACTION_MASK;
                        if (action == MotionEvent.ACTION_UP) {
                                // Only the two phases that move the header settle on release; in
                                // ScrollTabs pendingScroll is left untouched because there it
                                // accumulates across gestures, and here it holds only the last
                                // scroll step, whose sign gives the final direction.
                                if ((revealState == UI_REVEAL_STATE.RevealHeaderScroll || revealState == UI_REVEAL_STATE.InitialHeaderScroll) && pendingScroll != 0f) {
                                        // A positive last step, meaning the finger was moving up,
                                        // collapses the header; a negative one expands it.
                                        final boolean   doReveal = pendingScroll > 0f;
                                        final ListScrollCallbacks callback = scrollFragment;
                                        // While another animation is running the release is
                                        // ignored, though pendingScroll is still cleared below.
                                        if (!animating) {
                                                final View header       = headerView;
                                                final View tabs         = tabsView;
                                                final int  headerHeight = header.getHeight();
                                                final int  tabsHeight   = tabs.getHeight();
                                                final int  topMargin    = ViewUtils.getTopMargin(header);
                                                
                                                int toValue;
                                                final float toYTranslation;
                                                final int   finalPadding;
                                                // Example with header 300, tabs 48 and current
                                                // margin -120: collapsing translates by -180 and
                                                // ends at margin -300 with padding 48, while
                                                // expanding translates by 120 and ends at margin 0
                                                // with padding 348.
                                                if (doReveal) {
                                                        toYTranslation = -(headerHeight) - topMargin;
                                                        toValue        = -headerHeight;
                                                        finalPadding   = tabsHeight;
                                                } else {
                                                        toValue        = 0;
                                                        toYTranslation = -topMargin;
                                                        finalPadding   = tabsHeight + headerHeight;
                                                }
                        
                                                // Header and tabs move by the same translation, so
                                                // the tabs stay directly beneath the header during
                                                // the slide.
                                                final AnimatorSet animation = new AnimatorSet();
                                                animation.playTogether(
                                                        ObjectAnimator.ofFloat(
                                                                header,
                                                                "translationY",
                                                                0f,
                                                                toYTranslation
                                                        ),
                                                        ObjectAnimator.ofFloat(
                                                                tabs,
                                                                "translationY",
                                                                0f,
                                                                toYTranslation
                                                        )
                                                );
                        
                                                animation.setDuration(headerView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                                                animation.addListener(
                                                        new AnimatorListenerAdapter() {
                                                                @Override
                                                                public void onAnimationEnd(final Animator animation) {
                                                                        // At the end the translation is reset and the same
                                                                        // distance is applied as margins, so the final
                                                                        // position is held by layout rather than by a
                                                                        // temporary translation.
                                                                        header.setTranslationY(0f);
                                                                        tabs.setTranslationY(0f);
                                                                        ViewUtils.setTopMargin(header, toValue);
                                                                        ViewUtils.setTopMargin(tabs, 0);
                                                                        // Expanding sends its padding only after the slide,
                                                                        // then returns to the initial phase and clears the
                                                                        // animation flag.
                                                                        if (!doReveal) {
                                                                                // These two calls pass 0 as the item argument, while
                                                                                // every other call in this class passes
                                                                                // Integer.MIN_VALUE.
                                                                                notifyScrollOffset(callback, finalPadding, 0);
                                                                                setPageOffset(finalPadding, 0);
                                                                                
                                                                                animating    = false;
                                                                                revealState  = UI_REVEAL_STATE.InitialHeaderScroll;
                                                                        } else {
                                                                                // Hide the header once it has scrolled out
                                                                                header.post(ProfileDeferredClickRunnable.create(ProfileGestureDetector.this, header));
                                                                        }
                                                                }
                                                        }
                                                );
                                                
                                                animation.setInterpolator(new DecelerateInterpolator());
                                                animation.start();
                                                
                                                // Collapsing updates the padding of the current and
                                                // cached pages as the slide starts rather than when
                                                // it ends.
                                                if (doReveal) {
                                                        notifyScrollOffset(callback, finalPadding, Integer.MIN_VALUE);
                                                        setPageOffset(finalPadding, Integer.MIN_VALUE);
                                                }
                                                
                                                // Blocks further release and tab animations until an
                                                // end callback clears the flag.
                                                animating = true;
                                        }
                                
                                        // Cleared whether or not an animation was started.
                                        pendingScroll = 0f;
                                }
                                
                                // Let the list's parent intercept touch events again
                                setListInterceptEnabled(false);
                                
                                // Later onScroll calls are ignored until the next onDown sets this
                                // again.
                                touchActive   = false;
                        }
                        
                        // Both are cleared at the end of each event; callbacks that outlive it
                        // copy them into locals first, as the animation above does with callback.
                        scrollFragment = null;
                        touchedView    = null;
                        
                        // The touch event is never consumed here
                        return false;
                }
                
                /**
                 * Starts a gesture by resetting the last scroll step, except in ScrollTabs where
                 * the accumulated tab scrolling carries over, and while the header is hidden or
                 * returning it stops the list's refresh-layout parent from intercepting the drag.
                 */
                @Override
                public final boolean onDown(final MotionEvent event) {
                        if (revealState != UI_REVEAL_STATE.ScrollTabs) {
                                pendingScroll = 0f;
                        }
                        
                        if (revealState == UI_REVEAL_STATE.RevealHeaderScroll || revealState == UI_REVEAL_STATE.ScrollTabs) {
                                // Keep the list's parent from intercepting touch events
                                setListInterceptEnabled(true);
                        }
                        
                        touchActive = true;
                        // Returning false still lets the detector go on to report scroll events
                        // for this gesture.
                        return false;
                }
                
                /**
                 * Passing true asks the current list's ancestors not to intercept its touches and
                 * false allows it again; it acts only when the current page is a ListFragment
                 * whose list sits directly inside a CustomCircleRefreshLayout.
                 */
                private void setListInterceptEnabled(final boolean disallowIntercept) {
                        final Fragment currentFragment = pagerAdapter.getCurrentFragment();
                        if (currentFragment instanceof ListFragment) {
                                final ListView view = ((ListFragment)currentFragment).getListView();
                                if (view.getParent() instanceof CustomCircleRefreshLayout) {
                                        view.requestDisallowInterceptTouchEvent(disallowIntercept);
                                }
                        }
                }
                
                /**
                 * Applies one vertical drag step according to the phase, moving header margin and
                 * list padding together; distanceY is the previous minus the current y, so it is
                 * positive when the finger moves up.
                 */
                @Override
                public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                        // After a horizontal drag, or before onDown, the rest of the gesture is
                        // left alone.
                        if (!touchActive) {
                                return false;
                        }
                        
                        final boolean result;
                        // A step that is more horizontal than vertical gives the rest of this
                        // touch to the pager.
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                                // Restore list intercept behaviour as parent pager has detected horizontal
                                // scroll movement.
                                setListInterceptEnabled(false);
                                touchActive = false;
                                result      = false;
                        } else {
                                // A pull down (negative step) raises the margin toward 0 and a
                                // push up lowers it toward minus the header height.
                                if (revealState == UI_REVEAL_STATE.RevealHeaderScroll) {
                                        // Scroll the header back into view along with the content page
                                        pendingScroll = distanceY;
                                
                                        final View header          = headerView;
                                        final int  headerHeight    = header.getHeight();
                                        final int  headerTabHeight = tabsView.getHeight();
                                        final int  scroll          = (int)distanceY;
                                
                                        result = scrollHeader(scroll, -headerHeight);
                                
                                        final ListScrollCallbacks callback = scrollFragment;
                                        // Padding is clamped between 0 and header plus tabs in
                                        // this phase, so it can grow back to the full height.
                                        adjustHeaderScroll(callback, scroll, 0, headerTabHeight + headerHeight);
                                
                                        // Check if the header is fully shown again and return to the initial header scroll state
                                        if (ViewUtils.getTopMargin(header) == 0) {
                                                // With the header fully shown again, cached pages
                                                // get the full padding and the cycle starts over.
                                                setPageOffset(headerTabHeight + headerHeight, Integer.MIN_VALUE);
                                                revealState = UI_REVEAL_STATE.InitialHeaderScroll;
                                        }
                                } else if (revealState == UI_REVEAL_STATE.InitialHeaderScroll) {
                                        // Only the last step is kept; onTouch uses its sign when
                                        // the finger lifts.
                                        pendingScroll = distanceY;
                                
                                        // Scroll tab view up along with content page view...
                                        final View header          = headerView;
                                        final int  headerHeight    = header.getHeight();
                                        final int  headerTabHeight = tabsView.getHeight();
                                        final int  scroll          = (int)distanceY;
                                
                                        result = scrollHeader(scroll, -headerHeight);
                                
                                        final ListScrollCallbacks callback = scrollFragment;
                                        // The lower bound is the tab height, since the list still
                                        // needs room for the tabs once the header is gone; for
                                        // example tabs 48, header 300, offset 348 and a step of 30
                                        // give padding 318.
                                        adjustHeaderScroll(callback, scroll, headerTabHeight, headerTabHeight + headerHeight);
                                
                                        // Check if header is at zero height now and set it's pager view state to tabs scroll
                                        if (ViewUtils.getTopMargin(header) == -headerHeight) {
                                                // Hides header on the next layout phase
                                                header.setVisibility(View.GONE);
                                                // Cached pages are given only the tab height as
                                                // padding, matching the collapsed header.
                                                setPageOffset(headerTabHeight, Integer.MIN_VALUE);
                                        
                                                // From here the header is no longer moved; the tabs
                                                // are handled by the accumulator branch below.
                                                revealState = UI_REVEAL_STATE.ScrollTabs;
                                        }
                                } else if (revealState == UI_REVEAL_STATE.ScrollTabs) {
                                        // A downward pull is checked against the touched view's
                                        // scroll position, and any other step feeds the tab
                                        // accumulator.
                                        boolean doReveal = false;
                                        // Scrolling tabs up when tabs position already is in top most position means
                                        // we should re-bind header view to list scrolling.
                                        final float pendingScroll = distanceY;
                                        // Only a pull, a negative step, can start bringing the
                                        // header back.
                                        if (pendingScroll < 0) {
                                                // Finger moves down, towards the top of the content
                                                final View touchScrollView = touchedView;
                                                if (touchScrollView instanceof AbsListView) {
                                                        final AbsListView absListView  = (AbsListView)touchScrollView;
                                                        final int         childCount   = absListView.getChildCount();
                                                        // The list can still scroll unless its first item is shown at the top
                                                        final boolean canScrollUp = childCount > 0 && !(absListView.getFirstVisiblePosition() <= 0 && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop());
                                                        // A list with no children counts as being at its
                                                        // top, so a pull on it brings the header back.
                                                        doReveal = !canScrollUp;
                                                } else {
                                                        final int scrollY    = touchScrollView.getScrollY();
                                                        final int viewHeight = touchScrollView.getHeight();
                                                        // A view that is not a list is taken to be at the
                                                        // top while its height is zero or its scrollY is
                                                        // zero.
                                                        final boolean canScrollUp = viewHeight != 0 && scrollY > 0;
                                                        doReveal = !canScrollUp;
                                                }
                                        }
                                
                                        final View tabs       = tabsView;
                                        final int  tabsHeight = tabs.getHeight();
                                
                                        if (doReveal) {
                                                // Start showing header panel
                                                final View header = headerView;
                                                // Hidden tabs are shown again and the header is
                                                // placed a further tab height above the edge, so
                                                // both come in together; with header 300 and tabs 48
                                                // the margin becomes -348.
                                                if (tabs.getVisibility() != View.VISIBLE) {
                                                        ViewUtils.setTopMargin(header, -header.getHeight() - tabsHeight);
                                                        tabs.setVisibility(View.VISIBLE);
                                                        ViewUtils.setTopMargin(tabs, 0);
                                                }
                                                header.setVisibility(View.VISIBLE);
                                        
                                                // The next scroll step is handled by
                                                // RevealHeaderScroll, which moves the header margin
                                                // back toward zero.
                                                revealState = UI_REVEAL_STATE.RevealHeaderScroll;
                                                result = true;
                                        } else {
                                                // The local of the same name holds this step, while
                                                // the field sums steps across gestures until they
                                                // reach one tab height; with tabs 48, steps of 20,
                                                // 20 and 10 reach 50 and trigger.
                                                ProfileGestureDetector.this.pendingScroll += pendingScroll;
                                                if (Math.abs(ProfileGestureDetector.this.pendingScroll) >= tabsHeight) {
                                                        final boolean   doHide = ProfileGestureDetector.this.pendingScroll > 0f;
                                                        final boolean   enabled = tabs.getVisibility() == View.VISIBLE;
                                                        final ListScrollCallbacks callback = scrollFragment;
                                                        final boolean   animating   = ProfileGestureDetector.this.animating;
                                                
                                                        // An animation starts only when it changes
                                                        // something, hiding visible tabs or showing hidden
                                                        // ones, and not while another one runs.
                                                        if (enabled == doHide && !animating) {
                                                                final float toY;
                                                                if (doHide) {
                                                                        // Hiding clears the padding of the current and
                                                                        // cached pages at once, before the tabs slide up.
                                                                        toY = -tabsHeight;
                                                                        notifyScrollOffset(callback, 0, Integer.MIN_VALUE);
                                                                        setPageOffset(0, Integer.MIN_VALUE);
                                                                } else {
                                                                        // Showing makes the tabs visible and slides them
                                                                        // down by their own height.
                                                                        toY = tabsHeight;
                                                                        tabs.setVisibility(View.VISIBLE);
                                                                }
                                                        
                                                                final AnimatorSet animation = new AnimatorSet();
                                                                animation.play(
                                                                        ObjectAnimator.ofFloat(
                                                                                tabs,
                                                                                "translationY",
                                                                                0f,
                                                                                toY
                                                                        )
                                                                );
                                                        
                                                                animation.setDuration(headerView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
                                                                animation.addListener(
                                                                        new AnimatorListenerAdapter() {
                                                                                @Override
                                                                                public void onAnimationEnd(final Animator animation) {
                                                                                        tabs.setTranslationY(0f);
                                                                                
                                                                                        if (doHide) {
                                                                                                // The hidden position is made lasting as a margin of
                                                                                                // minus the tab height.
                                                                                                ViewUtils.setTopMargin(tabs, (int)toY);
                                                                                                tabs.post(ProfileDeferredTapRunnable.create(ProfileGestureDetector.this, tabs));
                                                                                        } else {
                                                                                                ViewUtils.setTopMargin(tabs, 0);
                                                                                                // The tab-height padding is sent only once the tabs
                                                                                                // are back in place.
                                                                                                notifyScrollOffset(callback, tabsHeight, Integer.MIN_VALUE);
                                                                                                setPageOffset(tabsHeight, Integer.MIN_VALUE);
                                                                                        
                                                                                                ProfileGestureDetector.this.animating = false;
                                                                                        }
                                                                                }
                                                                        }
                                                                );
                                                        
                                                                animation.start();
                                                        
                                                                ProfileGestureDetector.this.animating = true;
                                                        }
                                                
                                                        // Reset whenever the threshold is reached, even if
                                                        // no animation started, so the next count starts
                                                        // from zero.
                                                        ProfileGestureDetector.this.pendingScroll = 0f;
                                                        result = true;
                                                } else {
                                                        // Below the threshold the step is only counted.
                                                        result = false;
                                                }
                                        }
                                } else {
                                        result = false;
                                }
                        }
                        
                        return result;
                }
                
                /**
                 * Moves the header's top margin by one scroll step, clamped to the range from
                 * minMaxRange to 0, and reports whether the target was away from both bounds; with
                 * range -300, margin -290 and a step of 30 the target -320 is clamped to -300.
                 */
                private boolean scrollHeader(final int scroll, final int minMaxRange) {
                        final View header  = headerView;
                        final int  oldVal  = ViewUtils.getTopMargin(header);
                        final int  scrollY = oldVal - scroll;
                        
                        // Scroll tab view up along with content page view...
                        final boolean changed = scrollY != minMaxRange && scrollY != 0;
                        if (changed) {
                                // Clamp the new top margin between the range and zero
                                final int value = scrollY < minMaxRange ? minMaxRange : (scrollY > 0 ? 0 : scrollY);
                                ViewUtils.setTopMargin(header, value);
                        }
                        
                        return changed;
                }
                
                /**
                 * Moves the recorded padding by the same step and sends it clamped to
                 * minPadding..maxPadding; nothing is sent without a callback or when the recorded
                 * padding is already below minPadding.
                 */
                private void adjustHeaderScroll(final ListScrollCallbacks callback, final int scroll, final int minPadding, final int maxPadding) {
                        final int lastPadding = scrollOffset;
                        if (lastPadding >= minPadding && callback != null) {
                                // Clamp the new padding between min and max
                                int newPadding = lastPadding - scroll;
                                if (newPadding < minPadding) {
                                        newPadding = minPadding;
                                } else if (newPadding > maxPadding) {
                                        newPadding = maxPadding;
                                }
                                
                                notifyScrollOffset(callback, newPadding, Integer.MIN_VALUE);
                        }
                }
                
                /*package*/final void notifyScrollOffset(final ListScrollCallbacks callback, final int padding, final int firstVisibleItem) {
                        // Without a page callback nothing is sent and scrollOffset keeps its
                        // previous value, so it tracks the last padding a page actually received.
                        if (callback != null) {
                                callback.setTopPaddingAndSelect(padding, firstVisibleItem);
                                scrollOffset = padding;
                        }
                }
                
                /**
                 * Stores the offset on the adapter and pushes it to each cached page other than
                 * the current one, which receives its padding through notifyScrollOffset; an
                 * unchanged offset is skipped entirely.
                 */
                final void setPageOffset(int pageOffset, int offsetItem) {
                        FragmentUserProfile.ProfileAdapter adapter = pagerAdapter;
                        if (adapter.statePadding != pageOffset) {
                                adapter.statePadding = pageOffset;
    
                                // Set page offset for non visible fragments
                                final Fragment currentFragment = adapter.getCurrentFragment();
                                for (int i = 0, acount = adapter.getCount(); i < acount; ++i) {
                                        final Fragment fragment = adapter.getCachedFragment(i);
                                        // isInstance is false for null, so page slots with no
                                        // cached fragment are passed over.
                                        if (currentFragment != fragment && ListScrollCallbacks.class.isInstance(fragment)) {
                                                ((ListScrollCallbacks)fragment).setTopPaddingAndSelect(pageOffset, offsetItem);
                                        }
                                }
                        }
                }
                
                // Keeps the list padding in sync with the full header height while the header is shown
                /*package*/void syncScrollOffset() {
                        final int lastPadding = scrollOffset;
                        // Outside the initial phase the padding follows the gestures, so nothing
                        // is synced.
                        if (revealState == UI_REVEAL_STATE.InitialHeaderScroll) {
                                final int fullHeight = tabsView.getHeight() + headerView.getHeight();
                                // For example, tabs 48 and a header growing from 300 to 320 change
                                // the padding from 348 to 368.
                                if (fullHeight != lastPadding) {
                                        notifyScrollOffset(scrollFragment, fullHeight, Integer.MIN_VALUE);
                                }
                        }
                }
        }
}
