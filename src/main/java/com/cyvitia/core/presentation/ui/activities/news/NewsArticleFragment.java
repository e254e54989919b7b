/*
 * Shows one news article and its comments in a single RecyclerView and implements the view side of
 * the article presenter. The list has a fixed layout: the article header at index 0, a "Comments"
 * caption at index 1, then from index 2 either a "no comments yet" cell or comment rows. The
 * presenter is built from the post id stored by createExtras and drives the list through the show
 * and set methods. Its first refresh waits for the first global layout. Adapter callbacks and
 * pull-to-refresh forward user actions to the presenter, while refresh and item-open requests go
 * to listeners found on the host activity.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.cyvitia.core.R;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.binding.FragmentNewsArticleBinding;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.fragment.BaseFragment2;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.presentation.ui.feed.AdapterNotifier;
import com.cyvitia.core.presentation.ui.feed.AdapterUtils;
import com.cyvitia.core.presentation.ui.feed.CaptionItem;
import com.cyvitia.core.presentation.ui.feed.CommentItem;
import com.cyvitia.core.presentation.ui.feed.DescriptionItem;
import com.cyvitia.core.presentation.ui.feed.MixedItemAdapter;
import com.cyvitia.core.presentation.ui.feed.NewsItem;
import com.cyvitia.core.presentation.ui.feed.cells.CaptionViewHolderFactory;
import com.cyvitia.core.presentation.ui.feed.cells.CommentViewHolderFactory;
import com.cyvitia.core.presentation.ui.feed.cells.DescriptionViewHolderFactory;
import com.cyvitia.core.presentation.ui.feedcells.LoadingItemFactory;
import com.cyvitia.core.presentation.ui.feed.cells.NewsItemViewHolderFactory;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.BitmapUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NewsArticleFragment extends BaseFragment2<ArticlePresenter.ArticleView, ArticlePresenter> implements ArticlePresenter.ArticleView {

    public static final String TAG = "FragmentNewsArticle";

    /**
     * Argument key for the post id; onCreate throws if it is absent or empty.
     */
    private static final String ARG_CYVITIA_ID = "arg_cyvitia_id";

    /**
     * View-holder factories keyed by view-type id and passed to the adapter; they cover the
     * header, caption, loading, description and comment rows used in this list.
     */
    private final SparseArray<AdapterUtils.ViewHolderFactory> viewTypeRenderers = new SparseArray<AdapterUtils.ViewHolderFactory>() {{
        put(R.id.view_type_news_item_header, NewsItemViewHolderFactory.create());
        put(R.id.view_type_text_caption, CaptionViewHolderFactory.create());
        put(R.id.view_type_loading_progress, LoadingItemFactory.create());
        put(R.id.view_type_iconified_description, DescriptionViewHolderFactory.create());
        put(R.id.view_type_text_comment, CommentViewHolderFactory.create());
    }};

    /**
     * Set in onCreateView; most view methods below dereference it without a null check, so they
     * assume the view has been created.
     */
    private FragmentNewsArticleBinding binding;

    @Override
    public final ArticlePresenter createPresenter() {
        // The presenter receives the post id stored under ARG_CYVITIA_ID by createExtras.
        return new NewsArticlePresenterImpl(getContext(), getArguments().getString(ARG_CYVITIA_ID));
    }

    /**
     * Callers build the fragment's arguments with this before attaching it, since onCreate rejects
     * a missing id.
     */
    public static Bundle createExtras(String postId) {
        Bundle args = new Bundle();
        args.putString(ARG_CYVITIA_ID, postId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle and a null or empty id both throw, so the fragment never runs without a
        // post id.
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(ARG_CYVITIA_ID))) throw new IllegalStateException("Specify fragment arguments using createExtras function");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        if (binding != null && binding.recyclerView != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            // Saves the last fully visible row so showAttachments can scroll back to it after
            // comments reload; NO_POSITION (-1) means no row was fully visible, and nothing is
            // saved.
            int position = layoutManager.findLastCompletelyVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION) stateBundle.putInt("news_comments_recycle_view_pos", position);
        }
        super.onSaveInstanceState(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNewsArticleBinding.inflate(inflater, container);
        binding.swipeRefresh.setColorSchemeResources(R.color.swipe_1, R.color.swipe_2, R.color.swipe_3, R.color.swipe_4);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        binding.recyclerView.setHasFixedSize(true);
        // Every row except comment rows gets the small default margin below it.
        binding.recyclerView.addItemDecoration(new CommentSpacingDecoration(inflater.getContext().getResources().getDimensionPixelSize(R.dimen.default_margin_small)));
        // Pull-to-refresh asks the presenter to load more, not to refresh from scratch.
        binding.swipeRefresh.setOnRefreshListener(() -> getPresenter().loadMore());
        binding.emptyContent.setText(R.string.news_article_not_available);
        final VectorDrawableCompat icon = BitmapUtils.getTintedVectorDrawable(getActivity(), R.drawable.ic_no_data,
                R.color.secondary_text, R.dimen.icon_no_data);
        binding.emptyContent.setCompoundDrawables(null, icon, null, null);
        // The adapter starts empty; rows appear only through the show methods below.
        binding.recyclerView.setAdapter(new NewsArticleAdapter(viewTypeRenderers, new ArrayList<>()));
        // The listener removes itself on its first call, so the presenter's refresh runs once per
        // created view, after layout has happened.
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getPresenter().refresh();
            }
        });

        return binding.getRoot();
    }

    private NewsArticleAdapter getAdapter() {
        // The cast holds because onCreateView installs only a NewsArticleAdapter.
        return (NewsArticleAdapter) binding.recyclerView.getAdapter();
    }

    @Override
    public final void setLoading(boolean active) {
        // The refresh state is changed only when it differs from the current one.
        if (active != binding.swipeRefresh.isRefreshing()) {
            binding.swipeRefresh.setRefreshing(active);
        }
    }

    @Override
    public final void showError(Throwable error) {
        // The toast appears only while the fragment is user-visible and has a view; ServerErrors
        // picks a message for the error, given the article-load message as the default.
        if (getUserVisibleHint() && getView() != null)
            Toast.makeText(getContext(), ServerErrors.messageResIdOf(error, R.string.error_loading_news_article), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showArticle(Feed item) {
        NewsArticleAdapter adapter = getAdapter();
        if (adapter != null) {
            // The first article result cross-fades to the list from whichever placeholder is
            // showing: the empty-content view if it is visible, otherwise the progress view.
            if (binding.recyclerView.getVisibility() != View.VISIBLE) {
                final View view = binding.emptyContent.getVisibility() == View.VISIBLE ? binding.emptyContent : binding.progress;
                ViewUtils.crossFade(getActivity(), view, binding.recyclerView, true);
            }
            NewsItem newsItem = new NewsItem(item);
            // The header always sits at index 0. It is replaced in place when rows exist and
            // inserted otherwise, so a second result for the same article updates the header and
            // leaves the comments untouched.
            if (adapter.getItemCount() > 0) {
                if (adapter.items.size() > 0) {
                    adapter.items.set(0, newsItem);
                } else {
                    adapter.items.add(newsItem);
                }
                AdapterNotifier.notifyChanged(binding.recyclerView, adapter, 0);
            } else {
                adapter.addItem(newsItem);
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, 0, 1);
            }
        }
    }

    @Override
    public final void setRefreshing(boolean active) {
        NewsArticleAdapter adapter = getAdapter();
        if (adapter != null) {
            // StreamViewUtils adds or removes the loading row to match the active flag.
            StreamViewUtils.showOlderLoading(binding.recyclerView, adapter, active);
        }
    }

    @Override
    public final void trackScreenView() {
        final boolean visible = getUserVisibleHint();

        // Fades to the empty-content view from the list if the list is showing, otherwise from the
        // progress view; the visibility hint is passed on as crossFade's flag.
        final View shown = binding.recyclerView.getVisibility() == View.VISIBLE ? binding.recyclerView : binding.progress;

        ViewUtils.crossFade(getActivity(), shown, binding.emptyContent, visible);
    }

    @Override
    public final void showAttachments(Collection<Post> posts) {
        NewsArticleAdapter adapter = getAdapter();
        if (adapter != null) {
            final NewsArticleAdapter adapter1 = getAdapter();
            if (adapter1 != null) {
                // Stays -1 when index 1 already holds the caption, so no second caption is added.
                int targetIndex = -1;
                // insert comments category caption if not already there
                if (adapter1.getItemCount() > 1) {
                    // With two or more rows, index 1 is checked, and a caption is inserted there
                    // if that row is missing or is not a caption.
                    AdapterUtils.Item cell = adapter1.getItemOrNull(1);
                    // contains comments caption?
                    if (cell == null || cell.getViewType() != R.id.view_type_text_caption) targetIndex = 1;
                } else {
                    // With zero or one row the caption is appended: after the header alone it
                    // lands at index 1, and in an empty list at index 0.
                    targetIndex = adapter1.getItemCount();
                }
                if (targetIndex >= 0) {
                    adapter1.addItem(targetIndex, new CaptionItem(getString(R.string.comments)));
                    AdapterNotifier.notifyInserted(binding.recyclerView, adapter1, targetIndex, 1);
                }
            }

            if (adapter.getItemCount() > 2) { // remove all comments
                // Truncating to two rows keeps only the header and caption, so each call replaces
                // the earlier comments or placeholder instead of adding to them.
                adapter.truncateItems(binding.recyclerView, true, 2);
            }

            // The placeholder goes to index 2, where removeNoCommentsCell later recognizes it by
            // its description view type.
            if (posts.isEmpty()) {
                adapter.addItem(2, new DescriptionItem(getString(R.string.no_comments_yet),
                        getString(R.string.why_not_add_news_comment),
                        R.drawable.ic_no_comments,
                        R.color.primary_text, R.dimen.icon_no_data));
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, 2, 1);
                Logger.logDebug(NewsArticleFragment.TAG, "showLocalComments - inserted at index 2");
            } else {
                // local comments ranges at index 2
                int insertionIndex = 2;
                // Posts are inserted in iteration order starting at index 2, so three posts fill
                // rows 2, 3 and 4, and a single range notification covers them.
                for (Post post : posts) {
                    adapter.addItem(insertionIndex, new CommentItem(post));
                    insertionIndex++;
                }
                AdapterNotifier.notifyInserted(binding.recyclerView, adapter, 2, posts.size());
                Logger.logDebug(NewsArticleFragment.TAG, "showLocalComments - inserted at 2 of size " + posts.size());
            }
            // restore RecycleView state
            if (binding != null && binding.recyclerView != null) {
                // The saved position is used once: the list scrolls to it and the key is removed,
                // so later reloads do not jump back.
                final int position = stateBundle.getInt("news_comments_recycle_view_pos", RecyclerView.NO_POSITION);
                if (position != RecyclerView.NO_POSITION) {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                    layoutManager.scrollToPosition(position);
                    stateBundle.remove("news_comments_recycle_view_pos");
                }
            }
        }
    }

    @Override
    public final void showFiltered(Collection<Post> posts) {
        NewsArticleAdapter adapter = getAdapter();
        // An empty batch is ignored, so the placeholder is not removed when there is nothing to
        // add.
        if (adapter != null && !posts.isEmpty()) {
            // remove no comments cell of exists
            removeNoCommentsCell(adapter);
            // remote earlier comments ranges appended
            final int index = adapter.getItemCount();
            // Comments are appended after every existing row, and the index is captured before
            // adding; with 5 rows and 2 posts, rows 5 and 6 are added and notified as a range
            // starting at 5.
            for (Post post : posts) {
                adapter.addItem(new CommentItem(post));
            }
            AdapterNotifier.notifyInserted(binding.recyclerView, adapter, index, posts.size());
            Logger.logDebug(NewsArticleFragment.TAG, "addEarlierComments: range inserted at " + index + " of size " + posts.size());
        }
    }

    @Override
    public final void showContent() {
        // If the host activity does not implement the listener, nothing happens.
        ArticleRefreshListener refreshListener = AppUtils.findInstance(ArticleRefreshListener.class, getActivity());
        if (refreshListener != null) refreshListener.onCommentRequested();
    }

    @Override
    public final void showMessage(String postId) {
        final NewsArticleAdapter adapter = getAdapter();
        if (adapter != null) {
            // Walks from the end down to index 2 so that removing a row does not shift rows still
            // to be visited; header and caption are never checked. Ids are matched by prefix, so
            // one call can remove several comments.
            for (int i = adapter.getItemCount() - 1; i > 1; i--) {
                AdapterUtils.Item item = adapter.getItemOrNull(i);
                // remove comment with when if exists
                if (item != null && item.getViewType() == R.id.view_type_text_comment
                        && ((CommentItem) item).item.getCyvitiaId().startsWith(postId)) {
                    adapter.removeItem(i);
                    AdapterNotifier.notifyRemoved(binding.recyclerView, adapter, i, 1);
                    Logger.logDebug(NewsArticleFragment.TAG, "removeCommentWithIdPrefix - removed with index " + i);
                }
            }
        }
    }

    private void removeNoCommentsCell(NewsArticleAdapter adapter) {
        // remove no comments cell of exists
        if (adapter.getItemCount() > 2 && adapter.getItemViewType(2) == R.id.view_type_iconified_description) {
            adapter.removeItem(2);
            AdapterNotifier.notifyRemoved(binding.recyclerView, adapter, 2, 1);
            Logger.logDebug(NewsArticleFragment.TAG, "removeNoCommentsCellIfExists - removed with index 2");
        }
    }

    @Override
    public final void showAttachment(Post post) {
        NewsArticleAdapter adapter = getAdapter();
        if (adapter != null) {
            removeNoCommentsCell(adapter);
            // find insertion index
            int insertionIndex = 2;
            // Scans backwards for the last comment row and inserts just after it; if none is
            // found, the insertion index stays 2. With comments at rows 2 to 4, the scan finds row
            // 4 and inserts at 5.
            for (int i = adapter.getItemCount() - 1; i > 2; i--) {
                AdapterUtils.Item item = adapter.getItemOrNull(i);
                if (item != null && item.getViewType() == R.id.view_type_text_comment) {
                    insertionIndex = i + 1;
                    break;
                }
            }
            // local comments range appended
            adapter.addItem(insertionIndex, new CommentItem(post));
            AdapterNotifier.notifyInserted(binding.recyclerView, adapter, insertionIndex, 1);
            Logger.logDebug(NewsArticleFragment.TAG, "appendOutboxComment - inserted at index " + insertionIndex + ", number of adapter items: " + adapter.getItemCount());
            ((LinearLayoutManager) binding.recyclerView.getLayoutManager()).scrollToPosition(insertionIndex);
        }
    }

    @Override
    public final void showImage(Uri uri) {
        // If no activity handles a view intent for the uri, the failure is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logDebug(TAG, "Failed to open uri: " + uri);
        }
    }

    @Override
    public final void showLoading() {
        // Forwards a refresh request to the host activity's refresh listener when it implements
        // one.
        MainCallbacks.RefreshListener refreshListener = AppUtils.findInstance(MainCallbacks.RefreshListener.class, getActivity());
        if (refreshListener != null) refreshListener.onRefresh();
    }

    @Override
    public final void showArticleDetail(String originId, final boolean expanded, Feed news) {
        final NewsArticleAdapter adapter = getAdapter();
        if (adapter != null) {
            final int viewType = R.id.view_type_news_item_header;
            // Matches a header item whose article id equals originId; only rows with the header
            // view type are tested.
            final AdapterUtils.ItemFilter filter = new AdapterUtils.ItemFilter() {
                @Override
                public boolean matches(AdapterUtils.Item item) {
                    return item instanceof NewsItem && originId.equals(((NewsItem) item).item.getCyvitiaId());
                }
            };
            // find the header cell of the article
            int index = -1;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItemViewType(i) == viewType) {
                    AdapterUtils.Item item = adapter.getItemOrNull(i);
                    if (item != null && filter.matches(item)) {
                        index = i;
                        break;
                    }
                }
            }
            // If no header matches, nothing changes.
            if (index >= 0) {
                NewsItem newsItem = (NewsItem) adapter.getItemOrNull(index);
                newsItem.expanded = expanded;
                if (news != null) newsItem.item = news;
                // With new data the row is rebound through a change notification. Without it, only
                // the bound holder's expanded state is set directly; a row not currently bound
                // yields a null holder, which fails isInstance and is skipped.
                if (news != null) { // update and refresh
                    final NewsArticleAdapter currentAdapter = getAdapter();
                    if (currentAdapter != null) {
                        AdapterNotifier.notifyChanged(binding.recyclerView, currentAdapter, index);
                    }
                } else { // only expand / collapse
                    final Class<AdapterUtils.ExpandListener> clazz = AdapterUtils.ExpandListener.class;
                    RecyclerView.ViewHolder holder = binding.recyclerView.findViewHolderForAdapterPosition(index);
                    if (clazz.isInstance(holder)) clazz.cast(holder).setExpanded(expanded);
                }
            }
        }
    }

    @Override
    public final void showHidden(Feed item) {
        // Hidden items go to the host's item listener as a selection, and pinned items as an open
        // request.
        MainCallbacks.ItemActionListener listener = AppUtils.findInstance(MainCallbacks.ItemActionListener.class, getActivity());
        if (listener != null) listener.onItemSelected(item);
    }

    @Override
    public final void showPinned(Feed item) {
        MainCallbacks.ItemActionListener listener = AppUtils.findInstance(MainCallbacks.ItemActionListener.class, getActivity());
        if (listener != null) listener.onItemOpen(item);
    }

    @Override
    public final void showTitle(String title) {
        if (getUserVisibleHint())
            Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showFatalError(Throwable error) {
        // Unlike showError and showLoadError, this only checks the visibility hint, not whether a
        // view exists.
        if (getUserVisibleHint())
            Toast.makeText(getContext(), ServerErrors.messageResIdOf(error, R.string.error_report), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showLoadError(Throwable error) {
        if (getUserVisibleHint() && getView() != null)
            Toast.makeText(getContext(), ServerErrors.messageResIdOf(error, R.string.error_like), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void showOffline() {
        if (getUserVisibleHint())
            Toast.makeText(getContext(), R.string.error_comment_queue_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * The adapter also serves as the listener for header and comment callbacks and forwards each
     * one to a presenter method.
     */
    private final class NewsArticleAdapter extends MixedItemAdapter implements NewsItem.NewsItemListener, CommentItem.CommentListener {

        NewsArticleAdapter(SparseArray<AdapterUtils.ViewHolderFactory> viewTypeRenderers, List<AdapterUtils.Item> items) {
            super(viewTypeRenderers, items);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AdapterUtils.Item item = getItem(position);
            if (item != null) {
                item.bindViewHolder(holder, this);
                // Every bind reports the bound position and the current row count to the
                // presenter, for example row 9 of 10.
                getPresenter().setRange(position, getItemCount());
            } else {
                // A position with no item throws instead of leaving the holder showing old data.
                throw new IllegalStateException("Failed to find get view data to bind for position: " + position);
            }
        }

        @Override
        public final void onLoad() {
            getPresenter().retry();
        }

        @Override
        public final void onHide(Feed item) {
            getPresenter().hideArticle(item);
        }

        @Override
        public final void onShow(Feed item) {
            getPresenter().pinArticle(item);
        }

        @Override
        public final void onShareFacebook(Feed item) {
            // This share callback opens the article through the presenter; the next one shares it.
            getPresenter().openArticle(item);
        }

        @Override
        public final void onShareTwitter(Feed item) {
            getPresenter().shareArticle(item);
        }

        @Override
        public final void onReport(Post contentBase) {
            // The report callback hands the comment to the presenter's selectMedia.
            getPresenter().selectMedia(contentBase);
        }
    }

    /**
     * Callback interface to refresh the list.
     */
    public interface ArticleRefreshListener {
        /**
         * Called by showContent when the host activity implements this interface.
         */
        void onCommentRequested();
    }

    public static final class CommentSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int space;

        public CommentSpacingDecoration(int space) {
            this.space = space;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // findContainingViewHolder may return null; since null is never an instance of the
            // comment holder, such a view also gets the bottom margin.
            RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
            // add bottom margin to all view holders except comment list items
            if (!(holder instanceof CommentItem.CommentViewHolder)) outRect.bottom = space;
        }
    }

}
