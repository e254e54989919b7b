/*
 * A feed list item that shows one commentary model, held by ShareableItem as content, in a
 * timed-commentary cell. On bind it fills the period, text, venue city, counters and like label.
 * It then applies the inherited expanded flag to a holder that cross-fades between the like button
 * and the expanded row.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.animation.Animator;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.binding.CellNewLatestTimedCommentaryBinding;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.util.ViewUtils;

import java.util.Arrays;

public final class TimedCommentaryItem extends ShareableItem {
    
    @Override
    public int getViewType() {
        return AppResources.IdRes.view_type_latest_timed_commentary;
    }
    
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        // The listener is kept only if it implements ShareableItemListener; any other listener is
        // stored as null.
        this.listener = ShareableItemListener.class.isInstance(listener)? (ShareableItemListener)listener: null;
        final TimedCommentaryHolder h = AdapterUtils.castViewHolder(holder, this);
        final CellNewLatestTimedCommentaryBinding binding = h.binding;
        binding.setPresenter(this);
        final Resources res = binding.getRoot().getResources();
        // The period label is formatted from the home score. With no score the label is cleared,
        // so a recycled view doesn't show the previous item's text.
        if(content.getHomeScore() != null) {
            binding.periodText.setText(res.getString(AppResources.StringIds.timed_commentary_period_fmt, content.getHomeScore()));
        } else {
            binding.periodText.setText(null);
        }
        binding.commentaryText.setText(content.getText());
        // A commentary without an event shows an empty venue city.
        final String venue = content.getEvent() != null ? content.getEvent().getVenueCity(): null;
        binding.venueCity.setText(venue);
        // A null counter is shown as the formatted value of 0.
        binding.likesCount.setText(FeedCellBinder.formatCount(content.getNumberOfLikes() != null ? content.getNumberOfLikes(): 0));
        binding.commentsCount.setText(FeedCellBinder.formatCount(content.getNumberOfComments() != null ? content.getNumberOfComments(): 0));
        binding.sharesCount.setText(FeedCellBinder.formatCount(content.getNumberOfShares() != null ? content.getNumberOfShares(): 0));
        // A null visible flag counts as false, so the button shows the like label.
        if(content.isVisible() != null && content.isVisible()) {
            binding.likeButton.setText(AppResources.StringIds.unlike);
        } else {
            binding.likeButton.setText(AppResources.StringIds.like);
        }
        // The holder animates only if this differs from the state it currently shows.
        h.setExpanded(expanded);
    }
    
    @Override
    public boolean equals(Object o) {
        // Equality depends only on the content model, so the expanded state doesn't affect it.
        return this == o || o instanceof TimedCommentaryItem && content.equals(((TimedCommentaryItem)o).content);
    }
    
    @Override
    public int hashCode() {
        // Mixing in the view-type constant keeps the hash consistent with equals, which also
        // compares only content.
        return Arrays.hashCode(new Object[]{AppResources.IdRes.view_type_latest_timed_commentary, content});
    }
    
    public TimedCommentaryItem(ModelContracts.CommentaryModel commentaryModel) {
        super(commentaryModel);
    }
    
    /**
     * The state flag belongs to the holder, because a recycled holder keeps its shown state
     * between binds.
     */
    public static final class TimedCommentaryHolder extends RecyclerView.ViewHolder implements AdapterUtils.ExpandListener {
        @Override
        public void setExpanded(boolean set) {
            if(selected != set) {
                selected = set;
                // Cancels an unfinished fade before starting the reverse one.
                if(animator != null) animator.cancel();
                if(set) {
                    animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.likeButton, binding.expandedRow, true);
                } else {
                    animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.expandedRow, binding.likeButton, true);
                }
            }
        }
    
        private Animator animator;
        private boolean selected = false;
        private final CellNewLatestTimedCommentaryBinding binding;
        
        public TimedCommentaryHolder(CellNewLatestTimedCommentaryBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }
}
