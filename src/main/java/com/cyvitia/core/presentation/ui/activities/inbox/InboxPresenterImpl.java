/*
 * Presenter whose clear reads the stored user id on an io thread and reports back on the main
 * thread. Results go through InboxLoadSuccessAction or InboxLoadErrorAction, and both reset
 * loadInProgress.
 */
package com.cyvitia.core.presentation.ui.activities.inbox;

import android.content.Context;

import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.presentation.ui.presenters.SearchPresenter;
import com.cyvitia.core.util.SubscriptionHolder;

public final class InboxPresenterImpl extends SearchPresenter {
    /* State flags */
    boolean loadInProgress = false;

    public InboxPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public final void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    @Override
    public final void clear() {
        // Repeated calls, such as one per onStart, do nothing until the running load has reported
        // back.
        if (!loadInProgress) {
            // The holder is created before subscribing so both actions can reference it. Its
            // subscription field is filled once subscribe returns.
            SubscriptionHolder subscription = new SubscriptionHolder();
            subscription.subscription = EnvironmentRx.getCurrent().map(UserIdFunc.getInstance())
                    /* Run on a worker thread */
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    /* Notify on UI thread */
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new InboxLoadSuccessAction(this, subscription),
                            new InboxLoadErrorAction(this, subscription));
            // Callbacks are delivered on the main thread. When clear runs there, they cannot reset
            // the flag before this line sets it.
            loadInProgress = true;

            // Tracked by the presenter until one of the actions removes it.
            subscription.addTo(getSubscriptions());
        }
    }
}
