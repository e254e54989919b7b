/*
 * Models the JSON exchanged with the server (news, forums, events, match results, chats, users,
 * polls, notifications and app settings) as nested immutable value types. Immutables generates a
 * concrete class with a builder for each @Value.Immutable member. The Gson annotation on the outer
 * class generates adapters that bind JSON keys to accessors, using @SerializedName wherever the
 * key differs from the accessor name. Plain base interfaces hold attribute sets shared by several
 * concrete types, chiefly so the latest-stream entries can join a content shape with the stream's
 * type and timestamp keys. Wrapper types such as JsonEventReply or JsonForumTopics nest one object
 * or one list under a single key.
 */
package com.cyvitia.core.datatype.json;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Date;
import java.util.List;

import org.immutables.gson.Gson;
import org.immutables.value.Value;

@Gson.TypeAdapters(emptyAsNulls=true)
@Value.Immutable
public abstract class JsonAdapter {

    /**
     * An error body with a numeric code and a text, and both are required.
     */
    @Value.Immutable
    public interface ServerError {
        public int code();
        public String text();
    }

    @Value.Immutable
    public interface JsonModerator {
        /**
         * The JSON key userId is read into cyvitiaId, the same accessor name that other entity
         * types use for their own ids.
         */
        @SerializedName("userId")
        public String cyvitiaId();

        public String name();
    }

    /**
     * Counters shared by JsonMeta, the news and poll bases and the event-post core. They are boxed
     * Integers but still mandatory, so an absent count fails parsing rather than reading as zero.
     */
    public interface JsonMetaBase {
        @SerializedName("numLikes")
        public Integer numberOfLikes();

        @SerializedName("numComments")
        public Integer numberOfComments();

        @SerializedName("numShares")
        public Integer numberOfShares();
    }

    /**
     * Shared by JsonNews and JsonLatestNews, so a news object parses the same way on its own or
     * inside the latest stream, apart from the stream's extra lType and lDatetime keys.
     */
    public interface JsonNewsBase extends JsonMetaBase{
        @SerializedName("newsId")
        public String cyvitiaId();

        public String title();

        /**
         * android.net.Uri is abstract, so Gson can fill this and the other Uri attributes only
         * through an adapter for Uri registered on the same Gson instance.
         */
        public Uri url();

        public String image();
        public TypeUriMap shortUrls();

        /**
         * Read from pubDate by the Gson instance's Date handling, which decides the accepted date
         * format for this and every other Date in these types.
         */
        @SerializedName("pubDate") public Date publishDate();

        public JsonModerator moderator();

        @SerializedName("full") public Boolean fullArticle();

        public String markdown();
    }

    /**
     * Carries only the three counters, so like, comment and share counts can be read without the
     * rest of a news item.
     */
    @Value.Immutable
    public interface JsonMeta extends JsonMetaBase {
    }

    @Value.Immutable
    public interface JsonNews extends JsonNewsBase {
    }

    /**
     * Wraps the array under news. A response without that key gives an empty list, because
     * collection attributes default to empty.
     */
    @Value.Immutable
    public interface JsonNewsStream {
        @SerializedName("news")
        List<JsonNews> newsStream();
    }

    /**
     * Wraps one news object under newsItem. Unlike the list wrapper, this attribute is mandatory.
     */
    @Value.Immutable
    public interface JsonNewsItem {
        @SerializedName("newsItem")
        JsonNews newsItem();
    }

    /**
     * Links to other categories by id: childCatIds lists catId values rather than nested objects.
     */
    @Value.Immutable
    public interface JsonCategory {
        @SerializedName("catId")
        public String categoryId();
        public String name();
        public int weight();
        @SerializedName("childCatIds")
        public List<String> childCategoryIds();
    }

    @Value.Immutable
    public interface JsonChatUser {

        public String userName();
        @SerializedName("userId") public String userId();
        public String userPhoto();
        @SerializedName("unread") public int unread();
    }

    /**
     * A chat summary: its participants with per-user unread counts, plus the time, author id and
     * summary of the last message.
     */
    @Value.Immutable
    public interface JsonChat {
        public List<JsonChatUser> users();

        @SerializedName("chatId") public String chatId();
        public Date lastPosted();
        public String lastUserId();
        public String lastSummary();
    }

    @Value.Immutable
    public interface JsonChats {
        @SerializedName("chats")
        public List<JsonChat> chats();
    }

    /**
     * Common comment keys. "commentId" maps to cyvitiaId, just as other entity ids map to that
     * accessor in their own types.
     */
    public interface JsonCommentBase {

        @SerializedName("commentId") public String cyvitiaId();

        public String text();

        public String userId();
        public String userName();
        public String userPhoto();

        @SerializedName("created") public Date created();
    }

    /**
     * A comment on a news item. Here newsId is a plain attribute, while JsonNews reads the same
     * key into cyvitiaId.
     */
    @Value.Immutable
    public interface JsonNewsComment extends JsonCommentBase {
        public String newsId();
    }

    @Value.Immutable
    public interface JsonNewsComments {
        @SerializedName("comments")
        public List<JsonNewsComment> newsComments();
    }

    /**
     * A comment on an event post, carrying both the event id and the post id.
     */
    @Value.Immutable
    public interface JsonPostComment extends JsonCommentBase {
        public String eventId();
        public String postId();
    }

    /**
     * Uses the same catId, name and weight keys as JsonCategory and adds an image, but has no
     * child ids.
     */
    @Value.Immutable
    public interface JsonEventCategory {
        @SerializedName("catId") public String categoryId();

        public String name();
        public String image();

        public int weight();
    }

    /**
     * Event counters as primitive ints, under the same keys that JsonEvent reads as boxed
     * Integers.
     */
    @Value.Immutable
    public interface JsonEventMeta {
        @SerializedName("numBookmarks") public int numberOfBookmarks();
        @SerializedName("numCheckins") public int numberOfCheckins();
        @SerializedName("numPosts") public int numberOfPosts();
        @SerializedName("numShares") public int numberOfShares();
    }

    /**
     * Links a user to an event by eventId. The key following is read into amIFollowing, which is
     * boxed but unmarked and therefore still required.
     */
    @Value.Immutable
    public interface JsonEventUser {
        @SerializedName("eventId") public String eventId();

        public String userId();
        public String name();
        public String photo();

        @SerializedName("following") public Boolean amIFollowing();
    }

    @Value.Immutable
    public interface JsonFeaturedProfile {
        public int weight();

        public String name();
        public String position();
        
        public String photo();
        
        @SerializedName("userId") public String userId();
    }

    /**
     * A forum category. Its catId is read into cyvitiaId here, rather than into categoryId as in
     * the other category types.
     */
    @Value.Immutable
    public interface JsonForumCategory {
        @SerializedName("catId") public String cyvitiaId();

        public String name();
        public String image();
        public int weight();

        @SerializedName("numTopics") public int numberOfTopics();
    }

    @Value.Immutable
    public interface JsonForumCategories {
        /**
         * The key is the short form cats, not categories.
         */
        @SerializedName("cats") public List<JsonForumCategory> categories();
    }

    /**
     * Shared by JsonForumTopic and JsonLatestForumTopic. Its counters are primitive ints declared
     * here rather than inherited from JsonMetaBase, and it has no comment count.
     */
    public interface JsonForumTopicBase {
        @SerializedName("topicId") public String cyvitiaId();

        public String title();
        public TypeUriMap shortUrls();

        /**
         * Names the opening post, which JsonForumTopicPosts returns separately under post.
         */
        public String firstPostId();
        @SerializedName("updated") public Date updated();

        public String userId();
        public String userName();
        public String userPhoto();

        @SerializedName("numReplies") public int numberOfReplies();
        @SerializedName("numLikes") public int numberOfLikes();
        @SerializedName("numShares") public int numberOfShares();
        @SerializedName("created") public Date created();
        /**
         * liked and open are boxed Booleans read into isLiked and isOpen, and they are mandatory
         * like the primitives around them.
         */
        @SerializedName("liked") public Boolean isLiked();
        @SerializedName("catId") public String categoryId();
        @SerializedName("open") public Boolean isOpen();
        @SerializedName("lastPosted") public Date lastPosted();
    }

    @Value.Immutable
    public interface JsonForumTopic extends JsonForumTopicBase {
    }

    @Value.Immutable
    public interface JsonForumTopics {
        @SerializedName("topics") public List<JsonForumTopic> topics();
    }

    /**
     * One forum message, used both for the opening post and for each reply in JsonForumTopicPosts.
     * The key postId becomes cyvitiaId, and topicId ties the message to its topic.
     */
    @Value.Immutable
    public interface JsonForumPost {

        @SerializedName("postId") public String cyvitiaId();
        public String topicId();

        public String userId();
        public String userName();
        public String userPhoto();

        public String body();

        @SerializedName("posted") public Date posted();
        @SerializedName("updated") public Date updated();
    }

    /**
     * Reply, like and share counts under the same keys JsonForumTopicBase uses, so the counts can
     * be read without the topic body.
     */
    @Value.Immutable
    public interface JsonForumTopicMeta {
        @SerializedName("numReplies") public int numberOfReplies();
        @SerializedName("numLikes") public int numberOfLikes();
        @SerializedName("numShares") public int numberOfShares();
    }

    /**
     * Splits a thread into its opening post and its replies. The post is mandatory, while an
     * absent replies key reads as an empty list.
     */
    @Value.Immutable
    public interface JsonForumTopicPosts {
        @SerializedName("post") public JsonForumPost forumPost();
        @SerializedName("replies") public List<JsonForumPost> forumReplies();
    }

    /**
     * An info page: its metadata plus its HTML body as a single string.
     */
    @Value.Immutable
    public interface JsonInfoPage {

        public String infoPageId();
        public String title();
        public int weight();
        public String image();
        public String summary();
        public String html();
    }

    @Value.Immutable
    public interface JsonLeague {
        public String id();
        public String name();
    }

    /**
     * The goal figures arrive as strings, not numbers. Because for is a Java keyword, the keys
     * for, against and diff are bound to differently named accessors.
     */
    @Value.Immutable
    public interface JsonGoals {

        @SerializedName("for") public String goalsFor();
        @SerializedName("against") public String goalsAgainst();
        @SerializedName("diff") public String goalDifference();
    }

    /**
     * One league-table row. won, drawn, lost, played and points are strings, so any arithmetic on
     * them needs parsing first. order is a long, and the JSON id is read into teamId.
     */
    @Value.Immutable
    public interface JsonTableEntry{

        @SerializedName("id") public String teamId();
        public String name();

        public String won();
        public String drawn();
        public String lost();
        public String played();
        public String points();
        public JsonGoals goals();
        public long order();
    }

    /**
     * The sport id here is a long, unlike the string id of JsonLeague.
     */
    @Value.Immutable
    public interface JsonSport{

        public long id();
        public String name();
    }

    /**
     * A league-table snapshot. The key _id becomes cyvitiaTableId as a String, time stamps the
     * snapshot, and the key table holds the rows.
     */
    @Value.Immutable
    public interface JsonLeagueTable {

        @SerializedName("_id") public String cyvitiaTableId();
        public Date time();
        public JsonLeague league();
        public JsonSport sport();
        @SerializedName("table") public List<JsonTableEntry> tables();
    }

    /**
     * A scorer entry. time and period are boxed Longs, and being mandatory they must be present.
     */
    @Value.Immutable
    public interface JsonScorer {

        @SerializedName("name") public String playerName();

        public String type();
        public Long time();
        public Long period();
    }

    @Value.Immutable
    public interface JsonCard {
        @SerializedName("name") public String playerName();
        public Long time();
        public String type();
    }

    /**
     * One side of a match, used for home and away in both JsonResult and JsonEvent. score and
     * standing are boxed Integers but mandatory, while cards and scorers default to empty lists.
     */
    @Value.Immutable
    public interface JsonMatchResult {

        public Integer score();
        @SerializedName("id") public String teamId();
        @SerializedName("name") public String teamName();
        public String image();
        public Integer standing();
        public List<JsonCard> cards();
        public List<JsonScorer> scorers();

    }

    /**
     * One chat message. The key messageId becomes cyvitiaId, and chatId ties the message to a
     * JsonChat.
     */
    @Value.Immutable
    public interface JsonMessage {
        @SerializedName("messageId") public String cyvitiaId();
        public String chatId();

        public String userName();
        public String userId();
        public String userPhoto();

        public String body();
        @SerializedName("posted") public Date posted();
    }

    @Value.Immutable
    public interface JsonRecipient {

        public String followerId();
        public String followerName();
        public String followerPhoto();
    }

    @Value.Immutable
    public interface JsonReferralPromo {

        public String id();
        public String title();
        public String desc();
    }

    /**
     * A match result. Here _id is read as a long, whereas JsonLeagueTable reads the same key as a
     * String, so a non-numeric _id fails only in this type.
     */
    @Value.Immutable
    public interface JsonResult {

        public JsonMatchResult away();
        public Date dateStart();
        public JsonMatchResult home();
        /**
         * Uses JsonResultLeague, whose leagueId is a long, rather than JsonLeague with its string
         * id.
         */
        public JsonResultLeague league();
        public String notes();
        @SerializedName("_id") public long resultId();
        public String status();
    }

    /**
     * Has the same nine keys as JsonLogin in a different order, and verified is a primitive
     * boolean in both. The two generated types are still distinct.
     */
    @Value.Immutable
    public interface JsonRegister {

        public String authsecret();
        public String authtoken();

        public String email();
        public String firstName();
        public String lastName();

        public String photo();

        public boolean verified();
        public String userId();
        public String role();
    }

    @Value.Immutable
    public interface JsonResultLeague {
        public String name();
        public long leagueId();
    }

    @Value.Immutable
    public interface JsonShortUser {
        @SerializedName("userId") public String userId();
        @SerializedName("name") public String name();
        @SerializedName("photo") public String photo();
        public Boolean following();
    }

    /**
     * Venue details for a team. lat, lng and capacity are mandatory primitives, unlike JsonVenue,
     * which gives its position as a loc list.
     */
    @Value.Immutable
    public interface JsonTeamVenue {

        public String addr1();
        public String addr2();
        public long capacity();
        public String city();
        public String county();
        public Boolean edited();
        public double lng();
        public double lat();
        public String name();
        public String postcode();
    }

    @Value.Immutable
    public interface JsonImages {

        public String unofficial();
        public Boolean useOfficial();
    }

    /**
     * A squad member. The JSON id is read into playerId, and shirt is a string rather than a
     * number.
     */
    @Value.Immutable
    public interface JsonPlayer{

        @SerializedName("id") public String  playerId();
        public String image();
        public String position();
        public String name();
        public String nationality();
        public String shirt();
        public Boolean active();
    }

    /**
     * Groups players under one position name. JsonTeamProfile holds these entries in a list under
     * orderedSquad, which keeps the order the JSON gives.
     */
    @Value.Immutable
    public interface JsonSquadPositionEntry {
        public String position();
        public List<JsonPlayer> players();
    }

    @Value.Immutable
    public interface JsonTeamProfile {

        public Boolean isCustomer();
        public String teamId();
        public String customerId();
        public String name();
        public JsonImages images();
        public JsonSport sport();
        public JsonTeamVenue venue();
        public List<JsonSquadPositionEntry> orderedSquad();
    }

    /**
     * A subset of JsonEvent's keys: eventId and the three dates. JsonUser uses it for
     * currentEvent.
     */
    @Value.Immutable
    public interface JsonShortEvent {
        @SerializedName("eventId") public String cyvitiaId();

        @SerializedName("starts") public Date starts();
        @SerializedName("ends") public Date ends();
        @SerializedName("opens") public Date opens();
    }

    /**
     * A group membership: groupId is read into cyvitiaId and custId into customerId.
     */
    @Value.Immutable
    public interface JsonGroupEntry {
        @SerializedName("groupId") public String cyvitiaId();

        @SerializedName("custId") public String customerId();
    }

    /**
     * A full user profile. The counters are primitive ints, while verified, ageCheck, canMessage
     * and online are boxed Booleans that are still mandatory.
     */
    @Value.Immutable
    public interface JsonUser {

        @SerializedName("userId") public String cyvitiaId();

        public Boolean verified();
        public Boolean ageCheck();

        public String firstName();
        public String lastName();
        public String email();
        public String auxEmail();
        public Boolean canMessage();

        public String gender();
        public String role();

        public String photo();

        @SerializedName("numPosts") public int numberOfPosts();
        @SerializedName("numFollowers") public int numberOfFollowers();
        /**
         * The key numFollowees is read into numberOfFollowed.
         */
        @SerializedName("numFollowees") public int numberOfFollowed();
        @SerializedName("numAttended") public int numberAttendedEvents();
        /**
         * Despite the key name groupIds, each element is an object holding groupId and custId, not
         * a bare id string.
         */
        @SerializedName("groupIds") public List<JsonGroupEntry> groupIds();

        public JsonShortEvent currentEvent();

        @SerializedName("biog") public String biography();
        @SerializedName("featuredBiog") public String featuredBiography();
        @SerializedName("online") public Boolean isOnline();
    }

    @Value.Immutable
    public interface JsonUserReply {
        @SerializedName("user") public JsonUser user();
    }

    /**
     * A venue with address lines and a position. Both the venueId and id keys are read, into
     * cyvitiaId and id respectively.
     */
    @Value.Immutable
    public interface JsonVenue {
        @SerializedName("venueId") public String cyvitiaId();

        public String name();
        public String addr1();
        public String addr2();
        public String city();
        public String country();
        public String postcode();
        public String county();

        /**
         * loc is a bare list of floats with no length check, so code that uses it cannot count on
         * any fixed number of elements.
         */
        @SerializedName("loc") public List<Float> location();
        @SerializedName("id") public String id();
    }

    /**
     * A voucher with limit and uses as ints. Nothing in this type compares the two.
     */
    @Value.Immutable
    public interface JsonVoucher {
        public String promoId();
        public String voucherId();
        public String title();
        public String desc();
        public String terms();
        public int limit();
        public int uses();
        public Date created();
        public Date expires();
    }

    /**
     * A content item tied to a venue and an enquiry form id. catIds holds category ids as strings,
     * and desc is read into description.
     */
    @Value.Immutable
    public interface JsonContent {

        public String contentId();
        public String name();
        @SerializedName("desc") public String description();
        public String enquiryFormId();
        public JsonVenue venue();
        public Uri ticketUrl();
        public String wideImage();
        public String image();

        @SerializedName("catIds") public List<String> categoryIds();
        @SerializedName("loc") public List<Float> location();
        @SerializedName("created") public Date createdDate();
        @SerializedName("numShares") public int numberOfShares();
    }

    @Value.Immutable
    public interface JsonVideo {

        /**
         * The only accepted video type is youtube. Gson matches the constant by its name, and any
         * other string reads as null, which the mandatory type attribute rejects.
         */
        public enum TYPE { youtube }

        public String videoId();
        public TYPE type();
        public String summary();
        public Uri url();
        public String title();
        public String image();
    }

    /**
     * An enquiry form whose JSON key name holds the form type, mapped from display strings that
     * contain spaces.
     */
    @Value.Immutable
    public interface JsonEnquiryForm {
        @SerializedName("enquiryFormId") public String enquiryFormId();

        /**
         * For example, {"name": "Date Enquiry"} reads as TYPE.Date. That constant is an enum value
         * and is unrelated to the java.util.Date imported above.
         */
        @SerializedName("name") public TYPE type();

        public enum TYPE {
            @SerializedName("Booking Enquiry") Booking,
            @SerializedName("Date Enquiry") Date,
            @SerializedName("General Enquiry") General
        }
    }

    /**
     * A more-menu entry. Its type chooses between an info page and a web view, and weight is an
     * int.
     */
    @Value.Immutable
    public interface JsonMenu {

        public enum TYPE {
            /**
             * The JSON strings boracay_info and web_view map to info and webview respectively.
             */
            @SerializedName("boracay_info") info,
            @SerializedName("web_view") webview
        }
        public String title();
        public TYPE type();
        public Uri url();
        public String linkText();
        public String content();
        public String image();
        public int weight();
    }

    @Value.Immutable
    public interface JsonEventReply {
        @SerializedName("event") public JsonEvent event();
    }

    /**
     * The full event: its identity, external source ids, teams, venue, timing, flags, counters,
     * and the users who bookmarked or checked in.
     */
    @Value.Immutable
    public interface JsonEvent {
        @SerializedName("eventId") public String cyvitiaId();

        public JsonMatchResult home();
        public JsonMatchResult away();
        public JsonSport sport();
        @SerializedName("extId") public String externalId();
        @SerializedName("extSrc") public String externalSource();
        public String image();
        public String wideImage();
        public Uri ticketUrl();
        @SerializedName("desc") public String description();
        @SerializedName("name") public String name();
        public Uri relatedUrl();
        @SerializedName("shortUrls") public TypeUriMap shortUrls();
        public JsonLeague league();
        public JsonVenue venue();
        /**
         * radius is a mandatory boxed Integer, and no unit is stated here.
         */
        public Integer radius();

        public String enquiryFormId();
        @SerializedName("starts") public Date starts();
        @SerializedName("ends") public Date ends();
        @SerializedName("opens") public Date opens();
        @SerializedName("loc") public List<Float> location();
        /**
         * private is a Java keyword, so the key is bound to isPrivate. The other flags follow the
         * same is-prefix naming.
         */
        @SerializedName("private") public Boolean isPrivate();
        @SerializedName("cancelled") public Boolean isCancelled();
        @SerializedName("finished") public Boolean isFinished();
        @SerializedName("overwritten") public Boolean isOverwritten();
        @SerializedName("extBookable") public Boolean isBookable();
        @SerializedName("extBooked") public Boolean isBooked();
        @SerializedName("bookmarked") public Boolean isBookmarked();

        @SerializedName("numBookmarks") public Integer numberOfBookmarks();
        @SerializedName("numCheckins") public Integer numberOfCheckins();
        @SerializedName("numPosts") public Integer numberOfPosts();
        @SerializedName("numShares") public Integer numberOfShares();

        /**
         * Reads the key type with the TYPE enum below. An unrecognised type string reads as null,
         * and the event then cannot be built.
         */
        @SerializedName("type") public TYPE eventType();

        @SerializedName("phase") public TYPE_PHASE phase();

        /**
         * The match phase is given as display strings; for example, "Half time" becomes HalfTime.
         */
        public enum TYPE_PHASE {
            @SerializedName("First half") FirstHalf,
            @SerializedName("Half time") HalfTime,
            @SerializedName("Second half") SecondHalf,
            @SerializedName("Finished") Finished,
            @SerializedName("Scheduled") Scheduled
        }


        /**
         * Hyphens and the keyword default cannot be Java names, so "team-on-team" becomes
         * team_on_team and "default" becomes type_default.
         */
        public enum TYPE {
            @SerializedName("default") type_default,
            @SerializedName("team-on-team") team_on_team,
            @SerializedName("default-no-check-in") default_no_check_in
        }

        /**
         * The bookmarks and checkins lists of JsonShortUser default to empty when their keys are
         * absent.
         */
        @SerializedName("bookmarks") public List<JsonShortUser> usersWhoBookmarked();
        @SerializedName("checkins") public List<JsonShortUser> usersWhoCheckedIn();

    }

    @Value.Immutable
    public interface JsonPostStubReply {
        @SerializedName("post") public JsonPostStub post();
    }

    /**
     * A minimal post: its id, the official flag and the shortUrls map, returned under post by
     * JsonPostStubReply.
     */
    @Value.Immutable
    public interface JsonPostStub {
        @SerializedName("postId") public String cyvitiaId();
        @SerializedName("official") public Boolean isOfficial();
        @SerializedName("shortUrls") public TypeUriMap shortUrls();
    }

    /**
     * The core of each event post, shared by plain posts, commentary and their latest-stream
     * variants. It inherits the three counters from JsonMetaBase.
     */
    public interface JsonEventPostBase extends JsonMetaBase{
        public String text();
        @SerializedName("postId") public String cyvitiaId();
        @SerializedName("eventId") public String eventId();
        @SerializedName("liked") public Boolean isLiked();
        @SerializedName("created") public Date created();
        public TYPE type();
        public TypeUriMap shortUrls();

        /**
         * Post kinds are matched by constant name, so the JSON must give exactly photo, text,
         * commentary or timed.
         */
        public enum TYPE {
            photo,
            text,
            commentary,
            timed
        }
    }

    /**
     * Adds the author's details and a photo string to the event-post core. JsonPost and
     * JsonLatestPost build on it.
     */
    public interface JsonPostBase extends JsonEventPostBase {

        public String userName();
        public String userId();
        public String userPhoto();
        public String photo();
    }

    @Value.Immutable
    public interface JsonPost extends JsonPostBase{
    }

    /**
     * Extends the event-post core with the match event and minute, without the author fields of
     * JsonPostBase.
     */
    public interface JsonCommentaryBase extends JsonEventPostBase {

        @SerializedName("matchEvent") public MATCH_EVENT_TYPE matchEventType();
        @SerializedName("postMinute") public Integer postMinute();

        /**
         * Constants match by name except where mapped. general matches as written, while a
         * hyphenated string such as "red-card" becomes red_card.
         */
        public enum MATCH_EVENT_TYPE {
            general,
            @SerializedName("full-time") full_time,
            @SerializedName("half-time") half_time,
            @SerializedName("first-half") first_half,
            @SerializedName("second-half") second_half,
            @SerializedName("red-card") red_card,
            @SerializedName("yellow-card") yellow_card,
            @SerializedName("goal") goal
        }
    }

    @Value.Immutable
    public interface JsonCommentary extends JsonCommentaryBase{

    }

    @Value.Immutable
    public interface JsonPostReply {
        @SerializedName("post") public JsonPost post();
    }

    /**
     * App-wide settings in one object: team id, leagues, enquiry forms, more-menu entries, URLs,
     * splash, ad keys, referral promo and user groups. The list attributes default to empty, while
     * the object attributes are mandatory.
     */
    @Value.Immutable
    public interface JsonServerSettings {
        @SerializedName("teamId") public String teamId();
        @SerializedName("leagues") public List<JsonLeagueEntry> leagues();
        @SerializedName("enquiryForms") public List<JsonEnquiryForm> enquiryForms();
        @SerializedName("moreMenu") public List<JsonMenu> moreMenu();
        @SerializedName("urls") public JsonURLs urls();
        @SerializedName("splash") public JsonSplash splash();
        @SerializedName("ads") public JsonAds adsSettings();
        @SerializedName("referralPromo") public JsonReferralPromo referralPromo();
        @SerializedName("userGroups") public List<JsonUserGroup> userGroups();
    }

/**
 * Splash settings. The key showFor is read into duration, and both timeout and showFor are longs
 * with no unit stated here.
 */
@Value.Immutable
public interface JsonSplash {
    @SerializedName("image") public String image();
    @SerializedName("timeout") public long timeout();
    @SerializedName("showFor") public long duration();
}

    /**
     * Base URLs and links, all parsed as Uri. Short keys map to readable accessors, for example lp
     * to landingPage and tac to termsAndConditions.
     */
    @Value.Immutable
    public interface JsonURLs {
        public Uri api();
        public Uri auth();
        public Uri comms();
        public Uri media();
        public Uri home();
        @SerializedName("lp") public Uri landingPage();
        public Uri games();
        @SerializedName("dla") public Uri storeDownloadAndroid();
        @SerializedName("dli") public Uri storeDownloadIos();
        @SerializedName("oddscheck") public Uri oddsChecker();
        @SerializedName("tac") public Uri termsAndConditions();
        @SerializedName("frl") public Uri forumRules();
        @SerializedName("wsu") public Uri whySignUp();
        @SerializedName("wis") public Uri whatIsCyvitia();
    }

    @Value.Immutable
    public interface JsonUserGroup {
        @SerializedName("groupId") public String groupId();
        @SerializedName("name") public String name();
        @SerializedName("desc") public String desc();
        @SerializedName("image") public String image();
        @SerializedName("weight") public int weight();
    }

    /**
     * Ad unit identifiers, read as plain strings from keys with an -android suffix. The key
     * britevex-android is read into adServerKey.
     */
    @Value.Immutable
    public interface JsonAds {
        @SerializedName("mopubForumReplies-android") public String mopub_forum_native_ad();
        @SerializedName("mopubForumTopics-android") public String mopub_forum_list_native_ad();
        @SerializedName("mopubEvents-android") public String mopub_fixtures_native_ad();
        @SerializedName("mopubStream-android") public String mopub_fixture_all_native_ad();
        @SerializedName("mopubNews-android") public String mopub_news_native_ad();
        @SerializedName("britevex-android") public String adServerKey();
    }

    /**
     * A league entry. The key main is read into isMainLeague, and start and end are its two dates.
     */
    @Value.Immutable
    public interface JsonLeagueEntry {
        @SerializedName("leagueId") public String leagueId();
        @SerializedName("name") public String name();
        @SerializedName("main") public Boolean isMainLeague();
        @SerializedName("start") public Date start();
        @SerializedName("end") public Date end();
    }

    /**
     * Has the same nine keys as JsonRegister.
     */
    @Value.Immutable
    public interface JsonLogin {
        public String userId();
        public String firstName();
        public String lastName();
        public String email();
        public String photo();
        public boolean verified();
        public String authtoken();
        public String authsecret();
        public String role();
    }

    /**
     * A customer with an id, a name and a weight. JsonCustomersGroup wraps a list of these under
     * customers.
     */
    @Value.Immutable
    public interface JsonCustomer {
        @SerializedName("id") public String cyvitiaId();
        @SerializedName("name") public String name();
        @SerializedName("weight") public int weight();

    }

    @Value.Immutable
    public interface JsonCustomersGroup {
        @SerializedName("customers") public List<JsonCustomer> customers();
    }



    @Value.Immutable
    public interface JsonLatestCount {
        /**
         * new is a Java keyword, so the count is bound to newFeeds.
         */
        @SerializedName("new") public int newFeeds();
    }

    public interface JsonLatestStreamEntry {

        public enum TYPE {
            unknown,
            post,
            news,
            poll,
            forumTopic
        }

        @SerializedName("lType") public TYPE latestType();
        @SerializedName("lDatetime") public Date latestDate();
    }

    /**
     * Carries only the stream keys, matching the unknown constant.
     */
    @Value.Immutable
    public interface JsonLatestUnknown extends JsonLatestStreamEntry {
    }

    /**
     * A poll in the stream: the poll keys plus lType and lDatetime, with pollId read into
     * cyvitiaId.
     */
    @Value.Immutable
    public interface JsonLatestPoll extends JsonPollBase, JsonLatestStreamEntry {
    }

    @Value.Immutable
    public interface JsonLatestNews extends JsonNewsBase, JsonLatestStreamEntry{
    }

    @Value.Immutable
    public interface JsonLatestForumTopic extends JsonForumTopicBase, JsonLatestStreamEntry {
    }

    /**
     * Adds eventName to the post keys and the stream keys.
     */
    @Value.Immutable
    public interface JsonLatestPost extends JsonPostBase, JsonLatestStreamEntry {
        @SerializedName("eventName") public String eventName();
    }

    /**
     * Adds eventName to the commentary keys and the stream keys.
     */
    @Value.Immutable
    public interface JsonLatestCommentary extends JsonCommentaryBase, JsonLatestStreamEntry {
        @SerializedName("eventName") public String eventName();
    }

    @Value.Immutable
    public interface JsonLatestContent {
        /**
         * The list is typed by the interface. Gson cannot instantiate an interface by itself, so
         * reading feed depends on an adapter for JsonLatestStreamEntry that picks a concrete
         * JsonLatest type; lType is the key that names the kind.
         */
        public List<JsonLatestStreamEntry> feed();
    }

    /**
     * Shared poll keys. myAnswer and totalVotes are mandatory boxed Integers, and answers gives
     * each option's text and vote count.
     */
    public interface JsonPollBase extends JsonMetaBase{
        @SerializedName("pollId") public String cyvitiaId();
        public String name();

        public Integer myAnswer();
        public String question();
        public List<JsonAnswers> answers();
        public TypeUriMap shortUrls();
        public String image();
        public Integer totalVotes();
        @SerializedName("opens") public Date opensDate();
        @SerializedName("closes") public Date closesDate();
        @SerializedName("sticky") public Boolean isSticky();
        @SerializedName("liked") public Boolean isLiked();
    }

    @Value.Immutable
    public interface JsonPoll extends JsonPollBase {
    }

    /**
     * The counters and answer tallies, without the poll's question or dates.
     */
    @Value.Immutable
    public interface JsonPollMeta extends JsonMetaBase{
        public List<JsonAnswers> answers();
    }

    @Value.Immutable
    public interface JsonAnswers {
        public String text();
        public int votes();
    }

    @Value.Immutable
    public interface JsonEvents {
        @SerializedName("events") public List<JsonEvent> events();
    }

    @Value.Immutable
    public interface JsonUnreadCount {
        @SerializedName("unread") public int unread();
    }

    @Value.Immutable
    public interface JsonNotifications {
        @SerializedName("notifications") public List<JsonNotification> notifications();

    }

    /**
     * A notification whose type uses the enum of JsonNotificationTarget. Its five values, user,
     * post, topic, event and news, match the five target classes below one for one.
     */
    @Value.Immutable
    public interface JsonNotification {

        @SerializedName("userId") public String userId();
        @SerializedName("notificationId") public String cyvitiaId();
        public String text();
        @SerializedName("image") public String image();

        @SerializedName("type") public JsonNotificationTarget.TYPE type();
        @SerializedName("read") public Boolean isRead();
        @SerializedName("updated") public Date updated();

        /**
         * Typed by the interface, so, as with the latest feed, reading it needs an adapter that
         * picks one of the target classes.
         */
        @SerializedName("targets") public JsonNotificationTarget targets();
    }

    /**
     * Marker for notification targets, plus the shared type enum. The concrete targets are the
     * abstract classes below, each with its own id keys.
     */
    public interface JsonNotificationTarget {
        public enum TYPE {
            user,
            post,
            topic,
            event,
            news
        }

    }

    /**
     * A user target, identified by userId.
     */
    @Value.Immutable
    public abstract static class JsonNotificationTargetUser implements JsonNotificationTarget {
        public abstract String userId();
    }

    /**
     * A post target, which needs both postId and eventId.
     */
    @Value.Immutable
    public abstract static class JsonNotificationTargetPost implements JsonNotificationTarget {
        @SerializedName("postId") public abstract String postId();
        @SerializedName("eventId") public abstract String eventId();
    }

    /**
     * A forum topic target, identified by topicId.
     */
    @Value.Immutable
    public abstract static class JsonNotificationTargetTopic implements JsonNotificationTarget {
        @SerializedName("topicId") public abstract String topicId();
    }

    /**
     * An event target, identified by eventId.
     */
    @Value.Immutable
    public abstract static class JsonNotificationTargetEvent implements JsonNotificationTarget {
        @SerializedName("eventId") public abstract String eventId();
    }

    /**
     * A news target, identified by newsId.
     */
    @Value.Immutable
    public abstract static class JsonNotificationTargetNews implements JsonNotificationTarget {
        @SerializedName("newsId") public abstract String newsId();
    }

}
