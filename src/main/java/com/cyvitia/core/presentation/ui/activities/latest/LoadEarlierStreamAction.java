package com.cyvitia.core.presentation.ui.activities.latest;

import android.os.Bundle;

import com.cyvitia.core.domain.interactor.EarlierStreamSource;
import com.cyvitia.core.domain.interactor.StreamInteractor;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;

import rx.Observable;
import rx.b.b;

/**
 * Runs once the interactor is available and starts the actual earlier-page request.
 */
final class LoadEarlierStreamAction implements b<StreamInteractor> {

    private final LatestStreamPresenter presenter;
    private final Bundle bundle;

    LoadEarlierStreamAction(LatestStreamPresenter presenter, Bundle bundle) {
        this.presenter = presenter;
        this.bundle = bundle;
    }

    @Override
    public void call(StreamInteractor interactor) {
        LatestStreamPresenter presenter = this.presenter;
        Bundle bundle = this.bundle;
        // Remove the current earlier stream subscription
        presenter.getSubscriptions().b(presenter.paginationSubscription);
        presenter.paginationSubscription = Observable.a(EarlierStreamSource.create(interactor))
                .b(rx.f.a.c())
                .a(rx.a.b.a.a())
        // Execute request
                .a(new LatestStreamDataAction(presenter, bundle),
                        new OlderLoadErrorAction(presenter));
        // Assigned before adding, so isLoading sees the new request as in flight.
        presenter.getSubscriptions().a(presenter.paginationSubscription);
        EventsPresenter.EventsView view = presenter.getView();
        if (view != null) {
            view.setLoadingEarlier(true);
        }
    }
}
