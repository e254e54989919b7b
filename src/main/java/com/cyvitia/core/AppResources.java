/*
 * Collects the app's resource ids into static nested holder classes, each int field copying one
 * field of the generated R class, which resolves to com.cyvitia.core.R because the file has no
 * imports. No method computes or caches anything, and no call order applies: a caller just reads a
 * field such as StringIds.app_name. The groups overlap, so one R field can be reached through two
 * holders (id and IdRes, string and StringIds, Drawables and DrawableRes, ColorRes and
 * ColorResources, array and ArrayRes), and both copies always hold the same int. Every initializer
 * names an R field, so removing or renaming a resource breaks the build in this class rather than
 * failing at runtime.
 */
package com.cyvitia.core;

/**
 * Resource ids of the app, grouped under the names the code reads them by. Each constant is the
 * generated R id of the same name (LayoutIds holds menu ids).
 */
public final class AppResources {

    /**
     * The outer class has no state and only hosts the nested groups, and the private constructor
     * stops other classes from creating AppResources instances.
     */
    private AppResources() {
    }

    /**
     * Animation resource ids of the kind AnimationUtils.loadAnimation,
     * Activity.overridePendingTransition and FragmentTransaction.setCustomAnimations take.
     * dock_top_enter and dock_top_exit are two separate resources, and nothing here pairs them, so
     * a caller that shows a view with one must choose the other for the reverse itself.
     */
    public static final class AnimRes {
        public static final int dock_top_enter = R.anim.dock_top_enter;
        public static final int dock_top_exit = R.anim.dock_top_exit;
    }

    /**
     * Lowercase group that reads R.array, like ArrayRes below. filter_images exists only here.
     * Which Resources getter fits, whether getStringArray, getIntArray or obtainTypedArray,
     * depends on what the XML array holds, and the id alone does not say.
     */
    public static final class array {
        public static final int filter_images = R.array.filter_images;
        /**
         * Reads the same R field as ArrayRes.image_source_items, so the two constants are equal
         * and either one can be used.
         */
        public static final int image_source_items = R.array.image_source_items;
    }

    /**
     * Array ids read with the Resources array getters. gender_items is the only gender list in
     * this class, and the gender_female, gender_male and gender_unspecified strings in StringIds
     * are separate resources. Nothing here ties their order to the order inside gender_items, so
     * changing one does not change the other.
     */
    public static final class ArrayRes {
        public static final int gender_items = R.array.gender_items;
        public static final int image_post_overlay = R.array.image_post_overlay;
        public static final int image_source_items = R.array.image_source_items;
    }

    /**
     * Theme attribute ids, not values. To get the color or drawable an attribute points at, the id
     * is resolved against a theme, for example with Theme.resolveAttribute into a TypedValue or
     * with Context.obtainStyledAttributes, so the result follows the theme of the Context used.
     * Passing one of these ids straight to getColor or getDrawable treats an attribute id as a
     * color or drawable id, and that lookup fails.
     */
    public static final class AttrResources {
        /**
         * This is the app's R.attr.colorControlNormal, which has a different id from
         * android.R.attr.colorControlNormal. A theme can set the two separately, so resolving the
         * wrong one can give a different color or no value at all.
         */
        public static final int colorControlNormal = R.attr.colorControlNormal;
        public static final int default_simple_event_background = R.attr.default_simple_event_background;
        public static final int md_content_color = R.attr.md_content_color;
    }

    /**
     * Boolean resource id, read with Resources.getBoolean. The id is fixed, but the value comes
     * from the resource table for the current configuration, so qualified resource folders can
     * give it different values on different devices.
     */
    public static final class bool {
        public static final int support_googleplus = R.bool.support_googleplus;
    }

    /**
     * A second boolean group. ticket_url_in_webview is held only here and is read the same way,
     * with Resources.getBoolean at runtime, so its value can also vary by configuration.
     */
    public static final class BoolRes {
        public static final int ticket_url_in_webview = R.bool.ticket_url_in_webview;
    }

    /**
     * Four R.color ids that ColorResources also holds under the same names. ColorRes.swipe_1 and
     * ColorResources.swipe_1 read the same R field and are equal, and the same holds for swipe_2
     * to swipe_4, so code can use either group with no mismatch.
     */
    public static final class ColorRes {
        public static final int swipe_1 = R.color.swipe_1;
        public static final int swipe_2 = R.color.swipe_2;
        public static final int swipe_3 = R.color.swipe_3;
        public static final int swipe_4 = R.color.swipe_4;
    }

    /**
     * Color resource ids, not color values. ContextCompat.getColor or Resources.getColor turns one
     * into an ARGB int. Ids and colors are both ints, so passing an id where a color is expected
     * compiles: an id whose int is 0x7f060012 would be drawn with alpha 0x7f, red 0x06, green 0x00
     * and blue 0x12, a half-transparent near-black. An id that names a color state list is read
     * with getColorStateList so that its states are kept.
     */
    public static final class ColorResources {
        public static final int button_text = R.color.button_text;
        public static final int button_text_inverse = R.color.button_text_inverse;
        public static final int cell_latest_stream_counter_icon_tint = R.color.cell_latest_stream_counter_icon_tint;
        public static final int cell_news_stream_counter_icon_tint = R.color.cell_news_stream_counter_icon_tint;
        public static final int default_listview_bg = R.color.default_listview_bg;
        public static final int header_event_live = R.color.header_event_live;
        public static final int header_event_not_live = R.color.header_event_not_live;
        public static final int primary_text_inverse = R.color.primary_text_inverse;
        public static final int secondary_color = R.color.secondary_color;
        public static final int secondary_text = R.color.secondary_text;
        /**
         * swipe_1 to swipe_4 repeat the four ids of ColorRes. Both copies read the same R fields,
         * so a renamed color resource is changed in one place and both groups follow it.
         */
        public static final int swipe_1 = R.color.swipe_1;
        public static final int swipe_2 = R.color.swipe_2;
        public static final int swipe_3 = R.color.swipe_3;
        public static final int swipe_4 = R.color.swipe_4;
        public static final int text_post_icons = R.color.text_post_icons;
        public static final int toolbar_icon_notification_not_selected = R.color.toolbar_icon_notification_not_selected;
        public static final int toolbar_icon_notification_selected = R.color.toolbar_icon_notification_selected;
    }

    /**
     * Dimension ids. Resources.getDimension returns the scaled value as a float,
     * getDimensionPixelSize rounds it to whole pixels and keeps any non-zero value at least one
     * pixel, and getDimensionPixelOffset truncates it. A dimension declared as 24dp on a density
     * of 1.5 gives 36 pixels from all three. For a value of 10.6 pixels, getDimensionPixelSize
     * gives 11 and getDimensionPixelOffset gives 10.
     */
    public static final class DimenResources {
        public static final int cell_image_size_xsmall = R.dimen.cell_image_size_xsmall;
        public static final int default_margin_large = R.dimen.default_margin_large;
        public static final int default_margin_small = R.dimen.default_margin_small;
        public static final int default_profile_picture = R.dimen.default_profile_picture;
        public static final int floating_button_size = R.dimen.floating_button_size;
        public static final int icon_small = R.dimen.icon_small;
        public static final int match_score_logo_size = R.dimen.match_score_logo_size;
        /**
         * max_drawer_width is a dimension like the rest of the group, so it comes back in pixels
         * for the current density, not in dp, and any comparison with a measured view width is in
         * pixels too.
         */
        public static final int max_drawer_width = R.dimen.max_drawer_width;
        public static final int min_stream_image_height = R.dimen.min_stream_image_height;
        public static final int profile_picture_size = R.dimen.profile_picture_size;
        public static final int sliding_tabs_height = R.dimen.sliding_tabs_height;
    }

    /**
     * Lowercase drawable group. user_profile_holder here reads the same R field as
     * DrawableRes.user_profile_holder, so the two are equal, while ic_launcher and ic_notification
     * appear in no other group.
     */
    public static final class drawable {
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int ic_notification = R.drawable.ic_notification;
        public static final int user_profile_holder = R.drawable.user_profile_holder;
    }

    /**
     * Drawable ids, loaded with ContextCompat.getDrawable or applied with setImageResource and
     * setBackgroundResource. Drawables loaded from the same resource can share their constant
     * state. Tinting one, or changing its alpha, without calling mutate() first can therefore
     * change every view that shows that resource.
     */
    public static final class DrawableRes {
        public static final int abc_tab_fixtures_selector = R.drawable.abc_tab_fixtures_selector;
        public static final int abc_tab_forums_selector = R.drawable.abc_tab_forums_selector;
        public static final int abc_tab_latest_selector = R.drawable.abc_tab_latest_selector;
        public static final int abc_tab_more_selector = R.drawable.abc_tab_more_selector;
        public static final int abc_tab_news_selector = R.drawable.abc_tab_news_selector;
        /**
         * The entries ending in _selector are drawable ids like the others. When a resource is a
         * state list drawable, it switches image by itself as the view's pressed, selected or
         * checked state changes, so setting it once is enough.
         */
        public static final int add_floating_button_bg_selector = R.drawable.add_floating_button_bg_selector;
        public static final int bookmarked_button_bg_selector = R.drawable.bookmarked_button_bg_selector;
        public static final int checkedin_button_bg_selector = R.drawable.checkedin_button_bg_selector;
        public static final int default_borderless_button_bg_selector = R.drawable.default_borderless_button_bg_selector;
        public static final int default_button_bg_selector = R.drawable.default_button_bg_selector;
        public static final int follow_button_bg_selector = R.drawable.follow_button_bg_selector;
        /**
         * ic_about, ic_about_1 and ic_about_2 are three separate resources. StringIds holds
         * about_title and about_description with the same suffixes, but nothing in this class
         * links any drawable to any string.
         */
        public static final int ic_about = R.drawable.ic_about;
        public static final int ic_about_1 = R.drawable.ic_about_1;
        public static final int ic_about_2 = R.drawable.ic_about_2;
        public static final int ic_bell = R.drawable.ic_bell;
        public static final int ic_bubble = R.drawable.ic_bubble;
        public static final int ic_chat_bubble_small = R.drawable.ic_chat_bubble_small;
        public static final int ic_clear_material = R.drawable.ic_clear_material;
        public static final int ic_comment = R.drawable.ic_comment;
        public static final int ic_goal = R.drawable.ic_goal;
        public static final int ic_heart_solid = R.drawable.ic_heart_solid;
        public static final int ic_info = R.drawable.ic_info;
        public static final int ic_invite_to_app = R.drawable.ic_invite_to_app;
        public static final int ic_league_table = R.drawable.ic_league_table;
        public static final int ic_logout = R.drawable.ic_logout;
        public static final int ic_notification_mark_small = R.drawable.ic_notification_mark_small;
        public static final int ic_pencil = R.drawable.ic_pencil;
        public static final int ic_person_add = R.drawable.ic_person_add;
        public static final int ic_person_following = R.drawable.ic_person_following;
        public static final int ic_placeholder_outbox = R.drawable.ic_placeholder_outbox;
        public static final int ic_popular_heart = R.drawable.ic_popular_heart;
        public static final int ic_red_card = R.drawable.ic_red_card;
        public static final int ic_settings = R.drawable.ic_settings;
        public static final int ic_share_arrow_solid = R.drawable.ic_share_arrow_solid;
        public static final int ic_speech_bubble_solid = R.drawable.ic_speech_bubble_solid;
        public static final int ic_star = R.drawable.ic_star;
        public static final int ic_start_filled = R.drawable.ic_start_filled;
        public static final int ic_tab_forum = R.drawable.ic_tab_forum;
        public static final int ic_teamprofile = R.drawable.ic_teamprofile;
        public static final int ic_yellow_card = R.drawable.ic_yellow_card;
        public static final int live_bg = R.drawable.live_bg;
        public static final int optout = R.drawable.optout;
        public static final int progress = R.drawable.progress;
        public static final int score_time_bg = R.drawable.score_time_bg;
        public static final int user_profile_holder = R.drawable.user_profile_holder;
    }

    /**
     * Six drawable ids. ic_info, ic_logout and ic_teamprofile also appear in DrawableRes and read
     * the same R fields, so those pairs are equal. ic_coach_connect, ic_refer_friend and
     * ic_vouchers can be reached only through this group.
     */
    public static final class Drawables {
        public static final int ic_coach_connect = R.drawable.ic_coach_connect;
        public static final int ic_info = R.drawable.ic_info;
        public static final int ic_logout = R.drawable.ic_logout;
        public static final int ic_refer_friend = R.drawable.ic_refer_friend;
        public static final int ic_teamprofile = R.drawable.ic_teamprofile;
        public static final int ic_vouchers = R.drawable.ic_vouchers;
    }

    /**
     * Lowercase view id group of ten ids. Four of them, buttonClose, editTextViewPost,
     * imageViewPicture and imageViewSenderPicture, also sit in IdRes with equal values. An R.id
     * value names a view but not a layout: findViewById returns the first view with that id in the
     * tree it searches, or null when that tree has none, so the lookup must run on a root inflated
     * from a layout that declares the id.
     */
    public static final class id {
        public static final int apply_filter_checkbox = R.id.apply_filter_checkbox;
        public static final int buttonAddPhoto = R.id.buttonAddPhoto;
        public static final int buttonClose = R.id.buttonClose;
        public static final int buttonPost = R.id.buttonPost;
        public static final int container_image_post = R.id.container_image_post;
        public static final int container_post_image = R.id.container_post_image;
        public static final int container_text_post = R.id.container_text_post;
        public static final int editTextViewPost = R.id.editTextViewPost;
        public static final int imageViewPicture = R.id.imageViewPicture;
        public static final int imageViewSenderPicture = R.id.imageViewSenderPicture;
    }

    /**
     * The largest id group, 148 R.id values whose names begin with prefixes such as action_,
     * button, container_, textView, more_menu_, tag_id_ and view_type_. Two fields that read
     * different R fields never collide, because resource ids are unique within the app. Fields
     * that read the same R field, in this group or another, are equal.
     */
    public static final class IdRes {
        public static final int action_edit_profile = R.id.action_edit_profile;
        public static final int action_refine = R.id.action_refine;
        public static final int action_write_new_message = R.id.action_write_new_message;
        public static final int button1 = R.id.button1;
        public static final int button2 = R.id.button2;
        public static final int buttonAction = R.id.buttonAction;
        public static final int buttonCTA = R.id.buttonCTA;
        public static final int buttonClose = R.id.buttonClose;
        public static final int buttonMoreInfo = R.id.buttonMoreInfo;
        public static final int buttonSendNow = R.id.buttonSendNow;
        public static final int buttonViewProfile = R.id.buttonViewProfile;
        public static final int container = R.id.container;
        public static final int containerButtonBooking = R.id.containerButtonBooking;
        public static final int container_ad_provider = R.id.container_ad_provider;
        public static final int container_borderless_buttons_bar = R.id.container_borderless_buttons_bar;
        public static final int container_button = R.id.container_button;
        public static final int container_button1 = R.id.container_button1;
        public static final int container_button2 = R.id.container_button2;
        public static final int container_button3 = R.id.container_button3;
        public static final int container_buttons_bar = R.id.container_buttons_bar;
        public static final int container_counter_1 = R.id.container_counter_1;
        public static final int container_counter_2 = R.id.container_counter_2;
        public static final int container_counter_3 = R.id.container_counter_3;
        public static final int container_counters = R.id.container_counters;
        public static final int container_counters_info = R.id.container_counters_info;
        public static final int container_event_header = R.id.container_event_header;
        public static final int container_forum_category = R.id.container_forum_category;
        public static final int container_fragments = R.id.container_fragments;
        public static final int container_inbox_content = R.id.container_inbox_content;
        public static final int container_map = R.id.container_map;
        public static final int container_match_progress = R.id.container_match_progress;
        public static final int container_profile_counters = R.id.container_profile_counters;
        public static final int container_profile_header = R.id.container_profile_header;
        public static final int container_profiles = R.id.container_profiles;
        public static final int container_score = R.id.container_score;
        public static final int container_scorer = R.id.container_scorer;
        public static final int container_viewpager = R.id.container_viewpager;
        public static final int create_photo_post = R.id.create_photo_post;
        public static final int create_text_post = R.id.create_text_post;
        public static final int divider = R.id.divider;
        public static final int divider1 = R.id.divider1;
        public static final int divider2 = R.id.divider2;
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int editTextMessage = R.id.editTextMessage;
        public static final int editTextViewPost = R.id.editTextViewPost;
        public static final int editTextViewPostTitle = R.id.editTextViewPostTitle;
        public static final int event_details_tab_layout = R.id.event_details_tab_layout;
        public static final int fixtures_tab_layout = R.id.fixtures_tab_layout;
        public static final int imageButtonAction = R.id.imageButtonAction;
        public static final int imageButtonMenu = R.id.imageButtonMenu;
        public static final int imageViewAdvertiserLogo = R.id.imageViewAdvertiserLogo;
        public static final int imageViewArrow = R.id.imageViewArrow;
        public static final int imageViewBackground = R.id.imageViewBackground;
        public static final int imageViewChatNotification = R.id.imageViewChatNotification;
        public static final int imageViewLogo1 = R.id.imageViewLogo1;
        public static final int imageViewLogo2 = R.id.imageViewLogo2;
        public static final int imageViewMain = R.id.imageViewMain;
        public static final int imageViewPhoto = R.id.imageViewPhoto;
        public static final int imageViewPicture = R.id.imageViewPicture;
        public static final int imageViewProfilePicture = R.id.imageViewProfilePicture;
        public static final int imageViewScoreMarker = R.id.imageViewScoreMarker;
        public static final int imageViewSenderPicture = R.id.imageViewSenderPicture;
        public static final int internal_list_container_id = R.id.internal_list_container_id;
        public static final int internal_progress_container_id = R.id.internal_progress_container_id;
        public static final int internal_swipe_container = R.id.internal_swipe_container;
        public static final int list_profile_images = R.id.list_profile_images;
        /**
         * The ten more_menu_ ids run from more_menu_info to more_menu_voucher. Five of them, info,
         * invite_to_app, logout, refer_friend and voucher, also appear in Ids. odds_check,
         * settings, team_league, team_profile and video appear only here. A switch case label
         * needs a constant expression, so these fields work as case labels only when the R fields
         * they copy are compile-time constants; otherwise an if and else chain on the id is the
         * form that compiles.
         */
        public static final int more_menu_info = R.id.more_menu_info;
        public static final int more_menu_invite_to_app = R.id.more_menu_invite_to_app;
        public static final int more_menu_logout = R.id.more_menu_logout;
        public static final int more_menu_odds_check = R.id.more_menu_odds_check;
        public static final int more_menu_refer_friend = R.id.more_menu_refer_friend;
        public static final int more_menu_settings = R.id.more_menu_settings;
        public static final int more_menu_team_league = R.id.more_menu_team_league;
        public static final int more_menu_team_profile = R.id.more_menu_team_profile;
        public static final int more_menu_video = R.id.more_menu_video;
        public static final int more_menu_voucher = R.id.more_menu_voucher;
        public static final int overlayEventMoveGotIt = R.id.overlayEventMoveGotIt;
        public static final int overlayEventPostGotIt = R.id.overlayEventPostGotIt;
        public static final int progressHalfTime = R.id.progressHalfTime;
        public static final int progressKickOff = R.id.progressKickOff;
        public static final int report = R.id.report;
        public static final int right_drawer = R.id.right_drawer;
        public static final int scrollView = R.id.scrollView;
        public static final int share_facebook = R.id.share_facebook;
        public static final int share_twitter = R.id.share_twitter;
        public static final int sliding_tabs = R.id.sliding_tabs;
        /**
         * The tag_id_ entries are ordinary ids, which makes them valid keys for View.setTag(int,
         * Object) and getTag(int). That setter throws IllegalArgumentException for keys that are
         * not application resource ids. Each key holds its own object, so two different tag ids on
         * one view never overwrite each other, while setting the same id again replaces the
         * earlier object.
         */
        public static final int tag_id_next_visibility = R.id.tag_id_next_visibility;
        public static final int tag_id_parent_view_container = R.id.tag_id_parent_view_container;
        public static final int tag_id_position = R.id.tag_id_position;
        public static final int tag_id_view_animation = R.id.tag_id_view_animation;
        public static final int tag_id_view_animation_stage = R.id.tag_id_view_animation_stage;
        public static final int tag_id_view_holder = R.id.tag_id_view_holder;
        public static final int tag_id_view_presenter = R.id.tag_id_view_presenter;
        public static final int textViewAddress = R.id.textViewAddress;
        public static final int textViewAwayName = R.id.textViewAwayName;
        public static final int textViewAwayScorer = R.id.textViewAwayScorer;
        public static final int textViewCaption = R.id.textViewCaption;
        public static final int textViewComment = R.id.textViewComment;
        public static final int textViewCommentsCounter = R.id.textViewCommentsCounter;
        public static final int textViewCounter = R.id.textViewCounter;
        public static final int textViewCreateTime = R.id.textViewCreateTime;
        public static final int textViewDate = R.id.textViewDate;
        public static final int textViewDescription = R.id.textViewDescription;
        public static final int textViewForumCategory = R.id.textViewForumCategory;
        public static final int textViewGd = R.id.textViewGd;
        public static final int textViewHomeName = R.id.textViewHomeName;
        public static final int textViewHomeScorer = R.id.textViewHomeScorer;
        public static final int textViewImageCaption = R.id.textViewImageCaption;
        public static final int textViewInfo = R.id.textViewInfo;
        public static final int textViewLastMessage = R.id.textViewLastMessage;
        public static final int textViewLikeCounter = R.id.textViewLikeCounter;
        public static final int textViewLikesCounter = R.id.textViewLikesCounter;
        public static final int textViewLocation = R.id.textViewLocation;
        public static final int textViewMessage = R.id.textViewMessage;
        public static final int textViewMonth = R.id.textViewMonth;
        public static final int textViewName = R.id.textViewName;
        public static final int textViewPld = R.id.textViewPld;
        public static final int textViewPos = R.id.textViewPos;
        public static final int textViewPts = R.id.textViewPts;
        public static final int textViewResponses = R.id.textViewResponses;
        public static final int textViewResultName = R.id.textViewResultName;
        public static final int textViewScore = R.id.textViewScore;
        public static final int textViewScore1 = R.id.textViewScore1;
        public static final int textViewScore2 = R.id.textViewScore2;
        public static final int textViewScoreAway = R.id.textViewScoreAway;
        public static final int textViewScoreHome = R.id.textViewScoreHome;
        public static final int textViewScoreLabel = R.id.textViewScoreLabel;
        public static final int textViewScoreTime = R.id.textViewScoreTime;
        public static final int textViewScorerAway = R.id.textViewScorerAway;
        public static final int textViewScorerHome = R.id.textViewScorerHome;
        public static final int textViewSender = R.id.textViewSender;
        public static final int textViewSharesCounter = R.id.textViewSharesCounter;
        public static final int textViewShirt = R.id.textViewShirt;
        public static final int textViewSubject = R.id.textViewSubject;
        public static final int textViewSummary = R.id.textViewSummary;
        public static final int textViewText = R.id.textViewText;
        public static final int textViewTime = R.id.textViewTime;
        public static final int textViewTitle = R.id.textViewTitle;
        public static final int textViewYear = R.id.textViewYear;
        public static final int user_profile_tab_layout = R.id.user_profile_tab_layout;
        /**
         * The view_type_ entries are resource ids too, so they are large ints rather than small
         * consecutive numbers starting at zero, which makes them unsuited to indexing an array. As
         * distinct ids they never equal one another. view_type_loading_progress also appears in
         * Ids.
         */
        public static final int view_type_latest_event_image_post = R.id.view_type_latest_event_image_post;
        public static final int view_type_latest_event_text_post = R.id.view_type_latest_event_text_post;
        public static final int view_type_latest_forum_topic = R.id.view_type_latest_forum_topic;
        public static final int view_type_latest_news = R.id.view_type_latest_news;
        public static final int view_type_latest_timed_commentary = R.id.view_type_latest_timed_commentary;
        public static final int view_type_latest_upcoming_fixtures = R.id.view_type_latest_upcoming_fixtures;
        public static final int view_type_loading_progress = R.id.view_type_loading_progress;
        public static final int viewpager = R.id.viewpager;
    }

    /**
     * Twenty-two more ids. Eight of them also appear in IdRes with equal values:
     * container_fragments, imageViewProfilePicture, view_type_loading_progress and the five shared
     * more_menu_ ids. more_menu_featured_profile and view_type_news_stream can be reached only
     * here.
     */
    public static final class Ids {
        public static final int buttonUpdate = R.id.buttonUpdate;
        /**
         * Equal to IdRes.container_fragments, because both read R.id.container_fragments.
         */
        public static final int container_fragments = R.id.container_fragments;
        public static final int dividerHowInvolved = R.id.dividerHowInvolved;
        public static final int editTextEmail = R.id.editTextEmail;
        public static final int editTextName = R.id.editTextName;
        public static final int editTextSurname = R.id.editTextSurname;
        public static final int imageViewAddProfilePicture = R.id.imageViewAddProfilePicture;
        public static final int imageViewProfilePicture = R.id.imageViewProfilePicture;
        public static final int more_menu_featured_profile = R.id.more_menu_featured_profile;
        public static final int more_menu_info = R.id.more_menu_info;
        public static final int more_menu_invite_to_app = R.id.more_menu_invite_to_app;
        public static final int more_menu_logout = R.id.more_menu_logout;
        public static final int more_menu_refer_friend = R.id.more_menu_refer_friend;
        public static final int more_menu_voucher = R.id.more_menu_voucher;
        /**
         * radioGroupAgeConfirmation, radioYes and radioNo are three separate ids.
         * RadioGroup.getCheckedRadioButtonId returns the id of the checked button, or -1 when none
         * is checked. A check against radioYes and radioNo therefore needs its own branch for -1,
         * the case where neither button has been chosen.
         */
        public static final int radioGroupAgeConfirmation = R.id.radioGroupAgeConfirmation;
        public static final int radioNo = R.id.radioNo;
        public static final int radioYes = R.id.radioYes;
        public static final int textViewHowInvolved = R.id.textViewHowInvolved;
        public static final int textViewSex = R.id.textViewSex;
        public static final int textViewTitleHowInvolved = R.id.textViewTitleHowInvolved;
        /**
         * Equal to IdRes.view_type_loading_progress, because both read the same R field.
         */
        public static final int view_type_loading_progress = R.id.view_type_loading_progress;
        public static final int view_type_news_stream = R.id.view_type_news_stream;
    }

    /**
     * Integer resource id, read with Resources.getInteger. config_progressAnimTime is only an id
     * here, and nothing in this class fixes the unit of the integer it names.
     */
    public static final class IntegerRes {
        public static final int config_progressAnimTime = R.integer.config_progressAnimTime;
    }

    /**
     * Lowercase layout group with a single entry. activity_create_post can be reached only here,
     * not through LayoutRes. It is also a different resource from LayoutIds.create_post, which is
     * a menu.
     */
    public static final class layout {
        public static final int activity_create_post = R.layout.activity_create_post;
    }

    /**
     * Despite the group name these are R.menu ids. They belong with MenuInflater.inflate(menuRes,
     * menu), not with LayoutInflater. Inflating one adds MenuItems, and where the menu XML gives
     * an item an id, that id is an R.id value such as those in IdRes.
     */
    public static final class LayoutIds {
        /**
         * LayoutIds.add_post reads R.menu.add_post while StringIds.add_post reads
         * R.string.add_post. The names match but the resource types differ, so the two ints differ
         * and neither can stand in for the other.
         */
        public static final int add_post = R.menu.add_post;
        public static final int create_post = R.menu.create_post;
        public static final int edit_profile = R.menu.edit_profile;
        public static final int fixtures = R.menu.fixtures;
        public static final int latest_forum_topic = R.menu.latest_forum_topic;
        public static final int latest_post = R.menu.latest_post;
        public static final int social_share = R.menu.social_share;
    }

    /**
     * Layout ids for LayoutInflater.inflate(resource, root, attachToRoot). For a list or pager
     * cell, passing the parent with false lets the root's layout_ attributes from XML take effect
     * and leaves adding the view to the list. Passing true instead would attach the view at once,
     * and a later addView of a child that already has a parent throws IllegalStateException.
     */
    public static final class LayoutRes {
        public static final int action_tab_view = R.layout.action_tab_view;
        public static final int activity_inbox = R.layout.activity_inbox;
        public static final int activity_main = R.layout.activity_main;
        public static final int activity_news = R.layout.activity_news;
        public static final int activity_permissions = R.layout.activity_permissions;
        public static final int activity_webview = R.layout.activity_webview;
        public static final int cell_biography = R.layout.cell_biography;
        public static final int cell_category = R.layout.cell_category;
        public static final int cell_commentary_post = R.layout.cell_commentary_post;
        public static final int cell_empty_list = R.layout.cell_empty_list;
        public static final int cell_enquire_booking = R.layout.cell_enquire_booking;
        public static final int cell_enquire_date = R.layout.cell_enquire_date;
        public static final int cell_enquire_info = R.layout.cell_enquire_info;
        public static final int cell_event_description = R.layout.cell_event_description;
        public static final int cell_featured_user_row = R.layout.cell_featured_user_row;
        public static final int cell_follow_row = R.layout.cell_follow_row;
        public static final int cell_forum_category = R.layout.cell_forum_category;
        public static final int cell_forum_note = R.layout.cell_forum_note;
        public static final int cell_forum_text_post = R.layout.cell_forum_text_post;
        public static final int cell_forum_topic = R.layout.cell_forum_topic;
        public static final int cell_horizontal_user_images = R.layout.cell_horizontal_user_images;
        public static final int cell_image_post = R.layout.cell_image_post;
        public static final int cell_info = R.layout.cell_info;
        public static final int cell_latest_news_post = R.layout.cell_latest_news_post;
        public static final int cell_latest_text_post = R.layout.cell_latest_text_post;
        public static final int cell_league_table = R.layout.cell_league_table;
        public static final int cell_league_table_row = R.layout.cell_league_table_row;
        public static final int cell_list_match_event = R.layout.cell_list_match_event;
        public static final int cell_list_match_event_past = R.layout.cell_list_match_event_past;
        public static final int cell_list_result = R.layout.cell_list_result;
        public static final int cell_list_simple_event = R.layout.cell_list_simple_event;
        public static final int cell_map = R.layout.cell_map;
        public static final int cell_match_event = R.layout.cell_match_event;
        public static final int cell_match_event_past = R.layout.cell_match_event_past;
        public static final int cell_menu_row = R.layout.cell_menu_row;
        public static final int cell_message_date_section = R.layout.cell_message_date_section;
        public static final int cell_message_entry = R.layout.cell_message_entry;
        public static final int cell_message_me = R.layout.cell_message_me;
        public static final int cell_message_other = R.layout.cell_message_other;
        public static final int cell_modpub_advert = R.layout.cell_modpub_advert;
        public static final int cell_mopub_card_advert = R.layout.cell_mopub_card_advert;
        public static final int cell_news_header_post = R.layout.cell_news_header_post;
        public static final int cell_news_post = R.layout.cell_news_post;
        public static final int cell_notification_entry = R.layout.cell_notification_entry;
        public static final int cell_outbox_entry = R.layout.cell_outbox_entry;
        public static final int cell_profile_image = R.layout.cell_profile_image;
        public static final int cell_progress = R.layout.cell_progress;
        public static final int cell_simple_event = R.layout.cell_simple_event;
        public static final int cell_simple_event_past = R.layout.cell_simple_event_past;
        public static final int cell_simple_text = R.layout.cell_simple_text;
        public static final int cell_team_player = R.layout.cell_team_player;
        public static final int cell_team_player_header = R.layout.cell_team_player_header;
        public static final int cell_text_and_button = R.layout.cell_text_and_button;
        public static final int cell_text_post_comment = R.layout.cell_text_post_comment;
        public static final int cell_text_progress_button = R.layout.cell_text_progress_button;
        public static final int cell_video = R.layout.cell_video;
        public static final int cell_view_profile = R.layout.cell_view_profile;
        public static final int cell_voucher = R.layout.cell_voucher;
        public static final int fragment_app_selector = R.layout.fragment_app_selector;
        public static final int fragment_comments_stream = R.layout.fragment_comments_stream;
        public static final int fragment_create_forum_topic = R.layout.fragment_create_forum_topic;
        public static final int fragment_edit_profile = R.layout.fragment_edit_profile;
        public static final int fragment_fixtures = R.layout.fragment_fixtures;
        public static final int fragment_message_stream = R.layout.fragment_message_stream;
        public static final int fragment_obsolition = R.layout.fragment_obsolition;
        public static final int fragment_profile = R.layout.fragment_profile;
        public static final int fragment_progress_dialogue = R.layout.fragment_progress_dialogue;
        public static final int fragment_swipe_listview = R.layout.fragment_swipe_listview;
        public static final int fragment_tabbed_container = R.layout.fragment_tabbed_container;
        public static final int fragment_topic_stream = R.layout.fragment_topic_stream;
        public static final int overlay_event_move = R.layout.overlay_event_move;
        public static final int overlay_event_post = R.layout.overlay_event_post;
        public static final int sliding_tab_view_unwrapped = R.layout.sliding_tab_view_unwrapped;
    }

    /**
     * Plural string ids, read with Resources.getQuantityString(id, quantity, formatArgs). The
     * quantity only selects the plural form for the current locale and is not inserted into the
     * text. A form with a placeholder therefore also needs the number among formatArgs. In
     * English, a quantity of 1 takes the one form, while 5 and 0 take the other form, since
     * English has no zero form. The two-argument call returns the text unformatted, placeholders
     * and all.
     */
    public static final class PluralResources {
        public static final int days_passed_fmt = R.plurals.days_passed_fmt;
        public static final int hours_passed_fmt = R.plurals.hours_passed_fmt;
        public static final int minutes_passed_fmt = R.plurals.minutes_passed_fmt;
        public static final int seconds_passed_fmt = R.plurals.seconds_passed_fmt;
        public static final int years_passed_fmt = R.plurals.years_passed_fmt;
    }

    /**
     * Lowercase string group of nine ids. Seven of them also appear in StringIds and read the same
     * R fields, so their values match. enter_post_image and enter_post_message are held only here.
     */
    public static final class string {
        public static final int enter_post_image = R.string.enter_post_image;
        public static final int enter_post_message = R.string.enter_post_message;
        public static final int error_couldnt_process_image = R.string.error_couldnt_process_image;
        public static final int error_post_queue_failed = R.string.error_post_queue_failed;
        public static final int image_chooser_title = R.string.image_chooser_title;
        public static final int images_permission_message = R.string.images_permission_message;
        public static final int post_queued = R.string.post_queued;
        public static final int wait_image_processing = R.string.wait_image_processing;
        public static final int warning = R.string.warning;
    }

    /**
     * String ids read with getString or getText. getString(id, formatArgs) runs String.format on
     * the resource text in the current locale, so for any entry whose text has placeholders the
     * arguments must match them in number and type. A missing argument throws
     * MissingFormatArgumentException, and a String passed for %d throws
     * IllegalFormatConversionException. Both happen at runtime, because the compiler never sees
     * the resource text.
     */
    public static final class StringIds {
        public static final int about_description = R.string.about_description;
        public static final int about_description_1 = R.string.about_description_1;
        public static final int about_description_2 = R.string.about_description_2;
        public static final int about_title = R.string.about_title;
        public static final int about_title_1 = R.string.about_title_1;
        public static final int about_title_2 = R.string.about_title_2;
        public static final int add_post = R.string.add_post;
        public static final int added_new_photo_fmt = R.string.added_new_photo_fmt;
        public static final int ago_fmt = R.string.ago_fmt;
        public static final int ago_with_location_fmt = R.string.ago_with_location_fmt;
        /**
         * api_base_uri, application_settings_get_url and odds_checker_uri further down are string
         * ids like the rest. The address each one names lives in the string resource and is read
         * at runtime with getString, so it can differ by build variant or configuration while
         * these ints stay the same.
         */
        public static final int api_base_uri = R.string.api_base_uri;
        public static final int app_group_id = R.string.app_group_id;
        public static final int app_id = R.string.app_id;
        public static final int app_name = R.string.app_name;
        public static final int application_settings_get_url = R.string.application_settings_get_url;
        public static final int attended = R.string.attended;
        public static final int book_event = R.string.book_event;
        public static final int bookmark = R.string.bookmark;
        public static final int bookmarked = R.string.bookmarked;
        public static final int cancel_booking = R.string.cancel_booking;
        public static final int categories = R.string.categories;
        public static final int check_in = R.string.check_in;
        public static final int checked_in = R.string.checked_in;
        public static final int choose = R.string.choose;
        public static final int choose_your_gym = R.string.choose_your_gym;
        public static final int comment = R.string.comment;
        public static final int comment_queued = R.string.comment_queued;
        public static final int comments = R.string.comments;
        public static final int consumer_key = R.string.consumer_key;
        public static final int consumer_secret = R.string.consumer_secret;
        public static final int customer_id = R.string.customer_id;
        public static final int default_permissions_message = R.string.default_permissions_message;
        public static final int download_app_name = R.string.download_app_name;
        public static final int email_invitation_sent_fmt = R.string.email_invitation_sent_fmt;
        public static final int empty_video_list = R.string.empty_video_list;
        public static final int enquiry_sent = R.string.enquiry_sent;
        public static final int enter_forum_category = R.string.enter_forum_category;
        public static final int enter_forum_message = R.string.enter_forum_message;
        public static final int enter_forum_title = R.string.enter_forum_title;
        public static final int error_checkin_needed = R.string.error_checkin_needed;
        public static final int error_comment_queue_failed = R.string.error_comment_queue_failed;
        public static final int error_couldnt_process_image = R.string.error_couldnt_process_image;
        public static final int error_email_used = R.string.error_email_used;
        public static final int error_enquiry_fmt = R.string.error_enquiry_fmt;
        public static final int error_failed_loading_group_customers = R.string.error_failed_loading_group_customers;
        public static final int error_fb_authentication = R.string.error_fb_authentication;
        public static final int error_first_name_required = R.string.error_first_name_required;
        public static final int error_invitation_too_soon = R.string.error_invitation_too_soon;
        public static final int error_last_name_required = R.string.error_last_name_required;
        public static final int error_like = R.string.error_like;
        public static final int error_loading_latest_stream = R.string.error_loading_latest_stream;
        public static final int error_loading_news_stream = R.string.error_loading_news_stream;
        public static final int error_message_queue_failed = R.string.error_message_queue_failed;
        public static final int error_must_be_over_18 = R.string.error_must_be_over_18;
        public static final int error_no_extra_info = R.string.error_no_extra_info;
        public static final int error_no_playstore = R.string.error_no_playstore;
        public static final int error_post_queue_failed = R.string.error_post_queue_failed;
        public static final int error_report = R.string.error_report;
        public static final int error_send_enquiry = R.string.error_send_enquiry;
        public static final int error_something_went_wrong = R.string.error_something_went_wrong;
        public static final int event_time_fmt = R.string.event_time_fmt;
        public static final int facebook_event_share_message_fmt = R.string.facebook_event_share_message_fmt;
        public static final int facebook_forum_topic_share_message_fmt = R.string.facebook_forum_topic_share_message_fmt;
        public static final int facebook_invite_to_app_fmt = R.string.facebook_invite_to_app_fmt;
        public static final int facebook_post_share_message_fmt = R.string.facebook_post_share_message_fmt;
        public static final int featured_profiles = R.string.featured_profiles;
        public static final int fill_in_fileds = R.string.fill_in_fileds;
        public static final int flurry_api_key = R.string.flurry_api_key;
        public static final int follow = R.string.follow;
        public static final int followers = R.string.followers;
        public static final int following = R.string.following;
        public static final int forum_post_rejected = R.string.forum_post_rejected;
        public static final int forum_rules = R.string.forum_rules;
        public static final int forum_rules_note = R.string.forum_rules_note;
        public static final int forums_get_involved = R.string.forums_get_involved;
        public static final int full_time = R.string.full_time;
        public static final int gender_female = R.string.gender_female;
        public static final int gender_male = R.string.gender_male;
        public static final int gender_unspecified = R.string.gender_unspecified;
        public static final int hint_search = R.string.hint_search;
        public static final int image_chooser_title = R.string.image_chooser_title;
        public static final int images_permission_message = R.string.images_permission_message;
        public static final int info = R.string.info;
        public static final int invite_to_app = R.string.invite_to_app;
        public static final int kick_off_fmt = R.string.kick_off_fmt;
        public static final int kissmetrics_api_key = R.string.kissmetrics_api_key;
        public static final int later = R.string.later;
        public static final int latest_topics = R.string.latest_topics;
        public static final int learn_more = R.string.learn_more;
        public static final int like = R.string.like;
        public static final int list_empty_featured_profiles = R.string.list_empty_featured_profiles;
        public static final int list_empty_followees = R.string.list_empty_followees;
        public static final int list_empty_followers = R.string.list_empty_followers;
        public static final int list_empty_my_bookmarked_events = R.string.list_empty_my_bookmarked_events;
        public static final int list_empty_no_vouchers = R.string.list_empty_no_vouchers;
        public static final int list_empty_past_events = R.string.list_empty_past_events;
        public static final int list_empty_upcoming_events = R.string.list_empty_upcoming_events;
        public static final int live = R.string.live;
        public static final int load_older_comments = R.string.load_older_comments;
        public static final int log_out = R.string.log_out;
        public static final int message = R.string.message;
        public static final int message_queued = R.string.message_queued;
        public static final int mins = R.string.mins;
        public static final int new_topic = R.string.new_topic;
        public static final int news = R.string.news;
        public static final int no = R.string.no;
        public static final int no_bookmarked_users = R.string.no_bookmarked_users;
        public static final int no_checked_in_users = R.string.no_checked_in_users;
        public static final int no_forum_posts = R.string.no_forum_posts;
        public static final int no_message_recipients = R.string.no_message_recipients;
        public static final int no_thank_you = R.string.no_thank_you;
        public static final int odds_checker = R.string.odds_checker;
        public static final int odds_checker_uri = R.string.odds_checker_uri;
        public static final int please_connect = R.string.please_connect;
        public static final int post_queued = R.string.post_queued;
        public static final int posted_in_fmt = R.string.posted_in_fmt;
        public static final int posted_to_fmt = R.string.posted_to_fmt;
        public static final int posts = R.string.posts;
        public static final int profile_updated = R.string.profile_updated;
        public static final int rate_app = R.string.rate_app;
        public static final int rate_app_message = R.string.rate_app_message;
        public static final int refer_friend = R.string.refer_friend;
        public static final int referral_sent = R.string.referral_sent;
        public static final int replies = R.string.replies;
        public static final int responses = R.string.responses;
        public static final int result_name_fmt = R.string.result_name_fmt;
        public static final int results_elsewhere = R.string.results_elsewhere;
        public static final int said_fmt = R.string.said_fmt;
        public static final int score_fmt = R.string.score_fmt;
        public static final int sending = R.string.sending;
        /**
         * The server_error_ entries, from server_error_age_check to server_error_user_exists, are
         * separate string ids. Nothing in this class maps any server reply or code to them, so
         * adding a new one here does not make it appear anywhere by itself.
         */
        public static final int server_error_age_check = R.string.server_error_age_check;
        public static final int server_error_bad_gateway = R.string.server_error_bad_gateway;
        public static final int server_error_duplicate_inquiry = R.string.server_error_duplicate_inquiry;
        public static final int server_error_fmt = R.string.server_error_fmt;
        public static final int server_error_get_user_login_failed = R.string.server_error_get_user_login_failed;
        public static final int server_error_image_upload_required = R.string.server_error_image_upload_required;
        public static final int server_error_incorrect_password = R.string.server_error_incorrect_password;
        public static final int server_error_internal_server_error = R.string.server_error_internal_server_error;
        public static final int server_error_invalid_access_token = R.string.server_error_invalid_access_token;
        public static final int server_error_invalid_api_id = R.string.server_error_invalid_api_id;
        public static final int server_error_invalid_arrival_date = R.string.server_error_invalid_arrival_date;
        public static final int server_error_invalid_datetime = R.string.server_error_invalid_datetime;
        public static final int server_error_invalid_departure_date = R.string.server_error_invalid_departure_date;
        public static final int server_error_invalid_email = R.string.server_error_invalid_email;
        public static final int server_error_invalid_enquiry = R.string.server_error_invalid_enquiry;
        public static final int server_error_invalid_enquiry_date = R.string.server_error_invalid_enquiry_date;
        public static final int server_error_invalid_general_enquiry = R.string.server_error_invalid_general_enquiry;
        public static final int server_error_invalid_request = R.string.server_error_invalid_request;
        public static final int server_error_invalid_request_signature = R.string.server_error_invalid_request_signature;
        public static final int server_error_invalid_server_reply = R.string.server_error_invalid_server_reply;
        public static final int server_error_invalid_signing_key = R.string.server_error_invalid_signing_key;
        public static final int server_error_invalid_version = R.string.server_error_invalid_version;
        public static final int server_error_no_league = R.string.server_error_no_league;
        public static final int server_error_no_such_enquiry_form = R.string.server_error_no_such_enquiry_form;
        public static final int server_error_no_such_user = R.string.server_error_no_such_user;
        public static final int server_error_number_of_people = R.string.server_error_number_of_people;
        public static final int server_error_photo_upload_failed = R.string.server_error_photo_upload_failed;
        public static final int server_error_too_soon = R.string.server_error_too_soon;
        public static final int server_error_user_exists = R.string.server_error_user_exists;
        public static final int settings = R.string.settings;
        public static final int share = R.string.share;
        public static final int share_experience = R.string.share_experience;
        public static final int share_fixture = R.string.share_fixture;
        public static final int shares = R.string.shares;
        public static final int splash_text_bottom = R.string.splash_text_bottom;
        public static final int started_by = R.string.started_by;
        public static final int started_by_suffix_fmt = R.string.started_by_suffix_fmt;
        public static final int tab_profile_biography = R.string.tab_profile_biography;
        public static final int tab_profile_bookmarked = R.string.tab_profile_bookmarked;
        public static final int team_id = R.string.team_id;
        public static final int team_league = R.string.team_league;
        public static final int team_profile = R.string.team_profile;
        public static final int thank_you_report_event_post = R.string.thank_you_report_event_post;
        public static final int thank_you_report_event_post_comment = R.string.thank_you_report_event_post_comment;
        public static final int thank_you_report_forum_topic = R.string.thank_you_report_forum_topic;
        public static final int thank_you_report_news_comment = R.string.thank_you_report_news_comment;
        public static final int timed_commentary_period_fmt = R.string.timed_commentary_period_fmt;
        public static final int title_fixtures = R.string.title_fixtures;
        public static final int title_fixtures_bookmarked = R.string.title_fixtures_bookmarked;
        public static final int title_fixtures_commentary = R.string.title_fixtures_commentary;
        public static final int title_fixtures_elsewhere = R.string.title_fixtures_elsewhere;
        public static final int title_fixtures_followees = R.string.title_fixtures_followees;
        public static final int title_fixtures_overview = R.string.title_fixtures_overview;
        public static final int title_fixtures_past = R.string.title_fixtures_past;
        public static final int title_fixtures_stream = R.string.title_fixtures_stream;
        public static final int title_fixtures_upcoming = R.string.title_fixtures_upcoming;
        public static final int title_forums = R.string.title_forums;
        public static final int title_inbox = R.string.title_inbox;
        public static final int title_latest = R.string.title_latest;
        public static final int title_more = R.string.title_more;
        public static final int title_news = R.string.title_news;
        public static final int topics = R.string.topics;
        public static final int twitter_event_share_message_fmt = R.string.twitter_event_share_message_fmt;
        public static final int twitter_forum_topic_share_message_fmt = R.string.twitter_forum_topic_share_message_fmt;
        public static final int twitter_invite_to_app_fmt = R.string.twitter_invite_to_app_fmt;
        public static final int twitter_post_share_message_fmt = R.string.twitter_post_share_message_fmt;
        public static final int twitter_token = R.string.twitter_token;
        public static final int twitter_token_secrete = R.string.twitter_token_secrete;
        public static final int unfollow = R.string.unfollow;
        public static final int unlike = R.string.unlike;
        public static final int videos = R.string.videos;
        public static final int vouchers = R.string.vouchers;
        public static final int wait_image_processing = R.string.wait_image_processing;
        public static final int warning = R.string.warning;
        public static final int warning_internet_needed = R.string.warning_internet_needed;
        public static final int write_fist_message = R.string.write_fist_message;
        /**
         * yes and no are string ids used for text. They are separate from Ids.radioYes and
         * Ids.radioNo, which are view ids, so the two pairs belong to different resource types and
         * are never equal.
         */
        public static final int yes = R.string.yes;
        /**
         * zero is a string id, not the number 0. getString(zero) returns whatever text the
         * resource holds, and the int constant itself is a non-zero resource id.
         */
        public static final int zero = R.string.zero;
    }

    /**
     * Style ids, passed where a style resource is expected, such as
     * TextView.setTextAppearance(int) from API level 23 or TextViewCompat.setTextAppearance on
     * older levels. Resource compilation turns the dots in a style's XML name into underscores for
     * its R field, so the XML behind AppTextAppearance_Medium may use dots where this field shows
     * underscores.
     */
    public static final class StyleIds {
        public static final int AppTextAppearance_Match_HeaderEvent_Date = R.style.AppTextAppearance_Match_HeaderEvent_Date;
        public static final int AppTextAppearance_Match_HeaderEvent_EventLocation = R.style.AppTextAppearance_Match_HeaderEvent_EventLocation;
        public static final int AppTextAppearance_Match_HeaderEvent_EventName = R.style.AppTextAppearance_Match_HeaderEvent_EventName;
        public static final int AppTextAppearance_Match_HeaderEvent_MonthYear = R.style.AppTextAppearance_Match_HeaderEvent_MonthYear;
        public static final int AppTextAppearance_Medium = R.style.AppTextAppearance_Medium;
        public static final int AppTextAppearance_ScorePost_TimeUnit = R.style.AppTextAppearance_ScorePost_TimeUnit;
        public static final int AppTextAppearance_Small = R.style.AppTextAppearance_Small;
        public static final int MD_Light = R.style.MD_Light;
        /**
         * A style applied as a theme, through setTheme, a ContextThemeWrapper or a dialog
         * constructor, decides what the AttrResources ids resolve to for that context. Swapping
         * the theme therefore changes the colors and drawables those attributes yield without
         * touching any id here.
         */
        public static final int Theme_CoreAppTheme_OverlayHelp = R.style.Theme_CoreAppTheme_OverlayHelp;
        public static final int Theme_CoreApplication_Dialog_Fullframe = R.style.Theme_CoreApplication_Dialog_Fullframe;
    }
}
