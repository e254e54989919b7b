/*
 * Shows a mixed feed in a RecyclerView: an optional upcoming-fixtures card at row 0, followed by
 * news, forum-topic, event-post and timed-commentary rows built from stamped models. A presenter
 * drives it. The first layout pass triggers refresh, and swipe-to-refresh triggers loadMore. The
 * presenter then calls back into showAllEvents, showSectionItems, showEvents and the show*Section
 * methods, which edit the NewsAdapter list and notify the RecyclerView. The NewsAdapter is wrapped
 * by a lazily created RecyclerAdManager, which loads ads once the environment settings arrive in
 * onResume and converts between list and on-screen positions. Item callbacks either forward to the
 * presenter or go to host interfaces looked up on the activity.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.RecyclerAdManager;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.binding.FragmentStreamBinding;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.EventPostBase;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.model.User2;
import com.cyvitia.core.fragment.BaseFragment2;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.presentation.ui.feed.AdapterNotifier;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.LatestEventImagePost;
import com.cyvitia.core.presentation.ui.feed.LatestEventTextPost;
import com.cyvitia.core.presentation.ui.feed.LatestForumTopic;
import com.cyvitia.core.presentation.ui.feed.MixedItemAdapter;
import com.cyvitia.core.presentation.ui.feed.NewsItem2;
import com.cyvitia.core.presentation.ui.feed.ShareableItem;
import com.cyvitia.core.presentation.ui.feed.SocialPostItem;
import com.cyvitia.core.presentation.ui.feed.TimedCommentaryItem;
import com.cyvitia.core.presentation.ui.feed.UpcomingFixturesItem;
import com.cyvitia.core.presentation.ui.feedcells.EventTextPostItemFactory;
import com.cyvitia.core.presentation.ui.feedcells.ForumTopicItemFactory;
import com.cyvitia.core.presentation.ui.feedcells.LatestEventImagePostCreator;
import com.cyvitia.core.presentation.ui.feedcells.LoadingItemFactory;
import com.cyvitia.core.presentation.ui.feedcells.NewsItemFactory;
import com.cyvitia.core.presentation.ui.feedcells.TimedCommentaryItemFactory;
import com.cyvitia.core.presentation.ui.feedcells.UpcomingFixturesItemFactory;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscription;

/**
 * Acts as the presenter's view and as the listener for every feed item type, because NewsAdapter
 * hands this fragment to each item when it binds.
 */
public class LatestNewsFragment extends BaseFragment2 implements EventsPresenter.EventsView,
    ShareableItem.ShareableItemListener,
    SocialPostItem.PostListener,
    LatestForumTopic.ForumTopicListener,
    NewsItem2.NewsListener, UpcomingFixturesItem.FixturesListener {

    //region Static
    private static final SparseArray<AdapterUtils.ViewHolderFactory> viewFactories = new SparseArray<AdapterUtils.ViewHolderFactory>() {{
        // The double-brace initialiser fills the view-type-to-factory table once, when the class
        // loads. Every NewsAdapter receives this same instance, so each item's view type needs an
        // entry here.
        put(AppResources.IdRes.view_type_latest_news, NewsItemFactory.getInstance());
        put(AppResources.IdRes.view_type_latest_forum_topic, ForumTopicItemFactory.getInstance());
        put(AppResources.IdRes.view_type_loading_progress, LoadingItemFactory.getInstance());
        put(AppResources.IdRes.view_type_latest_event_image_post, LatestEventImagePostCreator.getInstance());
        put(AppResources.IdRes.view_type_latest_event_text_post, EventTextPostItemFactory.getInstance());
        put(AppResources.IdRes.view_type_latest_timed_commentary, TimedCommentaryItemFactory.getInstance());
        put(AppResources.IdRes.view_type_latest_upcoming_fixtures, UpcomingFixturesItemFactory.getInstance());
    }};
    //endregion

    //region Properties
    private RecyclerAdManager adapterHolder;
    /**
     * Non-null only while an environment request is pending. Both callbacks and onPause reset it
     * to null, which lets the next onResume subscribe again.
     */
    Subscription envSubscription = null;
    /**
     * Set in onCreateView. Methods that touch binding.recyclerView assume the view has been
     * created.
     */
    private FragmentStreamBinding binding;
    //endregion

    //region Presenter
    @Override
    public final com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        // Every later getPresenter() call casts this object to EventsPresenter.
        return new LatestStreamPresenter(getContext());
    }
    //endregion

    public static Bundle createArguments() {
        // The bundle is empty, and nothing in this fragment reads arguments.
        return new Bundle();
    }

    //region UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        binding = StreamViewUtils.inflateStreamLayout(inflater, parent);
        // Pull-to-refresh asks the presenter for loadMore. The initial refresh is started from
        // onViewCreated instead.
        binding.swipeRefresh.setOnRefreshListener(() -> ((EventsPresenter) this.getPresenter()).loadMore());

        // The list starts empty. The RecyclerView receives whatever attachAdapter returns around
        // the NewsAdapter, so the helper's getAdjustedPosition and getOriginalPosition are used to
        // move between the two position spaces.
        binding.recyclerView.setAdapter(getAdapterHelper().attachAdapter(getActivity(),
                new NewsAdapter(viewFactories, new ArrayList<>())));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Tears down the ad adapter before the helper is dropped. A later onCreateView then builds
        // a fresh helper through getAdapterHelper.
        if (adapterHolder != null) {
            // release the native ad adapter before dropping the helper
            RecyclerAdManager manager = adapterHolder;
            if (manager.holder != null) {
                RecyclerAdManager.RecyclerAdHolder holder = manager.holder;
                if (holder.moPubAdapter != null) {
                    // Destroy runs before the field is nulled, so the ad adapter is released while
                    // it can still be reached.
                    holder.moPubAdapter.destroy();
                    holder.moPubAdapter = null;
                }
                manager.holder = null;
            }
            adapterHolder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips subscribing again while a request from an earlier onResume is still pending.
        if (envSubscription == null)
            envSubscription = EnvironmentRx.getCurrent()
                    .subscribe(
                            environment -> {
                                // Cleared first so that a later onResume can ask for the
                                // environment again. The error branch does the same.
                                envSubscription = null;
                                JsonAdapter.JsonServerSettings settings = environment.getSettings();
                                // When the settings or their ads block are missing, no ads are
                                // loaded for this resume.
                                JsonAdapter.JsonAds ads = settings != null ? settings.adsSettings() : null;

                                // getAdapterHelper may create the helper here if none exists yet.
                                if (ads != null) getAdapterHelper()
                                        .loadAds(ads.mopub_fixtures_native_ad());
                            },
                            error -> {
                                envSubscription = null;
                                Logger.logException("FragmentNewLatest", "Failed to get the environment", error);
                            });
    }

    @Override
    public void onPause() {
        // Cancels a pending environment request so its callback cannot load ads while paused.
        // Resetting the field to null makes onResume resubscribe.
        if (envSubscription != null) {
            envSubscription.unsubscribe();
            envSubscription = null;
        }
        super.onPause();
    }

    private RecyclerAdManager getAdapterHelper() {
        // Lazily created, because onCreateView, the environment callback or a position lookup may
        // be the first to need it.
        if (adapterHolder == null) adapterHolder = new RecyclerAdManager();
        return adapterHolder;
    }

    private NewsAdapter getAdapter() {
        // The only adapter attached in onCreateView is a NewsAdapter. Callers null-check the
        // result before using it.
        return (NewsAdapter) getAdapterHelper().getAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // load the stream once the first layout pass is done
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ViewTreeObserver obs = view.getViewTreeObserver();
                // Global-layout listeners fire on every layout pass, so the listener removes
                // itself first and refresh is requested only once per view.
                obs.removeOnGlobalLayoutListener(this);
                ((EventsPresenter) LatestNewsFragment.this.getPresenter()).refresh();
            }
        });
    }

    @Override
    public final void setLoadingState(boolean loading, boolean data) {
        // Switches between the loading view and the content based on whether loading is in
        // progress and whether data exists.
        StreamViewUtils.animateVisibility(binding, loading, data);
    }

    @Override
    public final void showError(Throwable error) {
        // A toast appears only while the fragment is visible to the user and its view exists;
        // otherwise the error is dropped. The string id passed as the second argument is the
        // default message.
        if (getUserVisibleHint() && getView() != null) {
            int id = ServerErrors.messageResIdOf(error,
                    AppResources.StringIds.error_loading_latest_stream);
            Toast.makeText(getContext(), id, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public final void setLoading(boolean loading) {
        // Drives the swipe-to-refresh spinner. setLoading2 drives the in-list loading row for
        // older items.
        binding.swipeRefresh.setRefreshing(loading);
    }

    @Override
    public final void setLoading2(boolean loading) {
        NewsAdapter adapter = getAdapter();
        if (adapter != null) {
            // Shows or hides the loading row for older items at the end of the list.
            StreamViewUtils.showOlderLoading(binding.recyclerView, adapter, loading);
        }
    }

    @Override
    public final void showAllEvents(final Collection<Event> today,
                                    final Collection<Event> latest,
                                    final Collection<ModelContracts.Stamped> items) {

        // Replaces the whole list with the fixtures card (when there are events) and the given
        // items.
        NewsAdapter adapter = getAdapter();
        if (adapter != null) {
            int position = 0;
            // Both branches truncate from row 0. With no items the list stays empty, and no
            // fixtures card is added even when today or latest has events.
            if (items.isEmpty()) {
                // clear the previous items
                adapter.truncateItems(binding.recyclerView, true, position);
            } else {
                // clear the previous items
                adapter.truncateItems(binding.recyclerView, true, position);

                // count is the number of rows to announce. For example, with 3 items and some
                // events, the card goes to row 0 and the items to rows 1 to 3, so notifyInserted
                // covers 0 with count 4.
                int count = items.size();

                // the upcoming fixtures card goes first
                if (!(today.isEmpty() && latest.isEmpty())) {
                    position++;
                    adapter.addItem(0, new UpcomingFixturesItem(today, latest));
                    count++;
                }
                insertItems(items, adapter, position);
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, 0, count);
            }

            // Restores a scroll position saved by onSaveInstanceState. The stored value is a list
            // position, so it is converted to an on-screen position before scrolling.
            if(binding != null && binding.recyclerView != null) {
                int idx = stateBundle.getInt("new_latest_recycle_view_pos", -1);
                if (idx != -1) {
                    ((LinearLayoutManager) binding.recyclerView.getLayoutManager())
                            .scrollToPosition(getAdapterHelper().getAdjustedPosition(idx));
                    // The key is removed after one use, so later full reloads do not jump back to
                    // the saved row.
                    stateBundle.remove("new_latest_recycle_view_pos");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(binding != null && binding.recyclerView != null){
            // Saves the last fully visible row, converted back to a NewsAdapter position. The
            // value goes into stateBundle, which showAllEvents reads.
            int index = ((LinearLayoutManager)binding.recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            // A value of -1 means no row is fully visible, so nothing is written and any earlier
            // saved value stays.
            if(index != -1) {
                index = getAdapterHelper().getOriginalPosition(index);
                stateBundle.putInt("new_latest_recycle_view_pos", index);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void showSectionItemsWithFlag(final Collection<ModelContracts.Stamped> items,
                                               boolean clear) {
        // An empty collection changes nothing, even when clear is set.
        if(!items.isEmpty()) {
            NewsAdapter adapter = getAdapter();
            if (adapter != null) {
                // Despite its name, removed holds the number of rows being inserted.
                int removed = items.size();
                // Insertion starts just past the fixtures card when one sits at row 0. For
                // example, with the card present and clear set, rows from 1 onward are truncated,
                // the new items fill rows 1 to n, and notifyInserted covers n rows from 1.
                int position = (adapter.getItemCount() > 0 && adapter.getItemViewType(0)
                        == AppResources.IdRes.view_type_latest_upcoming_fixtures)? 1 : 0;

                // Passing the index past the card keeps the card when the list is truncated.
                if(clear) adapter.truncateItems(binding.recyclerView, true, position);

                insertItems(items, adapter, position);
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, position, removed);
            }
        }
    }

    @Override
    public final void showSectionItems(final Collection<ModelContracts.Stamped> items) {
        if(!items.isEmpty()) {
            NewsAdapter adapter = getAdapter();
            if (adapter != null) {
                // The current count is the append position, so the existing rows keep their
                // indices.
                int position = adapter.getItemCount();
                int removed = items.size();
                insertItems(items, adapter, position);
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, position, removed);
            }
        }
    }

    @Override
    public final void onEventClick(Event event) {
        ((EventsPresenter) getPresenter()).selectEvent(event);
    }

    @Override
    public final void showEvents(Collection<Event> today, Collection<Event> followed) {
        NewsAdapter adapter = getAdapter();
        if (adapter != null) {
            // With no events at all, the card is removed if row 0 holds one.
            if (today.isEmpty() && followed.isEmpty()) {
                if (adapter.getItemCount() > 0 && adapter.getItemViewType(0)
                        == AppResources.IdRes.view_type_latest_upcoming_fixtures) {
                    //remove the old upcoming events card
                    adapter.removeItem(0);
                    AdapterNotifier.notifyRemoved(binding.recyclerView, adapter, 0, 1);
                }
            } else {
                // An existing card counts only when row 0 has the fixtures view type. Otherwise a
                // new card is inserted at row 0.
                final UpcomingFixturesItem item = adapter.getItemCount() > 0 && adapter.getItemViewType(0)
                        == AppResources.IdRes.view_type_latest_upcoming_fixtures ? (UpcomingFixturesItem) adapter.getItemOrNull(0) : null;

                if (item == null) {
                    adapter.addItem(0, new UpcomingFixturesItem(today, followed));
                    AdapterNotifier.notifyInserted(binding.recyclerView, adapter, 0, 1);
                } else {
                    boolean changed = false;
                    // Each list is replaced only when its size differs. A collection of the same
                    // size leaves that list, and possibly the row, untouched.
                    if (today.size() != item.primaryEvents.size()) {
                        item.primaryEvents.clear();
                        item.primaryEvents.addAll(today);
                        changed = true;
                    }
                    if (followed.size() != item.secondaryEvents.size()) {
                        item.secondaryEvents.clear();
                        item.secondaryEvents.addAll(followed);
                        changed = true;
                    }
                    // The row is rebound only when at least one list was replaced.
                    if (changed) {
                        AdapterNotifier.notifyChanged(binding.recyclerView, adapter, 0);
                    }
                }
            }
        }
    }

    /**
     * Converts each stamped model into a feed item by its version, casting it to the model
     * interface that version implies. Items are placed at consecutive positions, so the input
     * order is kept. position advances for every element, including ones whose version matches no
     * case.
     */
    private static void insertItems(final Collection<ModelContracts.Stamped> items,
                                    NewsAdapter adapter,
                                    int position) {
        for (ModelContracts.Stamped item : items) {
            switch (item.getVersion()) {
                case 5:
                    adapter.addItem(position, new LatestForumTopic((ModelContracts.ReviewModel) item));
                    break;
                case 2:
                    adapter.addItem(position, new NewsItem2((ModelContracts.ProfileModel) item));
                    break;
                case 1:
                    ModelContracts.AlbumModel post = (ModelContracts.AlbumModel) item;
                    // Within version 1, a photo-type post becomes an image row and any other post
                    // becomes a text row.
                    if (EventPostBase.TYPE.photo.equals(post.getType())) {
                        adapter.addItem(position, new LatestEventImagePost(post));
                    } else {
                        adapter.addItem(position, new LatestEventTextPost(post));
                    }
                    break;
                case 3:
                    adapter.addItem(position, new TimedCommentaryItem((ModelContracts.CommentaryModel) item));
                    break;
            }
            position++;
        }
    }
    //endregion

    //region Item Listeners
    @Override
    public final void showMessage(String message) {
        // The tracker is looked up on the activity on every call. When the lookup returns null,
        // the call does nothing.
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if (tracker != null) tracker.openNews(message);
    }

    @Override
    public final void showWarning(String message) {
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if (tracker != null) tracker.showForumTopic(message);
    }

    @Override
    public final void showTitledMessage(String title, String message) {
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if (tracker != null) tracker.showFixturePost(title, message);
    }

    /**
     * Item callbacks forward to the presenter. The presenter method does not always match the
     * listener method's name; for example, onBookmark for a profile model calls onCommentaryHide.
     */
    @Override
    public final void onShare(final ModelContracts.ProfileModel model) {
        ((EventsPresenter)getPresenter()).onShare(model);
    }

    @Override
    public final void onLike(final ModelContracts.ProfileModel model) {
        ((EventsPresenter)getPresenter()).onLike(model);
    }

    @Override
    public final void onBookmark(final ModelContracts.ProfileModel model) {
        ((EventsPresenter)getPresenter()).onCommentaryHide(model);
    }

    @Override
    public final void onShareFacebook(final ModelContracts.ProfileModel model) {
        ((EventsPresenter)getPresenter()).onNewsExpand(model);
    }

    @Override
    public final void onShareTwitter(ModelContracts.ProfileModel model) {
        ((EventsPresenter)getPresenter()).onNewsCollapse(model);
    }

    @Override
    public final void onTopicOpened(ModelContracts.ReviewModel model) {
        ((EventsPresenter)getPresenter()).onTopicOpened(model);
    }

    @Override
    public final void onLike(ModelContracts.ReviewModel model) {
        ((EventsPresenter)getPresenter()).onLike(model);
    }

    @Override
    public final void onComment(ModelContracts.ReviewModel model) {
        ((EventsPresenter)getPresenter()).onBookmark(model);
    }

    @Override
    public final void onShareFacebook(ModelContracts.ReviewModel model) {
        ((EventsPresenter)getPresenter()).onTopicCollapse(model);
    }

    @Override
    public final void onShareTwitter(ModelContracts.ReviewModel model) {
        ((EventsPresenter)getPresenter()).onTopicHighlight(model);
    }

    /**
     * Only the author's id is passed on to the presenter.
     */
    @Override
    public final void onAuthorClicked(User2 user) {
        ((EventsPresenter)getPresenter()).onAuthorClicked(user.getCyvitiaId());
    }

    @Override
    public final void onReport(ModelContracts.ReviewModel model) {
        ((EventsPresenter)getPresenter()).onTopicRead(model);
    }

    @Override
    public final void onPostOpened(ModelContracts.AlbumModel post) {
        ((EventsPresenter)getPresenter()).onPostOpen(post);
    }

    @Override
    public final void onLike(ModelContracts.AlbumModel post) {
        ((EventsPresenter)getPresenter()).onLike(post);
    }

    @Override
    public final void onComment(ModelContracts.AlbumModel post) {
        ((EventsPresenter)getPresenter()).onPostDetails(post);
    }

    @Override
    public final void onShareFacebook(ModelContracts.AlbumModel post) {
        ((EventsPresenter)getPresenter()).onPostCollapse(post);
    }

    @Override
    public final void onShareTwitter(ModelContracts.AlbumModel post) {
        ((EventsPresenter)getPresenter()).onPostHighlight(post);
    }

    public final void onAuthorClicked2(User2 user) {
        ((EventsPresenter)getPresenter()).onAuthorClicked(user.getCyvitiaId());
    }

    @Override
    public final void onReport(ModelContracts.AlbumModel post) {
        ((EventsPresenter)getPresenter()).onPostRead(post);
    }

    @Override
    public final void onOpen(ModelContracts.CommentaryModel model) {
        ((EventsPresenter)getPresenter()).onOpen(model);
    }

    @Override
    public final void onBookmark(ModelContracts.CommentaryModel model) {
        ((EventsPresenter)getPresenter()).onLike(model);
    }

    @Override
    public final void onShareFacebook(ModelContracts.CommentaryModel model) {
        ((EventsPresenter)getPresenter()).onCommentaryExpand(model);
    }

    @Override
    public final void onShareTwitter(ModelContracts.CommentaryModel model) {
        ((EventsPresenter)getPresenter()).onCommentaryHide(model);
    }

    @Override
    public final void onNameSelected(String username) {
        // The user listener is searched for on the parent fragment as well as the activity, unlike
        // the other lookups, which search only the activity.
        MainCallbacks.UserListener listener = AppUtils.findInstance(MainCallbacks.UserListener.class, getParentFragment(), getActivity());
        if(listener != null) listener.onNameSelected(username);
    }

    @Override
    public final void showAlert(String message) {
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if (tracker != null) tracker.openNewsFeatured(message);
    }

    @Override
    public final void showConfirmation(String title, String message) {
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if (tracker != null) tracker.showCommentary(title, message);
    }

    @Override
    public final void hidePastSection(ModelContracts.CommentaryModel collapsed) {
        // Forwards to the host's commentary listener. Nothing happens when no host implements it.
        MainCallbacks.CommentaryListener listener = AppUtils.findInstance(MainCallbacks.CommentaryListener.class, getActivity());
        if(listener != null) listener.onCommentaryOpen(collapsed);
    }

    @Override
    public final void expandPastSection(ModelContracts.CommentaryModel model) {
        MainCallbacks.CommentaryListener listener = AppUtils.findInstance(MainCallbacks.CommentaryListener.class, getActivity());
        if(listener != null) listener.onCommentaryAction(model);
    }

    @Override
    public final void showEvent(Event event) {
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if(tracker != null) tracker.showEventById(event.getCyvitiaId());
    }
    //endregion

    //region User Interaction
    @Override
    public final void showNotice(String message) {
        // Shown as a short toast, and only while the fragment is visible to the user.
        if (getUserVisibleHint()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void showTip(String message) {
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if (tracker != null) tracker.showForumTopic(message);
    }

    @Override
    public final void showInfo(String message) {
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if (tracker != null) tracker.openNewsFeatured(message);
    }

    @Override
    public final void showAlertWithTitle(String title, String message) {
        AnalyticsTracker tracker = AppUtils.findInstance(AnalyticsTracker.class, getActivity());
        if (tracker != null) tracker.showFixturePost(title, message);
    }

    /**
     * Host interface reached through AppUtils.findInstance on the activity. showEventById receives
     * an event id, despite its parameter name.
     */
    public interface AnalyticsTracker {
        void openNews(String message);
        void openNewsFeatured(String message);
        void showFixturePost(String title, String message);
        void showForumTopic(String message);
        void showCommentary(String title, String message);
        void showEventById(String message);
    }

    @Override
    public final void showLoadError(Throwable error) {
        // Same visibility and view checks as showError, but with a different default message.
        if (getUserVisibleHint() && getView() != null) {
            int id = ServerErrors.messageResIdOf(error, AppResources.StringIds.error_like);
            Toast.makeText(getContext(), id, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void showFatalError(Throwable error) {
        // Unlike showLoadError, this checks only visibility, not whether the view exists.
        if (getUserVisibleHint()) {
            int id = ServerErrors.messageResIdOf(error, AppResources.StringIds.error_report);
            Toast.makeText(getContext(), id, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void hideContent() {
        // Asks the host's refresh listener to refresh. The call is skipped when no host implements
        // it.
        MainCallbacks.RefreshListener listener = AppUtils.findInstance(MainCallbacks.RefreshListener.class, getActivity());
        if(listener != null) listener.onRefresh();
    }

    @Override
    public final void expandUpcomingSection(ModelContracts.ProfileModel mode) {
        // Hands the model to the host's item-action listener when one is found.
        MainCallbacks.ItemActionListener listener = AppUtils.findInstance(MainCallbacks.ItemActionListener.class, getActivity());
        if(listener != null) listener.onItemSelected(mode);
    }

    @Override
    public final void collapseUpcomingSection(ModelContracts.ProfileModel mode) {
        MainCallbacks.ItemActionListener listener = AppUtils.findInstance(MainCallbacks.ItemActionListener.class, getActivity());
        if(listener != null) listener.onItemOpen(mode);
    }

    @Override
    public final void collapseTodaySection(ModelContracts.ReviewModel model) {
        MainCallbacks.ForumListener listener = AppUtils.findInstance(MainCallbacks.ForumListener.class, getActivity());
        if(listener != null) listener.onModelAction(model);
    }

    @Override
    public final void highlightTodaySection(ModelContracts.ReviewModel model) {
        MainCallbacks.ForumListener listener = AppUtils.findInstance(MainCallbacks.ForumListener.class, getActivity());
        if(listener != null) listener.onModelOpen(model);
    }

    @Override
    public final void collapseDraftSection(ModelContracts.AlbumModel model) {
        MainCallbacks.PostListener listener = AppUtils.findInstance(MainCallbacks.PostListener.class, getActivity());
        if(listener != null) listener.onStreamAction(model);
    }

    @Override
    public final void highlightDraftSection(ModelContracts.AlbumModel model) {
        MainCallbacks.PostListener listener = AppUtils.findInstance(MainCallbacks.PostListener.class, getActivity());
        if(listener != null) listener.onStreamOpen(model);
    }

    /**
     * Linear scan that returns the first row whose view type matches and whose non-null item
     * passes the filter, or -1 when no row matches.
     */
    private static int indexOfViewType(NewsAdapter adapter, int type, AdapterUtils.ItemFilter filter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                AdapterUtils.Item item = adapter.getItemOrNull(i);
                if (item != null && filter.matches(item)) return i;
            }
        }
        return -1;
    }

    /**
     * When notify is set, the row is fully rebound from its updated item. Otherwise only the
     * on-screen holder's expanded state is toggled. An off-screen row has no holder, so isInstance
     * is false and nothing happens; the item field has already been updated, so a later bind shows
     * the new state.
     */
    private void refreshItemAt(int index, boolean notify, boolean expand) {
        if(notify) {
            NewsAdapter adapter = getAdapter();
            if (adapter != null) {
                AdapterNotifier.notifyChanged(binding.recyclerView, adapter, index);
            }
        }else {
            Class<AdapterUtils.ExpandListener> listener = AdapterUtils.ExpandListener.class;
            RecyclerView.ViewHolder holder = binding.recyclerView
                    .findViewHolderForAdapterPosition(getAdapterHelper().getAdjustedPosition(index));
            if (listener.isInstance(holder)) {
                listener.cast(holder).setExpanded(expand);
            }
        }
    }

    @Override
    public final void showUpcomingSection(String itemId, boolean expand, ModelContracts.ProfileModel data) {
        NewsAdapter adapter = getAdapter();
        if (adapter != null) {
            int idx = indexOfViewType(adapter, AppResources.IdRes.view_type_latest_news,
                    input -> (input instanceof NewsItem2) && itemId.equals(((NewsItem2)input).news.getCyvitiaId()));
            if(idx >= 0) {
                NewsItem2 item = (NewsItem2) adapter.getItemOrNull(idx);
                // The flag is set before any rebind, so the bind reads the new state.
                item.selected = expand;

                if(data != null) item.news = data;

                // New data needs a full rebind. Without data, only the expanded state is toggled.
                refreshItemAt(idx, data != null, expand);
            }
        }
    }

    @Override
    public final void showTodaySection(String itemId, boolean expand, ModelContracts.ReviewModel data) {
        NewsAdapter adapter = getAdapter();
        if (adapter != null) {
            int idx = indexOfViewType(adapter, AppResources.IdRes.view_type_latest_forum_topic,
                    input -> (input instanceof LatestForumTopic) && itemId.equals(((LatestForumTopic)input).topic.getCyvitiaId()));
            if(idx >= 0) {
                LatestForumTopic item = (LatestForumTopic) adapter.getItemOrNull(idx);
                // For forum topics, the liked field carries the expand state.
                item.liked = expand;

                if(data != null) item.topic = data;

                refreshItemAt(idx, data != null, expand);
            }
        }
    }

    @Override
    public final void showDraftSection(String itemId, boolean expand, ModelContracts.AlbumModel data) {
        NewsAdapter adapter = getAdapter();
        if (adapter != null) {
            // Scans manually because two view types qualify, and stops at the first post whose id
            // matches.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                AdapterUtils.Item viewData = adapter.getItemOrNull(i);
                if (viewData != null) {
                    if ((viewData.getViewType() == AppResources.IdRes.view_type_latest_event_image_post ||
                            viewData.getViewType() == AppResources.IdRes.view_type_latest_event_text_post) &&
                            viewData instanceof SocialPostItem) {
                        SocialPostItem item = (SocialPostItem) adapter.getItemOrNull(i);
                        if (item != null && item.getPost().getCyvitiaId().equals(itemId)) {
                            // Both the expand flag and the optional new post are applied by the
                            // item itself.
                            item.updateState(expand, data);

                            boolean notify = data != null;
                            refreshItemAt(i, notify, expand);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void showPastSection(String itemId, boolean expand, ModelContracts.CommentaryModel data) {
        NewsAdapter adapter = getAdapter();
        if (adapter != null) {
            int idx = indexOfViewType(adapter, AppResources.IdRes.view_type_latest_timed_commentary,
                    input -> (input instanceof ShareableItem) && itemId.equals(((ShareableItem)input).getContent().getCyvitiaId()));
            if(idx >= 0) {
                ((ShareableItem) adapter.getItemOrNull(idx)).updateContent(expand, data);
                refreshItemAt(idx, data != null, expand);
            }
        }
    }

    /**
     * Declared as an inner class so bind can pass the enclosing fragment as every item's listener.
     */
    private final class NewsAdapter extends MixedItemAdapter {
        NewsAdapter(SparseArray<AdapterUtils.ViewHolderFactory> factories, List<AdapterUtils.Item> items) {
            super(factories, items);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AdapterUtils.Item data = getItem(position);
            // Throws when no item exists at the position being bound.
            if(data == null)
                throw new IllegalStateException("Failed to find get view data to bind for position: " + position);

            // The fragment is the listener for every item type, which is why it implements all the
            // item listener interfaces.
            data.bindViewHolder(holder, LatestNewsFragment.this);

            // tell the presenter which position has been bound
            EventsPresenter presenter = (EventsPresenter) LatestNewsFragment.this.getPresenter();
            // Tells the presenter the bound position and the current item count on every bind.
            presenter.setRange(position, getItemCount());
        }
    }
    //endregion
}
