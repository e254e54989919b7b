package com.cyvitia.core.presentation.ui.activities;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.e;

import java.lang.ref.WeakReference;

/**
 * Holds only the application context weakly, so the presenter never keeps an activity alive;
 * getContext can still return null.
 */
public abstract class ContextAwarePresenter<V extends e> extends com.hannesdorfmann.mosby.mvp.b<V> {
    private final WeakReference<Context> contextRef;
    private rx.g.b subscriptions;

    public ContextAwarePresenter(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public final Context getContext() {
        return contextRef.get();
    }

    public final rx.g.b getSubscriptions() {
        if (subscriptions == null) subscriptions = new rx.g.b();
        return subscriptions;
    }

    @Override
    public void a(boolean retainInstance) {
        // Detach cancels and drops every subscription; a later getSubscriptions call starts a
        // fresh group.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.a(retainInstance);
    }
}
