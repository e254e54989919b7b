/*
 * Binds one album-backed feed post into an image-post cell: author avatar, preview image, venue
 * line, text, age, tinted icons, counters and a like label. It also cross-fades two views of the
 * holder according to the item's liked flag. The adapter calls bindViewHolder with a holder made
 * for getViewType(). The method keeps the adapter's listener only when it is a PostListener, so
 * otherwise the inherited share, report, like and comment callbacks do nothing. An image whose
 * view has no measured size yet is loaded once, after the next layout pass. Equality and hashing
 * rest on the wrapped post.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.AppResources.ColorResources;
import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.binding.CellNewLatestImagePostBinding;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.util.ViewUtils;

import java.util.Arrays;

/**
 * The latest event created item on the stream that shows the preview image.
 *
 */
public final class LatestEventImagePost extends SocialPostItem {
    /**
     * The view holder for the views in the item.
     */
    public static final class ImagePostHolder extends RecyclerView.ViewHolder implements AdapterUtils.ExpandListener {
        /**
         * Binding created with this holder; bindViewHolder reaches every view it fills through
         * this field.
         */
        private final CellNewLatestImagePostBinding binding;
        /**
         * Animator from the last cross-fade, kept so that the next state change can cancel it
         * before starting the reverse one.
         */
        private Animator animator;
        /**
         * Last state passed to setExpanded. It starts false, so binding an item that is not liked
         * to a fresh holder starts no animation.
         */
        private boolean selected = false;

        public ImagePostHolder(CellNewLatestImagePostBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Acts only on a real change, so rebinding with the same liked value leaves the views
            // and any running animation alone.
            if (selected != expanded) {
                selected = expanded;
                if (animator != null) {
                    // Cancels the unfinished cross-fade so that two animations don't drive the
                    // same two views at once.
                    animator.cancel();
                }
                if (expanded) {
                   animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.buttonShare, binding.progressLike, true);
                } else {
                    // Same cross-fade with the two views in the opposite order, reversing the
                    // expanded state.
                    animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.progressLike, binding.buttonShare, true);
                }
            }
        }
    }

    public LatestEventImagePost(ModelContracts.AlbumModel post) {
        super(post);
    }

    @Override
    public int getViewType() {
        return AppResources.IdRes.view_type_latest_event_image_post;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        // A listener of another type is dropped rather than cast, which leaves listener null so
        // that every inherited callback returns without acting.
        if (PostListener.class.isInstance(listener)){
            this.listener = (PostListener) listener;
        } else {
            this.listener = null;
        }

        ImagePostHolder viewHolder = AdapterUtils.castViewHolder(holder, this);
        final CellNewLatestImagePostBinding binding = viewHolder.binding;
        binding.setPresenter(this);

        //AUTHOR'S AVATAR
        final ImageView avatar = binding.avatar;
        final int avatarWidth = avatar.getMeasuredWidth();
        final int avatarHeight = avatar.getMeasuredHeight();
        // A zero size means the view has not been laid out yet, as with a freshly inflated cell,
        // and loading then waits for layout.
        if (avatarWidth > 0 && avatarHeight > 0) {
            StreamViewUtils.loadImage(avatar, AuthorUtils.getAuthorAvatar(post.getAuthor()), -1);
        } else {
            // If there is no measured size, wait for one to be available.
            avatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first, so the image is loaded only once and not again on
                    // later layout passes of the tree.
                    avatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    StreamViewUtils.loadImage(avatar, AuthorUtils.getAuthorAvatar(post.getAuthor()), -1);
                }
            });
        }

        //POST IMAGE
        final ImageView postImage = binding.postImage;
        final int postImageWidth = postImage.getMeasuredWidth();
        final int postImageHeight = postImage.getMeasuredHeight();
        if (postImageWidth > 0 && postImageHeight > 0) {
            // The preview image is loaded from the post's link URI.
            StreamViewUtils.loadImage(postImage, post.getLinkUri(), -1);
        } else {
            postImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    postImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    StreamViewUtils.loadImage(postImage, post.getLinkUri(), -1);
                }
            });
        }

        final Resources res = binding.getRoot().getResources();
        //AUTHOR'S NAME
        final String title = AuthorUtils.formatAuthorName(post.getAuthor());
        binding.titleText.setText(title);

        //Community title textview
        String postedIn = res.getString(AppResources.StringIds.posted_in_fmt,post.getEvent().getVenueCity());
        // Length of the city, or 0 when the city is null; it marks where the bold prefix ends.
        int communityName = (post.getEvent().getVenueCity() != null) ? post.getEvent().getVenueCity().length() : 0;
        Spannable wordtoSpan = new SpannableString(postedIn);
        // The end index assumes the city closes the formatted text after one separator character.
        // For a 15-character result with a 5-character city the span ends at 9, so indices 0 to 8
        // are bold and the separator and city stay regular.
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, postedIn.length()-communityName-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // make the text before the community name bold
        binding.postSubTitle.setText(wordtoSpan);

        //POST'S TITLE
        binding.postTitle.setText(post.getText());

        // INFO (time posted)
        final String info = FeedCellBinder.formatAgo(res, post.getDate(), (String) null);
        binding.infoText.setText(info);

        //comments vector
        Drawable commentsDrawable = res.getDrawable(DrawableRes.ic_comment);
        if (commentsDrawable != null) {
            // Wrapping and mutating gives this cell its own drawable state, so the tint does not
            // spread to other users of the same drawable resource.
            commentsDrawable = DrawableCompat.wrap(commentsDrawable).mutate();
            DrawableCompat.setTint(commentsDrawable, res.getColor(ColorResources.text_post_icons));
        }
        // If the drawable is null here, the text view simply shows no start icon.
        binding.postTitleGraphics.setCompoundDrawablesWithIntrinsicBounds(commentsDrawable, null, null, null);



        //pencil
        Drawable penDrawable = res.getDrawable(DrawableRes.ic_pencil);
        if (penDrawable != null){
            penDrawable = DrawableCompat.wrap(penDrawable).mutate();
            DrawableCompat.setTint(penDrawable, res.getColor(ColorResources.text_post_icons));
        }
        binding.postSubTitleGraphics.setCompoundDrawablesWithIntrinsicBounds(penDrawable, null, null, null);

        //likes heart
        Drawable heartDrawable = res.getDrawable(DrawableRes.ic_popular_heart);
        if (heartDrawable != null){
            heartDrawable = DrawableCompat.wrap(heartDrawable).mutate();
            DrawableCompat.setTint(heartDrawable, res.getColor(ColorResources.text_post_icons));
        }
        // The heart goes above the like count, not at its start like the other two icons.
        binding.likeCounter.setCompoundDrawablesWithIntrinsicBounds(null, heartDrawable, null, null);

        //Number of comments
        final String comments = FeedCellBinder.formatCount(post.getNumberOfComments() != null ? post.getNumberOfComments() : 0);
        // Each count is unboxed only after a null check, so a missing count is formatted as 0
        // instead of throwing.
        binding.commentsCounter.setText(comments);


        //Number of shares
        final String shares = FeedCellBinder.formatCount(post.getNumberOfShares() != null ? post.getNumberOfShares() : 0);
        binding.sharesCounter.setText(shares);

        //Number of likes
        final String likes = FeedCellBinder.formatCount(post.getNumberOfLikes()!= null ? post.getNumberOfLikes() : 0);
        binding.likeCounter.setText(likes);

        //Liked or Unliked
        if (post.isPublished() != null && post.isPublished()) {
            // The label of buttonShare follows post.isPublished(); a null value counts as false
            // and gives the like label.
            binding.buttonShare.setText(AppResources.StringIds.unlike);
        } else {
            binding.buttonShare.setText(AppResources.StringIds.like);
        }

        // The item's own liked flag, not post.isPublished(), decides which of the two views the holder
        // shows.
        viewHolder.setExpanded(liked);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatestEventImagePost)) return false;
        final LatestEventImagePost that = (LatestEventImagePost) o;
        // Only the post decides equality, so two items for the same post are equal even when their
        // liked flags or listeners differ.
        return post.equals(that.post);
    }

    @Override
    public int hashCode() {
        // Mixes the view type with the post. Equal items share a class and therefore a view type,
        // which keeps hashCode consistent with equals.
        return Arrays.hashCode(new Object[] { getViewType(), post });
    }
}
