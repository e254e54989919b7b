/*
 * Error handler for the first step of an older-page request, where the feed interactor itself
 * could not be obtained. It logs the failure and drops olderSubscription from the composite and
 * the field.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class InteractorErrorAction implements Action1<Throwable> {
    private final NewsStreamPresenterImpl presenter;

    InteractorErrorAction(NewsStreamPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Throwable e) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        Logger.logDebugException("NewsStreamPresenterImpl", "Failed to get news interactor", e);
        presenter.getSubscriptions().remove(presenter.olderSubscription);
        // With the field null, setRange's check passes again, so the next bind near the end of the
        // list can retry the request.
        presenter.olderSubscription = null;
    }
}
