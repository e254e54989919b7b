/*
 * Copies fields from parsed JSON model objects into matching database model objects, one static
 * method per pair, changing the target in place and returning nothing. Media paths become Uris
 * through createUriOrNull, which prefixes the server media base. User names pass through
 * updateOrCreateUserName, so a display name can be built from first and last name when none
 * arrives. Enum values are translated with static lookup tables built at class load; the event
 * type, event phase and commentary match type lookups fall back to a default constant when nothing
 * matches. Callers decide whether and when the populated database object is saved.
 */
package com.cyvitia.core.datatype;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.EnumBiMap;
import com.cyvitia.core.activity.main.forum.ForumDataManager;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.datatype.jsonmodel.EventCategory;
import com.cyvitia.core.datatype.jsonmodel.EventUser;
import com.cyvitia.core.datatype.jsonmodel.FeaturedProfile;
import com.cyvitia.core.datatype.jsonmodel.ForumPost;
import com.cyvitia.core.datatype.jsonmodel.ForumTopic;
import com.cyvitia.core.datatype.jsonmodel.InfoPage;
import com.cyvitia.core.datatype.jsonmodel.LeagueTable;
import com.cyvitia.core.datatype.jsonmodel.Recipient;
import com.cyvitia.core.datatype.jsonmodel.ShortUser;
import com.cyvitia.core.datatype.jsonmodel.TeamProfile;
import com.cyvitia.core.datatype.jsonmodel.User;
import com.cyvitia.core.datatype.jsonmodel.Venue;
import com.cyvitia.core.datatype.jsonmodel.Video;
import com.cyvitia.core.datatype.jsonmodel.Voucher;
import com.cyvitia.core.storage.dbmodel.DBCommentBase;
import com.cyvitia.core.storage.dbmodel.DBCommentaryPost;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBInfoPage;
import com.cyvitia.core.storage.dbmodel.DBLeague;
import com.cyvitia.core.storage.dbmodel.DBLeagueTable;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBTeamPlayer;
import com.cyvitia.core.storage.dbmodel.DBTeamProfile;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBUserGroup;
import com.cyvitia.core.storage.dbmodel.DBVenue;
import com.cyvitia.core.storage.dbmodel.DBVideo;
import com.cyvitia.core.storage.dbmodel.DBVoucher;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;
import com.cyvitia.core.util.AppUtils;

import java.util.HashMap;
import java.util.Locale;

public class DataTypeUtils {

    /**
     * Keyed by the JSON post type; HashMap allows the null key, which maps an absent type to
     * unspecified.
     */
    private static final HashMap<JsonAdapter.JsonEventPostBase.TYPE, DBPost.TYPE> JSON_TO_DB_POST_TYPE_MAP = new HashMap<JsonAdapter.JsonEventPostBase.TYPE, DBPost.TYPE>() {
        {
            put( null, DBPost.TYPE.unspecified );
            put( JsonAdapter.JsonEventPostBase.TYPE.photo, DBPost.TYPE.photo );
            put( JsonAdapter.JsonEventPostBase.TYPE.text, DBPost.TYPE.text );
        }
    };
    /**
     * Translates commentary match-event types; the null key maps an absent type to Unspecified,
     * and a type with no entry returns null from get, which populateFromJsonToTimedCommentary then
     * replaces with Unspecified.
     */
    private static final HashMap<JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE, DBCommentaryPost.MATCH_TYPE> JSON_TO_DB_COMMENTARY_MATCH_TYPE_MAP = new HashMap<JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE, DBCommentaryPost.MATCH_TYPE>() {
        {
            // unspecified types
            put( null, DBCommentaryPost.MATCH_TYPE.Unspecified );

            // common types
            put( JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.general, DBCommentaryPost.MATCH_TYPE.general );
            put( JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.full_time, DBCommentaryPost.MATCH_TYPE.full_time );
            put( JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.half_time, DBCommentaryPost.MATCH_TYPE.half_time );

            // football match types
            put( JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.red_card, DBCommentaryPost.MATCH_TYPE.red_card );
            put( JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.first_half, DBCommentaryPost.MATCH_TYPE.first_half );
            put( JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.second_half, DBCommentaryPost.MATCH_TYPE.second_half );
            put( JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.yellow_card, DBCommentaryPost.MATCH_TYPE.yellow_card );
            put( JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.goal, DBCommentaryPost.MATCH_TYPE.goal );
        }
    };

    /**
     * Guava's EnumBiMap keeps keys and values unique in both directions, so binding a DB value
     * that is already bound to another JSON value throws IllegalArgumentException during class
     * initialisation.
     */
    private static final EnumBiMap<Event.TYPE, DBEvent.TYPE> JSON_EVENT_TYPE_TO_DB_TYPE = EnumBiMap.create( Event.TYPE.class, DBEvent.TYPE.class );
    private static final EnumBiMap<Event.TYPE_PHASE, DBEvent.PHASE> JSON_EVENT_PHASE_TO_DB_PHASE = EnumBiMap.create( Event.TYPE_PHASE.class, DBEvent.PHASE.class );

    static {
        // Filled once in the static initializer; JSON constants not listed here read back as null
        // and are replaced by defaults in populateFromJsonEvent.
        JSON_EVENT_TYPE_TO_DB_TYPE.put( Event.TYPE.default_no_check_in, DBEvent.TYPE.default_no_check_in );
        JSON_EVENT_TYPE_TO_DB_TYPE.put( Event.TYPE.empty, DBEvent.TYPE.empty );
        JSON_EVENT_TYPE_TO_DB_TYPE.put( Event.TYPE.team_on_team, DBEvent.TYPE.team_on_team );
        JSON_EVENT_TYPE_TO_DB_TYPE.put( Event.TYPE.type_default, DBEvent.TYPE.type_default );
        JSON_EVENT_PHASE_TO_DB_PHASE.put( Event.TYPE_PHASE.Finished, DBEvent.PHASE.Finished );
        JSON_EVENT_PHASE_TO_DB_PHASE.put( Event.TYPE_PHASE.FirstHalf, DBEvent.PHASE.FirstHalf );
        JSON_EVENT_PHASE_TO_DB_PHASE.put( Event.TYPE_PHASE.HalfTime, DBEvent.PHASE.HalfTime );
        JSON_EVENT_PHASE_TO_DB_PHASE.put( Event.TYPE_PHASE.SecondHalf, DBEvent.PHASE.SecondHalf );
    }

    /**
     * Overwrites nearly every field of dbEvent from jsonEvent, so the same DBEvent can be
     * refreshed on each sync.
     */
    public static void populateFromJsonEvent(Uri media, DBEvent dbEvent, Event jsonEvent) {
        dbEvent.name = AppUtils.trimOrNull( jsonEvent.name );
        dbEvent.desc = AppUtils.trimOrNull( jsonEvent.desc );
        // loc is read as [longitude, latitude]; a null or one-element array leaves the stored
        // coordinates as they were.
        if (jsonEvent.loc != null && jsonEvent.loc.length > 1) {
            dbEvent.longitude = jsonEvent.loc[0];
            dbEvent.latitude = jsonEvent.loc[1];
        }
        dbEvent.radius = jsonEvent.radius;
        dbEvent.ends = jsonEvent.ends;
        dbEvent.starts = jsonEvent.starts;
        dbEvent.opens = jsonEvent.opens;
        dbEvent.setFlag2( jsonEvent.isCancelled );
        dbEvent.setFlag1( jsonEvent.isPrivate );
        dbEvent.setFlag4( jsonEvent.isBookmarked );
        // Bits 16 and 32 of flags are set or cleared directly, so a false value clears a bit left
        // from an earlier update; for example, flags 48 with isFinished false becomes 32.
        if (jsonEvent.isFinished) dbEvent.flags |= 16;
        else dbEvent.flags &= ~16;
        dbEvent.setFlag64( jsonEvent.isBookable );
        if (jsonEvent.isBooked) dbEvent.flags |= 32;
        else dbEvent.flags &= ~32;

        dbEvent.extSrc = jsonEvent.extSrc;
        dbEvent.extId = jsonEvent.extId;
        // An event type with no entry in the table, null included, falls back to type_default, so
        // eventType is never left null.
        dbEvent.eventType = JSON_EVENT_TYPE_TO_DB_TYPE.get( jsonEvent.eventType );
        if (dbEvent.eventType == null) {
            dbEvent.eventType = DBEvent.TYPE.type_default;
        }

        dbEvent.numPosts = jsonEvent.numPosts;
        dbEvent.numShares = jsonEvent.numShares;
        dbEvent.numBookmarks = jsonEvent.numBookmarks;
        dbEvent.numCheckins = jsonEvent.numCheckins;
        // Phase falls back to Unknown in the same way.
        dbEvent.phase = JSON_EVENT_PHASE_TO_DB_PHASE.get( jsonEvent.phase );
        if(dbEvent.phase==null) {
            dbEvent.phase = DBEvent.PHASE.Unknown;
        }
        dbEvent.image = createUriOrNull( media, jsonEvent.image );
        dbEvent.wideImage = createUriOrNull( media, jsonEvent.wideImage );

        dbEvent.ticketUrl = jsonEvent.ticketUrl;

        dbEvent.relatedUrl = jsonEvent.relatedUrl;

        // A null or empty shortUrls map stores the shared TypeUriMap.EMPTY rather than a new
        // instance.
        if ((jsonEvent.shortUrls != null) && (jsonEvent.shortUrls.size() > 0)) {
            dbEvent.shortUrls = new TypeUriMap( jsonEvent.shortUrls );
        }
        else {
            dbEvent.shortUrls = TypeUriMap.EMPTY;
        }

        dbEvent.enquiryFormId = jsonEvent.enquiryFormId;
    }

    /**
     * Only present values are copied for the image and the three counters: a null image or null
     * count keeps the stored value. Title and pubDate are always overwritten, null included.
     */
    public static void populateFromJsonNews(Uri media, DBNews dbNews, JsonAdapter.JsonNews jsonNews) {
        if(jsonNews.image() != null) {
            dbNews.image = createUriOrNull( media, jsonNews.image() );
        }
        dbNews.title = jsonNews.title();

        if(jsonNews.numberOfComments() != null) {
            dbNews.numComments = jsonNews.numberOfComments();
        }

        if(jsonNews.numberOfShares() != null) {
            dbNews.numShares = jsonNews.numberOfShares();
        }

        if(jsonNews.numberOfLikes() != null) {
            dbNews.numLikes = jsonNews.numberOfLikes();
        }

        dbNews.pubDate = jsonNews.publishDate();
    }

    /**
     * created, text and photo are always replaced, while counters, shortUrls and the liked flag
     * keep their stored values when the JSON value is null.
     */
    public static void updateFromJsonPost(Uri media, DBPost dbPost, JsonAdapter.JsonPost jsonPost) {
        dbPost.created = jsonPost.created();
        if (jsonPost.numberOfComments() != null) {
            dbPost.numComments = jsonPost.numberOfComments();
        }
        if (jsonPost.numberOfShares() != null) {
            dbPost.numShares = jsonPost.numberOfShares();
        }
        if (jsonPost.numberOfLikes() != null) {
            dbPost.numLikes = jsonPost.numberOfLikes();
        }
        dbPost.text = jsonPost.text();
        dbPost.photo = createUriOrNull( media, jsonPost.photo() );
        // A null JSON type is then set to unspecified explicitly by the check below.
        dbPost.type = JSON_TO_DB_POST_TYPE_MAP.get( jsonPost.type() );
        if(jsonPost.type()==null) {
            dbPost.type = DBPost.TYPE.unspecified;
        }
        if (jsonPost.shortUrls() != null) {
            dbPost.shortUrls = new TypeUriMap( jsonPost.shortUrls() );
        }
        if (jsonPost.isLiked() != null) {
            dbPost.setFlagBit1( jsonPost.isLiked() );
        }
    }

    /**
     * Updates only the author's name and photo; an empty userName keeps the stored name, or
     * derives one, through updateOrCreateUserName.
     */
    public static void updateUserFromJsonPost(Uri media, DBUser dbUser, JsonAdapter.JsonPost jsonPost) {
        updateOrCreateUserName( dbUser,jsonPost.userName() );
        dbUser.userPhoto = createUriOrNull( media,jsonPost.userPhoto() );
    }

    /**
     * Returns null when the result of AppUtils.trimOrNull is null or empty. Otherwise the base and
     * the path are joined by plain string concatenation with no separator: a base of "img/" and a
     * path of "a.jpg" parse to "img/a.jpg", but a base of "img" gives "imga.jpg". A null or empty
     * base leaves the path as it is.
     */
    public static Uri createUriOrNull(Uri media, String mediaUrl) {
        mediaUrl = AppUtils.trimOrNull( mediaUrl );
        Uri mediaSource = null;
        if (!TextUtils.isEmpty( mediaUrl )) {
            mediaSource = Uri.parse( media != null && !TextUtils.isEmpty( media.toString() ) ? media + mediaUrl : mediaUrl );
        }
        return mediaSource;
    }

    /**
     * The JSON location, read as [longitude, latitude], takes priority over the location argument.
     * The argument is used only when the JSON array is null or has fewer than two values; with
     * neither, the stored coordinates stay unchanged. Address fields are copied as given.
     */
    public static void updateFromJsonVenue(DBVenue dbVenue, Venue jsonVenue, float[] location) {
        dbVenue.addr1 = jsonVenue.addr1;
        dbVenue.addr2 = jsonVenue.addr2;
        dbVenue.city = jsonVenue.city;
        dbVenue.country = jsonVenue.country;
        dbVenue.county = jsonVenue.county;
        dbVenue.name = jsonVenue.name;
        dbVenue.postcode = jsonVenue.postcode;
        if (jsonVenue.location != null && jsonVenue.location.length > 1) {
            dbVenue.longitude = jsonVenue.location[0];
            dbVenue.latitude = jsonVenue.location[1];
        }
        else if (location != null && location.length > 1) {
            dbVenue.longitude = location[0];
            dbVenue.latitude = location[1];
        }
    }

    /**
     * Changes the JSON object in place, not the database row, replacing each text field with
     * AppUtils.trimOrEmpty of itself; location is left untouched.
     */
    public static void trimJsonVenueFields(Venue jsonVenue) {
        jsonVenue.id = AppUtils.trimOrEmpty( jsonVenue.id );
        jsonVenue.addr1 = AppUtils.trimOrEmpty( jsonVenue.addr1 );
        jsonVenue.addr2 = AppUtils.trimOrEmpty( jsonVenue.addr2 );
        jsonVenue.city = AppUtils.trimOrEmpty( jsonVenue.city );
        jsonVenue.country = AppUtils.trimOrEmpty( jsonVenue.country );
        jsonVenue.county = AppUtils.trimOrEmpty( jsonVenue.county );
        jsonVenue.name = AppUtils.trimOrEmpty( jsonVenue.name );
        jsonVenue.postcode = AppUtils.trimOrEmpty( jsonVenue.postcode );
    }

    /**
     * Copies only created, text and the cyvitia id; the author is handled separately by
     * populateFromJsonCommentBase.
     */
    public static void updateFromJsonCommentBase(DBCommentBase dbCommentBase, JsonAdapter.JsonCommentBase jsonCommentBase) {
        dbCommentBase.created = jsonCommentBase.created();
        dbCommentBase.text = jsonCommentBase.text();
        dbCommentBase.cyvitiaCommentId = jsonCommentBase.cyvitiaId();
    }

    /**
     * Fields are copied first, and then the author is looked up by cyvitia user id. If no user
     * with that id is stored, a new DBUser is built from the comment's name, photo and id and
     * saved at once with saveWithRelations, so the lookup finds it for later comments by the same
     * user.
     */
    public static void populateFromJsonCommentBase(Environment environment, DBCommentBase dbCommentBase, JsonAdapter.JsonCommentBase jsonCommentBase) {
        updateFromJsonCommentBase( dbCommentBase, jsonCommentBase );
        dbCommentBase.user = DBUser.findByCyvitiaUserId( jsonCommentBase.userId() );
        if (dbCommentBase.user == null) {
            Uri media = environment.getServerSettings().urls().media();
            dbCommentBase.user = new DBUser();
            // Unlike createUriOrNull, the base and the photo path are concatenated directly, with
            // no trimming and no empty check.
            dbCommentBase.user.userPhoto = Uri.parse( media + jsonCommentBase.userPhoto() );
            dbCommentBase.user.userName = jsonCommentBase.userName();
            dbCommentBase.user.cyvitiaUserId = jsonCommentBase.userId();
            dbCommentBase.user.saveWithRelations();
        }
    }

    /**
     * A non-empty userName always replaces the stored name. With an empty one, a name is derived
     * only if the user has none yet and both first and last name are present: the first name, a
     * space and the first character of the last name, so "Ann" and "Lee" give "Ann L". In every
     * other case the user is left unchanged.
     */
    static void updateOrCreateUserName(DBUser user, String userName) {
        if (TextUtils.isEmpty( userName )) {
            if (TextUtils.isEmpty( user.userName ) && !TextUtils.isEmpty( user.firstName ) && !TextUtils.isEmpty( user.lastName )) {
                user.userName = String.format( Locale.getDefault(), "%s %c", user.firstName, user.lastName.charAt( 0 ) );
            }
        }
        else {
            user.userName = userName;
        }
    }

    /**
     * String fields pass through AppUtils.trimOrNull, and the name is handled last so it can be
     * derived from the first and last name set just above.
     */
    public static void populateFromJsonUser(Uri media, DBUser user, User json) {
        user.biog = AppUtils.trimOrNull( json.biog );
        user.featuredBiog = AppUtils.trimOrNull( json.featuredBiog );
        user.email = AppUtils.trimOrNull( json.email );
        user.auxEmail = AppUtils.trimOrNull( json.auxEmail );
        user.firstName = AppUtils.trimOrNull( json.firstName );
        user.lastName = AppUtils.trimOrNull( json.lastName );
        user.numAttended = json.numAttended;
        user.numFollowers = json.numFollowers;
        user.numFollowees = json.numFollowees;
        user.role = AppUtils.trimOrNull( json.role );
        // following, verified, online and agecheck go to flag bits 1, 2, 16 and 4 through the
        // DBUser setters.
        user.setFlagBit1( json.following );
        user.setFlagBit2( json.verified );
        user.setFlagBit16( json.online );
        DBUser.GENDER gender = DBUser.GENDER.unspecified;
        // A gender string that matches no DBUser.GENDER constant is stored as unspecified, and
        // the comparison is case-sensitive.
        if (!TextUtils.isEmpty( json.gender )) {
            try {
                gender = DBUser.GENDER.valueOf( json.gender );
            }
            catch (IllegalArgumentException e) {
                gender = DBUser.GENDER.unspecified;
            }
        }
        user.gender = gender;
        user.setFlagBit4( json.agecheck );

        user.userPhoto = createUriOrNull( media, json.photo );
        updateOrCreateUserName( user, json.name );

    }

    /**
     * Same mapping for the JsonAdapter.JsonUser shape, with three differences: null Boolean values
     * count as false, flag bit 1 is not touched, and no name is read from the JSON.
     * updateOrCreateUserName therefore gets null and can only derive a name from first and last
     * name.
     */
    public static void populateFromJsonUser(Uri media, DBUser user, JsonAdapter.JsonUser json) {
        user.biog = AppUtils.trimOrNull( json.biography() );
        user.featuredBiog = AppUtils.trimOrNull( json.featuredBiography() );
        user.email = AppUtils.trimOrNull( json.email() );
        user.auxEmail = AppUtils.trimOrNull( json.auxEmail() );
        user.firstName = AppUtils.trimOrNull( json.firstName() );
        user.lastName = AppUtils.trimOrNull( json.lastName() );
        user.numAttended = json.numberAttendedEvents();
        user.numFollowers = json.numberOfFollowers();
        user.numFollowees = json.numberOfFollowed();
        user.role = AppUtils.trimOrNull( json.role() );
        user.setFlagBit2( json.verified() != null ? json.verified() : false);
        user.setFlagBit16( json.isOnline() != null ? json.isOnline() : false );
        DBUser.GENDER gender = DBUser.GENDER.unspecified;
        // Same case-sensitive valueOf rule as the other overload, so unknown strings become
        // unspecified.
        if (!TextUtils.isEmpty( json.gender() )) {
            try {
                gender = DBUser.GENDER.valueOf( json.gender() );
            }
            catch (IllegalArgumentException e) {
                gender = DBUser.GENDER.unspecified;
            }
        }
        user.gender = gender;
        user.setFlagBit4( json.ageCheck() != null ? json.ageCheck() : false );

        user.userPhoto = createUriOrNull( media, json.photo() );
        updateOrCreateUserName( user, null );

    }

    /**
     * The photo is set only when the JSON photo is non-empty, so an empty one keeps the stored
     * photo; the base is concatenated directly, without trimming. amIFollowing goes to flag bit 1.
     */
    public static void populateFromJsonEventUser(Uri media, DBUser user, EventUser json) {
        if (!TextUtils.isEmpty( json.photo )) {
            user.userPhoto = Uri.parse( media + json.photo );
        }

        updateOrCreateUserName( user, json.name );
        user.setFlagBit1( json.amIFollowing );
    }

    /**
     * Shared by both commentary variants below, which set their type fields before calling it.
     * text is passed through AppUtils.trimOrNull, and counters that arrive null keep their stored
     * values.
     */
    public static void populateFromJsonCommentaryBase(DBCommentaryPost dbCommentaryPost, JsonAdapter.JsonCommentaryBase jsonCommentaryBase) {
        dbCommentaryPost.created = jsonCommentaryBase.created();
        dbCommentaryPost.text = AppUtils.trimOrNull( jsonCommentaryBase.text() );
        if (jsonCommentaryBase.numberOfComments() != null) {
            dbCommentaryPost.numComments = jsonCommentaryBase.numberOfComments();
        }
        if (jsonCommentaryBase.numberOfLikes() != null) {
            dbCommentaryPost.numLikes = jsonCommentaryBase.numberOfLikes();
        }
        if (jsonCommentaryBase.numberOfShares() != null) {
            dbCommentaryPost.numShares = jsonCommentaryBase.numberOfShares();
        }
    }

    /**
     * Marks the post as plain commentary. Match type Unspecified and minute 0 are reset on every
     * call, so values from an earlier timed populate of the same object are cleared.
     */
    public static void populateFromJsonCommentary(DBCommentaryPost commentary, JsonAdapter.JsonCommentary jsonCommentary) {
        commentary.type = DBCommentaryPost.TYPE.Commentary;
        commentary.matchEventType = DBCommentaryPost.MATCH_TYPE.Unspecified;
        commentary.postMinute = 0;
        populateFromJsonCommentaryBase( commentary, jsonCommentary );
    }

    /**
     * Marks the post as timed. A null postMinute keeps the stored minute rather than resetting it
     * to 0. A match type with no entry in JSON_TO_DB_COMMENTARY_MATCH_TYPE_MAP becomes
     * Unspecified.
     */
    public static void populateFromJsonToTimedCommentary(DBCommentaryPost commentary, JsonAdapter.JsonCommentary jsonCommentary) {
        commentary.type = DBCommentaryPost.TYPE.Timed;
        commentary.matchEventType = DBCommentaryPost.MATCH_TYPE.Unspecified;
        if (jsonCommentary.postMinute() != null) {
            commentary.postMinute = jsonCommentary.postMinute();
        }
        commentary.matchEventType = JSON_TO_DB_COMMENTARY_MATCH_TYPE_MAP.get( jsonCommentary.matchEventType() );
        if(commentary.matchEventType==null) {
            commentary.matchEventType = DBCommentaryPost.MATCH_TYPE.Unspecified;
        }
        populateFromJsonCommentaryBase( commentary, jsonCommentary );
    }

    /**
     * Copies counters, timestamps and title; liked goes through setFlagged, and shortUrls are
     * replaced only when present. The author is assigned last by ForumDataManager.assignTopicUser,
     * which receives the same media base.
     */
    public static void populateFromJsonForumTopic(DBForumTopic dbForumTopic, ForumTopic forumTopic, Uri media) {

        dbForumTopic.numReplies = forumTopic.numReplies;
        dbForumTopic.numLikes = forumTopic.numLikes;
        dbForumTopic.numShares = forumTopic.numShares;
        dbForumTopic.created = forumTopic.created;
        dbForumTopic.lastPosted = forumTopic.lastPosted;
        dbForumTopic.updated = forumTopic.updated;
        dbForumTopic.firstPostId = forumTopic.firstPostId;
        dbForumTopic.title = forumTopic.title;
        dbForumTopic.setFlagged( forumTopic.liked );
        if (forumTopic.shortUrls != null) {
            dbForumTopic.shortUrls = new TypeUriMap( forumTopic.shortUrls );
        }

        ForumDataManager.assignTopicUser( dbForumTopic, forumTopic, media );
    }

    /**
     * A null body keeps the stored body; a present one is trimmed and passed through a pattern
     * replacement before it is stored. The author is assigned by ForumDataManager.assignPostUser.
     */
    public static void populateFromJsonForumPost(DBForumPost dbForumPost, ForumPost forumPost, Uri media) {
        if (forumPost.body != null) {
            dbForumPost.body = forumPost.body.trim().replaceAll( ".*(\\\\n)+$", "" );
        }
        dbForumPost.posted = forumPost.posted;
        dbForumPost.updated = forumPost.updated;

        ForumDataManager.assignPostUser( dbForumPost, forumPost, media );
    }

    /**
     * Sets name, photo and the following flag, bit 1, from a short user record; an empty name
     * keeps the stored name or derives one.
     */
    public static void populateFromJsonShortUser(DBUser dbUser, ShortUser shortUser, Uri media) {
        updateOrCreateUserName( dbUser, shortUser.name );
        dbUser.userPhoto = createUriOrNull( media, shortUser.photo );
        dbUser.setFlagBit1( shortUser.following );
    }

    /**
     * Updates only name and photo; every other field of dbUser stays as it is.
     */
    public static void populateFromJsonChatUser(DBUser dbUser, JsonAdapter.JsonChatUser chatUser, Uri media) {
        updateOrCreateUserName( dbUser, chatUser.userName() );
        dbUser.userPhoto = createUriOrNull( media, chatUser.userPhoto() );
    }

    public static void populateFromJsonFeaturedProfile(DBUser dbUser, FeaturedProfile featuredProfile, Uri media) {
        updateOrCreateUserName( dbUser, featuredProfile.name );
        dbUser.userPhoto = createUriOrNull( media, featuredProfile.photo );
    }

    /**
     * The recipient's followerName and followerPhoto fill the user's name and photo.
     */
    public static void populateFromJsonRecipient(DBUser dbUser, Recipient recipient, Uri media) {
        updateOrCreateUserName( dbUser, recipient.followerName );
        dbUser.userPhoto = createUriOrNull( media, recipient.followerPhoto );
    }

    /**
     * summary is stored in the text field; the image becomes a Uri under the media base, or null.
     */
    public static void populateFromJsonInfoPage(DBInfoPage dbInfoPage, InfoPage infoPage, Uri media) {
        dbInfoPage.title = infoPage.title;
        dbInfoPage.text = infoPage.summary;
        dbInfoPage.html = infoPage.html;
        dbInfoPage.imageUri = createUriOrNull( media, infoPage.image );
    }

    /**
     * Takes the JSON object first and the database object second, the reverse of most methods
     * here; name and desc pass through AppUtils.trimOrNull.
     */
    public static void populateFromJsonUserGroup(JsonAdapter.JsonUserGroup jsonUserGroup, DBUserGroup dbUserGroup, Uri media) {
        dbUserGroup.name = AppUtils.trimOrNull( jsonUserGroup.name() );
        dbUserGroup.desc = AppUtils.trimOrNull( jsonUserGroup.desc() );
        dbUserGroup.image = createUriOrNull( media, jsonUserGroup.image() );
        dbUserGroup.weight = jsonUserGroup.weight();
    }

    public static void populateFromJsonVideo(Uri media, DBVideo dbVideo, Video video) {
        dbVideo.image = createUriOrNull( media, video.image );
        dbVideo.title = video.title;
        dbVideo.summary = video.summary;
        dbVideo.url = video.url;
        dbVideo.type = video.type;
    }

    public static void populateFromJsonEventCategory(Uri media, EventCategory eventCategory, DBEventCategory dbEventCategory) {
        dbEventCategory.name = AppUtils.trimOrEmpty( eventCategory.name );
        dbEventCategory.image = createUriOrNull( media, eventCategory.image );
        dbEventCategory.weight = eventCategory.weight;
    }

    /**
     * The image comes only from images.unofficial; with no images object the stored image is kept,
     * and with no sport the stored sportName is kept. The sport name is lower-cased with the
     * default locale.
     */
    public static void populateFromJsonTeamProfile(Uri media, TeamProfile teamProfile, DBTeamProfile dbTeamProfile) {
        if (teamProfile.images != null) {
            dbTeamProfile.image = createUriOrNull( media, teamProfile.images.unofficial );
        }
        dbTeamProfile.name = teamProfile.name;
        if (teamProfile.sport != null) {
            dbTeamProfile.sportName = AppUtils.trimOrEmpty( teamProfile.sport.name ).toLowerCase();
        }
    }

    /**
     * Bit 1 of flags holds active and is cleared when false; the text fields pass through
     * AppUtils.trimOrEmpty.
     */
    public static void populateFromJsonTeamPlayer(Uri media, TeamProfile.Player player, DBTeamPlayer dbTeamPlayer) {
        dbTeamPlayer.name = AppUtils.trimOrEmpty( player.name );
        if (player.active) dbTeamPlayer.flags |= 1;
        else dbTeamPlayer.flags &= ~1;
        dbTeamPlayer.image = createUriOrNull( media, player.image );
        dbTeamPlayer.nationality = AppUtils.trimOrEmpty( player.nationality );
        dbTeamPlayer.position = AppUtils.trimOrEmpty( player.position );
        dbTeamPlayer.shirt = AppUtils.trimOrEmpty( player.shirt );
    }

    public static void populateFromJsonLeague(JsonAdapter.JsonLeagueEntry jsonLeagueEntry, DBLeague dbLeague) {
        dbLeague.name = jsonLeagueEntry.name();
        dbLeague.start = jsonLeagueEntry.start();
        dbLeague.end = jsonLeagueEntry.end();
        // A null isMainLeague counts as false. Bit 1 of flags records it, so flags 3 with a false
        // value becomes 2.
        boolean mainLeague = jsonLeagueEntry.isMainLeague()!=null?jsonLeagueEntry.isMainLeague():false;
        if (mainLeague) dbLeague.flags |= 1;
        else dbLeague.flags &= ~1;
    }

    /**
     * Counts arrive as strings and are parsed with AppUtils.parseLongOrMin. With no goals object,
     * all three goal fields get Long.MIN_VALUE rather than zero.
     */
    public static void populateFromJsonLeagueTable(LeagueTable.TableEntry jsonEntry, DBLeagueTable dbLeagueTable) {
        dbLeagueTable.teamId = jsonEntry.teamId;
        dbLeagueTable.name = jsonEntry.name;
        dbLeagueTable.drawn = AppUtils.parseLongOrMin( jsonEntry.drawn );
        dbLeagueTable.lost = AppUtils.parseLongOrMin( jsonEntry.lost );
        dbLeagueTable.points = AppUtils.parseLongOrMin( jsonEntry.points );
        dbLeagueTable.played = AppUtils.parseLongOrMin( jsonEntry.played );
        dbLeagueTable.won = AppUtils.parseLongOrMin( jsonEntry.won );
        if (jsonEntry.goals != null) {
            dbLeagueTable.goalFor = AppUtils.parseLongOrMin( jsonEntry.goals.forGloal );
            dbLeagueTable.goalAgainst = AppUtils.parseLongOrMin( jsonEntry.goals.against );
            dbLeagueTable.goalDiff = AppUtils.parseLongOrMin( jsonEntry.goals.diff );
        }
        else {
            dbLeagueTable.goalFor = Long.MIN_VALUE;
            dbLeagueTable.goalAgainst = Long.MIN_VALUE;
            dbLeagueTable.goalDiff = Long.MIN_VALUE;
        }
    }

    /**
     * A straight field copy; limit and uses are stored in voucherlimit and voucheruses.
     */
    public static void populateFromJsonVoucher(DBVoucher voucher, Voucher jsonVoucher) {
        voucher.created = jsonVoucher.created;
        voucher.expires = jsonVoucher.expires;
        voucher.desc = jsonVoucher.desc;
        voucher.title = jsonVoucher.title;
        voucher.terms = jsonVoucher.terms;
        voucher.voucherlimit = jsonVoucher.limit;
        voucher.voucheruses = jsonVoucher.uses;

    }
}
