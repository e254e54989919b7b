/*
 * Ensures an article feed item has a body before it is passed on. A complete item is returned
 * unchanged as a one-item stream. A null item or one with an empty body is replaced by a reload of
 * the same post id on the IO scheduler when the network is available. When the network is not
 * available, the stream fails with a bad-gateway error instead.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.text.TextUtils;

import com.cyvitia.core.domain.interactor.FeedInteractor;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.util.NetUtils;

import java.net.HttpURLConnection;

import rx.Observable;
import rx.functions.Func1;

final class ArticleRemoteFallbackFunc implements Func1<Feed,Observable<Feed>> {

    private final NewsArticlePresenterImpl presenter;
    private final FeedInteractor interactor;

    ArticleRemoteFallbackFunc(NewsArticlePresenterImpl presenter, FeedInteractor interactor) {
        this.presenter = presenter;
        this.interactor = interactor;
    }

    @Override
    public final Observable<Feed> call(Feed item) {
        // TextUtils.isEmpty treats both a null and a zero-length body as empty, so either one
        // counts as incomplete.
        if (item == null || TextUtils.isEmpty(item.getBody())) { // incomplete data
            // Try loading the full article online if there is network.
            if (NetUtils.isNetworkAvailable(presenter.getContext())) {
                // subscribeOn moves the reload off the subscribing thread; the returned stream
                // stands in for the incomplete item.
                return interactor.getFeedItemsCached(presenter.postId).subscribeOn(rx.schedulers.Schedulers.io());
            } else {
                // The offline case is reported as HTTP 502 with the BAD_GATEWAY error-code name as
                // its message, so it reaches error handling like a gateway failure from the
                // server.
                return Observable.error(new HttpRemoteException(HttpURLConnection.HTTP_BAD_GATEWAY, ServerErrors.ERROR_CODE.BAD_GATEWAY.name()));
            }
        } else {
            return Observable.just(item);
        }
    }
}
