/*
 * Second step of loading earlier stream data. Once the shared interactor arrives, it replaces the
 * presenter's pagination subscription with the actual earlier-stream read and turns on the view's
 * loading indicator. The read runs on the IO scheduler. LatestStreamDataAction receives the result
 * with the same temp bundle, and OlderLoadErrorAction receives any failure.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import android.os.Bundle;

import com.cyvitia.core.domain.interactor.EarlierStreamSource;
import com.cyvitia.core.domain.interactor.StreamInteractor;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;

import rx.Observable;
import rx.functions.Action1;

final class LoadEarlierStreamAction implements Action1<StreamInteractor> {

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
        presenter.getSubscriptions().remove(presenter.paginationSubscription);
        presenter.paginationSubscription = Observable.fromCallable(EarlierStreamSource.create(interactor))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        // Execute request
                .subscribe(new LatestStreamDataAction(presenter, bundle),
                        new OlderLoadErrorAction(presenter));
        // paginationSubscription stays set and subscribed, so isLoading blocks new pagination
        // until this read ends.
        presenter.getSubscriptions().add(presenter.paginationSubscription);
        EventsPresenter.EventsView view = presenter.getView();
        if (view != null) {
            view.setLoading2(true);
        }
    }
}
