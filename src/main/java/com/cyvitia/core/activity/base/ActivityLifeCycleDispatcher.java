/*
 * Fans activity lifecycle events out to registered listeners: a caller wraps one listener call in
 * a Function, and dispatch applies it to every listener in registration order, logging any
 * throwable so that a failing listener does not stop the rest.
 */
package com.cyvitia.core.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.common.base.Function;
import com.cyvitia.core.util.Logger;

import java.util.Collection;
import java.util.LinkedList;

public final class ActivityLifeCycleDispatcher {

    /**
     * Kept in insertion order. The same listener added twice is called twice, and null entries are
     * accepted, which is why dispatchCreate checks for null.
     */
    private Collection<ActivityLifeCycleListener> listeners;

    {
        listeners = new LinkedList<>();
    }

    public final void addListener(ActivityLifeCycleListener listener) {
        listeners.add(listener);
    }

    public final void dispatchCreate(final AppCompatActivity activity, final Bundle inst) {
        dispatch(new Function<ActivityLifeCycleListener, Void>() {
            @Override
            public Void apply(ActivityLifeCycleListener l) {
                if (l != null)
                    l.onCreate(activity, inst);

                return null;
            }
        });
    }

    /**
     * Catches Throwable, so errors are logged per listener as well as exceptions.
     */
    final void dispatch(Function<ActivityLifeCycleListener, Void> func) {
        for (ActivityLifeCycleListener l : listeners) {
            try {
                func.apply(l);
            } catch (Throwable t) {
                Logger.logDebugException("ActivityLifeCycleListener",
                        "Failed to call activity lifecycle function", t);
            }
        }
    }


    public interface ActivityLifeCycleListener {
        void onCreate(AppCompatActivity activity, Bundle inst);
        void onDestroy();
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onSaveInstanceState(Bundle bundle);
        void onStop();
    }

}
