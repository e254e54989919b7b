/*
 * Fills Android view holders for feed and list cells from database model objects: posts, outbox
 * entries, news, videos, events, match results, chats, messages, forum topics, notifications, info
 * pages and vouchers. Each public bind method reads one model and writes text, visibility, styled
 * spans, button labels and images into the holder's views. Private helpers handle the shared
 * parts: the event header, scorer lines, event buttons, wide background images, linked text and
 * user display names. Counts go through formatCount, and relative times go through formatElapsed
 * and formatAgo, which walk a static table of time units. Images are loaded through the static
 * ImageLoader.loadImage, sized either from the target view's layout params or from a dimension
 * resource.
 */
package com.cyvitia.core.activity.main;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.cell.ButtonTrioHolder;
import com.cyvitia.core.cell.CommentViewHolder;
import com.cyvitia.core.cell.EventDetailViewHolder;
import com.cyvitia.core.cell.EventHolder;
import com.cyvitia.core.cell.ForumTextPostHolder;
import com.cyvitia.core.cell.ForumTopicHolder;
import com.cyvitia.core.cell.InfoHolder;
import com.cyvitia.core.cell.LatestTextPostHolder;
import com.cyvitia.core.cell.MatchEventDetailsViewHolder;
import com.cyvitia.core.cell.MatchEventHolder;
import com.cyvitia.core.cell.MatchEventViewHolder;
import com.cyvitia.core.cell.MatchResultViewHolder;
import com.cyvitia.core.cell.MessageEntryViewHolder;
import com.cyvitia.core.cell.MessageViewHolder;
import com.cyvitia.core.cell.NewsPostViewHolder;
import com.cyvitia.core.cell.NotificationEntryViewHolder;
import com.cyvitia.core.cell.OutboxEntryViewHolder;
import com.cyvitia.core.cell.PastEventDetailViewHolder;
import com.cyvitia.core.cell.PastMatchEventDetailsViewHolder;
import com.cyvitia.core.cell.PastMatchEventViewHolder;
import com.cyvitia.core.cell.PhotoPostHolder;
import com.cyvitia.core.cell.PostViewHolder;
import com.cyvitia.core.cell.SimpleEventViewHolder;
import com.cyvitia.core.cell.TextPostCommentHolder;
import com.cyvitia.core.cell.VideoHolder;
import com.cyvitia.core.cell.VoucherHolder;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBCommentBase;
import com.cyvitia.core.storage.dbmodel.DBCommentaryPost;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBInfoPage;
import com.cyvitia.core.storage.dbmodel.DBMatchResult;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBMessageStream;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBNotification;
import com.cyvitia.core.storage.dbmodel.DBOutboxForum;
import com.cyvitia.core.storage.dbmodel.DBOutboxPost;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBPostComment;
import com.cyvitia.core.storage.dbmodel.DBResults;
import com.cyvitia.core.storage.dbmodel.DBScorer;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBVideo;
import com.cyvitia.core.storage.dbmodel.DBVoucher;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;

import java.util.AbstractMap;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static members. The tables below are filled once when the class loads and are only
 * read afterwards, so binds share no mutable state.
 */
public class FeedCellBinder {

	/**
	 * Tag passed to Logger when an event has no start time in bindEventSummary.
	 */
	private static final String logTag = FeedCellBinder.class.getName();

	/**
	 * Suffix chosen by the loop index in formatCount. Index 0 is never printed, because
	 * formatCount prints the plain integer when the loop stops at index 0.
	 */
	private static final String[] countSuffixes = {
			"",
			"k",
			"m",
			"b"
	};

	/**
	 * Ordered time-unit table for formatElapsed. Each entry pairs a plural resource with the
	 * divisor that converts this unit into the next one: 60 seconds per minute, 60 minutes per
	 * hour, 24 hours per day and 365 days per year. The last divisor is 1, so the years entry
	 * never ends the loop and is formatted after it. The order of the entries is what makes the
	 * cascade work.
	 */
	private static final List<AbstractMap.SimpleEntry<Integer,Long>> timeUnits = new LinkedList<AbstractMap.SimpleEntry<Integer,Long>>() {{
		add(new AbstractMap.SimpleEntry<Integer, Long>(
			AppResources.PluralResources.seconds_passed_fmt,
			60L));
		add(new AbstractMap.SimpleEntry<Integer, Long>(
			AppResources.PluralResources.minutes_passed_fmt,
			60L));
		add(new AbstractMap.SimpleEntry<Integer, Long>(
			AppResources.PluralResources.hours_passed_fmt,
			24L));
		add(new AbstractMap.SimpleEntry<Integer, Long>(
			AppResources.PluralResources.days_passed_fmt,
			365L));
		add(new AbstractMap.SimpleEntry<Integer, Long>(
			AppResources.PluralResources.years_passed_fmt,
			1L));
	}};

	// maps MATCH_TYPE -> AppResources DrawableRes
	private static final SparseIntArray matchIcons = new SparseIntArray() {
		{
			// Only goal, red card and yellow card have icons. Any other match type looks up as 0
			// in bindCommentaryPost, which then clears the marker.
			put(DBCommentaryPost.MATCH_TYPE.goal.ordinal(), AppResources.DrawableRes.ic_goal);
			put(DBCommentaryPost.MATCH_TYPE.red_card.ordinal(), AppResources.DrawableRes.ic_red_card);
			put(DBCommentaryPost.MATCH_TYPE.yellow_card.ordinal(), AppResources.DrawableRes.ic_yellow_card);
		}
	};

	/**
	 * Fills the shared event header: day, month, year, venue name, event name and, when the holder
	 * has a time view, the time range. Each branch sets or clears every field, so no view keeps
	 * text from an earlier bind.
	 */
	private static void bindEventSummary(EventHolder holder, DBEvent event) {
		if (event.starts != null) {
			// The calendar uses the device's default time zone, so the day shown follows local
			// time.
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(event.starts);
			holder.date.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
			// The month is the short name in the default locale, for example "Mar" in English.
			holder.month.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
			holder.year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
		} else {
			// A missing start time is logged, and the three date views are then emptied rather
			// than left unchanged.
			Logger.logError(logTag, "Event start time is not set for event: " + event.toString());
			holder.date.setText(null);
			holder.month.setText(null);
			holder.year.setText(null);
		}
		if (event.venue != null) {
			holder.location.setText(event.venue.name);
		} else {
			// An empty string, not null, stands for a missing venue here.
			holder.location.setText("");
		}
		holder.name.setText(event.name);
		// Some header layouts have no time view, so a null view is skipped entirely.
		if (holder.time != null) {
			// The range needs both ends; if either is missing the whole time view is hidden.
			if (event.starts != null && event.ends != null) {
				holder.time.setVisibility(View.VISIBLE);
				Context context = holder.time.getContext();
				// The time format follows the device's 12/24-hour setting, and the medium date
				// format follows the user's locale.
				java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
				java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
				// event_time_fmt receives three arguments: the start time, the end date and the
				// end time. The start date is not passed to it.
				holder.time.setText(context.getString(AppResources.StringIds.event_time_fmt,
					timeFormat.format(event.starts), dateFormat.format(event.ends),
					timeFormat.format(event.ends)));
			} else {
				holder.time.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Abbreviates a count by dividing by 1000 while the quotient divided by 1000 still exceeds
	 * 1000. Tracing it: 5,000 stops at i=0 and prints "5000". 2,500,000 divides once to 2500 and
	 * prints "2500.0k". 1,500,000,000 divides twice to 1500 and prints "1500.0m". Negative counts
	 * stop at i=0 and print unchanged. The decimal separator follows the default locale.
	 */
	public static String formatCount(int count) {
		float cnt = count, base = 1000;
		int i = 0;
		// The body runs before the division in the update clause. So at index i, cnt already holds
		// count / 1000^i, and the test looks one step further ahead.
		for (; i < countSuffixes.length; ++i, cnt /= base)
			if (!(cnt/base > base))
				break;
		if (i == 0)
			return String.format(Locale.getDefault(), "%d", count);
		return String.format(Locale.getDefault(), "%.1f%s", cnt, countSuffixes[i]);
	}

	/**
	 * Returns the whole-unit time from `from` to `to` as a plural resource string, or "" when
	 * `from` is later than `to`. Both dates must be non-null. It converts to seconds, then divides
	 * by each unit's divisor until the quotient reaches 0, and formats the value it had before
	 * that division. Example: 11,400 s / 60 = 190 minutes; 190 / 60 = 3 hours; 3 / 24 = 0, so the
	 * result uses hours_passed_fmt with 3. Remainders are dropped, so 119 seconds reads as 1
	 * minute. Equal dates give 0 with the seconds plural.
	 */
	public static String formatElapsed(Resources resources, Date from, Date to) {
		if (!from.after(to)) {
			long diff = (to.getTime() - from.getTime()) / 1000;
			if (diff < 0)
				diff = 0;
			for (AbstractMap.SimpleEntry<Integer,Long> entry: timeUnits) {
				long temp = diff / entry.getValue();
				if (temp == 0)
					return String.format(resources.getQuantityString(entry.getKey(), (int)diff), diff);
				diff = temp;
			}
			// This line is reached only for a year count, because dividing by the final divisor of
			// 1 never yields 0 once diff is non-zero.
			AbstractMap.SimpleEntry<Integer,Long> entry = timeUnits.get(timeUnits.size() - 1);
			return String.format(resources.getQuantityString(entry.getKey(), (int)diff), diff);
		} else {
			return "";
		}
	}

	/**
	 * Measures from `time` to the current moment. It returns null instead of text when `time` is
	 * in the future, so callers' setText clears the view. With a location it uses the two-argument
	 * format; otherwise it uses the plain "ago" format.
	 */
	public static String formatAgo(Resources resources, Date time, String location) {
		String elapsed = formatElapsed(resources, time, new Date());
		if (TextUtils.isEmpty(elapsed))
			return null;
		if (TextUtils.isEmpty(location))
			return resources.getString(AppResources.StringIds.ago_fmt, elapsed);
		return resources.getString(AppResources.StringIds.ago_with_location_fmt, elapsed, location);
	}

	/**
	 * Never returns null. Callers rely on this because they use the name's length as a span end.
	 */
	private static String userDisplayName(DBUser user) {
		if (user == null)
			return "";
		String name = user.userName;
		// The else belongs to the inner if. When userName is empty, the name becomes the first
		// name, a space and the first letter of the last name, but only if both parts are
		// non-empty; otherwise it becomes "".
		if (TextUtils.isEmpty(name))
			if (!TextUtils.isEmpty(user.firstName) && !TextUtils.isEmpty(user.lastName))
				name = String.format(Locale.getDefault(), "%s %c", user.firstName, user.lastName.charAt(0));
			else
				name = "";
		return name;
	}

	/**
	 * Sets the like count, the photo and the "added a photo" sender line, then hands the shared
	 * fields to bindPost.
	 */
	public static void bindPhotoPost(ImageLoader imageLoader, PhotoPostHolder holder, DBPost post) {
		Resources resources = holder.itemView.getResources();
		holder.countersInfoHolder.likesCounter.setText(formatCount(post.numLikes));
		ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
		// -1 is passed where avatar loads pass a placeholder drawable, and the size comes from the
		// photo view's layout params.
		ImageLoader.loadImage(holder.photo, post.photo, -1, layoutParams.width, layoutParams.height);
		String userName = userDisplayName(post.user);
		String html = resources.getString(AppResources.StringIds.added_new_photo_fmt, userName);
		SpannableString spannable = new SpannableString(html);
		// Colors the first userName.length() characters, which covers exactly the name only when
		// added_new_photo_fmt begins with it. An empty name makes a zero-length span.
		spannable.setSpan(new ForegroundColorSpan(resources.getColor(AppResources.ColorResources.secondary_color)), 0, userName.length(),
			SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.senderView.setText(spannable);
		// The cast selects the bindPost overload for CommentViewHolder, which fills comments,
		// shares, avatar, text, the time line and the like label.
		bindPost(imageLoader, (CommentViewHolder)holder, post);
	}

	/**
	 * Counterpart of bindPhotoPost for a post not yet sent: the like count is fixed at "0", and
	 * the shared fields come from bindOutboxPost instead of bindPost.
	 */
	public static void bindOutboxPhotoPost(ImageLoader imageLoader, PhotoPostHolder holder, DBOutboxPost post) {
		Resources resources = holder.itemView.getResources();
		holder.countersInfoHolder.likesCounter.setText("0");
		ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
		ImageLoader.loadImage(holder.photo, post.photo, -1, layoutParams.width, layoutParams.height);
		String userName = userDisplayName(post.user);
		String html = resources.getString(AppResources.StringIds.added_new_photo_fmt, userName);
		SpannableString spannable = new SpannableString(html);
		spannable.setSpan(new ForegroundColorSpan(resources.getColor(AppResources.ColorResources.secondary_color)), 0, userName.length(),
			SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.senderView.setText(spannable);
		bindOutboxPost(imageLoader, (CommentViewHolder)holder, post);
	}

	/**
	 * Shows an unsent post with zero comment and share counts and a plain "like" label. Unlike
	 * bindPost, it sets the text without changing the comment view's visibility.
	 */
	private static void bindOutboxPost(ImageLoader imageLoader, CommentViewHolder holder, DBOutboxPost post) {
		Resources resources = holder.itemView.getResources();
		holder.countersInfoHolder.commentsCounter.setText("0");
		holder.countersInfoHolder.sharesCounter.setText("0");
		int imageSize = (int) resources.getDimension(AppResources.DimenResources.cell_image_size_xsmall);
		// The avatar uses the local photo first, then the remote one (see userPhotoUri), with the
		// profile placeholder sized to the xsmall cell image dimension.
		ImageLoader.loadImage(holder.profilePictureView, userPhotoUri(post.user), AppResources.DrawableRes.user_profile_holder, imageSize, imageSize);
		holder.commentView.setText(post.text);
		// The city is null when the post has no event or the event has no venue, and formatAgo
		// then uses the format without a location.
		String cityName = (post.event == null || post.event.venue == null) ? null : post.event.venue.city;
		String diff = FeedCellBinder.formatAgo(resources, post.created, cityName);
		holder.countersInfoHolder.info.setText(diff);
		holder.borderlessButtonsHolder.button1.button.setText(AppResources.StringIds.like);
	}

	/**
	 * Fills the fields shared by photo and status posts. The comment view is hidden when the text
	 * is empty and shown otherwise, so a recycled holder never keeps an earlier visibility.
	 */
	private static void bindPost(ImageLoader imageLoader, CommentViewHolder holder, DBPost post) {
		Resources resources = holder.itemView.getResources();
		holder.countersInfoHolder.commentsCounter.setText(formatCount(post.numComments));
		holder.countersInfoHolder.sharesCounter.setText(formatCount(post.numShares));
		int imageSize = (int) resources.getDimension(AppResources.DimenResources.cell_image_size_xsmall);
		ImageLoader.loadImage(holder.profilePictureView, userPhotoUri(post.user), AppResources.DrawableRes.user_profile_holder, imageSize, imageSize);
		if (TextUtils.isEmpty(post.text)) {
			holder.commentView.setVisibility(View.GONE);
		} else {
			holder.commentView.setVisibility(View.VISIBLE);
			holder.commentView.setText(post.text);
		}
		String cityName = (post.event == null || post.event.venue == null) ? null : post.event.venue.city;
		// formatAgo returns null for a creation time in the future, and the info line is then
		// cleared.
		String diff = FeedCellBinder.formatAgo(resources, post.created, cityName);
		holder.countersInfoHolder.info.setText(diff);
		// When flag bit 1 is set, the first button offers "unlike"; otherwise it offers "like".
		if (post.isFlagBit1())
			holder.borderlessButtonsHolder.button1.button.setText(AppResources.StringIds.unlike);
		else
			holder.borderlessButtonsHolder.button1.button.setText(AppResources.StringIds.like);
	}

	/**
	 * Outbox version of bindStatusPost: the like count is fixed at "0" and the "said" sender line
	 * is built, then the remaining fields are filled by bindOutboxPost.
	 */
	public static void bindOutboxStatusPost(ImageLoader imageLoader, LatestTextPostHolder holder, DBOutboxPost post) {
		Resources resources = holder.itemView.getResources();
		holder.countersInfoHolder.likesCounter.setText("0");
		String userName = userDisplayName(post.user);
		String html = resources.getString(AppResources.StringIds.said_fmt, userName);
		SpannableString spannable = new SpannableString(html);
		spannable.setSpan(new ForegroundColorSpan(resources.getColor(AppResources.ColorResources.secondary_color)), 0, userName.length(),
			SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.senderView.setText(spannable);
		holder.commentView.setText(post.text);
		bindOutboxPost(imageLoader, (CommentViewHolder)holder, post);
	}

	/**
	 * Builds the "said" sender line and the post text, then delegates to bindPost, which may hide
	 * the comment view again.
	 */
	public static void bindStatusPost(ImageLoader imageLoader, LatestTextPostHolder holder, DBPost post) {
		Resources resources = holder.itemView.getResources();
		holder.countersInfoHolder.likesCounter.setText(formatCount(post.numLikes));
		String userName = userDisplayName(post.user);
		String html = resources.getString(AppResources.StringIds.said_fmt, userName);
		SpannableString spannable = new SpannableString(html);
		spannable.setSpan(new ForegroundColorSpan(resources.getColor(AppResources.ColorResources.secondary_color)), 0, userName.length(),
			SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.senderView.setText(spannable);
		// This text is set before bindPost runs. bindPost hides the view when the text is empty
		// and sets it again otherwise, so bindPost must run last.
		holder.commentView.setText(post.text);
		bindPost(imageLoader, (CommentViewHolder)holder, post);
	}

	/**
	 * Shows a news item as a card: three formatted counters, the title, the publish age without a
	 * location, and the picture at its layout size.
	 */
	public static void bindNewsCard(ImageLoader imageLoader, NewsPostViewHolder holder, DBNews news) {
		Resources resources = holder.itemView.getResources();
		holder.countersInfoHolder.commentsCounter.setText(formatCount(news.numComments));
		holder.countersInfoHolder.sharesCounter.setText(formatCount(news.numShares));
		holder.countersInfoHolder.likesCounter.setText(formatCount(news.numLikes));
		holder.titleView.setText(news.title);
		// A null location selects ago_fmt. A publish date in the future gives null, which clears
		// the info view.
		String diff = FeedCellBinder.formatAgo(resources, news.pubDate, null);
		holder.countersInfoHolder.info.setText(diff);

		ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
		ImageLoader.loadImage(holder.photoView, news.image, -1, layoutParams.width, layoutParams.height);
	}

	/**
	 * Fills a video card with title, summary and picture; no counters are involved.
	 */
	public static void bindVideoCard(ImageLoader imageLoader, VideoHolder holder, DBVideo video) {
		holder.title.setText(video.title);
		holder.summary.setText(video.summary);
		ViewGroup.LayoutParams layoutParams = holder.picture.getLayoutParams();
		ImageLoader.loadImage(holder.picture, video.image, -1, layoutParams.width, layoutParams.height);
	}

	/**
	 * Same data as bindNewsCard, but the title goes into a post holder's comment view.
	 */
	public static void bindNewsSummary(ImageLoader imageLoader, PostViewHolder holder, DBNews news) {
		Resources resources = holder.itemView.getResources();
		holder.countersInfoHolder.commentsCounter.setText(formatCount(news.numComments));
		holder.countersInfoHolder.sharesCounter.setText(formatCount(news.numShares));
		holder.countersInfoHolder.likesCounter.setText(formatCount(news.numLikes));
		holder.commentView.setText(news.title);
		ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
		ImageLoader.loadImage(holder.photoView, news.image, -1, layoutParams.width, layoutParams.height);
		String diff = FeedCellBinder.formatAgo(resources, news.pubDate, null);
		holder.countersInfoHolder.info.setText(diff);
	}

	/**
	 * Returns 0 for a null date and 100 for a date in the future. For past dates it gives the
	 * share of a 45-minute half played since the date.
	 */
	private static int percentElapsed(Date date) {
		if (date == null)
			return 0;
		Date now = new Date();
		if (date.after(now))
			return 100;
		// Elapsed milliseconds × 100 over 2,700,000 ms, truncated. For example, 30 minutes gives
		// 1,800,000 × 100 / 2,700,000 = 66, and 60 minutes gives 133, since no upper cap is
		// applied here.
		return (int) ((now.getTime() - date.getTime()) * 100 / (45 * 60 * 1000L));
	}

	/**
	 * Binds the detailed match card. It builds the header, then either a live label with two
	 * half-progress bars or a kick-off label. It then fills team logos, scores and scorer lines,
	 * decides whether the scorer container is visible, and ends with the counters, the check-in
	 * and bookmark buttons and the booking label.
	 */
	public static void bindLiveEvent(ImageLoader imageLoader, MatchEventDetailsViewHolder holder, DBEvent event) {
		bindEventSummary(holder.headerHolder, event);

		Resources resources = holder.itemView.getResources();
		// The card is live only when flag 2 is unset and EventOperations.isOngoing reports the
		// event as ongoing.
		boolean live = !event.isFlag2() && EventOperations.isOngoing(event);
		if (live) {
			holder.scoreHolder.scoreLabel.setText(AppResources.StringIds.live);
			holder.scoreHolder.scoreLabel.setBackgroundResource(AppResources.DrawableRes.live_bg);
			holder.scoreHolder.scoreLabel.setTextColor(resources.getColor(AppResources.ColorResources.header_event_live));
			holder.progressHolder.itemView.setVisibility(View.VISIBLE);
			// Defaults are a full first bar and an empty second bar. This is what HalfTime shows,
			// since that case changes neither bar.
			int progress1 = 100, progress2 = 0;
			if (event.phase != null) {
				switch (event.phase) {
					case FirstHalf:
						// During the first half, the first bar fills with the share of 45 minutes
						// elapsed since the start. A null start gives 0.
						progress1 = percentElapsed(event.starts);
						break;
					case HalfTime:
						break;
					case SecondHalf:
						// The second half is taken to begin at the midpoint of starts and ends.
						// With a 15:00 start and a 16:50 end, the midpoint is 15:55, so at 16:10
						// the bar shows 15 × 100 / 45 = 33.
						if (event.ends != null && event.starts != null)
							progress2 = percentElapsed(
									new Date(((event.ends.getTime() - event.starts.getTime()) >> 1)
											+ event.starts.getTime()));
						break;
					case Finished:
						// Finished keeps the first bar at 100 and fills the second bar.
						progress2 = 100;
						break;
					default:
						// unknown event phase
						progress1 = 0;
						break;
				}
			} else {
				// A missing phase is shown the same way as an unknown one: both bars empty.
				progress1 = 0;
			}
			holder.progressHolder.kickOffProgress.setProgress(progress1);
			holder.progressHolder.halfTimeProgress.setProgress(progress2);
		} else {
			java.text.DateFormat timeFormat = DateFormat.getTimeFormat(holder.itemView.getContext());
			// This branch formats event.starts directly, so it expects a start time to be set.
			holder.scoreHolder.scoreLabel.setText(resources.getString(AppResources.StringIds.kick_off_fmt, timeFormat.format(event.starts)));
			// Removes the live background that an earlier live bind may have set on this label.
			holder.scoreHolder.scoreLabel.setBackgroundDrawable(null);
			holder.scoreHolder.scoreLabel.setTextColor(resources.getColor(AppResources.ColorResources.header_event_not_live));
			holder.progressHolder.itemView.setVisibility(View.GONE);
		}

		if (event.home != null) {
			// A missing team image is replaced with Uri.EMPTY before loading.
			Uri imageUri = event.home.image == null ? Uri.EMPTY : event.home.image;
			ViewGroup.LayoutParams layoutParams = holder.scoreHolder.logo1.getLayoutParams();
			ImageLoader.loadImage(holder.scoreHolder.logo1, imageUri, -1, layoutParams.width, layoutParams.height);
			holder.scoreHolder.score1.setText(String.valueOf(event.home.score));
			// bindScorers leaves this line either VISIBLE with text or INVISIBLE.
			bindScorers(holder.homeScorerView, event.home.getScorers());
		} else {
			holder.scoreHolder.logo1.setImageDrawable(null);
			// Without a home team, the logo is cleared and the score shows the zero string
			// resource. The home scorer line is not touched in this branch.
			holder.scoreHolder.score1.setText(AppResources.StringIds.zero);
		}

		if (event.away != null) {
			Uri imageUri = event.away.image == null ? Uri.EMPTY : event.away.image;
			ViewGroup.LayoutParams layoutParams = holder.scoreHolder.logo2.getLayoutParams();
			ImageLoader.loadImage(holder.scoreHolder.logo2, imageUri, -1, layoutParams.width, layoutParams.height);
			holder.scoreHolder.score2.setText(String.valueOf(event.away.score));
			bindScorers(holder.awayScorerView, event.away.getScorers());
		} else {
			holder.scoreHolder.logo2.setImageDrawable(null);
			holder.scoreHolder.score2.setText(AppResources.StringIds.zero);
			// Without an away team, both scorer lines are hidden, including the home line that the
			// home branch may have just filled.
			bindScorers(holder.homeScorerView, null);
			bindScorers(holder.awayScorerView, null);
		}
		// bindScorers hides lines with INVISIBLE, so the test compares against VISIBLE. The
		// container is dropped only when neither line shows.
		if (holder.awayScorerView.getVisibility() != View.VISIBLE
				&& holder.homeScorerView.getVisibility() != View.VISIBLE) {
			holder.scorerContainer.setVisibility(View.GONE);
		} else {
			holder.scorerContainer.setVisibility(View.VISIBLE);
		}

		// The counter order is check-ins, bookmarks, shares. bindPostedEventStats puts post counts
		// in the first slot instead.
		holder.countersHolder.counter1.counter.setText(String.valueOf(event.numCheckins));
		holder.countersHolder.counter2.counter.setText(String.valueOf(event.numBookmarks));
		holder.countersHolder.counter3.counter.setText(String.valueOf(event.numShares));

		bindEventButtons(holder.buttonsBarHolder, event);

		// update booking button
		if (event.isFlag64()) {
			// The booking button can offer cancellation only when flag 64 is set. Flag 32 then
			// chooses between "cancel booking" and "book event".
			holder.bookingHolder.button.setText(event.isFlag32() ? AppResources.StringIds.cancel_booking : AppResources.StringIds.book_event);
		} else {
			holder.bookingHolder.button.setText(AppResources.StringIds.book_event);
		}
	}

	/**
	 * Shows a finished match: the same header, logos, scores and scorer lines as bindLiveEvent,
	 * with a fixed full-time label. There are no progress bars, event buttons or booking label.
	 */
	public static void bindFullTimeEvent(ImageLoader imageLoader, PastMatchEventDetailsViewHolder holder, DBEvent event) {
		bindEventSummary(holder.headerHolder, event);

		holder.scoreHolder.scoreLabel.setText(AppResources.StringIds.full_time);
		// Reuses the live background for the full-time label.
		holder.scoreHolder.scoreLabel.setBackgroundResource(AppResources.DrawableRes.live_bg);

		if (event.home != null) {
			Uri imageUri = event.home.image == null ? Uri.EMPTY : event.home.image;
			ViewGroup.LayoutParams layoutParams = holder.scoreHolder.logo1.getLayoutParams();
			ImageLoader.loadImage(holder.scoreHolder.logo1, imageUri, -1, layoutParams.width, layoutParams.height);
			holder.scoreHolder.score1.setText(String.valueOf(event.home.score));
			bindScorers(holder.homeScorerView, event.home.getScorers());
		} else {
			holder.scoreHolder.logo1.setImageDrawable(null);
			holder.scoreHolder.score1.setText(AppResources.StringIds.zero);
			// Unlike bindLiveEvent, a missing home team hides only the home scorer line here.
			bindScorers(holder.homeScorerView, null);
		}

		if (event.away != null) {
			Uri imageUri = event.away.image == null ? Uri.EMPTY : event.away.image;
			ViewGroup.LayoutParams layoutParams = holder.scoreHolder.logo2.getLayoutParams();
			ImageLoader.loadImage(holder.scoreHolder.logo2, imageUri, -1, layoutParams.width, layoutParams.height);
			holder.scoreHolder.score2.setText(String.valueOf(event.away.score));
			bindScorers(holder.awayScorerView, event.away.getScorers());
		} else {
			holder.scoreHolder.logo2.setImageDrawable(null);
			holder.scoreHolder.score2.setText(AppResources.StringIds.zero);
			// bindScorers with null runs right after and sets INVISIBLE, so the line ends up
			// INVISIBLE and keeps its space.
			holder.awayScorerView.setVisibility(View.GONE);
			bindScorers(holder.awayScorerView, null);
		}

		if (holder.awayScorerView.getVisibility() != View.VISIBLE
				&& holder.homeScorerView.getVisibility() != View.VISIBLE) {
			holder.scorerContainer.setVisibility(View.GONE);
		} else {
			holder.scorerContainer.setVisibility(View.VISIBLE);
		}

		holder.countersHolder.counter1.counter.setText(String.valueOf(event.numCheckins));
		holder.countersHolder.counter2.counter.setText(String.valueOf(event.numBookmarks));
		holder.countersHolder.counter3.counter.setText(String.valueOf(event.numShares));
	}

	/**
	 * Joins scorers in the map's iteration order as "name minute'" with ", " between them. For
	 * example, two entries give "P 12', Q 78'", and an empty map gives "". The map must be
	 * non-null.
	 */
	static private String scorersText(Map<?, DBScorer> scorers) {
		StringBuilder builder = new StringBuilder(128);
		for (DBScorer scorer: scorers.values()) {
			if (builder.length() > 0)
				builder.append(", ");
			builder.append(scorer.playerName).append(" ").append(scorer.time).append("'");
		}
		return builder.toString();
	}

	/**
	 * A null or empty map hides the view with INVISIBLE, which keeps its layout space, and leaves
	 * its old text in place.
	 */
	private static void bindScorers(TextView textView, Map<?, DBScorer> scorers) {
		if (scorers != null && scorers.size() > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(scorersText(scorers));
			// Setting the view as selected is what lets a TextView with marquee ellipsizing scroll
			// its text.
			textView.setSelected(true);
		} else {
			textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets text, background selector and text color on the two event buttons. Button 2 shows the
	 * bookmark state from flag 4, and button 1 shows the check-in state from flag 8. The set state
	 * uses the inverse text color on a highlighted selector; the unset state uses the default
	 * selector.
	 */
	private static void bindEventButtons(ButtonTrioHolder buttonsBarHolder, DBEvent event) {
		// update bookmark button
		int bookmarkBgResource;
		final int buttonText2;
		final int bookmarkTextColor;
		if (event.isFlag4()) {
			buttonText2 = AppResources.StringIds.bookmarked;
			bookmarkBgResource = AppResources.DrawableRes.bookmarked_button_bg_selector;
			bookmarkTextColor = AppResources.ColorResources.button_text_inverse;
		} else {
			buttonText2 = AppResources.StringIds.bookmark;
			bookmarkBgResource = AppResources.DrawableRes.default_button_bg_selector;
			bookmarkTextColor = AppResources.ColorResources.button_text;
		}
		buttonsBarHolder.button2.button.setText(buttonText2);
		buttonsBarHolder.button2.button.setBackgroundResource(bookmarkBgResource);
		// getColor receives a color resource id and returns the resolved color value.
		buttonsBarHolder.button2.button.setTextColor(
			buttonsBarHolder.itemView.getResources().getColor(bookmarkTextColor));

		// update checkin button
		int checkedInBgResource;
		final int buttonText1;
		final int checkedInTextColor;
		if (event.isFlag8()) {
			checkedInBgResource = AppResources.DrawableRes.checkedin_button_bg_selector;
			buttonText1 = AppResources.StringIds.checked_in;
			checkedInTextColor = AppResources.ColorResources.button_text_inverse;
		} else {
			checkedInBgResource = AppResources.DrawableRes.default_button_bg_selector;
			buttonText1 = AppResources.StringIds.check_in;
			checkedInTextColor = AppResources.ColorResources.button_text;
		}
		buttonsBarHolder.button1.button.setText(buttonText1);
		buttonsBarHolder.button1.button.setBackgroundResource(checkedInBgResource);
		buttonsBarHolder.button1.button.setTextColor(buttonsBarHolder.itemView.getResources().getColor(checkedInTextColor));
	}

	/**
	 * Shows a comment: avatar at the xsmall size, text, the "said" line with the name colored, and
	 * the creation date. comment.created must be non-null for the formatter.
	 */
	public static void bindCommentCard(ImageLoader imageLoader, TextPostCommentHolder holder, DBCommentBase comment) {
		Resources resources = holder.itemView.getResources();

		int imageSize = (int)resources.getDimension(AppResources.DimenResources.cell_image_size_xsmall);
		ImageLoader.loadImage(holder.picture, userPhotoUri(comment.user),
			AppResources.DrawableRes.user_profile_holder, imageSize, imageSize);
		holder.comment.setText(comment.text);

		String userName = userDisplayName(comment.user);
		String html = resources.getString(AppResources.StringIds.said_fmt, userName);

		SpannableString spannable = new SpannableString(html);
		spannable.setSpan(new ForegroundColorSpan(
			resources.getColor(AppResources.ColorResources.secondary_color)),
			0, userName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.sender.setText(spannable);

		// The date-only format follows the user's system date setting; the time of day is not
		// shown.
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(holder.itemView.getContext());
		holder.time.setText(dateFormat.format(comment.created));
	}

	/**
	 * Fills a match list card with the name, the date | venue | league subtitle and both team
	 * logos. A missing team or image loads Uri.EMPTY.
	 */
	public static void bindEventCard(ImageLoader imageLoader, MatchEventViewHolder holder, DBEvent event) {
		holder.nameView.setText(event.name);
		holder.locationView.setText(eventSubtitle(event));
		Uri imageUri = (event.home == null || event.home.image == null) ? Uri.EMPTY : event.home.image;
		ViewGroup.LayoutParams layoutParams = holder.logo1View.getLayoutParams();
		ImageLoader.loadImage(holder.logo1View, imageUri, -1, layoutParams.width, layoutParams.height);
		layoutParams = holder.logo2View.getLayoutParams();
		imageUri = (event.away == null || event.away.image == null) ? Uri.EMPTY : event.away.image;
		ImageLoader.loadImage(holder.logo2View, imageUri, -1, layoutParams.width, layoutParams.height);
	}

	/**
	 * Joins the parts that are present with " | " between them, so none leads or trails. For
	 * example, an event with no start but with a venue and a league gives "venue | league", and
	 * one with none of them gives "".
	 */
	private static String eventSubtitle(DBEvent event) {
		StringBuilder builder = new StringBuilder();
		if (event.starts != null) {
			// This date uses java.text's default-locale medium format, not the Android
			// context-based formats used elsewhere in this class.
			java.text.DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
			builder.append(dateFormat.format(event.starts));
		}
		if (event.venue != null && !TextUtils.isEmpty(event.venue.name)) {
			if (builder.length() > 0)
				builder.append(" | ");
			builder.append(event.venue.name);
		}
		if (event.league != null && !TextUtils.isEmpty(event.league.name)) {
			if (builder.length() > 0)
				builder.append(" | ");
			builder.append(event.league.name);
		}
		return builder.toString();
	}

	/**
	 * Shows a finished match row: subtitle, logos, team names, scores and scorer lines.
	 */
	public static void bindEventTeams(ImageLoader imageLoader, PastMatchEventViewHolder holder, DBEvent event) {
		holder.locationView.setText(eventSubtitle(event));
		Uri imageUri = (event.home == null || event.home.image == null) ? Uri.EMPTY : event.home.image;
		ViewGroup.LayoutParams layoutParams = holder.logo1View.getLayoutParams();
		ImageLoader.loadImage(holder.logo1View, imageUri, -1, layoutParams.width, layoutParams.height);
		layoutParams = holder.logo2View.getLayoutParams();
		imageUri = (event.away == null || event.away.image == null) ? Uri.EMPTY : event.away.image;
		ImageLoader.loadImage(holder.logo2View, imageUri, -1, layoutParams.width, layoutParams.height);
		if (event.home != null) {
			holder.homeNameView.setText(event.home.teamName);
			holder.homeScoreView.setText(String.valueOf(event.home.score));
			bindScorers(holder.homeScorerView, event.home.getScorers());
		} else {
			holder.homeNameView.setText(null);
			holder.homeScoreView.setText(AppResources.StringIds.zero);
			// A missing team clears the scorer text directly instead of calling bindScorers, so
			// the line keeps whatever visibility it had before.
			holder.homeScorerView.setText(null);
		}
		if (event.away != null) {
			holder.awayNameView.setText(event.away.teamName);
			holder.awayScoreView.setText(String.valueOf(event.away.score));
			bindScorers(holder.awayScorerView, event.away.getScorers());
		} else {
			holder.awayNameView.setText(null);
			holder.awayScoreView.setText(AppResources.StringIds.zero);
			holder.awayScorerView.setText(null);
		}
	}

	/**
	 * Fills the event header and loads the wide background image with the theme's placeholder.
	 */
	public static void bindEventWide(ImageLoader imageLoader, SimpleEventViewHolder holder, DBEvent event) {
		bindEventSummary(holder.headerHolder, event);
		bindWideImage(imageLoader, holder.backgroundView, event.wideImage);
	}

	/**
	 * Reads the theme's default_simple_event_background attribute as a resource id and passes it
	 * to the image loader as the placeholder. The id is -1 when the theme does not define it.
	 */
	private static void bindWideImage(ImageLoader imageLoader, ImageView imageView, Uri wideImageUri) {
		Context context = imageView.getContext();
		int res = -1;
		int[] attrs = {
			AppResources.AttrResources.default_simple_event_background
		};
		TypedArray typedArray = context.obtainStyledAttributes(attrs);
		try {
			res = typedArray.getResourceId(0, -1);
		} finally {
			// TypedArray instances are pooled and must be recycled; finally ensures this happens
			// even if the read throws.
			typedArray.recycle();
		}
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		ImageLoader.loadImage(imageView, wideImageUri, res, layoutParams.width, layoutParams.height);
	}

	/**
	 * Commentary posts clear the marker and the minute badge. Timed posts show the match-type icon
	 * and a two-line minute badge. Other types are not handled by the switch, so the marker and
	 * badge keep their earlier content.
	 */
	public static void bindCommentaryPost(MatchEventHolder holder, DBCommentaryPost post) {
		holder.comment.setText(post.text);
		switch (post.type) {
			case Commentary:
				holder.marker.setImageDrawable(null);
				holder.scoreTime.setText(null);
				holder.scoreTime.setBackgroundDrawable(null);
				break;
			case Timed:
				// A type missing from matchIcons returns 0, which is treated as "no icon".
				int iconRes = matchIcons.get(post.matchEventType.ordinal());
				if (iconRes != 0)
					holder.marker.setImageResource(iconRes);
				else
					holder.marker.setImageDrawable(null);
				Resources resources = holder.itemView.getResources();
				holder.scoreTime.setBackgroundResource(AppResources.DrawableRes.score_time_bg);
				String min = String.valueOf(post.postMinute);
				String units = resources.getString(AppResources.StringIds.mins);
				// The badge text is the minute, a newline and the units string, for example "67"
				// on one line and the units below it.
				SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(min + "\n" + units);
				// Bold covers only the minute digits. The text-appearance span then runs from the
				// newline to the end, so it also styles the units line.
				spannableBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, min.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableBuilder.setSpan(new TextAppearanceSpan(holder.itemView.getContext(),
					AppResources.StyleIds.AppTextAppearance_ScorePost_TimeUnit),
					min.length(), spannableBuilder.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.scoreTime.setText(spannableBuilder);
				break;
		}
	}

	/**
	 * The age is measured from notification.updated to lastOpenTimeRef, not to the current time.
	 * If updated is later than that reference, formatElapsed returns "" and ago_fmt is filled with
	 * an empty string.
	 */
	public static void bindNotification(ImageLoader imageLoader, DBNotification notification, Date lastOpenTimeRef, NotificationEntryViewHolder holder) {
		Resources resources = holder.itemView.getResources();
		holder.lastMessageView.setText(notification.text);
		String ago = formatElapsed(resources, notification.updated, lastOpenTimeRef);
		holder.timeView.setText(resources.getString(AppResources.StringIds.ago_fmt, ago));
		Uri imageSource = notification.image;
		ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
		ImageLoader.loadImage(holder.pictureView, imageSource,
			AppResources.DrawableRes.user_profile_holder, layoutParams.width, layoutParams.height);
		// A flagged notification shows no mark; an unflagged one shows the small notification
		// mark.
		if (notification.isFlagged()) {
			holder.notificationView.setImageDrawable(null);
		} else {
			holder.notificationView.setImageResource(AppResources.DrawableRes.ic_notification_mark_small);
		}
	}

	/**
	 * Prefers the local photo over the remote one and returns Uri.EMPTY for a null user or when
	 * neither photo is set. It never returns null.
	 */
	public static Uri userPhotoUri(DBUser user) {
		if (user == null)
			return Uri.EMPTY;
		Uri uri = user.userLocalPhoto != null ? user.userLocalPhoto : user.userPhoto;
		return uri != null ? uri : Uri.EMPTY;
	}

	/**
	 * Fills a forum topic row: the title, a "started by" line whose label is bold, a responses
	 * line whose label is bold, and the starter's avatar.
	 */
	public static void bindForumTopic(ImageLoader imageLoader, ForumTopicHolder holder, DBForumTopic topic) {
		Resources resources = holder.itemView.getResources();
		holder.subject.setText(topic.title);
		// The age is taken from topic.created to now. A creation time in the future becomes ""
		// inside the sender line.
		String diff = formatElapsed(resources, topic.created, new Date());
		String startedBy = resources.getString(AppResources.StringIds.started_by);
		String userName = userDisplayName(topic.user);
		String senderText = resources.getString(AppResources.StringIds.started_by_suffix_fmt, startedBy, userName, diff);
		SpannableStringBuilder builder = new SpannableStringBuilder(senderText);
		// The bold span covers the first startedBy.length() characters, which is the label only
		// when started_by_suffix_fmt places it first.
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, startedBy.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.sender.setText(builder);
		String responses = resources.getString(AppResources.StringIds.responses);
		// The count is appended with no separator, so any spacing or colon has to come from the
		// responses string itself.
		builder = new SpannableStringBuilder(responses + topic.numReplies);
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, responses.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.responses.setText(builder);

		Uri imageUri = userPhotoUri(topic.user);
		ViewGroup.LayoutParams layoutParams = holder.picture.getLayoutParams();
		ImageLoader.loadImage(holder.picture, imageUri, AppResources.DrawableRes.user_profile_holder,
				layoutParams.width, layoutParams.height);
	}

	/**
	 * Matches (0) a chat member whose Cyvitia user id differs from the given user's, so that
	 * findMatching picks the other member of a chat.
	 */
	static int compareUsers(DBUser lhs, DBUser rhs) {
		// TextUtils.equals treats two null ids as equal, so a null id matches another null id and
		// gives 1.
		return TextUtils.equals(lhs.cyvitiaUserId, rhs.cyvitiaUserId) ? 1 : 0;
	}

	/**
	 * Looks in the list for a member other than the current user, using UserComparator. If no
	 * match is found, falls back to the chat's last user.
	 */
	public static DBUser resolveChatUser(DBChat chat, List<DBUser> users) {
		// A probe user that carries only the signed-in user's id, stored under USER_ID_KEY, and is
		// used for the comparison.
		DBUser user = new DBUser();
		user.cyvitiaUserId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
		DBUser found = AppUtils.findMatching(users, user, UserComparator.getInstance());
		if (found != null)
			return found;
		return chat.lastUser;
	}

	/**
	 * Fills a chat row with the other participant's name and avatar, the last summary, the age of
	 * the last post and an unread bubble.
	 */
	public static void bindChat(ImageLoader imageLoader, MessageEntryViewHolder holder, DBChat chat, List<DBUser> users) {
		String myCyvitiaUserId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
		DBUser user = resolveChatUser(chat, users);
		// set the title as user's name
		String userName = userDisplayName(user);
		holder.senderView.setText(userName);
		holder.lastMessageView.setText(chat.lastSummary);
		Resources resources = holder.itemView.getResources();
		// The age is measured from chat.lastPosted to now. A time in the future produces an empty
		// "ago" argument.
		String ago = formatElapsed(resources, chat.lastPosted, new Date());
		holder.timeView.setText(resources.getString(AppResources.StringIds.ago_fmt, ago));

		Uri imageSource = userPhotoUri(user);
		ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
		ImageLoader.loadImage(holder.pictureView, imageSource,
			AppResources.DrawableRes.user_profile_holder, layoutParams.width, layoutParams.height);

		// The bubble is shown only when the last poster is not the signed-in user. chat.lastUser
		// and its id must be non-null here.
		if (chat.lastUser.cyvitiaUserId.equals(myCyvitiaUserId))
			holder.notificationView.setImageDrawable(null);
		else
			holder.notificationView.setImageResource(AppResources.DrawableRes.ic_chat_bubble_small);
	}

	/**
	 * Fills a message bubble with linked body text, a time label that depends on the stream type,
	 * and the sender avatar.
	 */
	public static void bindMessage(ImageLoader imageLoader, MessageViewHolder holder, DBMessage message, DBMessageStream.TYPE streamType) {
		bindLinkedText(holder.messageView, message.body);
		switch (streamType) {
			case standard:
				java.text.DateFormat timeFormat = DateFormat.getTimeFormat(holder.itemView.getContext());
				// Standard messages show the posted time in the device's time format;
				// message.posted must be non-null.
				holder.timeView.setText(timeFormat.format(message.posted));
				break;
			case outbox:
				// Outbox messages show the "sending" label. Any other stream type leaves the time
				// view unchanged.
				holder.timeView.setText(AppResources.StringIds.sending);
				break;
			default:
				break;
		}
		ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
		ImageLoader.loadImage(holder.pictureView, userPhotoUri(message.user),
			AppResources.DrawableRes.user_profile_holder, layoutParams.width, layoutParams.height);
	}

	/**
	 * Shows a forum topic above its first post. It fills the "started by" line, the title, the
	 * linked post body and the avatar, the raw counters, the age, and the three button labels.
	 */
	public static void bindTopicWithPost(ImageLoader imageLoader, ForumTextPostHolder holder, DBForumTopic topic, DBForumPost post) {
		Resources resources = holder.itemView.getResources();
		String startedBy = resources.getString(AppResources.StringIds.started_by);
		String userName = userDisplayName(topic.user);
		// The label and the name are concatenated with no separator, so spacing must come from the
		// started_by string.
		SpannableStringBuilder builder = new SpannableStringBuilder(startedBy + userName);
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, startedBy.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.createTime.setText(builder);
		holder.title.setText(topic.title);
		bindLinkedText(holder.comment, post.body);
		ViewGroup.LayoutParams layoutParams = holder.picture.getLayoutParams();
		ImageLoader.loadImage(holder.picture, userPhotoUri(topic.user),
			AppResources.DrawableRes.user_profile_holder, layoutParams.width, layoutParams.height);
		// These counters show plain numbers, not the abbreviated formatCount form.
		holder.counters.commentsCounter.setText(String.valueOf(topic.numReplies));
		holder.counters.sharesCounter.setText(String.valueOf(topic.numShares));
		holder.counters.likesCounter.setText(String.valueOf(topic.numLikes));
		// formatAgo returns null for a future creation time, which clears the info view.
		holder.counters.info.setText(formatAgo(resources, topic.created, null));
		// A flagged topic offers "unlike" on the first button; otherwise it offers "like".
		if (topic.isFlagged())
			holder.buttonBar.button1.button.setText(AppResources.StringIds.unlike);
		else
			holder.buttonBar.button1.button.setText(AppResources.StringIds.like);
		holder.buttonBar.button2.button.setText(AppResources.StringIds.comment);
		holder.buttonBar.button3.button.setText(AppResources.StringIds.share);
	}

	/**
	 * The text has to be set first: Linkify scans the view's current text and replaces it with a
	 * spannable that carries link spans for web URLs, phone numbers, email addresses and map
	 * addresses.
	 */
	private static void bindLinkedText(TextView textView, String text) {
		textView.setText(text);
		Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS
			| Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
	}

	/**
	 * Same layout as bindCommentCard, but the body is linkified and the date comes from
	 * post.posted, which must be non-null.
	 */
	public static void bindForumPost(ImageLoader imageLoader, TextPostCommentHolder holder, DBForumPost post) {
		Resources resources = holder.itemView.getResources();

		int imageSize = (int)resources.getDimension(AppResources.DimenResources.cell_image_size_xsmall);
		ImageLoader.loadImage(holder.picture, userPhotoUri(post.user),
			AppResources.DrawableRes.user_profile_holder,
			imageSize, imageSize);

		bindLinkedText(holder.comment, post.body);

		String userName = userDisplayName(post.user);
		String html = resources.getString(AppResources.StringIds.said_fmt, userName);

		SpannableString spannable = new SpannableString(html);
		spannable.setSpan(new ForegroundColorSpan(
			resources.getColor(AppResources.ColorResources.secondary_color)),
			0, userName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.sender.setText(spannable);

		java.text.DateFormat dateFormat = DateFormat.getDateFormat(holder.itemView.getContext());
		holder.time.setText(dateFormat.format(post.posted));
	}

	/**
	 * Fills the full event detail card: header, check-in, bookmark and share counts, both event
	 * buttons, the wide image and the booking label.
	 */
	public static void bindEventStats(ImageLoader imageLoader, EventDetailViewHolder holder, DBEvent event) {
		bindEventSummary(holder.headerHolder, event);

		holder.countersHolder.counter1.counter.setText(String.valueOf(event.numCheckins));
		holder.countersHolder.counter2.counter.setText(String.valueOf(event.numBookmarks));
		holder.countersHolder.counter3.counter.setText(String.valueOf(event.numShares));
		bindEventButtons(holder.buttonsBarHolder, event);
		bindWideImage(imageLoader, holder.backgroundView, event.wideImage);

		// update booking button
		if (event.isFlag64()) {
			holder.bookingHolder.button.setText(event.isFlag32() ? AppResources.StringIds.cancel_booking : AppResources.StringIds.book_event);
		} else {
			holder.bookingHolder.button.setText(AppResources.StringIds.book_event);
		}
	}

	/**
	 * Compact form of bindEventStats, without buttons or booking label.
	 */
	public static void bindEventStatsCompact(ImageLoader imageLoader, PastEventDetailViewHolder holder, DBEvent event) {
		bindEventSummary(holder.headerHolder, event);

		holder.countersHolder.counter1.counter.setText(String.valueOf(event.numCheckins));
		holder.countersHolder.counter2.counter.setText(String.valueOf(event.numBookmarks));
		holder.countersHolder.counter3.counter.setText(String.valueOf(event.numShares));
		bindWideImage(imageLoader, holder.backgroundView, event.wideImage);
	}

	/**
	 * Event detail card for posted events. The first counter shows the number of posts instead of
	 * check-ins.
	 */
	public static void bindPostedEventStats(ImageLoader imageLoader, EventDetailViewHolder holder, DBEvent event) {
		bindEventSummary(holder.headerHolder, event);

		holder.countersHolder.counter1.counter.setText(String.valueOf(event.numPosts));
		holder.countersHolder.counter2.counter.setText(String.valueOf(event.numBookmarks));
		holder.countersHolder.counter3.counter.setText(String.valueOf(event.numShares));

		// Repeats the bookmark half of bindEventButtons. The check-in button, button1, is not
		// touched here.
		ButtonTrioHolder buttonsBarHolder = holder.buttonsBarHolder;
		// update bookmark button
		int bookmarkBgResource;
		final int buttonText2;
		final int bookmarkTextColor;
		if (event.isFlag4()) {
			buttonText2 = AppResources.StringIds.bookmarked;
			bookmarkBgResource = AppResources.DrawableRes.bookmarked_button_bg_selector;
			bookmarkTextColor = AppResources.ColorResources.button_text_inverse;
		} else {
			buttonText2 = AppResources.StringIds.bookmark;
			bookmarkBgResource = AppResources.DrawableRes.default_button_bg_selector;
			bookmarkTextColor = AppResources.ColorResources.button_text;
		}
		buttonsBarHolder.button2.button.setText(buttonText2);
		buttonsBarHolder.button2.button.setBackgroundResource(bookmarkBgResource);
		buttonsBarHolder.button2.button.setTextColor(
			buttonsBarHolder.itemView.getResources().getColor(bookmarkTextColor));
		bindWideImage(imageLoader, holder.backgroundView, event.wideImage);
	}

	/**
	 * Compact form of bindPostedEventStats: header, post, bookmark and share counts, and the wide
	 * image.
	 */
	public static void bindPostedEventCompact(ImageLoader imageLoader, PastEventDetailViewHolder holder, DBEvent event) {
		bindEventSummary(holder.headerHolder, event);
		holder.countersHolder.counter1.counter.setText(String.valueOf(event.numPosts));
		holder.countersHolder.counter2.counter.setText(String.valueOf(event.numBookmarks));
		holder.countersHolder.counter3.counter.setText(String.valueOf(event.numShares));
		bindWideImage(imageLoader, holder.backgroundView, event.wideImage);
	}

	/**
	 * Fills an info page card with title, text and picture.
	 */
	public static void bindInfoPage(ImageLoader imageLoader, InfoHolder holder, DBInfoPage infoPage) {
		holder.title.setText(infoPage.title);
		holder.summary.setText(infoPage.text);
		ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
		ImageLoader.loadImage(holder.photo, infoPage.imageUri, -1, layoutParams.width, layoutParams.height);
	}

	/**
	 * Shows a match result: logos, a "home vs away" name, either the score or dashes, and the
	 * scorer lines. home, away, their scorer maps and dateStart must all be non-null.
	 */
	public static void bindResults(ImageLoader imageLoader, MatchResultViewHolder holder, DBResults results) {
		Resources resources = holder.itemView.getResources();
		Uri imageUri = results.home.image == null ? Uri.EMPTY : results.home.image;
		ViewGroup.LayoutParams layoutParams = holder.logo1View.getLayoutParams();
		ImageLoader.loadImage(holder.logo1View, imageUri, -1, layoutParams.width, layoutParams.height);
		layoutParams = holder.logo2View.getLayoutParams();
		imageUri = results.away.image == null ? Uri.EMPTY : results.away.image;
		ImageLoader.loadImage(holder.logo2View, imageUri, -1, layoutParams.width, layoutParams.height);
		holder.resultNameView.setText(resources.getString(AppResources.StringIds.result_name_fmt,
			results.home.teamName,
			results.away.teamName));
		// Both values become whole days since the epoch in UTC, and those day numbers are wrapped
		// in Date only so they can be compared. A match dated tomorrow (UTC) shows "-" for both
		// scores. A match dated today or earlier shows the stored scores.
		Date now = new Date(new Date().getTime() / (24 * 60 * 60 * 1000));
		Date theDate = new Date(results.dateStart.getTime() / (24 * 60 * 60 * 1000));
		if (theDate.after(now)) {
			holder.scoreView.setText(resources.getString(AppResources.StringIds.score_fmt, "-", "-"));
		} else {
			holder.scoreView.setText(resources.getString(AppResources.StringIds.score_fmt,
				String.valueOf(results.home.score),
				String.valueOf(results.away.score)));
		}
		// Inline version of bindScorers: a non-empty list is shown and selected; otherwise the
		// line is made INVISIBLE.
		if (results.home.getScorers().size() > 0) {
			holder.homeScorerView.setVisibility(View.VISIBLE);
			holder.homeScorerView.setText(scorersText(results.home.getScorers()));
			holder.homeScorerView.setSelected(true);
		} else {
			holder.homeScorerView.setVisibility(View.INVISIBLE);
		}
		if (results.away.getScorers().size() > 0) {
			holder.awayScorerView.setVisibility(View.VISIBLE);
			holder.awayScorerView.setText(scorersText(results.away.getScorers()));
			holder.awayScorerView.setSelected(true);
		} else {
			holder.awayScorerView.setVisibility(View.INVISIBLE);
		}
		// The divider is hidden only when neither scorer line is visible.
		if (holder.awayScorerView.getVisibility() != View.VISIBLE
				&& holder.homeScorerView.getVisibility() != View.VISIBLE) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the team's image only when its id equals teamId, comparing with Guava's null-safe
	 * Objects.equal. It returns null for a null team, a different id or a team with no image.
	 */
	private static Uri matchTeamImage(String teamId, DBMatchResult team) {
		return (team != null && com.google.common.base.Objects.equal(team.teamId, teamId)) ? team.image : null;
	}

	/**
	 * Uses the event's own image when it is neither null nor Uri.EMPTY. Otherwise it tries the
	 * preferred team's image, checking home first and then away. The result is null when
	 * preferredTeamId is empty or neither team matches.
	 */
	public static Uri eventImageUri(DBEvent event, String preferredTeamId) {
		Uri imageUri = null;
		if (event.image != null && !Uri.EMPTY.equals(event.image)) {
			imageUri = event.image;
		} else if (!TextUtils.isEmpty(preferredTeamId)) {
			imageUri = matchTeamImage(preferredTeamId, event.home);
			if (imageUri == null)
				imageUri = matchTeamImage(preferredTeamId, event.away);
		}
		return imageUri;
	}

	/**
	 * Fills an outbox row for an unsent post: its text, "posted in" with the event name, and its
	 * photo over the outbox placeholder. outboxPost.event must be non-null.
	 */
	public static void bindOutboxPostRow(OutboxEntryViewHolder holder, ImageLoader imageLoader, DBOutboxPost outboxPost) {
		Resources resources = holder.itemView.getResources();
		holder.titleView.setText(outboxPost.text);
		holder.messageView.setText(
			resources.getString(AppResources.StringIds.posted_in_fmt, outboxPost.event.name));
		ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
		ImageLoader.loadImage(holder.pictureView, outboxPost.photo, AppResources.DrawableRes.ic_placeholder_outbox,
				layoutParams.width, layoutParams.height);
	}

	/**
	 * Fills an outbox row for a post comment, using the parent post's event name and photo. Both
	 * postComment.post and its event must be non-null.
	 */
	public static void bindPostCommentRow(OutboxEntryViewHolder holder, ImageLoader imageLoader, DBPostComment postComment) {
		Resources resources = holder.itemView.getResources();
		holder.titleView.setText(postComment.text);
		holder.messageView.setText(
			resources.getString(AppResources.StringIds.posted_in_fmt, postComment.post.event.name));
		ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
		ImageLoader.loadImage(holder.pictureView, postComment.post.photo, AppResources.DrawableRes.ic_placeholder_outbox,
			layoutParams.width, layoutParams.height);
	}

	/**
	 * Fills an outbox row for a news comment. When the news reference is missing, it shows an
	 * empty title and loads Uri.EMPTY.
	 */
	public static void bindNewsCommentRow(OutboxEntryViewHolder holder, ImageLoader imageLoader, DBNewsComment newsComment) {
		Resources resources = holder.itemView.getResources();
		holder.titleView.setText(newsComment.text);
		holder.messageView.setText(
			resources.getString(AppResources.StringIds.posted_in_fmt, newsComment.news != null ? newsComment.news.title : ""));
		ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
		// The news reference may be null, so both the title and the image are guarded.
		ImageLoader.loadImage(holder.pictureView, (newsComment.news != null) ? newsComment.news.image : Uri.EMPTY,
			AppResources.DrawableRes.ic_placeholder_outbox, layoutParams.width, layoutParams.height);
	}

	/**
	 * Fills an outbox row for a forum post with the post body and the topic title. A null image is
	 * passed, so the outbox placeholder is requested.
	 */
	public static void bindOutboxForumRow(OutboxEntryViewHolder holder, ImageLoader imageLoader, DBOutboxForum outboxForum) {
		Resources resources = holder.itemView.getResources();
		holder.titleView.setText(outboxForum.forumPost.body);
		holder.messageView.setText(resources.getString(AppResources.StringIds.posted_in_fmt,
			outboxForum.forumTopic.title));
		ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
		ImageLoader.loadImage(holder.pictureView, null, AppResources.DrawableRes.ic_placeholder_outbox,
				layoutParams.width, layoutParams.height);
	}

	/**
	 * Fills an outbox row for a direct message with the body, "posted to" the recipient's display
	 * name, and the recipient's avatar. A null recipient gives an empty name and Uri.EMPTY.
	 */
	public static void bindMessageRow(OutboxEntryViewHolder holder, ImageLoader imageLoader, DBMessage message, DBUser toUser) {
		Resources resources = holder.itemView.getResources();
		holder.titleView.setText(message.body);
		String userName = userDisplayName(toUser);
		holder.messageView.setText(resources.getString(AppResources.StringIds.posted_to_fmt, userName));
		Uri uri = userPhotoUri(toUser);
		ViewGroup.LayoutParams layoutParams = holder.pictureView.getLayoutParams();
		ImageLoader.loadImage(holder.pictureView, uri, AppResources.DrawableRes.user_profile_holder,
			layoutParams.width, layoutParams.height);
	}

	/**
	 * Fills a voucher card with title and description; no image is loaded.
	 */
	public static void bindVoucher(VoucherHolder holder, DBVoucher voucher) {
		holder.title.setText(voucher.title);
		holder.summary.setText(voucher.desc);
	}
}
