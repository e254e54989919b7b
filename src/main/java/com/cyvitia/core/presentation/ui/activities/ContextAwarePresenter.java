/*
 * Base presenter that holds the application context through a weak reference and lazily creates
 * one composite subscription. detachView unsubscribes and drops that subscription, so the next
 * getSubscriptions call builds a new, empty one.
 */
package com.cyvitia.core.presentation.ui.activities;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.lang.ref.WeakReference;

public abstract class ContextAwarePresenter<V extends MvpView> extends com.hannesdorfmann.mosby.mvp.MvpBasePresenter<V> {
    private final WeakReference<Context> contextRef;
    private rx.subscriptions.CompositeSubscription subscriptions;

    public ContextAwarePresenter(Context context) {
        // The application context is stored rather than the given one, and only weakly, so
        // getContext can return null once it is collected.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public final Context getContext() {
        return contextRef.get();
    }

    public final rx.subscriptions.CompositeSubscription getSubscriptions() {
        // Created on first use after construction or after each detach.
        if (subscriptions == null) subscriptions = new rx.subscriptions.CompositeSubscription();
        return subscriptions;
    }

    @Override
    public void detachView(boolean retainInstance) {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            // Cleared because an unsubscribed composite unsubscribes anything added later.
            subscriptions = null;
        }
        super.detachView(retainInstance);
    }
}
