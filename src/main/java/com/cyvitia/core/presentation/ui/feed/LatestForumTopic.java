/*
 * Wraps one review model as a forum-topic feed cell and routes user actions from that cell to a
 * ForumTopicListener. bindViewHolder keeps the adapter's listener when it has that type. It then
 * fills the subject, a started-by line with a bold label, a responses line, the avatar, age, three
 * counters and a like label, and sets the holder's cross-fade from the public liked flag. The
 * PagerListener methods serve as action callbacks: like, comment, open topic and open author. Two
 * more callbacks show popup menus, whose ShareMenuListener and ReportMenuListener read this item's
 * listener and topic when an entry is clicked. Equality and hashing depend on the topic.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.binding.CellNewLatestForumTopicBinding;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.model.User2;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.presentation.ui.listeners.PagerListener;
import com.cyvitia.core.util.ViewUtils;

import java.util.Arrays;
import java.util.Date;

/**
 * A forum topic entry in the feed which can be added to an adapter as an item and then
 * rendered using {@link AdapterUtils.Item#bindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, AdapterUtils.Listener)}.
 */
public final class LatestForumTopic implements AdapterUtils.Item, PagerListener {

    /**
     * The view holder for the forum topic item.
     */
    public static final class ForumTopicHolder extends RecyclerView.ViewHolder implements AdapterUtils.ExpandListener {

        private final CellNewLatestForumTopicBinding binding;
        /**
         * Holds the running cross-fade so that the next state change can cancel it.
         */
        private Animator animator;
        /**
         * Last expanded state; it stays false until a bind with liked set.
         */
        private boolean selected = false;

        public ForumTopicHolder(CellNewLatestForumTopicBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Only a change of state starts a cross-fade.
            if (selected != expanded) {
                selected = expanded;
                if (animator != null) {
                    // Cancels an unfinished cross-fade before reversing it.
                    animator.cancel();
                }
                if (expanded) {
                    animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.buttonComment,
                            binding.progressLike, true);
                } else {
                    animator = ViewUtils.crossFade(binding.getRoot().getContext(), binding.progressLike,
                            binding.buttonComment, true);
                }
            }
        }
    }

    /**
     * Receiver for the actions this item forwards; each callback gets the topic or, for the author
     * action, its author.
     */
    public interface ForumTopicListener extends AdapterUtils.Listener {
        void onTopicOpened(ModelContracts.ReviewModel topic);

        void onAuthorClicked(User2 user);

        void onLike(ModelContracts.ReviewModel topic);

        void onComment(ModelContracts.ReviewModel topic);

        void onShareFacebook(ModelContracts.ReviewModel topic);

        void onShareTwitter(ModelContracts.ReviewModel topic);

        void onReport(ModelContracts.ReviewModel topic);
    }

    /**
     * Package-visible so that the share and report menu listeners can read it at click time. It is
     * null when the adapter's listener is of another type.
     */
    ForumTopicListener listener;
    /**
     * Public, and read by the menu listeners as well as by equals and hashCode.
     */
    public ModelContracts.ReviewModel topic;
    /**
     * Public and set from outside this class; bindViewHolder passes it to the holder's
     * setExpanded.
     */
    public boolean liked;

    public LatestForumTopic(ModelContracts.ReviewModel topic) {
        this.topic = topic;
    }


    @Override
    public int getViewType() {
        return AppResources.IdRes.view_type_latest_forum_topic;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        // Listeners of other types are dropped, so each forwarding callback returns without
        // acting.
        if (ForumTopicListener.class.isInstance(listener)){
            this.listener = (ForumTopicListener) listener;
        } else {
            this.listener = null;
        }

        ForumTopicHolder viewHolder = AdapterUtils.castViewHolder(holder, this);
        final CellNewLatestForumTopicBinding binding = viewHolder.binding;
        binding.setPresenter(this);


        //TITLE
        binding.subjectText.setText(topic.getTitle());

        final Resources res = viewHolder.binding.getRoot().getResources();

        //started by - sender
        final String ago = topic.getCreatedDate() != null ? FeedCellBinder.formatAgo(res, topic.getCreatedDate(), (String) null) : "";
        final String startedBy = res.getString(AppResources.StringIds.started_by);
        final String senderAuthor = AuthorUtils.formatAuthorName(topic.getAuthor());
        // The age part is the empty string when the created date is null, so the started-by line
        // still formats.
        final String startedByFmt = res.getString(AppResources.StringIds.started_by_suffix_fmt, startedBy, senderAuthor,ago);
        final SpannableStringBuilder sb = new SpannableStringBuilder(startedByFmt);
        final StyleSpan bss = new StyleSpan(Typeface.BOLD); //fancy text
        // Bolds the first startedBy.length() characters. These match the label only when the
        // format puts that argument first with nothing before it.
        sb.setSpan(bss, 0, startedBy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.senderText.setText(sb);

        //Responses
        final String responses = res.getString(AppResources.StringIds.responses);
        // The response count comes from getHomeScore() and defaults to "0" when null; the comments
        // counter below shows the same value.
        String numResponse = topic.getHomeScore() != null ? String.valueOf(topic.getHomeScore()) : "0";
        // The count is appended directly to the label. For an 11-character label and 3 responses
        // the text has 12 characters, and the bold span covers indices 0 to 10.
        final SpannableStringBuilder sb1 = new SpannableStringBuilder(responses+numResponse);
        final StyleSpan bss1 = new StyleSpan(Typeface.BOLD); //fancy text
        sb1.setSpan(bss1, 0, responses.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.responsesText.setText(sb1);



        //the avatar image
        final ImageView avatar = binding.avatar;
        final int avatarWidth = avatar.getMeasuredWidth();
        final int avatarHeight = avatar.getMeasuredHeight();
        // A zero measured size means the avatar has not been laid out; loading then waits for
        // layout.
        if (avatarWidth > 0 && avatarHeight > 0) {
            StreamViewUtils.loadImage(avatar, AuthorUtils.getAuthorAvatar(topic.getAuthor()),
                    DrawableRes.user_profile_holder);
        } else {
            // If there is no measured size, wait for one to be available.
            avatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself first limits the load to a single layout pass.
                    avatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    StreamViewUtils.loadImage(avatar, AuthorUtils.getAuthorAvatar(topic.getAuthor()),
                            DrawableRes.user_profile_holder);
                }
            });
        }


        // INFO (time posted)
        final String info = FeedCellBinder.formatAgo(res, topic.getStartDate(), (String) null);
        binding.infoText.setText(info);

        //Number of comments
        final String comments = FeedCellBinder.formatCount(topic.getHomeScore() != null ? topic.getHomeScore() : 0);
        // Comments, shares and likes come from getHomeScore(), getAwayScore() and getRank(); a
        // null value shows as 0.
        binding.commentsCounter.setText(comments);


        //Number of shares
        final String shares = FeedCellBinder.formatCount(topic.getAwayScore() != null ? topic.getAwayScore() : 0);
        binding.sharesCounter.setText(shares);

        //Number of likes
        final String likes = FeedCellBinder.formatCount(topic.getRank() != null ? topic.getRank() : 0);
        binding.likesCounter.setText(likes);

        //Liked or Unliked
        if (topic.isEnabled() != null && topic.isEnabled()) {
            // isEnabled() true selects the unlike label; null or false selects like.
            binding.buttonComment.setText(AppResources.StringIds.unlike);
        } else {
            binding.buttonComment.setText(AppResources.StringIds.like);
        }

        // The item's liked flag decides the cross-fade, apart from topic.isEnabled().
        viewHolder.setExpanded(liked);
    }




    @Override
    public void onPageSelected() { // forwards a like
        // Each forwarding callback does nothing while no ForumTopicListener is bound.
        if (listener != null)
            listener.onLike(topic);

    }

    @Override
    public void onPageShow() { // forwards a comment
        if (listener != null)
            listener.onComment(topic);

    }

    @Override
    public void onPageBound(final View view) { // Share popup menu
        // Anchors the share popup to the given view. ShareMenuListener holds this item rather than
        // the listener, so if the listener is rebound before the click, the new one is called.
        final PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(AppResources.LayoutIds.social_share, popup.getMenu());
        popup.setOnMenuItemClickListener(new ShareMenuListener(this));
        popup.show();
    }

    @Override
    public void onPageHide() { // opens the topic
        if (listener != null)
            listener.onTopicOpened(topic);

    }

    @Override
    public void onPageReset() { // opens the topic's author
        if (listener != null)
            listener.onAuthorClicked(topic.getAuthor());

    }

    @Override
    public void onPageUnbound(final View view) { // Report popup menu
        final PopupMenu popup = new PopupMenu(view.getContext(), view);
        // The report popup uses the latest_forum_topic menu, and ReportMenuListener acts only on
        // its report entry.
        popup.getMenuInflater().inflate(AppResources.LayoutIds.latest_forum_topic, popup.getMenu());
        popup.setOnMenuItemClickListener(new ReportMenuListener(this));
        popup.show();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatestForumTopic)) return false;
        final LatestForumTopic that = (LatestForumTopic) o;
        // Equality uses only the topic and ignores liked and the listener.
        return topic.equals(that.topic);
    }

    @Override
    public int hashCode() {
        // Combines view type and topic; equal items share both, so hashing matches equals.
        return Arrays.hashCode(new Object[] { getViewType(), topic });
    }
}
