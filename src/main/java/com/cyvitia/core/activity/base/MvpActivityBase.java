/*
 * Base activity for Mosby MVP screens that forwards Android lifecycle events to an
 * ActivityLifeCycleDispatcher, so helpers registered there receive create, stop, destroy, activity
 * result and save-state calls. It keeps stateBundle, a bundle that survives recreation by being
 * nested in the saved instance state. It owns an Rx CompositeSubscription that is cleared on
 * destroy, and it routes back presses to the top-most visible fragment before falling back to
 * default handling.
 */
package com.cyvitia.core.activity.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.common.base.Function;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.util.AppUtils;

import java.util.List;
import java.util.ListIterator;

public abstract class MvpActivityBase<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    /**
     * Subscriptions added here are unsubscribed in onDestroy, before listeners see onDestroy.
     */
    public final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Null until onCreate. Afterwards it is non-null: either the bundle restored from saved state
     * or a new empty one.
     */
    public Bundle stateBundle = null;
    /**
     * Created along with the activity, so listeners can be added to it before onCreate dispatches.
     */
    public final ActivityLifeCycleDispatcher lifecycleDispatcher = new ActivityLifeCycleDispatcher();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (bundle != null) {
            stateBundle = bundle.getBundle("state_bundle");
        }

        if (stateBundle == null) {
            stateBundle = new Bundle();
        }

        // Runs after super and after stateBundle is set. Listeners receive the raw saved bundle,
        // which is null on a first launch.
        lifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                // listeners have no resume callback
                return null;
            }
        });
    }

    @Override
    public void onPause() {
        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                // listeners have no pause callback
                return null;
            }
        });

        super.onPause();
    }

    @Override
    public void onStop() {
        // Because dispatch logs any throwable a listener raises, super.onStop still runs.
        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                l.onStop();

                return null;
            }
        });

        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                // listeners have no start callback
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                l.onActivityResult(
                        requestCode, resultCode, intent);

                return null;
            }
        });
    }


    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Listeners write into the outgoing bundle first. stateBundle is nested last, under its
        // own key, so onCreate can read it back after recreation.
        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                l.onSaveInstanceState(bundle);

                return null;
            }
        });

        bundle.putBundle("state_bundle", stateBundle);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes everything before listeners and the superclass are torn down.
        subscriptions.clear();

        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                l.onDestroy();

                return null;
            }
        });

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                // listeners have no configuration callback
                return null;
            }
        });
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        lifecycleDispatcher.dispatch(new Function<ActivityLifeCycleDispatcher.ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleDispatcher.ActivityLifeCycleListener l) {
                // listeners have no restore callback
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // getFragments can return null or hold null entries, which is why both checks are made
        // below.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean backPressHandled = false;

        if (fragments != null && fragments.size() > 0) {
            // Starts past the last element, so previous() walks back from the most recently added
            // fragment.
            ListIterator<Fragment> iterator = fragments.listIterator(fragments.size());
            Fragment fragment;

            // only the top-most visible fragment may handle the back press
            while (iterator.hasPrevious()) {
                fragment = iterator.previous();

                if (fragment != null && fragment.isVisible()) {
                    FragmentUtils.BackPressHandler
                            pressHandler = AppUtils.findInstance(

                            FragmentUtils.BackPressHandler.class, fragment);

                    // A visible fragment without a handler leaves backPressHandled false, and the
                    // loop still stops at that fragment.
                    if (pressHandler != null) {
                        backPressHandled = pressHandler.onBackPressed();
                    }

                    break;
                }
            }
        }

        // The default back behaviour runs only when no fragment consumed the press. An
        // IllegalStateException from it, as thrown after state is saved, is swallowed.
        if (!backPressHandled) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException ex) {
                /* ignore */
            }
        }
    }

}
