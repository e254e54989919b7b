/*
 * A list row for one feed entry: header image, title, publish date, relative time, markdown body,
 * source host, counters and like label. Binding stores the adapter's listener when it is a
 * NewsItemListener and sets this item as the binding's presenter, so screen callbacks and the
 * share menu forward the feed entry to that listener. The expanded flag lives on the item and is
 * pushed to the holder on every bind. NewsItemViewHolder cross-fades its views only when that
 * state actually changes. Equality and hash follow the wrapped feed.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvitia.core.R;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.binding.CounterPostBinding;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.presentation.ui.listeners.ScreenCallbacks;
import com.cyvitia.core.util.ViewUtils;

import in.uncod.android.bypass.Bypass;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class NewsItem implements AdapterUtils.Item, ScreenCallbacks {

    public Feed item;
    /**
     * Kept on the item rather than the holder, so it survives recycling and is reapplied on each
     * bind.
     */
    public boolean expanded;
    /**
     * Package-private so NewsShareMenuListener can reach it. It is null when the item is bound
     * without a NewsItemListener.
     */
    NewsItemListener listener;

    public NewsItem(Feed item) {
        this.item = item;
    }

    @Override
    public int getViewType() {
        return R.id.view_type_news_item_header;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        if (NewsItemListener.class.isInstance(listener)) this.listener = (NewsItemListener) listener;
        else this.listener = null;

        NewsItemViewHolder h = AdapterUtils.castViewHolder(holder, this);

        CounterPostBinding b = h.binding;
        b.overlayNewsTitle.setText(item.getTitle());

        ImageView image = b.newsImage;
        int     w = image.getMeasuredWidth(),
                h2 = image.getMeasuredHeight();
        // A view that has not been laid out measures zero, so the image loads after the first
        // global layout instead.
        if (w > 0 && h2 > 0) {
            StreamViewUtils.loadImage(image, item.getLinkUri(), -1);
        } else {
            // not measured yet: load once the layout pass is done
            image.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is unregistered before loading, so the image is loaded only
                    // once.
                    image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    StreamViewUtils.loadImage(image, item.getLinkUri(), -1);
                }
            });
        }
        Context c = b.getRoot().getContext();
        Date d = item.getDate();
        CharSequence formattedDate = null;
        // Without a date, the text is set to null, which clears a date left behind by a recycled
        // view.
        if (d != null) {
            String s = c.getString(R.string.published),
                    ds = SimpleDateFormat.getDateInstance().format(d);
            SpannableString ss = new SpannableString(s + " " + ds);
            // Only the label part is bold. For example, a 9-character label makes characters 0 to
            // 8 bold, and the space and date after it stay plain.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            formattedDate = ss;
        }
        b.publishDate.setText(formattedDate);
        String ago = FeedCellBinder.formatAgo(c.getResources(), item.getDate(), null);
        b.textViewInfo.setText(ago);
        String displayText = item.getBody();
        // An empty body clears the text, so a recycled view does not show the body of an earlier
        // item.
        if (!TextUtils.isEmpty(displayText)) {
            // A new Bypass instance renders the markdown body to styled spans on every bind.
            CharSequence markdown = new Bypass(c).markdownToSpannable(displayText);
            b.newsContent.setText(markdown);
        } else {
            b.newsContent.setText(null);
        }

        // The source view is shown only when the hidden flag is explicitly false and the image URI
        // is non-null and not Uri.EMPTY. A null flag counts as hidden.
        if (item.isHidden() == null || item.isHidden() || item.getImageUri() == null || Uri.EMPTY.equals(item.getImageUri())) {
            b.source.setVisibility(View.GONE);
        } else {
            b.source.setVisibility(View.VISIBLE);
        }

        Uri u = item.getImageUri();
        if (u != null) {
            String host = u.getScheme() != null ? u.getScheme() + "://" + u.getAuthority() : u.getAuthority();
            b.source.setText(host);
        }
        // A null counter is shown as the formatted count of 0.
        b.commentsCounter.setText(FeedCellBinder.formatCount(item.getNumberOfComments() != null ? item.getNumberOfComments() : 0));
        b.likesCounter.setText(FeedCellBinder.formatCount(item.getNumberOfLikes() != null ? item.getNumberOfLikes() : 0));
        b.sharesCounter.setText(FeedCellBinder.formatCount(item.getNumberOfShares() != null ? item.getNumberOfShares() : 0));
        // A null pinned flag counts as not pinned and gives the like label.
        if (item.isPinned() != null && item.isPinned()) b.likeButton.setText(R.string.unlike);
         else b.likeButton.setText(R.string.like);
        // This only starts a cross-fade when the holder's state differs, for example when a
        // recycled holder that was expanded is bound to a collapsed item.
        h.setExpanded(expanded);
        b.setPresenter(this);

    }

    @Override
    public void onLoad() {
        // Each callback is dropped when no matching listener was bound.
        if (listener != null) listener.onLoad();
    }

    @Override
    public void onShow() {
        if (listener != null) listener.onShow(item);
    }

    @Override
    public void onHide() {
        if (listener != null) listener.onHide(item);
    }

    @Override
    public void onViewReady(View view) {
        // Shows the share menu anchored to the view; NewsShareMenuListener routes the choice back
        // through this item's listener.
        PopupMenu pm = new PopupMenu(view.getContext(), view);
        pm.getMenuInflater().inflate(R.menu.social_share, pm.getMenu());
        pm.setOnMenuItemClickListener(new NewsShareMenuListener(this));
        pm.show();
    }

    @Override
    public boolean equals(Object o) {
        if (this==o)return true;
        if (!(o instanceof NewsItem)) return false;
        NewsItem o1 = (NewsItem) o;

        return item.equals(o1.item);
    }

    @Override
    public int hashCode() {
        // Adds the view type to the feed, so the hash agrees with equals, which compares only the
        // feed.
        return Arrays.hashCode(new Object[]{ R.id.view_type_news_item_header, item });
    }

    public interface NewsItemListener extends AdapterUtils.Listener {
        void onLoad();
        void onShow(Feed item);
        void onHide(Feed item);
        void onShareFacebook(Feed item);
        void onShareTwitter(Feed item);
    }

    public static final class NewsItemViewHolder extends RecyclerView.ViewHolder implements AdapterUtils.ExpandListener {

        final CounterPostBinding binding;
        /**
         * Starts collapsed, so setExpanded(false) on a fresh holder does nothing.
         */
        private boolean expanded = false;
        private Animator animator;

        public NewsItemViewHolder(CounterPostBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void setExpanded(boolean expand) {
            if (expanded != expand) {
                expanded = expand;
                // Any running fade is cancelled before the opposite one starts, so the two never
                // run at once.
                if (animator != null) animator.cancel();
                // The views are passed as like button then buttons container when expanding, and
                // in reverse when collapsing. The returned animator is kept so the next change can
                // cancel it.
                if (expand) animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.likeButton, binding.buttonsContainer, true);
                else animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.buttonsContainer, binding.likeButton, true);
            }
        }
    }
}
