/*
 * Binds an album-backed feed post without a preview image into a text-post cell: author avatar
 * with a profile placeholder, venue line, text, age, tinted icons, counters and a like label. The
 * listener is kept only if it is a PostListener. The avatar waits for the first layout when its
 * view has no size yet. The holder cross-fades buttonLike and progressLike from the item's liked
 * flag, and equality depends only on the wrapped post.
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
import com.cyvitia.core.binding.CellNewLatestTextPostBinding;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.util.ViewUtils;

import java.util.Arrays;

	/**
	 * The latest event item on the stream that does not show the preview image.
	 *
	 */
	public final class LatestEventTextPost extends SocialPostItem{

	/**
	 * The view holder for the views in the item.
	 */
	public static final class TextPostHolder extends RecyclerView.ViewHolder implements AdapterUtils.ExpandListener {
		private final CellNewLatestTextPostBinding binding;
		private Animator animator;
		/**
		 * Starts false, so only a liked item animates on its first bind.
		 */
		private boolean selected = false;

		public TextPostHolder(CellNewLatestTextPostBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		@Override
		public void setExpanded(boolean expanded) {
			// Skips repeated calls with the same state and leaves any running animation untouched.
			if (selected != expanded) {
				selected = expanded;
				if (animator != null) {
					// Stops the earlier cross-fade before starting the opposite one.
					animator.cancel();
				}
				if (expanded) {
					animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.buttonLike,
							binding.progressLike, true);
				} else {
					animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.progressLike,
							binding.buttonLike, true);
				}
			}
		}
	}

	public LatestEventTextPost(ModelContracts.AlbumModel post) {
		super(post);
	}

	@Override
	public int getViewType() {
		return AppResources.IdRes.view_type_latest_event_text_post;
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
		// A listener that is not a PostListener is not kept, so the inherited action callbacks
		// become no-ops.
		if (PostListener.class.isInstance(listener)){
			this.listener = (PostListener) listener;
		} else {
			this.listener = null;
		}

		TextPostHolder viewHolder = AdapterUtils.castViewHolder(holder, this);
		final CellNewLatestTextPostBinding binding = viewHolder.binding;
		binding.setPresenter(this);

		//AUTHOR'S AVATAR
		final ImageView avatar = binding.avatar;
		final int avatarWidth = avatar.getMeasuredWidth();
		final int avatarHeight = avatar.getMeasuredHeight();
		// A zero measured size means the avatar has not been laid out; loading then waits for the
		// first layout.
		if (avatarWidth > 0 && avatarHeight > 0) {
			StreamViewUtils.loadImage(avatar, AuthorUtils.getAuthorAvatar(post.getAuthor()),
					DrawableRes.user_profile_holder);
		} else {
			// If there is no measured size, wait for one to be available.
			avatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Unregisters before loading, so later layout passes don't load the avatar
					// again.
					avatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					StreamViewUtils.loadImage(avatar, AuthorUtils.getAuthorAvatar(post.getAuthor()),
							DrawableRes.user_profile_holder);
				}
			});
		}

		final Resources res = binding.getRoot().getResources();
		//AUTHOR'S NAME
		final String title = AuthorUtils.formatAuthorName(post.getAuthor());
		binding.titleText.setText(title);

		//Community title textview
		String postedIn = res.getString(AppResources.StringIds.posted_in_fmt,post.getEvent().getVenueCity());
		// City length, or 0 for a null city; it marks where the bold prefix stops.
		int communityName = (post.getEvent().getVenueCity() != null) ? post.getEvent().getVenueCity().length() : 0;
		Spannable wordtoSpan = new SpannableString(postedIn);
		// With a null city the span ends one character before the end of the text. Otherwise it
		// stops before the city and the one character in front of it.
		wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, postedIn.length()-communityName-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // make the text before the community name bold
		binding.postSubTitle.setText(wordtoSpan);

		//POST'S TITLE
		binding.postTitle.setText(post.getText());

		// INFO (time posted)
		final String info = FeedCellBinder.formatAgo(res, post.getDate(), (String) null);
		binding.infoText.setText(info);

		//pencil
		Drawable penDrawable = res.getDrawable(DrawableRes.ic_pencil);
		if (penDrawable != null){
			// Mutating the wrapped drawable keeps the secondary_text tint on this copy only.
			penDrawable = DrawableCompat.wrap(penDrawable).mutate();
			DrawableCompat.setTint(penDrawable, res.getColor(ColorResources.secondary_text));
		}
		binding.postSubTitleGraphics.setCompoundDrawablesWithIntrinsicBounds(penDrawable, null, null, null);

		//likes Heart
		Drawable heartDrawable = res.getDrawable(DrawableRes.ic_popular_heart);
		if (heartDrawable != null){
			heartDrawable = DrawableCompat.wrap(heartDrawable).mutate();
			DrawableCompat.setTint(heartDrawable, res.getColor(ColorResources.secondary_text));
		}
		// The heart is placed above the like count.
		binding.likeCounter.setCompoundDrawablesWithIntrinsicBounds(null, heartDrawable, null, null);

		//Number of comments
		final String comments = FeedCellBinder.formatCount(post.getNumberOfComments() != null ? post.getNumberOfComments() : 0);
		// Null counts are formatted as 0 rather than failing on unboxing.
		binding.commentsCounter.setText(comments);


		//Number of shares
		final String shares = FeedCellBinder.formatCount(post.getNumberOfShares() != null ? post.getNumberOfShares() : 0);
		binding.sharesCounter.setText(shares);

		//Number of likes
		final String likes = FeedCellBinder.formatCount(post.getNumberOfLikes()!= null ? post.getNumberOfLikes() : 0);
		binding.likeCounter.setText(likes);

		//Liked or Unliked
		if (post.isPublished() != null && post.isPublished()) {
			// A null or false isPublished() gives the like label instead.
			binding.buttonLike.setText(AppResources.StringIds.unlike);
		} else {
			binding.buttonLike.setText(AppResources.StringIds.like);
		}

		// The item's liked flag, set through updateState, picks the holder state independently of
		// the label set above.
		viewHolder.setExpanded(liked);

	};

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LatestEventTextPost)) return false;
		final LatestEventTextPost that = (LatestEventTextPost) o;
		// Equality uses the post alone, so the liked flag and listener do not affect it.
		return post.equals(that.post);
	}

	@Override
	public int hashCode() {
		// Includes the view type, which equal items always share, so hashing agrees with equals.
		return Arrays.hashCode(new Object[] { getViewType(), post });
	}
}
