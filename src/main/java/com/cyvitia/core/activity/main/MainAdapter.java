/*
 * Turns CellItems into list rows, with the integer view type as the contract throughout. The
 * static viewTypes table maps each type to the factory that builds its holder. initViewHolder
 * applies sizing and fixed labels that depend only on the type and the parent ViewGroup.
 * bindViewHolder then casts cell.data, and for some types cell.args, to the model that type
 * expects, and passes it with the shared services object to FeedCellBinder or sets text directly.
 * Pending bookmark, check-in and like states are read at bind time to drive spinners and animated
 * buttons, and animateIn fades rows in or collapses them and removes their item from the adapter.
 */
package com.cyvitia.core.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.BookmarkService;
import com.cyvitia.core.application.CheckInService;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.application.UserSession;
import com.cyvitia.core.cell.ForumCategoryHolder;
import com.cyvitia.core.cell.ButtonBarHolder;
import com.cyvitia.core.cell.ButtonContainerHolder;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.CommentaryPostHolder;
import com.cyvitia.core.cell.DateSectionViewHolder;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.EventDetailViewHolder;
import com.cyvitia.core.cell.PastMatchEventViewHolder;
import com.cyvitia.core.cell.MatchEventViewHolder;
import com.cyvitia.core.cell.ForumTextPostHolder;
import com.cyvitia.core.cell.ForumTopicHolder;
import com.cyvitia.core.cell.TextPostCommentHolder;
import com.cyvitia.core.cell.InfoHolder;
import com.cyvitia.core.cell.LatestNewsHolder;
import com.cyvitia.core.cell.LatestTextPostHolder;
import com.cyvitia.core.cell.MatchEventDetailsViewHolder;
import com.cyvitia.core.cell.MatchEventHolder;
import com.cyvitia.core.cell.MatchResultViewHolder;
import com.cyvitia.core.cell.MessageEntryViewHolder;
import com.cyvitia.core.cell.MessageViewHolder;
import com.cyvitia.core.cell.NewsHeaderPostViewHolder;
import com.cyvitia.core.cell.NewsPostViewHolder;
import com.cyvitia.core.cell.OtherMessageViewHolder;
import com.cyvitia.core.cell.OwnMessageViewHolder;
import com.cyvitia.core.cell.PastEventDetailViewHolder;
import com.cyvitia.core.cell.PastMatchEventDetailsViewHolder;
import com.cyvitia.core.cell.PhotoPostHolder;
import com.cyvitia.core.cell.PostViewHolder;
import com.cyvitia.core.cell.ProgressViewHolder;
import com.cyvitia.core.cell.SimpleEventViewHolder;
import com.cyvitia.core.cell.SimpleTextHolder;
import com.cyvitia.core.cell.TextAndButtonHolder;
import com.cyvitia.core.cell.ForumNoteHolder;
import com.cyvitia.core.cell.VideoHolder;
import com.cyvitia.core.cell.VoucherHolder;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBCommentaryPost;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBInfoPage;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBMessageStream;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBOutboxPost;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBResults;
import com.cyvitia.core.storage.dbmodel.DBVideo;
import com.cyvitia.core.storage.dbmodel.DBVoucher;
import com.cyvitia.core.util.ViewUtils;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A cell's data must be the class its view type's case casts to; a mismatch throws
 * ClassCastException during binding rather than at insertion.
 */
public class MainAdapter extends CellAdapters.CellAdapter {

    // View type -> holder factory
    public static final SortedMap<Integer, CellHolder.Factory> viewTypes = new TreeMap<Integer, CellHolder.Factory>() {
        {
            // Several keys share one factory (11/13, 12/14, 15/16, 22/38, 26/36, 27/37), so the
            // holder class alone doesn't separate those cases; both switches below go by the
            // number. Being a TreeMap, the table iterates in ascending key order whatever the
            // order of these put calls.
            put(1, MatchEventDetailsViewHolder.CREATOR);
            put(2, PastMatchEventDetailsViewHolder.CREATOR);
            put(12, PhotoPostHolder.FACTORY);
            put(11, LatestTextPostHolder.creator);
            put(14, PhotoPostHolder.FACTORY);
            put(13, LatestTextPostHolder.creator);
            put(15, CommentaryPostHolder.creator);
            put(16, CommentaryPostHolder.creator);
            put(6, LatestNewsHolder.FACTORY);
            put(20, NewsHeaderPostViewHolder.CREATOR);
            put(10, NewsPostViewHolder.CREATOR);
            put(17, EmptyListHolder.creator);
            put(18, SimpleTextHolder.creator);
            put(19, ProgressViewHolder.CREATOR);
            put(21, InfoHolder.FACTORY);
            put(22, ForumNoteHolder.creator);
            put(23, ForumTopicHolder.FACTORY);
            put(24, ForumTextPostHolder.creator);
            put(25, TextPostCommentHolder.creator);
            put(26, EventDetailViewHolder.CREATOR);
            put(27, PastEventDetailViewHolder.CREATOR);
            put(28, MatchEventViewHolder.CREATOR);
            put(29, SimpleEventViewHolder.CREATOR);
            put(30, MessageEntryViewHolder.CREATOR);
            put(31, OwnMessageViewHolder.CREATOR);
            put(32, OtherMessageViewHolder.CREATOR);
            put(33, DateSectionViewHolder.CREATOR);
            put(34, VideoHolder.creator);
            put(35, MatchResultViewHolder.CREATOR);
            put(36, EventDetailViewHolder.CREATOR);
            put(37, PastEventDetailViewHolder.CREATOR);
            put(38, ForumNoteHolder.creator);
            put(39, VoucherHolder.creator);
            put(40, PastMatchEventViewHolder.CREATOR);
            put(41, ForumCategoryHolder.creator);
            put(42, TextAndButtonHolder.creator);
        }
    };

    /**
     * Passed unchanged as the first argument to most FeedCellBinder calls; it is fetched once per
     * adapter, in the constructor.
     */
    private final ImageLoader services;

    /**
     * The map given here goes to the superclass, so an adapter can be built with a table other
     * than the static viewTypes; the switch cases below only take effect for types present in that
     * table.
     */
    public MainAdapter(Context context, SortedMap<Integer, CellHolder.Factory> viewTypes) {
        super(context, viewTypes);
        this.services = Providers.getSessionManager();
    }

    /**
     * Fixes the three action buttons to like, comment and share in that order; text and photo post
     * cells, both live and outbox, share this layout.
     */
    private static void bindActionLabels(ButtonBarHolder holder) {
        holder.button1.button.setText(AppResources.StringIds.like);
        holder.button2.button.setText(AppResources.StringIds.comment);
        holder.button3.button.setText(AppResources.StringIds.share);
    }

    /**
     * Storing the container under tag_id_parent_view_container lets a listener shared across many
     * buttons read back, from the clicked view alone, which container it belongs to.
     */
    public static void bindClickListener(ButtonContainerHolder container, View.OnClickListener listener) {
        container.button.setOnClickListener(listener);
        container.button.setTag(AppResources.IdRes.tag_id_parent_view_container, container);
    }

    @Override
    protected void initViewHolder(final CellHolder holder, CellAdapters.CellItem cell, int at, ViewGroup parent) {
        // Fetched once so the dimension lookups in the cases below read from the parent's
        // resources.
        final Resources r = parent.getResources();

        // Only layout and fixed labels are set here, never anything from cell.data; per-item
        // content belongs in bindViewHolder. Types without a case need no setup.
        switch (cell.viewType) {
            case 1: {
                ShareViewBinder.bindMatchScoreFooter((MatchEventDetailsViewHolder) holder);
                break;
            }
            case 2: {
                ShareViewBinder.bindExperienceFooter((PastMatchEventDetailsViewHolder) holder);
                break;
            }
            case 6:
            case 20: {
                PostViewHolder h = (PostViewHolder) holder;
                // The image spans the parent's full measured width, so the parent must already be
                // measured, or the width comes out as zero.
                int wDimen = parent.getMeasuredWidth();
                int hDimen = (int) r.getDimension(AppResources.DimenResources.min_stream_image_height);
                ViewUtils.setLayoutSize(h.photoView, wDimen, hDimen);
                break;
            }
            case 11:
            case 13: {
                // Types 11 and 13 both use LatestTextPostHolder, so live and outbox text posts get
                // the same button labels.
                bindActionLabels(((LatestTextPostHolder) holder).borderlessButtonsHolder);
                break;
            }
            case 12:
            case 14: {
                PhotoPostHolder h = (PhotoPostHolder) holder;
                // The square photo is the parent width minus the small margin on both sides; the
                // shift by one doubles the margin. For example, a width of 1080 with a 16 margin
                // gives 1080 - 32 = 1048, so the photo is 1048 by 1048.
                int dimen = parent.getMeasuredWidth() -
                        ((int) r.getDimension(AppResources.DimenResources.default_margin_small) << 1);
                ViewUtils.setLayoutSize(h.photo, dimen, dimen);
                bindActionLabels(h.borderlessButtonsHolder);
                break;
            }
            case 17: {
                ShareViewBinder.sizeToGroup(parent, (EmptyListHolder) holder);
                break;
            }
            case 26: {
                ShareViewBinder.bindFeedFooter(parent, (EventDetailViewHolder) holder);
                break;
            }
            case 27: {
                ShareViewBinder.bindPastEventFooter(parent, (PastEventDetailViewHolder) holder);
                break;
            }
            case 29: {
                SimpleEventViewHolder h = (SimpleEventViewHolder) holder;
                int width = parent.getMeasuredWidth();
                // The height already in the layout params is kept and only the width is stretched
                // to the parent; the layout must supply those params, or getLayoutParams returns
                // null here.
                int height = h.backgroundView.getLayoutParams().height;
                ViewUtils.setLayoutSize(h.backgroundView, width, height);
                break;
            }
            case 36: {
                EventDetailViewHolder h = (EventDetailViewHolder) holder;
                int width = parent.getMeasuredWidth();
                int height = h.backgroundView.getLayoutParams().height;
                ViewUtils.setLayoutSize(h.backgroundView, width, height);
                // Type 36 shares EventDetailViewHolder with type 26 but labels its counters and
                // buttons itself instead of going through ShareViewBinder.
                h.countersHolder.counter1.description.setText(AppResources.StringIds.posts);
                h.countersHolder.counter2.description.setText(AppResources.StringIds.bookmarked);
                h.countersHolder.counter3.description.setText(AppResources.StringIds.shares);
                h.buttonsBarHolder.button1.button.setText(AppResources.StringIds.add_post);
                h.buttonsBarHolder.button3.button.setText(AppResources.StringIds.share);
                break;
            }
            case 37: {
                ShareViewBinder.bindPostFooter(parent, (PastEventDetailViewHolder) holder);
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void bindViewHolder(final CellHolder holder, CellAdapters.CellItem cell, int at, ViewGroup parent) {
        // Each case casts cell.data to the model its type expects. Cases that toggle spinners or
        // visibility handle both states, because a holder reused from another item keeps whatever
        // state that item left.
        switch (cell.viewType) {
            case 1: {
                final DBEvent item = (DBEvent) cell.data;
                MatchEventDetailsViewHolder h = (MatchEventDetailsViewHolder) holder;
                FeedCellBinder.bindLiveEvent(services, h, item);
                // Button2 is shown while a bookmark for this event is pending and button1 while a
                // check-in is pending; both are re-read on every bind, so the row catches up when
                // it is next bound after the service state changes.
                h.buttonsBarHolder.button2.setVisibleAnimated(BookmarkService.isBookmarkPending(item.cyvitiaId));
                h.buttonsBarHolder.button1.setVisibleAnimated(CheckInService.isCheckInPending(item.cyvitiaId));
                // Booking is enabled only while a user session is logged in; the check runs per
                // bind, so a login change shows once the row is rebound.
                h.bookingHolder.button.setEnabled(UserSession.isLoggedIn());
                break;
            }
            case 2: {
                PastMatchEventDetailsViewHolder h = (PastMatchEventDetailsViewHolder) holder;
                final DBEvent item = (DBEvent) cell.data;
                FeedCellBinder.bindFullTimeEvent(services, h, item);
                break;
            }
            case 6: {
                final DBNews item = (DBNews) cell.data;
                LatestNewsHolder h = (LatestNewsHolder) holder;
                FeedCellBinder.bindNewsSummary(services, h, item);
                // The spinner runs while the like service reports this news id and is stopped
                // otherwise, so a recycled row doesn't keep the previous item's spinner.
                if (Providers.getNewLikeService().isNewsLiked(item.cyvitiaId)) {
                    ViewUtils.startImageSpinner(h.buttonsBar.button1.button, h.buttonsBar.button1.icon);
                    break;
                }
                ViewUtils.stopImageSpinner(h.buttonsBar.button1.button, h.buttonsBar.button1.icon);
                break;
            }
            case 10: {
                NewsPostViewHolder h = (NewsPostViewHolder) holder;
                final DBNews item = (DBNews) cell.data;
                FeedCellBinder.bindNewsCard(services, h, item);
                break;
            }
            case 11: {
                final DBPost item = (DBPost) cell.data;
                LatestTextPostHolder h = (LatestTextPostHolder) holder;
                FeedCellBinder.bindStatusPost(services, h, item);
                // Same spinner rule as news, but keyed by cyvitiaPostId and the event-post like
                // check.
                if (Providers.getNewLikeService().isEventPostLiked(item.cyvitiaPostId)) {
                    ViewUtils.startImageSpinner(h.borderlessButtonsHolder.button1.button, h.borderlessButtonsHolder.button1.icon);
                    break;
                }
                ViewUtils.stopImageSpinner(h.borderlessButtonsHolder.button1.button, h.borderlessButtonsHolder.button1.icon);
                break;
            }
            case 12: {
                final DBPost item = (DBPost) cell.data;
                PhotoPostHolder h = (PhotoPostHolder) holder;
                FeedCellBinder.bindPhotoPost(services, h, item);
                if (Providers.getNewLikeService().isEventPostLiked(item.cyvitiaPostId)) {
                    ViewUtils.startImageSpinner(h.borderlessButtonsHolder.button1.button, h.borderlessButtonsHolder.button1.icon);
                    break;
                }
                ViewUtils.stopImageSpinner(h.borderlessButtonsHolder.button1.button, h.borderlessButtonsHolder.button1.icon);
                break;
            }
            case 13: {
                // Outbox posts get neither spinner handling nor like lookup; only live posts
                // (types 11 and 12) do.
                FeedCellBinder.bindOutboxStatusPost(services,
                        (LatestTextPostHolder) holder, (DBOutboxPost) cell.data);
                break;
            }
            case 14: {
                FeedCellBinder.bindOutboxPhotoPost(services,
                        (PhotoPostHolder) holder, (DBOutboxPost) cell.data);
                break;
            }
            case 15:
            case 16: {
                // Both commentary types bind the same way; the holder must be a MatchEventHolder
                // even though the factory is CommentaryPostHolder's creator.
                FeedCellBinder.bindCommentaryPost((MatchEventHolder) holder, (DBCommentaryPost) cell.data);
                break;
            }
            case 17: {
                EmptyListHolder h = (EmptyListHolder) holder;
                // The empty-state row fills the parent's height, less the list's top padding when
                // the parent is a ListView. For example, a height of 1920 with padding 48 gives a
                // marker of 1872.
                int markerHeight = parent.getMeasuredHeight();
                int width = parent.getMeasuredWidth();
                if (parent instanceof ListView) {
                    markerHeight -= ((ListView) parent).getListPaddingTop();
                }
                // Resizes only when the height has changed, which avoids a layout request on every
                // rebind at the same size.
                if (h.itemView.getMinimumHeight() != markerHeight) {
                    h.itemView.setMinimumHeight(markerHeight);
                    ViewUtils.setLayoutSize(h.itemView, width, markerHeight);
                }
                // When present, data is a string resource id; null keeps whatever text the row
                // already has.
                if (cell.data != null) {
                    ((EmptyListHolder) holder).emptyView.setText(((Integer) cell.data).intValue());
                }
                break;
            }
            case 18: {
                ((SimpleTextHolder) holder).caption.setText(((Integer) cell.data).intValue());
                break;
            }
            case 20: {
                FeedCellBinder.bindNewsSummary(services, (NewsHeaderPostViewHolder) holder, (DBNews) cell.data);
                break;
            }
            case 21: {
                FeedCellBinder.bindInfoPage(services, (InfoHolder) holder, (DBInfoPage) cell.data);
                break;
            }
            case 22: {
                ForumNoteHolder h = (ForumNoteHolder) holder;
                // Data may be a string resource id or text; any other type, including null, leaves
                // the message as it was.
                if (cell.data instanceof Integer) {
                    h.message.setText(((Integer) cell.data).intValue());
                    break;
                }
                if (cell.data instanceof CharSequence) {
                    h.message.setText((CharSequence) cell.data);
                    break;
                }
                if (cell.data instanceof String) {
                    h.message.setText((String) cell.data);
                }
                break;
            }
            case 23: {
                ForumTopicHolder h = (ForumTopicHolder) holder;
                DBForumTopic item = (DBForumTopic) cell.data;
                FeedCellBinder.bindForumTopic(services, h, item);
                break;
            }
            case 24: {
                ForumTextPostHolder h = (ForumTextPostHolder) holder;
                DBForumTopic item = (DBForumTopic) cell.data;
                // The forum post travels in cell.args[0] while the topic is in data, so args must
                // be non-null and non-empty for this type.
                DBForumPost post = (DBForumPost) cell.args[0];
                FeedCellBinder.bindTopicWithPost(services, h, item, post);
                break;
            }
            case 25: {
                TextPostCommentHolder h = (TextPostCommentHolder) holder;
                DBForumPost item = (DBForumPost) cell.data;
                FeedCellBinder.bindForumPost(services, h, item);
                break;
            }
            case 26: {
                EventDetailViewHolder h = (EventDetailViewHolder) holder;
                final DBEvent item = (DBEvent) cell.data;
                FeedCellBinder.bindEventStats(services, h, item);
                // Same pending and login rules as type 1, applied to the detail layout.
                h.buttonsBarHolder.button2.setVisibleAnimated(BookmarkService.isBookmarkPending(item.cyvitiaId));
                h.buttonsBarHolder.button1.setVisibleAnimated(CheckInService.isCheckInPending(item.cyvitiaId));
                h.bookingHolder.button.setEnabled(UserSession.isLoggedIn());
                break;
            }
            case 27: {
                PastEventDetailViewHolder h = (PastEventDetailViewHolder) holder;
                final DBEvent item = (DBEvent) cell.data;
                FeedCellBinder.bindEventStatsCompact(services, h, item);
                break;
            }
            case 28: {
                MatchEventViewHolder h = (MatchEventViewHolder) holder;
                final DBEvent item = (DBEvent) cell.data;
                FeedCellBinder.bindEventCard(services, h, item);
                // While a bookmark is pending the booking holder is shown animated and its label
                // is left alone. Once nothing is pending, the text and icon are set from isFlag4.
                boolean pending = BookmarkService.isBookmarkPending(item.cyvitiaId);
                h.bookingHolder.setVisibleAnimated(pending);
                if (!pending) {
                    ButtonContainerHolder button = h.bookingHolder;
                    int textRes;
                    int iconRes;
                    // When isFlag4 is true, the button reads bookmarked with the filled icon;
                    // otherwise it reads bookmark with the outline star.
                    if (item.isFlag4()) {
                        textRes = AppResources.StringIds.bookmarked;
                        iconRes = AppResources.DrawableRes.ic_start_filled;
                    } else {
                        textRes = AppResources.StringIds.bookmark;
                        iconRes = AppResources.DrawableRes.ic_star;
                    }
                    button.button.setText(textRes);
                    // Only the left (start) drawable is set; zeros clear the top, right and bottom
                    // drawables.
                    button.button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                }
                break;
            }
            case 29: {
                SimpleEventViewHolder h = (SimpleEventViewHolder) holder;
                final DBEvent item = (DBEvent) cell.data;
                FeedCellBinder.bindEventWide(services, h, item);
                // The layout binder may hide the action button; when it is GONE, the pending state
                // is not applied.
                if (h.actionButton.getVisibility() != View.GONE) {
                    final ImageView button = h.actionButton;
                    // While pending, the image is cleared for the spinner and taps are blocked.
                    // Otherwise the spinner stops, the star reflects isFlag4, and the background
                    // and clickability are restored, undoing the pending state on a recycled view.
                    if (BookmarkService.isBookmarkPending(item.cyvitiaId)) {
                        button.setImageDrawable(null);
                        ViewUtils.startProgressSpinner(button);
                        button.setClickable(false);
                    } else {
                        ViewUtils.stopProgressSpinner(button);
                        button.setImageResource(item.isFlag4()?
                                AppResources.DrawableRes.ic_start_filled :
                                AppResources.DrawableRes.ic_star);
                        button.setBackgroundResource(AppResources.DrawableRes.default_button_bg_selector);
                        button.setClickable(true);
                    }
                }
                break;
            }
            case 30: {
                MessageEntryViewHolder h = (MessageEntryViewHolder) holder;
                DBChat item = (DBChat) cell.data;
                // The participant list comes from cell.args[0]; the raw List type means its
                // element type is not checked here.
                List participants = (List) cell.args[0];
                FeedCellBinder.bindChat(services, h, item, participants);
                break;
            }
            case 31:
            case 32: {
                MessageViewHolder h = (MessageViewHolder) holder;
                DBMessage item = (DBMessage) cell.data;
                // Falls back to the standard stream type when no args are given, so cells built
                // without args still bind.
                DBMessageStream.TYPE messageType = DBMessageStream.TYPE.standard;
                if (cell.args != null && cell.args.length > 0) {
                    messageType = (DBMessageStream.TYPE) cell.args[0];
                }
                FeedCellBinder.bindMessage(services, h, item, messageType);
                break;
            }
            case 33: {
                ((DateSectionViewHolder) holder).textView
                        .setText(cell.data.toString());
                break;
            }
            case 34: {
                VideoHolder h = (VideoHolder) holder;
                final DBVideo item = (DBVideo) cell.data;
                FeedCellBinder.bindVideoCard(services, h, item);
                break;
            }
            case 35: {
                MatchResultViewHolder h = (MatchResultViewHolder) holder;
                DBResults item = (DBResults) cell.data;
                FeedCellBinder.bindResults(services, h, item);
                break;
            }
            case 36: {
                EventDetailViewHolder h = (EventDetailViewHolder) holder;
                final DBEvent item = (DBEvent) cell.data;
                FeedCellBinder.bindPostedEventStats(services, h, item);
                // Unlike type 26, this type only toggles the bookmark button; button1's check-in
                // visibility is left as initViewHolder and the layout set it.
                h.buttonsBarHolder.button2.setVisibleAnimated(BookmarkService.isBookmarkPending(item.cyvitiaId));
                h.bookingHolder.button.setEnabled(UserSession.isLoggedIn());
                break;
            }
            case 37: {
                PastEventDetailViewHolder h = (PastEventDetailViewHolder) holder;
                final DBEvent item = (DBEvent) cell.data;
                FeedCellBinder.bindPostedEventCompact(services, h, item);
                break;
            }
            case 38: {
                ForumNoteHolder h = (ForumNoteHolder) holder;
                JsonAdapter.JsonReferralPromo promo = (JsonAdapter.JsonReferralPromo) cell.data;
                // Needs both title and description; if either is missing, or promo is null, the
                // message is cleared so no stale text shows.
                if (promo != null && promo.title() != null && promo.desc() != null) {
                    // Bold title followed by the description on the next line
                    SpannableStringBuilder builder = new SpannableStringBuilder(promo.title() + "\n" + promo.desc());
                    // The bold span runs from 0 to the title's length, so only the title is bold.
                    // For example, a 6-character title bolds characters 0 to 5, leaving the
                    // newline and description plain. EXCLUSIVE_EXCLUSIVE keeps text inserted at
                    // either edge from becoming bold.
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, promo.title().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.message.setText(builder);
                    break;
                }
                h.message.setText(null);
                break;
            }
            case 39: {
                FeedCellBinder.bindVoucher((VoucherHolder) holder, (DBVoucher) cell.data);
                break;
            }
            case 40: {
                PastMatchEventViewHolder h = (PastMatchEventViewHolder) holder;
                final DBEvent item = (DBEvent) cell.data;
                FeedCellBinder.bindEventTeams(services, h, item);
                break;
            }
            // Types with no case, such as 19, bind nothing here.
            default:
                break;
        }
    }

    // Fades the cell in, or animates it out and removes its item from the adapter when true is passed
    public static void animateIn(final CellAdapters.BaseCellAdapter adapter, final CellHolder holder, final CellAdapters.CellItem item, Boolean isVisible) {
        // A null flag counts as false and fades in. The alpha animation starts only when the row
        // isn't already VISIBLE, so repeated calls don't restart it.
        if (isVisible == null || !isVisible) {
            if (holder.itemView.getVisibility() != View.VISIBLE) {
                holder.itemView.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f)
                        .start();
            }
        } else {
            // The running AnimatorSet is kept in the view's tag; a non-null tag means removal is
            // already under way, so a second call can't start another collapse or remove the item
            // twice.
            if (holder.itemView.getTag(AppResources.IdRes.tag_id_view_animation) == null) {
                AnimatorSet a = ViewUtils.collapseAndFadeOut(holder.itemView);
                a.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The tag is cleared before removal so the view, once recycled, can be
                        // animated again. A null item only collapses the view and leaves the
                        // adapter unchanged.
                        holder.itemView.setTag(AppResources.IdRes.tag_id_view_animation, null);
                        if (item != null) {
                            adapter.remove(item);
                        }
                    }
                });
                a.start();
                holder.itemView.setTag(AppResources.IdRes.tag_id_view_animation, a);
            }
        }
    }

}
