/*
 * Loads the news stream through three flows that share one interactor observable: refresh reads
 * stored items, loadMore fetches a remote page, and setRange pages in older items when a bound row
 * is near the end. Each flow keeps its subscription in a field and in the composite from
 * getSubscriptions. The action classes in this package clear both when the flow finishes. A flow
 * starts only when isLoading finds none of the three active, and results reach the view through
 * showPosts, appendPosts and replacePosts.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;
import android.os.Bundle;

import com.cyvitia.core.domain.interactor.FeedInteractor;
import com.cyvitia.core.domain.interactor.StreamLoader;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;

import rx.Observable;
import rx.Subscription;

public final class NewsStreamPresenterImpl extends PostListPresenter {
    private final Observable<FeedInteractor> interactorObservable;
    /**
     * These fields are package-private so the success and error actions can clear them. A
     * subscription that is non-null and still subscribed counts as in flight.
     */
    Subscription remoteSubscription;
    Subscription olderSubscription;
    Subscription storedSubscription;

    protected NewsStreamPresenterImpl(Context context) {
        super(context);
        interactorObservable = StreamLoader.observeStreams();
    }

    @Override
    public final void detachView(boolean isCompletelyRemoved) {
        super.detachView(isCompletelyRemoved);
    }

    @Override
    public final void refresh() {
        if (!isLoading()) {
            final Observable<Collection<Feed>> r = interactorObservable
                    .flatMap(StoredNewsFunc.getInstance())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            storedSubscription = r.subscribe(new StoredStreamSuccessAction(this),
                    new StoredStreamErrorAction(this));
            getSubscriptions().add(storedSubscription);

            // Show loading
            final PostListView view = getView();
            if (view != null) {
                view.setLoadingState(true, false);
            }
        }
    }

    @Override
    public final void loadMore() {
        if (!isLoading()) {
            final Context context = getContext();
            if (context != null && NetUtils.isNetworkAvailable(context)) {
                final Observable<Collection<Feed>> r = interactorObservable
                        .flatMap(RemoteNewsFunc.getInstance())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                remoteSubscription = r.subscribe(new RemoteStreamSuccessAction(this),
                        new RemoteStreamErrorAction(this));
                getSubscriptions().add(remoteSubscription);

                // Show loading
                final PostListView view = getView();
                if (view != null) {
                    view.setLoading(true);
                }
            } else {
                final PostListView view = getView();
                if (view != null) {
                    view.setLoading(false);
                }
            }
        }
    }

    private boolean isLoading() {
        // A field that is set but already unsubscribed counts as idle, so the check still works
        // even if a handler has not cleared its field yet.
        return (remoteSubscription != null && !remoteSubscription.isUnsubscribed())
                || (olderSubscription != null && !olderSubscription.isUnsubscribed())
                || (storedSubscription != null && !storedSubscription.isUnsubscribed());
    }

    @Override
    public final void setRange(int firstVisibleItemPosition, int itemCount) {
        // Fires only when the bound row is within the last two. For example, with an itemCount of
        // 10 it fires at positions 8 and 9, and below 2 items it never fires. The no_remote_data
        // flag in the temporary bundle stops paging after a short page, until a remote success
        // clears it.
        if (itemCount >= 2 && firstVisibleItemPosition >= itemCount - 2 &&
                (olderSubscription == null || olderSubscription.isUnsubscribed()) &&
                !isLoading()) {
            final Context context = getContext();
            if (context != null && NetUtils.isNetworkAvailable(context)) {
                final Bundle args = FragmentUtils.getTempBundle(
                        "news_stream_storage_presenter", 0);
                if (args.containsKey("news_stream_no_remote_data")) {
                    Logger.logDebug("NewsStreamPresenterImpl", "No more remote data. Reached the end.");
                } else {
                    Logger.logDebug("NewsStreamPresenterImpl", "Requesting earlier news stream data");
                    // This is the first of two steps: it only waits for the interactor.
                    // OlderStreamAction then starts the real load and reuses olderSubscription, so
                    // isLoading stays true across both steps.
                    final Observable<FeedInteractor> r1 = interactorObservable.subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
                    olderSubscription = r1.subscribe(new OlderStreamAction(this, args),
                            new InteractorErrorAction(this));
                    getSubscriptions().add(olderSubscription);
                }
            }
        }
    }

    @Override
    public final void openPost(Feed item) {
        final PostListView view = getView();
        if (view != null) {
            view.showPost(item);
        }
    }
}
