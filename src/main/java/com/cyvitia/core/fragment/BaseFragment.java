/*
 * Base fragment that keeps a per-instance state bundle across recreation, records when it starts
 * an activity for a result so the result can be routed, and logs one screen view per visible
 * period. It also hides the keyboard on pause and hands itself to a leak watcher on destroy.
 * Subclasses write into stateBundle, which is null until onCreate has run. Results this fragment
 * did not request are forwarded to its child fragments.
 */
package com.cyvitia.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.ViewUtils;

import java.util.List;

/**
 * Basic fragment
 */
public class BaseFragment extends Fragment {

    /**
     * Passed unchanged to FragmentUtils.getTempBundle on every getCachedState call.
     */
    protected final int cacheTimeout = 180;
    public Bundle stateBundle = null;
    /**
     * True once a screen view has been logged for the current visible period; cleared when the
     * fragment is hidden or stopped so the next appearance logs again.
     */
    boolean analyticsTracked = false;
    /**
     * Built lazily by getCachedState and then reused.
     */
    private String cacheKey = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            stateBundle = savedInstanceState.getBundle("state_bundle");
        }
        // Also covers a saved state that had no bundle under the key, so stateBundle is never null
        // after onCreate.
        if(stateBundle == null) {
            stateBundle = new Bundle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate reads back.
        outState.putBundle("state_bundle", stateBundle);
        super.onSaveInstanceState(outState);
    }

    /**
     * The key is the class name plus the optional getCacheKeySuffix, computed on the first call
     * only, so a suffix that changes later is not seen. Example: a suffix of ":42" gives the class
     * name followed by ":42".
     */
    public final Bundle getCachedState() {
        if (cacheKey == null) {
            cacheKey = getClass().getName();
            String suffix = getCacheKeySuffix();
            if (suffix != null) {
                cacheKey += suffix;
            }
        }
        return FragmentUtils.getTempBundle(cacheKey, cacheTimeout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hands the destroyed fragment to the LeakCanary RefWatcher, which reports it if the
        // instance stays reachable.
        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getContext());
        refWatcher.watch(this);
    }

    protected String getCacheKeySuffix() {
        return null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Records that this fragment itself started a request; onActivityResult checks only that
        // the key is present, not its value.
        stateBundle.putInt("pending_request_code", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(getClass().getName(), this + " Processing activity result for request: " + requestCode);
        // Any pending marker consumes the result, whatever requestCode arrives; otherwise the
        // result is assumed to belong to a child and is forwarded.
        if (stateBundle.containsKey("pending_request_code")) {
            Logger.logDebug(getClass().getName(), this + " Found pending activity result for request: " + requestCode);
            stateBundle.remove("pending_request_code");
        } else {
            //The child fragments should be notified
            final FragmentManager childFragmentManager = getChildFragmentManager();
            final List<Fragment> fragments = childFragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        Logger.logDebug(getClass().getName(), this + " Passing down activity result to " + fragment);
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } else {
                Logger.logDebug(getClass().getName(), this + " Not expecting pending activity result and there are no child fragments");
            }
        }
    }

    @Override
    public void onPause() {
        final View rootView = getView();
        if (rootView != null) {
            ViewUtils.hideKeyboardFor(getContext(), rootView);
        }
        super.onPause();
    }

    private void trackScreenView() {
        // Logs only when nothing has been logged yet and the fragment is visible to the user, so
        // repeated onStart or hint calls log once.
        if (!analyticsTracked && getUserVisibleHint()) {
            AnalyticsReporter.logScreenViewed(getClass());
            analyticsTracked = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Called before the reset, so becoming hidden never logs (the hint is already false); only
        // then is the flag cleared.
        trackScreenView();

        if (!isVisibleToUser) {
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
        analyticsTracked = false;
    }

}
