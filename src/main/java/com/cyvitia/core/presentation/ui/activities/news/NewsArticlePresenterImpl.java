/*
 * Presents one news article and its comment stream to an attached ArticleView. The constructor
 * builds two cached single-item streams, one for the feed interactor and one for post storage, and
 * every later load reuses them through small function and action objects. Those objects call back
 * into package-private methods such as showArticle and showArticleError. Loads run on the io
 * scheduler and report on the main thread, and their subscriptions are kept in fields and in the
 * base class's set so hasPendingRequests can keep paging and reloads from overlapping. attachView
 * registers an EventBus subscriber and a broadcast receiver that detachView removes, so the two
 * calls must come in pairs. A static temp bundle holds a no-remote-data marker that stops comment
 * paging until the comments broadcast clears it.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.application.NewsCommentReportResult;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.datatype.OutboxCommentParcel;
import com.cyvitia.core.domain.interactor.FeedInteractor;
import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.domain.interactor.StorageStreamFunc;
import com.cyvitia.core.domain.interactor.StreamLoader;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.SubscriptionHolder;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter implementation for the news article view.
 */

public final class NewsArticlePresenterImpl extends ArticlePresenter {

    /**
     * Only the presence of the no-remote-data key is ever tested. Its value plays no part.
     */
    private static final String NEWS_ARTICLE_TEMP_STORAGE_KEY = "temp_news_article_storage_presenter";
    private static final String NEWS_ARTICLE_NO_REMOTE_DATA_KEY = "news_article_no_remote_data";
    private static final int NEWS_ARTICLE_TEMP_STORAGE_TIMEOUT = 180;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter.
     * LocalResultReceiver delivers service results on that thread.
     */
    private final Handler handler = new Handler();
    private final Observable<FeedInteractor> articleObservable;
    final Observable<PostsInteractor> commentsObservable;
    final String postId;
    /**
     * Stays null until showArticle runs with a view attached. While it is null, refresh keeps
     * trying to load.
     */
    Feed article;
    /**
     * This field and the two below are the three that hasPendingRequests checks.
     */
    Subscription pendingSubscription;
    Subscription refreshSubscription;
    Subscription loadMoreSubscription;
    Subscription loadArticleSubscription;
    public NewsArticlePresenterImpl(Context context, String postId) {
        super(context);
        this.postId = postId;
        // cache subscribes to the source once and replays its item to every later flatMap. single
        // makes the stream fail if the source emits no item or more than one.
        this.articleObservable = StreamLoader.observeStreams()
                                             .cache()
                                             .single();
        this.commentsObservable = EnvironmentRx.getCurrent()
                                               .flatMap(StorageStreamFunc.getInstance())
                                               .cache()
                                               .single();
    }

    @Override
    public void attachView(ArticleView view) {
        // The view must be an ArticleView.
        super.attachView((ArticleView) view);
        EventBus.getDefault()
         .register(this);
        final IntentFilter filter = new IntentFilter("CyvitiaService.intent.action.event_news_post_comments_stream_modified");
        // The receiver only sees broadcasts with this action. It filters them further by post id.
        getContext().registerReceiver(postCommentsReceiver, filter);
    }

    @Override
    public void detachView(boolean retainInstance) {
        EventBus.getDefault()
         .unregister(this);
        // Android throws if the receiver was never registered, so detachView must only follow
        // attachView.
        getContext().unregisterReceiver(postCommentsReceiver);
        super.detachView(retainInstance);
    }

    @Override
    public void refresh() {
        // Once an article is shown, or while a load is still running, refresh does nothing.
        if (article == null) {
            if ((loadArticleSubscription == null || loadArticleSubscription.isUnsubscribed())) {
                //Start loading:
                final ArticleView view = getView();
                if (view != null) view.setLoading(true);
                // subscribeOn moves the work to io, and observeOn brings the results back to the
                // main thread for the view.
                loadArticleSubscription = articleObservable.flatMap(new ArticleRefreshFunc(this))
                                                           .observeOn(AndroidSchedulers.mainThread())
                                                           .subscribeOn(rx.schedulers.Schedulers.io())
                                                           .subscribe(new ArticleEntryLoadedAction(this), new ArticleLoadErrorAction(this));
                getSubscriptions().add(loadArticleSubscription);
            }
        }
    }

    void showArticle(Feed data) {
        // equals decides whether to re-render, so loading identical data again only clears the
        // loading indicator.
        boolean isEntryNew = this.article == null || !this.article.equals(data);
        final ArticleView view = getView();
        if (view != null) {
            view.setLoading(false);
            if (isEntryNew) {
                // The article is stored only while a view is attached. Without one it stays null
                // and the next refresh loads it again.
                this.article = data;
                view.showArticle(data);
            }
        }
    }

    void showArticleError(Throwable error) {
        final ArticleView view = getView();
        if (view != null) {
            view.setLoading(false);
            // For an expired token the error is not shown. TokenLostAction handles the outcome
            // once EnvironmentRx reports the renewal.
            if (AppUtils.isInvalidAccessToken(error)) {
                EnvironmentRx.getRenewing()
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(new TokenLostAction(this, view));
            } else {
                view.showError(error);
            }
        }
    }

    @Override
    public void loadMore() {
        // With a request already running or no network, nothing new starts and only the loading
        // indicator is cleared.
        if (!hasPendingRequests() && NetUtils.isNetworkAvailable(getContext())) {
            refreshSubscription = articleObservable.flatMap(new ArticleFetchFunc(this))
                                                   .observeOn(AndroidSchedulers.mainThread())
                                                   .subscribe(new ArticleLoadAction(this), new ArticleLoadErrorAction2(this));
            getSubscriptions().add(refreshSubscription);
        } else {
            ArticleView view = getView();
            if (view != null) view.setLoading(false);
        }
    }

    private boolean hasPendingRequests() {
        return (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) ||
               (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) ||
               (pendingSubscription != null && !pendingSubscription.isUnsubscribed());
    }

    /**
     * The bundle is static and keyed by a constant, so every instance of this presenter reads and
     * writes the same marker.
     */
    static Bundle getTempStorage() {
        return FragmentUtils.getTempBundle(NEWS_ARTICLE_TEMP_STORAGE_KEY, NEWS_ARTICLE_TEMP_STORAGE_TIMEOUT);
    }

    public void setRange(int start, int size) {
        // Paging starts near the end of the list. With size 10, start 8 passes because 8 >= 8,
        // while start 7 does not. A size below 2 never triggers paging.
        if (size >= 2 && start >= (size - 2) &&
            !hasPendingRequests()) { //Reaching the end of the list.(Only when no pending requests are running.)
            final boolean isNoRemoteData = getTempStorage().containsKey(NEWS_ARTICLE_NO_REMOTE_DATA_KEY);
            if (!isNoRemoteData) {
                loadMoreComments();
            } else if (article != null) {
                Logger.logDebug("NewsArticlePresenterImpl",
                        "No more remote data. Reached the end for article: " + article.getCyvitiaId() + ", title: " +
                        article.getTitle());
            }
        }
    }

    /**
     * This method does not check for pending requests itself. setRange does that check, but the
     * broadcast receiver calls it directly.
     */
    final void loadMoreComments() {
        final Context ctx = getContext();
        if (ctx != null && NetUtils.isNetworkAvailable(ctx)) {
            loadMoreSubscription = commentsObservable.flatMap(new LaterCommentsFunc(this))
                                                     .subscribeOn(rx.schedulers.Schedulers.io())
                                                     .observeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(new RemoteCommentsLoadedAction(this), new RemoteCommentsErrorAction(this));
            getSubscriptions().add(loadMoreSubscription);

            //Start refreshing:
            final ArticleView view = getView();
            // setRefreshing is called once the subscription exists. RemoteCommentsLoadedAction or
            // RemoteCommentsErrorAction ends the refresh.
            if (view != null) view.setRefreshing(true);
        }
    }

    public void retry() {
        Uri uri = null;
        // The image is shown again only when an article has loaded and a view is attached.
        if (article != null) {
            uri = article.getImageUri();
        }
        if (getView() != null && uri != null) {
            getView().showImage(uri);
        }
    }

    @Override
    public void hideArticle(Feed article) {
        // A null pin flag counts as false, so likeNews is called with true in that case.
        final boolean isPinned = article.isPinned() != null && article.isPinned();
        boolean didFetch = Providers.getNewLikeService()
                                    .likeNews(article.getCyvitiaId(), !isPinned);
        // The view is updated with a true flag only when the service call returns true.
        // onNewsLikeResult sets it back to false if an error arrives later.
        if (didFetch) {
            final ArticleView view = getView();
            if (view != null) view.showArticleDetail(article.getCyvitiaId(), true, null);
        }
    }

    @Override
    public void pinArticle(Feed article) {
        final ArticleView view = getView();
        if (view != null) view.showContent();
    }

    @Override
    public void openArticle(Feed article) {
        final ArticleView view = getView();
        if (view != null) view.showHidden(article);
    }

    @Override
    public void shareArticle(Feed article) {
        final ArticleView view = getView();
        if (view != null) view.showPinned(article);
    }

    @Override
    public void selectMedia(Post mediaItem) {
        // article must already be set here, because its id is read without a null check.
        Providers.getItemFollowService()
                 .followPost(article.getCyvitiaId(), mediaItem.getCyvitiaId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onNewsLikeResult(final ImmutableNewsLikeResult likeResult) {
        // On error the detail is reset with a false flag and the error is shown. On success the
        // article stream is read again through NewsLikeFunc.
        if (likeResult.error != null) {
            final ArticleView view = getView();
            if (view != null) {
                view.showArticleDetail(likeResult.newsId, false, null);
                view.showLoadError(likeResult.error);
            }
        } else {
            // The holder is created before subscribing so both actions can be given it. It is
            // filled with the subscription afterwards, and addTo ties it to the presenter's set.
            SubscriptionHolder holder = new SubscriptionHolder();
            holder.subscription = articleObservable.flatMap(new NewsLikeFunc(likeResult))
                                                   .subscribeOn(rx.schedulers.Schedulers.io())
                                                   .observeOn(AndroidSchedulers.mainThread())
                                                   .subscribe(new NewsLikeSuccessAction(this, holder, likeResult),
                                                       new NewsLikeReadErrorAction(this, likeResult, holder));
            holder.addTo(getSubscriptions());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onCommentReportResult(final NewsCommentReportResult reportInfo) {
        final ArticleView view = getView();
        if (view != null) {
            // A report error is shown as a report failure. On success, the thank-you string is shown
            // only when a context is available.
            if (reportInfo.error != null) {
                view.showFatalError(reportInfo.error);
            } else {
                final Context ctx = getContext();
                if (ctx != null) view.showTitle(ctx.getString(AppResources.StringIds.thank_you_report_news_comment));
            }
        }
    }

    @Override
    public void search(String query) {
        final Context ctx = getContext();
        // The comment goes to CyvitiaService with a result receiver. The outcome comes back
        // through LocalResultReceiver rather than a return value.
        if (ctx != null) {
            final Intent i = new Intent(ctx, CyvitiaService.class);
            // The query text goes out as a News-type comment on the current article, so article
            // must be non-null.
            final OutboxCommentParcel outboxComment = new OutboxCommentParcel(query, OutboxCommentParcel.COMMENT_TYPE.News,
                    article.getCyvitiaId());
            i.setAction("CyvitiaService.intent.action.sendpost_comment");
            i.putExtra("comment", outboxComment);
            // The receiver is parceled into the intent. Its handler makes the result run on the
            // presenter's thread.
            i.putExtra("action_listener", new LocalResultReceiver(handler, this));
            ctx.startService(i);
        }
    }

    BroadcastReceiver postCommentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other posts are ignored. postId must be non-null because equals is
            // called on it.
            if (intent != null && postId.equals(intent.getStringExtra("post_id"))) {
                final Bundle tempBundle = getTempStorage();
                // Clearing the marker lets setRange page comments again.
                tempBundle.remove(NEWS_ARTICLE_NO_REMOTE_DATA_KEY);
                final ArticleView view = getView();
                // Without a view the marker is still cleared, but no reload starts until paging is
                // triggered again. The article is read again for its comment count.
                if (view != null) {
                    view.showMessage("out_");
                    // loadMore runs first. If loadMoreComments ran first, its new subscription
                    // would make hasPendingRequests true and loadMore would skip.
                    loadMore();
                    loadMoreComments();
                }
            }
        }
    };

    /**
     * Holds the presenter only weakly, so the service keeping this receiver does not keep the
     * presenter alive. A result arriving after the presenter is collected, or while no view is
     * attached, is dropped. RESULT_OK with a non-empty outbox_comment_id loads that comment from
     * storage through ArticleEntryFunc. RESULT_OK with an empty id does nothing, and any other
     * code shows the offline state.
     */
    @SuppressLint("ParcelCreator")
    static class LocalResultReceiver extends ResultReceiver {
        final WeakReference<NewsArticlePresenterImpl> presenterRef;

        public LocalResultReceiver(Handler handler, NewsArticlePresenterImpl presenter) {
            super(handler);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            NewsArticlePresenterImpl presenter = presenterRef.get();
            if (presenter != null) {
                ArticleView view = presenter.getView();
                if (view != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        String outboxCommentId = resultData.getString("outbox_comment_id");
                        if (!TextUtils.isEmpty(outboxCommentId)) {
                            final SubscriptionHolder holder = new SubscriptionHolder();
                            holder.subscription =
                                    presenter.commentsObservable.flatMap(new ArticleEntryFunc(outboxCommentId))
                                                                .subscribeOn(rx.schedulers.Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new OutboxCommentSuccessAction(presenter, holder),
                                                                    new OutboxCommentErrorAction(presenter, holder));
                            holder.addTo(presenter.getSubscriptions());
                        }
                    } else {
                        view.showOffline();
                    }
                }
            }
        }
    }
}
