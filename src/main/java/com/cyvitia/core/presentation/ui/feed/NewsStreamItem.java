/*
 * A compact list row for a feed entry, showing an image, title, relative time and counters.
 * Binding keeps the adapter's listener when it is a NewsStreamListener and registers this item as
 * the binding's refresh listener, so a refresh request from the row reports the entry as opened.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvitia.core.R;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.binding.CellStreamNewsBinding;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.presentation.ui.listeners.RefreshListener;

public final class NewsStreamItem implements AdapterUtils.Item, RefreshListener {

    public final Feed item;
    /**
     * Reassigned on every bind. It is null when the passed listener is not a NewsStreamListener,
     * which makes onRefreshRequested do nothing.
     */
    private NewsStreamListener listener;

    public NewsStreamItem(Feed item) {
        this.item = item;
    }

    @Override
    public int getViewType() {
        return R.id.view_type_news_stream;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        if (NewsStreamListener.class.isInstance(listener))
            this.listener = (NewsStreamListener) listener;
        else this.listener = null;

        NewsStreamViewHolder hldr = AdapterUtils.castViewHolder(holder, this);

        CellStreamNewsBinding b = hldr.binding;
        b.setRefreshListener(this);

        ImageView image = b.image;
        int     w = image.getMeasuredWidth(),
                h = image.getMeasuredHeight();
        // Loads at once if the image is already measured; otherwise the load waits for the first
        // layout.
        if (w > 0 && h > 0) {
            StreamViewUtils.loadImage(image, item.getLinkUri(), -1);
        } else {
            // not measured yet: load once the layout pass is done
            image.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before loading, so the callback runs only once per
                    // bind.
                    image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    StreamViewUtils.loadImage(image, item.getLinkUri(), -1);
                }
            });
        }

        b.title.setText(item.getTitle());
        String ago = FeedCellBinder.formatAgo(b.getRoot().getResources(), item.getDate(), null);
        b.timeAgo.setText(ago);
        // A null counter is shown as the formatted count of 0.
        b.commentCount.setText(FeedCellBinder.formatCount(item.getNumberOfComments() != null ? item.getNumberOfComments() : 0));
        b.likeCount.setText(FeedCellBinder.formatCount(item.getNumberOfLikes() != null ? item.getNumberOfLikes() : 0));
        b.shareCount.setText(FeedCellBinder.formatCount(item.getNumberOfShares() != null ? item.getNumberOfShares() : 0));
    }

    @Override
    public void onRefreshRequested() {
        // A refresh request from the row is forwarded as the entry being opened.
        if (listener != null) listener.onItemOpened(item);
    }


    public static final class NewsStreamViewHolder extends RecyclerView.ViewHolder {

        final CellStreamNewsBinding binding;

        public NewsStreamViewHolder(CellStreamNewsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface NewsStreamListener extends AdapterUtils.Listener {
        void onItemOpened(Feed item);
    }
}
