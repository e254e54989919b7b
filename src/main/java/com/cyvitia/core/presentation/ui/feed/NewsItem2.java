/*
 * A feed list item that shows one profile model in a latest-news cell. On bind it fills the title,
 * image, relative date, counters and like label, and applies the item's selected flag to the
 * holder's expand animation. Its drawer callbacks, and the share popup through ShareMenuListener2,
 * go to the listener captured at the most recent bind.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.animation.Animator;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.binding.CellNewLatestNewsBinding;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.presentation.ui.listeners.DrawerListener;
import com.cyvitia.core.util.ViewUtils;

import java.util.Arrays;

public final class NewsItem2 implements AdapterUtils.Item, DrawerListener {
    
    @Override
    public int getViewType() {
        return AppResources.IdRes.view_type_latest_news;
    }
    
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        // The listener is kept only if it implements NewsListener; otherwise it is null. Every
        // callback checks for null, so any other listener type turns them off without error.
        this.listener = NewsListener.class.isInstance(listener) ? (NewsListener)listener : null;
        final NewsHolder h = AdapterUtils.castViewHolder(holder, this);
        final CellNewLatestNewsBinding binding = h.binding;
        binding.setPresenter(this);
        binding.title.setText(news.getTitle());
        final ImageView image = binding.image;
        // Measured sizes are 0 before the view's first layout pass. A view already laid out, for
        // example a recycled holder, loads its image at once; a new one waits for layout.
        final int imageWidth = image.getMeasuredWidth();
        final int imageHeight = image.getMeasuredHeight();
        if(imageWidth > 0 && imageHeight > 0) {
            StreamViewUtils.loadImage(image, news.getImageUri(), -1);
        } else {
            // Obtain image size
            image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before loading, so later layout passes don't
                    // load the image again.
                    image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    StreamViewUtils.loadImage(image, news.getImageUri(), -1);
                }
            });
        }
        final String date = FeedCellBinder.formatAgo(binding.getRoot().getResources(), news.getDate(), (String) null);
        binding.date.setText(date);
        // A null counter is shown as the formatted value of 0. The same rule applies to comments
        // and shares.
        binding.likeCount.setText(FeedCellBinder.formatCount(news.getNumberOfLikes() != null ? news.getNumberOfLikes() : 0));
        binding.commentCount.setText(FeedCellBinder.formatCount(news.getNumberOfComments() != null ? news.getNumberOfComments() : 0));
        binding.shareCount.setText(FeedCellBinder.formatCount(news.getNumberOfShares() != null ? news.getNumberOfShares() : 0));
        // A null pinned flag counts as not pinned, so the button shows the like label.
        if(news.isPinned() != null && news.isPinned()) {
            binding.likeButton.setText(AppResources.StringIds.unlike);
        } else {
            binding.likeButton.setText(AppResources.StringIds.like);
        }
        // The holder compares this with its own flag and only animates when they differ.
        h.setExpanded(selected);
    }
    
    @Override
    public void onDrawerOpened() {
        // Opening the drawer reports a share, closing it reports a bookmark, and a state change
        // reports a like.
        if(listener != null) listener.onShare(news);
    }
    
    @Override
    public void onDrawerClosed() {
        if(listener != null) listener.onBookmark(news);
    }
    
    @Override
    public void onDrawerViewBound(View view) {
        // Each call builds and shows a new popup from the social_share menu. Its Facebook and
        // Twitter entries are routed back to this item's listener.
        final PopupMenu menu = new PopupMenu(view.getContext(), view);
        menu.getMenuInflater().inflate(AppResources.LayoutIds.social_share, menu.getMenu());
        menu.setOnMenuItemClickListener(new ShareMenuListener2(this));
        menu.show();
    }
    
    @Override
    public void onDrawerStateChanged() {
        if(listener != null) listener.onLike(news);
    }
    
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the news model. Two items for the same model are equal even if
        // their selected flags or listeners differ.
        return this == o || o instanceof NewsItem2 && news.equals(((NewsItem2)o).news);
    }
    
    @Override
    public int hashCode() {
        // Equal items share the same news object, and the view-type constant is fixed, so equal
        // items always get equal hashes.
        return Arrays.hashCode(new Object[]{AppResources.IdRes.view_type_latest_news, news});
    }
    
    public NewsItem2(ModelContracts.ProfileModel n) {
        news = n;
    }
    
    /**
     * Public and read at every bind to decide whether the holder shows the expanded row.
     */
    public boolean selected;
    public ModelContracts.ProfileModel news;
    /**
     * Package-private so ShareMenuListener2 can read it. It is replaced on each bind.
     */
    NewsListener listener;
    
    public interface NewsListener extends AdapterUtils.Listener {
        void onLike(ModelContracts.ProfileModel model);
        void onShare(ModelContracts.ProfileModel model);
        void onBookmark(ModelContracts.ProfileModel model);
        void onShareFacebook(ModelContracts.ProfileModel model);
        void onShareTwitter(ModelContracts.ProfileModel model);
    }
    
    /**
     * Keeps its own expanded flag, separate from any item, because a recycled holder keeps its
     * last visual state between binds.
     */
    public static final class NewsHolder extends RecyclerView.ViewHolder implements AdapterUtils.ExpandListener {
        @Override
        public void setExpanded(boolean set) {
            // A new holder starts collapsed, so binding an unselected item to it starts no
            // animation.
            if(selected != set) {
                selected = set;
                // Cancels any fade still running before starting one in the opposite direction, so
                // two fades never run on the same views.
                if(animator != null) animator.cancel();
                if(set) {
                    // Expanding fades the like button out and the expanded row in; collapsing
                    // reverses the pair.
                    animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.likeButton, binding.expandedRow, true);
                } else {
                    animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.expandedRow, binding.likeButton, true);
                }
            }
        }
    
        private Animator animator;
        private boolean selected = false;
        private final CellNewLatestNewsBinding binding;
    
        public NewsHolder(CellNewLatestNewsBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }
}
