/*
 * Base Mosby MVP fragment that keeps a persistent stateBundle across recreation, logs one screen
 * view per visible period, hides the keyboard on pause and routes activity results. The
 * analyticsTracked flag is shared by onStart, setUserVisibleHint and onStop. trackScreenView logs
 * only when the flag is clear and the user-visible hint is true, and onStop or a false hint clears
 * the flag so the next visible start logs again. onActivityResult reads stateBundle, which
 * onCreate creates, so it depends on onCreate having run first.
 */
package com.cyvitia.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.ViewUtils;

import java.util.List;

public abstract class BaseFragment2<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V,P> {
    /**
     * Subclass-owned state persisted under "state_bundle"; after onCreate it is never null, being
     * either the restored bundle or a fresh one.
     */
    public Bundle stateBundle = null;

    /**
     * Stops the same screen view from being logged twice; only onStop or a false visibility hint
     * clears it.
     */
    boolean analyticsTracked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // getBundle yields null when no entry was saved, which the next check turns into a new
            // empty bundle.
            stateBundle = savedInstanceState.getBundle("state_bundle");
        }

        if (stateBundle == null) {
            stateBundle = new Bundle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under the same key, so anything subclasses put in stateBundle
        // survives recreation.
        outState.putBundle("state_bundle", stateBundle);

        super.onSaveInstanceState(outState);
    }

    private void trackScreenView() {
        // Example: a page becomes visible, so the hint is true and the flag false, and one view is
        // logged; a later onStart or another true hint finds the flag set and logs nothing.
        if (!analyticsTracked && getUserVisibleHint()) {
            AnalyticsReporter.logScreenViewed(getClass());
            analyticsTracked = true;
        }
    }

    @Override
    public void onPause() {
        View rootView = getView();

        // The view is null before onCreateView and after the view is destroyed; the keyboard step
        // is skipped then.
        if (rootView != null) {
            ViewUtils.hideKeyboardFor(getContext(), rootView);
        }

        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs before the reset: when the hint turns false, getUserVisibleHint is false, so
        // nothing is logged, and the flag is then cleared for the next visible period.
        trackScreenView();

        if (!isVisibleToUser) {
            // Reset screen view event on invisibility
            analyticsTracked = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        trackScreenView();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reset screen view event on stop
        analyticsTracked = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getContext());
        // Hands the destroyed fragment to the RefWatcher returned by Application.getBus so it can
        // be watched after destruction.
        refWatcher.watch(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(getClass().getName(), this + " Processing activity result for request: " + requestCode);

        // Consume a pending result here instead of passing it to child fragments
        if (stateBundle.containsKey("pending_request_code")) {
            Logger.logDebug(getClass().getName(), this + " Found pending activity result for request: " + requestCode);

            // The request code is not compared, so any result arriving while the marker is set is
            // swallowed; removing it lets only that one result be consumed, and later results
            // reach the children.
            stateBundle.remove("pending_request_code");

            return;
        }

        // Otherwise check if it has nested fragments and dispatch to them if needed
        List<Fragment> visibleChildren = getChildFragmentManager().getFragments();

        // The null checks cover both a null list and null slots inside it.
        if (visibleChildren != null && visibleChildren.size() > 0) {
            for (Fragment child : visibleChildren) {
                if (child != null) {
                    Logger.logDebug(getClass().getName(), this + " Passing down activity result to " + child);

                    // Each non-null child gets the same request code, result code and data,
                    // whether or not it is visible.
                    child.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        else {
            // Reached when the list is null or empty; the result is only logged.
            Logger.logDebug(getClass().getName(), this + " Not expecting pending activity result and there are no child fragments");
        }
    }
}
