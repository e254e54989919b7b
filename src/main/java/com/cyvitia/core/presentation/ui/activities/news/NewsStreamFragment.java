/*
 * Shows the news stream in a RecyclerView and acts as the PostListView of a
 * NewsStreamPresenterImpl. After the first layout it asks the presenter to refresh from stored
 * data, and swipe-to-refresh asks it to load a remote page. Binding each row reports the position
 * to setRange, which pages in older items near the end. The presenter pushes results back through
 * showPosts, appendPosts and replacePosts. The adapter is wrapped by a RecyclerAdManager, so saved
 * scroll positions are converted between adapter indices and the indices the manager reports.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;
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
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.ads.RecyclerAdManager;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.binding.FragmentStreamBinding;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.fragment.BaseFragment2;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.presentation.ui.feed.AdapterNotifier;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.MixedItemAdapter;
import com.cyvitia.core.presentation.ui.feed.NewsStreamItem;
import com.cyvitia.core.presentation.ui.feedcells.LoadingItemFactory;
import com.cyvitia.core.presentation.ui.feed.cells.NewsStreamItemFactory;
import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Subscription;

public class NewsStreamFragment extends BaseFragment2
        implements PostListPresenter.PostListView, NewsStreamItem.NewsStreamListener {
    /**
     * Maps each view type id to the factory that builds its holder: one for news rows and one for
     * the loading-progress row. The map is static, so every fragment instance shares it.
     */
    private static final SparseArray<AdapterUtils.ViewHolderFactory> viewTypes =
            new SparseArray<AdapterUtils.ViewHolderFactory>() {{
        put(AppResources.Ids.view_type_news_stream, NewsStreamItemFactory.create());
        put(AppResources.Ids.view_type_loading_progress, LoadingItemFactory.create());
    }};
    private FragmentStreamBinding binding;
    /**
     * Created lazily by getAdapterFactory and holds the adapter that onCreateView attaches.
     */
    private RecyclerAdManager adapterFactory;
    Subscription newsSubscription = null;

    @Override
    public final com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        return new NewsStreamPresenterImpl(getContext());
    }

    /**
     * Create the arguments for a {@linkplain NewsStreamFragment} instance
     */
    public static Bundle createArguments() {
        return new Bundle();
    }

    /**
     * Lazy creation lets onSaveInstanceState, showPosts and onResume work on the same manager,
     * whichever of them runs first.
     */
    private RecyclerAdManager getAdapterFactory() {
        if (adapterFactory == null) {
            adapterFactory = new RecyclerAdManager();
        }
        return adapterFactory;
    }

    /**
     * The cast assumes the manager holds the NewsStreamAdapter attached in onCreateView. Callers
     * null-check the result before using it.
     */
    private NewsStreamAdapter getAdapter() {
        return (NewsStreamAdapter) getAdapterFactory().getAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = StreamViewUtils.inflateStreamLayout(inflater, container);
        // A swipe calls loadMore, which fetches a remote page, rather than refresh, which only
        // re-reads stored items.
        binding.swipeRefresh.setOnRefreshListener(() -> {
            PostListPresenter p = (PostListPresenter) getPresenter();
            p.loadMore();
        });
        // The adapter starts empty. The presenter fills it later through showPosts.
        binding.recyclerView.setAdapter(getAdapterFactory().attachAdapter(getActivity(),
                new NewsStreamAdapter(viewTypes, new ArrayList<>())));
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is written to stateBundle, not to outState. The cast assumes the
        // RecyclerView uses a LinearLayoutManager.
        if (binding != null && binding.recyclerView != null) {
            final RecyclerView.LayoutManager m = binding.recyclerView.getLayoutManager();
            final LinearLayoutManager lm = (LinearLayoutManager) m;
            // This is the last fully visible row, not the first. It is converted with
            // getOriginalPosition so that restoring it in showPosts can map it back with
            // getAdjustedPosition.
            int firstPosition = lm.findLastCompletelyVisibleItemPosition();
            // NO_POSITION comes back when no row is fully visible, for example on an empty list.
            // Nothing is saved then, and any earlier saved value stays.
            if (firstPosition != RecyclerView.NO_POSITION) {
                firstPosition = getAdapterFactory().getOriginalPosition(firstPosition);
                stateBundle.putInt("news_stream_recycle_view_pos", firstPosition);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Refresh if View is ready
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener removes itself before doing anything, so refresh runs once per
                // created view and not on every later layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Refresh requested
                final PostListPresenter p = (PostListPresenter) getPresenter();
                p.refresh();
            }
        });
    }

    @Override
    public final void setOlderLoading(boolean isVisible) {
        final NewsStreamAdapter adapter = getAdapter();
        if (adapter != null) {
            StreamViewUtils.showOlderLoading(binding.recyclerView, adapter, isVisible);
        }
    }

    @Override
    public final void showPosts(Collection<Feed> items) {
        final NewsStreamAdapter adapter = getAdapter();
        if (adapter != null) {
            if (items.isEmpty()) {
                // Reset
                adapter.truncateItems(binding.recyclerView, true, 0);
            } else {
                adapter.truncateItems(binding.recyclerView, true, 0);
                final int initialPosition = 0;
                final int count = items.size();
                addFeedItems(items, adapter, initialPosition);
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, initialPosition, count);
            }

            // Move to selected position
            if (binding != null && binding.recyclerView != null) {
                final int NO_POSITION = -1;
                // A saved position is applied once and then removed, so later showPosts calls do
                // not jump back to it. The value is mapped through getAdjustedPosition before
                // scrolling.
                int position = stateBundle.getInt("news_stream_recycle_view_pos", NO_POSITION);
                if (position != NO_POSITION) {
                    final RecyclerView.LayoutManager m = binding.recyclerView.getLayoutManager();
                    final LinearLayoutManager lm = (LinearLayoutManager) m;
                    position = getAdapterFactory().getAdjustedPosition(position);
                    lm.scrollToPosition(position);
                    stateBundle.remove("news_stream_recycle_view_pos");
                }
            }
        }
    }

    /**
     * Each Feed becomes a NewsStreamItem at consecutive indices, which keeps the input order. For
     * example, starting at 3 with two items fills indices 3 and 4. The caller sends the change
     * notification afterwards.
     */
    private static void addFeedItems(Collection<Feed> items,
            NewsStreamAdapter adapter, int position) {
        for (final Feed item : items) {
            final NewsStreamItem i = new NewsStreamItem(item);
            adapter.addItem(position, i);
            // Update position
            ++position;
        }
    }

    @Override
    public final void appendPosts(Collection<Feed> items) {
        if (!items.isEmpty()) {
            final NewsStreamAdapter adapter = getAdapter();
            if (adapter != null) {
                final int count = items.size();
                adapter.truncateItems(binding.recyclerView, true, 0);
                final int initialPosition = 0;
                addFeedItems(items, adapter, initialPosition);
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, initialPosition, count);
            }
        }
    }

    @Override
    public final void replacePosts(Collection<Feed> items) {
        if (!items.isEmpty()) {
            final NewsStreamAdapter adapter = getAdapter();
            if (adapter != null) {
                final int initialPosition = adapter.getItemCount();
                final int count = items.size();
                addFeedItems(items, adapter, initialPosition);
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, initialPosition, count);
            }
        }
    }

    @Override
    public final void showPost(Feed item) {
        final NewsStreamFragment.ViewPositionListener l =
                AppUtils.findInstanceInFragments(NewsStreamFragment.ViewPositionListener.class, getParentFragment(), getActivity());
        if (l != null) {
            final NewsStreamFragment.NewsStreamAdapter adapter = getAdapter();
            if (adapter != null) {
                final ArrayList<String> postIds = new ArrayList<>(adapter.getItemCount());
                int position = 0;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    final AdapterUtils.Item d = adapter.getItemOrNull(i);
                    if (d instanceof NewsStreamItem) {
                        final Feed item2 = ((NewsStreamItem) d).item;
                        if (item.getCyvitiaId().equals(item2.getCyvitiaId())) {
                            position = postIds.size();
                        }
                        postIds.add(item2.getCyvitiaId());
                    }
                }
                l.onItemPositionChanged(postIds, position);
            }
        }
    }

    @Override
    public final void setLoadingState(boolean isShowing, boolean isAnimated) {
        StreamViewUtils.animateVisibility(binding, isShowing, isAnimated);
    }

    @Override
    public final void setLoading(boolean isRefreshing) {
        binding.swipeRefresh.setRefreshing(isRefreshing);
    }

    @Override
    public final void showError(Throwable e) {
        // Show message
        final boolean isVisible = getUserVisibleHint() && getView() != null;
        // The toast is shown only while the fragment is marked user-visible and has a view. The
        // message comes from ServerErrors, with error_loading_news_stream as the fallback
        // resource.
        if (isVisible) {
            final Context context = getContext();
            Toast.makeText(context, ServerErrors.messageResIdOf(e,
                    AppResources.StringIds.error_loading_news_stream), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void hideContent() {
        final MainCallbacks.RefreshListener l =
                AppUtils.findInstance(MainCallbacks.RefreshListener.class, getActivity());
        if (l != null) {
            l.onRefresh();
        }
    }

    @Override
    public final void onItemOpened(Feed item) {
        final PostListPresenter p = (PostListPresenter) getPresenter();
        p.openPost(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (newsSubscription == null) {
            final NewsStreamFragment owner = this;
            EnvironmentRx.getCurrent().subscribe(environment -> {
                owner.newsSubscription = null;

                // Load ads
                final JsonAdapter.JsonServerSettings s = environment.getSettings();
                final JsonAdapter.JsonAds adsSettings = s != null ? s.adsSettings() : null;
                if (adsSettings != null) {
                    final RecyclerAdManager adManager = owner.getAdapterFactory();
                    adManager.loadAds(adsSettings.mopub_news_native_ad());
                }
            }, e -> {
                owner.newsSubscription = null;
                Logger.logException("FragmentNewsStream", "Failed to get the environment", e);
            });
        }
    }

    @Override
    public void onPause() {
        if (newsSubscription != null) {
            newsSubscription.unsubscribe();
            newsSubscription = null;
        }
        super.onPause();
    }

    /* Listener */

    public interface ViewPositionListener {

        /**
         * Receives the ids of every news row in display order and the index of the chosen one
         * within that list.
         */
        void onItemPositionChanged(ArrayList<String> postIds, int position);
    }

    /**
     * An inner, non-static class, so onBindViewHolder can reach this fragment's presenter and pass
     * the fragment as the row listener.
     */
    private final class NewsStreamAdapter extends MixedItemAdapter {

        NewsStreamAdapter(SparseArray<AdapterUtils.ViewHolderFactory> viewTypes,
                List<AdapterUtils.Item> items) {
            super(viewTypes, items);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AdapterUtils.Item data = getItem(position);
            if (data == null) {
                throw new IllegalStateException("Failed to find get view data " +
                        "to bind for position: " + position);
            }
            data.bindViewHolder(holder, NewsStreamFragment.this);

            // Load older items
            final PostListPresenter p = (PostListPresenter) getPresenter();
            p.setRange(position, getItemCount());
        }
    }
}
