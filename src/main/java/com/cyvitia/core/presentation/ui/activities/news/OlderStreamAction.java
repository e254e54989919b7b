/*
 * Second step of loading an older page, run once the interactor is available. It replaces
 * olderSubscription with the real load from LoadNewerMessagesCallable, which runs on the IO
 * scheduler and delivers on the main thread, and routes the outcome to OlderStreamSuccessAction or
 * OlderStreamErrorAction. It also turns on the older-loading indicator.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.os.Bundle;

import com.cyvitia.core.domain.interactor.FeedInteractor;
import com.cyvitia.core.domain.interactor.LoadNewerMessagesCallable;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;

import java.util.Collection;

import rx.Observable;
import rx.functions.Action1;

final class OlderStreamAction implements Action1<FeedInteractor> {
    private final NewsStreamPresenterImpl presenter;
    private final Bundle args;

    OlderStreamAction(NewsStreamPresenterImpl presenter, Bundle args) {
        this.presenter = presenter;
        this.args = args;
    }

    @Override
    public final void call(final FeedInteractor interactor) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        final Bundle args = this.args;
        // The interactor subscription is removed before the field is overwritten, so the composite
        // does not keep a finished entry. The overwritten field keeps isLoading true while the
        // load runs.
        presenter.getSubscriptions().remove(presenter.olderSubscription);
        final Observable<Collection<Feed>> r = Observable
                .fromCallable(LoadNewerMessagesCallable.create(interactor))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        // The same args bundle goes along so the success action can mark the end of remote data.
        presenter.olderSubscription = r.subscribe(new OlderStreamSuccessAction(presenter,
                interactor, args), new OlderStreamErrorAction(presenter));
        presenter.getSubscriptions().add(presenter.olderSubscription);

        // Show loading
        final PostListPresenter.PostListView view = presenter.getView();
        if (view != null) {
            view.setOlderLoading(true);
        }
    }
}
