/*
 * Drives the latest stream screen: it loads the stream, pages in older and earlier data, and
 * relays user actions on news, forum topics, event posts and commentaries to services or to the
 * attached view. Every load starts from interactorObservable, which yields one StreamInteractor.
 * Work runs on the IO scheduler, and results arrive on the Android main thread. The three
 * subscription fields hold running loads, and refresh, loadMore and setRange each check isLoading
 * before starting another. Likes mark an item pending in the view; EventBus like results, received
 * only between attachView and detachView, clear that state, re-reading the item on success.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import android.content.Context;
import android.os.Bundle;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.CommentaryLikeErrorAction;
import com.cyvitia.core.application.CommentaryLikeMapper;
import com.cyvitia.core.application.CommentaryLikeSuccessAction;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.EventCommentEvent;
import com.cyvitia.core.application.EventRepostEvent;
import com.cyvitia.core.application.ForumTopicReportResult;
import com.cyvitia.core.application.ImmutableEventCommentaryLikeResult;
import com.cyvitia.core.application.ImmutableEventPostLikeResult;
import com.cyvitia.core.application.ImmutableForumTopicLikeResult;
import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.application.NewLikeService;
import com.cyvitia.core.application.NewsCommentReportResult;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.domain.interactor.MessageStreamFunc;
import com.cyvitia.core.domain.interactor.StreamInteractor;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.SubscriptionHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

/**
 * The Latest Stream default presenter implementation
 */
public final class LatestStreamPresenter extends EventsPresenter {

    /**
     * Source of the StreamInteractor for every load and re-read in this presenter.
     */
    final Observable<StreamInteractor> interactorObservable;
    /**
     * Holds the older-data request started by loadMore.
     */
    Subscription refreshSubscription;
    /**
     * Holds the earlier-data request from setRange. LoadEarlierStreamAction replaces it once the
     * interactor arrives, and LoadEarlierStreamErrorAction nulls it.
     */
    Subscription paginationSubscription;
    /**
     * Holds the full reload started by refresh.
     */
    Subscription initialSubscription;

    protected LatestStreamPresenter(Context context) {
        super(context);
        // cache() runs EnvironmentRx and MessageStreamFunc once and replays the interactor to
        // later subscribers. single() turns an empty or multi-item source into an error.
        interactorObservable = EnvironmentRx.getCurrent().flatMap(MessageStreamFunc.getInstance()).cache().single();
    }

    @Override
    public void refresh() {
        // Does nothing while any load runs, so repeated refreshes cannot start parallel reloads.
        if (!isLoading()) {
            // LoadStreamFunc reads stream and statistics together. LatestStreamRefreshAction gets
            // the combined result, and LocalLoadErrorAction gets any failure.
            initialSubscription = interactorObservable
                            .flatMap(new LoadStreamFunc(this))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new LatestStreamRefreshAction(this),
                                    new LocalLoadErrorAction(this));
            // RxJava unsubscribes this after success or error, which is what lets isLoading turn
            // false again.
            getSubscriptions().add(initialSubscription);

            EventsView view = getView();
            if (view != null) {
                view.setLoadingState(true, false);
            }
        }
    }

    /**
     * Keeps at most five team_on_team events, in iteration order. For example, eight events with
     * team_on_team at positions 1, 2, 4, 5, 7 and 8 yield those at 1, 2, 4, 5 and 7, and the loop
     * stops after position 7.
     */
    private static Collection<Event> filterTeamOnTeamEvents(Collection<Event> input) {
        if (!input.isEmpty()) {
            Collection<Event> resultList = new ArrayList<>(input.size());
            for (Event event : input) {
                if (Event.TYPE.team_on_team.equals(event.getType())) {
                    resultList.add(event);
                }
                // Size can only reach 5 right after an add, so the loop ends on the fifth match.
                if (resultList.size() == 5){
                    break;
                }
            }
            return resultList;
        } else {
            // Empty input gets the immutable shared empty list, not a new ArrayList.
            return Collections.emptyList();
        }
    }

    /**
     * Returns an empty list for empty input, otherwise exactly two filtered collections. Index 0
     * comes from the first stream, and index 1 from the second, or is empty when only one stream
     * is given. Streams past the second are ignored.
     */
    static List<Collection<Event>> filterTeamOnTeamEventsPerStream(List<Collection<Event>> inputLists) {
        if (inputLists.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<Collection<Event>> resultList = new ArrayList<>(2);

            resultList.add(filterTeamOnTeamEvents(inputLists.get(0)));

            if (inputLists.size() > 1) {
                resultList.add(filterTeamOnTeamEvents(inputLists.get(1)));
            } else {
                resultList.add(Collections.<Event>emptyList());
            }

            return resultList;
        }
    }

    @Override
    public void loadMore() {
        // Ignored while any load runs.
        if (!isLoading()) {
            Context context = getContext();
            // With no context or no network, no request starts and the view's loading indicator is
            // switched off.
            if (context != null && NetUtils.isNetworkAvailable(context)) {
                // OlderStreamLoader performs the read, and OlderDataSuccessAction or
                // OlderDataErrorAction handles the outcome on the main thread.
                refreshSubscription = interactorObservable
                        .flatMap(new OlderStreamLoader(this))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new OlderDataSuccessAction(this),
                                new OlderDataErrorAction(this));
                getSubscriptions().add(refreshSubscription);
                EventsView view = getView();
                if (view != null) {
                    view.setLoading(true);
                }
            } else {
                EventsView view = getView();
                if (view != null) {
                    view.setLoading(false);
                }
            }
        }
    }

    @Override
    public void setRange(int lastVisibleFirstItemPosition, int itemCount) {
        // Fires when the position is within two of the end. With itemCount 20 it fires from
        // position 18 up; with itemCount 0 the threshold is -2, so any non-negative position
        // fires.
        if (lastVisibleFirstItemPosition >= itemCount - 2) {
            if (!isLoading()) {
                Context context = getContext();
                if (context != null && NetUtils.isNetworkAvailable(context)) {
                    // While this temp bundle holds latest_stream_no_remote_data, no earlier-data
                    // request is made.
                    Bundle bundle = FragmentUtils.getTempBundle("latest_storage_presenter", 0);
                    if (bundle.containsKey("latest_stream_no_remote_data")) {
                        Logger.logDebug("LatestStreamPresenterImpl",
                                "No more remote data. Reached the end.");
                    } else {
                        Logger.logInfo("LatestStreamPresenterImpl",
                                "Requesting earlier latest stream data");
                        // This first step only fetches the interactor. LoadEarlierStreamAction
                        // then starts the real read, swaps paginationSubscription and passes the
                        // same bundle on.
                        paginationSubscription = interactorObservable
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new LoadEarlierStreamAction(this, bundle),
                                        new LoadEarlierStreamErrorAction(this));
                        getSubscriptions().add(paginationSubscription);
                    }
                }
            }
        }
    }

    /**
     * A null field never counts. RxJava unsubscribes a request after its terminal event, so a
     * finished request stops counting too.
     */
    boolean isLoading() {
        return (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) ||
               (paginationSubscription != null && !paginationSubscription.isUnsubscribed()) ||
                (initialSubscription != null && !initialSubscription.isUnsubscribed());
    }

    @Override
    public void attachView(EventsView view) {
        // Only an EventsView can be attached.
        super.attachView((EventsView)view);
        // Starts delivery of the EventBus like and report results below, on the main thread. Each
        // attach needs a matching detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Unregistering first means no EventBus handler runs during the superclass detach.
        EventBus.getDefault().unregister(this);
        super.detachView(retainInstance);
    }

    @Override
    public void onShare(ModelContracts.ProfileModel c1) {
        EventsView view = getView();
        if (view != null) {
            view.showMessage(c1.getCyvitiaId());
        }
    }

    @Override
    public void onTopicOpened(ModelContracts.ReviewModel b1) {
        EventsView view = getView();
        if (view != null) {
            view.showWarning(b1.getCyvitiaId());
        }
    }

    @Override
    public void onLike(ModelContracts.ProfileModel c1) {
        // The new state is the opposite of the current flag. TRUE gives false, while FALSE or null
        // gives true; Boolean.TRUE.equals avoids unboxing a null.
        boolean liked = !Boolean.TRUE.equals(c1.isPinned());
        // The view marks the news pending (true, no item) only if the service accepts the request.
        // onNewsLikeResult later ends that state.
        if (Providers.getNewLikeService().likeNews(c1.getCyvitiaId(), liked)) {
            EventsView view = getView();
            if (view != null) {
                view.showUpcomingSection(c1.getCyvitiaId(), true, null);
            }
        }
    }

    @Override
    public void onLike(ModelContracts.ReviewModel b1) {
        // Same toggle using isEnabled; onForumTopicLikeResult later ends the pending state.
        boolean liked = !Boolean.TRUE.equals(b1.isEnabled());
        if (Providers.getNewLikeService().likeForumTopic(b1.getCyvitiaId(), liked)) {
            EventsView view = getView();
            if (view != null) {
                view.showTodaySection(b1.getCyvitiaId(), true, null);
            }
        }
    }

    @Override
    public void onLike(ModelContracts.AlbumModel d1) {
        boolean liked = !Boolean.TRUE.equals(d1.isPublished());
        // Same toggle using isPublished. The post's event supplies the second ID, so getEvent must
        // not return null.
        if (Providers.getNewLikeService().likeEventPost(d1.getCyvitiaId(), d1.getEvent().getCyvitiaId(), liked)) {
            EventsView view = getView();
            if (view != null) {
                view.showDraftSection(d1.getCyvitiaId(), true, null);
            }
        }
    }

    @Override
    public void onLike(ModelContracts.CommentaryModel a1) {
        // Same toggle using isVisible, but the request is built here rather than inside one
        // service call.
        boolean liked = !Boolean.TRUE.equals(a1.isVisible());
        NewLikeService likeService = Providers.getNewLikeService();
        String commentaryId = a1.getCyvitiaId();
        String eventId = a1.getEvent().getCyvitiaId();
        boolean liking = false;
        // Skip if a like request for this commentary is already pending
        if (!likeService.commentaryLikes.containsKey(commentaryId)) {
            SubscriptionHolder holder = new SubscriptionHolder();
            // The holder exists before subscribing so both actions can refer to the subscription
            // they belong to. They also get the service, both IDs and the requested state.
            holder.subscription = EnvironmentRx.getCurrent()
                    .flatMap(new CommentaryLikeMapper(liked, eventId, commentaryId))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CommentaryLikeSuccessAction(likeService, holder, commentaryId, eventId, liked),
                            new CommentaryLikeErrorAction(likeService, commentaryId, holder, eventId, liked));
            // Recorded after subscribing with the requested state, so later taps on this
            // commentary are ignored while its entry remains.
            likeService.commentaryLikes.put(commentaryId, liked);
            liking = true;
        }

        // Only a newly started request marks the commentary pending in the view; a skipped tap
        // leaves the view untouched.
        if (liking) {
            EventsView view = getView();
            if (view != null) {
                view.showPastSection(a1.getCyvitiaId(), true, null);
            }
        }
    }

    @Override
    public void onCommentaryHide(ModelContracts.ProfileModel c1) {
        EventsView view = getView();
        if (view != null) {
            view.showInfo(c1.getCyvitiaId());
        }
    }

    @Override
    public void onBookmark(ModelContracts.ReviewModel b1) {
        EventsView view = getView();
        if (view != null) {
            view.showTip(b1.getCyvitiaId());
        }
    }

    @Override
    public void onPostOpen(ModelContracts.AlbumModel d1) {
        EventsView view = getView();
        if (view != null) {
            // Both the post ID and its event's ID are passed, so getEvent must be non-null.
            view.showAlertWithTitle(d1.getCyvitiaId(), d1.getEvent().getCyvitiaId());
        }
    }

    @Override
    public void onPostRead(ModelContracts.AlbumModel d1) {
        // Follows the post under its event ID; the view is not touched.
        Providers.getItemFollowService().followEvent(d1.getEvent().getCyvitiaId(), d1.getCyvitiaId());
    }

    @Override
    public void onOpen(ModelContracts.CommentaryModel a1) {
        EventsView view = getView();
        if (view != null) {
            view.showConfirmation(a1.getCyvitiaId(),
                    a1.getEvent().getCyvitiaId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onForumTopicLikeResult(final ImmutableForumTopicLikeResult result) {
        // On error, the pending state ends with no item and the error is shown; nothing is
        // re-read.
        if (result.error != null) {
            EventsView eventsView = getView();
            if (eventsView != null) {
                eventsView.showTodaySection(result.topicId, false, null);
                eventsView.showLoadError(result.error);
            }
        } else {
            final SubscriptionHolder holder = new SubscriptionHolder();
            // Otherwise the topic is re-read through the shared interactor. The holder is filled
            // after subscribe returns, then added to the presenter's subscriptions so either
            // action can remove exactly this request.
            holder.subscription = interactorObservable.flatMap(new ForumTopicLikeFunc(result))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ForumTopicLikeSuccessAction(this, holder, result),
                            new ForumTopicLikeErrorAction(this, result, holder));
            holder.addTo(getSubscriptions());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventPostReportResult(final EventRepostEvent result) {
        // Report results give feedback only when a view is attached. An error is shown as fatal;
        // success shows a thank-you notice, which also needs a context to load the string.
        EventsView view = getView();
        if (view != null) {
            if (result.error != null) {
                view.showFatalError(result.error);
            } else {
                Context context = getContext();
                if (context != null) {
                    view.showNotice(context.getString(AppResources.StringIds.thank_you_report_event_post));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onForumTopicReportResult(final ForumTopicReportResult result) {
        // Same handling as onEventPostReportResult, with the forum topic thank-you text.
        EventsView view = getView();
        if (view != null) {
            if (result.error != null) {
                view.showFatalError(result.error);
            } else {
                Context context = getContext();
                if (context != null) {
                    view.showNotice(context.getString(AppResources.StringIds.thank_you_report_forum_topic));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onNewsCommentReportResult(final NewsCommentReportResult result) {
        EventsView view = getView();
        if (view != null) {
            if (result.error != null) {
                view.showFatalError(result.error);
            } else {
                Context context = getContext();
                if (context != null) {
                    view.showNotice(context.getString(AppResources.StringIds.thank_you_report_news_comment));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventPostCommentReportResult(final EventCommentEvent result) {
        EventsView view = getView();
        if (view != null) {
            if (result.error != null) {
                view.showFatalError(result.error);
            } else {
                Context context = getContext();
                if (context != null) {
                    view.showNotice(context.getString(AppResources.StringIds.thank_you_report_event_post_comment));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onCommentaryLikeResult(final ImmutableEventCommentaryLikeResult result) {
        // Same split as onForumTopicLikeResult, for commentaries and the past section, with the
        // re-read done by CommentaryLikeInteractorFunc.
        if (result.error != null) {
            EventsView view = getView();
            if (view != null) {
                view.showPastSection(result.commentaryId, false, null);
                view.showLoadError(result.error);
            }
        } else {
            final SubscriptionHolder holder = new SubscriptionHolder();
            holder.subscription = interactorObservable.flatMap(new CommentaryLikeInteractorFunc(result))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new LatestStreamCommentarySuccessAction(this, holder, result),
                            new LatestStreamCommentaryErrorAction(this, result, holder));
            holder.addTo(getSubscriptions());
        }
    }

    @Override
    public void onCommentaryHide(ModelContracts.CommentaryModel a1) {
        EventsView view = getView();
        if (view != null) {
            view.hidePastSection(a1);
        }
    }

    @Override
    public void onCommentaryExpand(ModelContracts.CommentaryModel a1) {
        EventsView view = getView();
        if (view != null) {
            view.expandPastSection(a1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onPostLikeResult(final ImmutableEventPostLikeResult result) {
        // Same split for event posts and the draft section; EventPostLikeFunc re-reads the post by
        // postId.
        if (result.error != null) {
            EventsView eventsView = getView();
            if (eventsView != null) {
                eventsView.showDraftSection(result.postId, false, null);
                eventsView.showLoadError(result.error);
            }
        } else {
            final SubscriptionHolder holder = new SubscriptionHolder();
            holder.subscription = interactorObservable.flatMap(new EventPostLikeFunc(result))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new EventPostLikeSuccessAction(this, holder, result),
                            new EventPostLikeErrorAction(this, result, holder));
            holder.addTo(getSubscriptions());
        }
    }

    @Override
    public void search(String searchText) {
        EventsView view = getView();
        if (view != null) {
            view.showAlert(searchText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onNewsLikeResult(final ImmutableNewsLikeResult result) {
        // Same split for news and the upcoming section, keyed by newsId.
        if (result.error != null) {
            EventsView eventsView = getView();
            if (eventsView != null) {
                eventsView.showUpcomingSection(result.newsId, false, null);
                eventsView.showLoadError(result.error);
            }
        } else {
            // Try and read updated news entry
            final SubscriptionHolder holder = new SubscriptionHolder();
            holder.subscription = interactorObservable.flatMap(new NewsLikeFunc(result))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new NewsLikeSuccessAction(this, holder, result),
                            new NewsLikeErrorAction(this, result, holder));
            holder.addTo(getSubscriptions());
        }
    }

    @Override
    public void onAuthorClicked(String userId) {
        EventsView view = getView();
        if (view != null) {
            view.onNameSelected(userId);
        }
    }

    @Override
    public void selectEvent(Event event) {
        EventsView view = getView();
        if (view != null) {
            view.showEvent(event);
        }
    }

    @Override
    public void onNewsExpand(ModelContracts.ProfileModel c1) {
        EventsView view = getView();
        if (view != null) {
            view.expandUpcomingSection(c1);
        }
    }

    @Override
    public void onNewsCollapse(ModelContracts.ProfileModel c1) {
        EventsView view = getView();
        if (view != null) {
            view.collapseUpcomingSection(c1);
        }
    }

    @Override
    public void onTopicCollapse(ModelContracts.ReviewModel b1) {
        EventsView view = getView();
        if (view != null) {
            view.collapseTodaySection(b1);
        }
    }

    @Override
    public void onTopicHighlight(ModelContracts.ReviewModel b1) {
        EventsView view = getView();
        if (view != null) {
            view.highlightTodaySection(b1);
        }
    }

    @Override
    public void onPostCollapse(ModelContracts.AlbumModel d1) {
        EventsView view = getView();
        if (view != null) {
            view.collapseDraftSection(d1);
        }
    }

    @Override
    public void onPostHighlight(ModelContracts.AlbumModel d1) {
        EventsView view = getView();
        if (view != null) {
            view.highlightDraftSection(d1);
        }
    }

    @Override
    public void onPostDetails(ModelContracts.AlbumModel d1) {
        EventsView view = getView();
        if (view != null) {
            // Needs the post's event ID as well, so getEvent must be non-null.
            view.showTitledMessage(d1.getCyvitiaId(), d1.getEvent().getCyvitiaId());
        }
    }

    @Override
    public void onTopicRead(ModelContracts.ReviewModel b1) {
        // Follows the topic by its ID; the view is not touched.
        Providers.getItemFollowService().followTopic(b1.getCyvitiaId());
    }
}
