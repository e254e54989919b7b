/*
 * Converts rows of the local database model into domain values built through their builders, and
 * holds the enum pairings used on the way. Each to* method takes one DB object, returns null when
 * it or a required child is missing, and otherwise copies fields one by one onto a builder. Nested
 * objects are mapped by calling the other converters: posts and commentary go through toEvent,
 * which uses toMatchResult and toScorers, and topics, posts and comments go through toUser. The
 * static bimaps are filled once in the class initializer, and this class only reads them
 * afterwards through inverse() to turn DB enums back into domain enums, with a default when a
 * value has no entry.
 */
package com.cyvitia.core.storage;

import android.net.Uri;

import com.google.common.collect.BiMap;
import com.google.common.collect.EnumBiMap;
import com.google.common.collect.HashBiMap;
import com.cyvitia.core.domain.model.Commentary;
import com.cyvitia.core.domain.model.CommentaryBase;
import com.cyvitia.core.domain.model.CommentaryImpl;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.EventImpl;
import com.cyvitia.core.domain.model.EventPostBase;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.model.ForumCategoryImpl;
import com.cyvitia.core.domain.model.ForumTopic2;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.domain.model.GroupEvent;
import com.cyvitia.core.domain.model.MatchScorerInfo;
import com.cyvitia.core.domain.model.League;
import com.cyvitia.core.domain.model.Location;
import com.cyvitia.core.domain.model.MatchCard;
import com.cyvitia.core.domain.model.MatchResult2;
import com.cyvitia.core.domain.model.MatchScorer;
import com.cyvitia.core.domain.model.MatchCardInfo;
import com.cyvitia.core.domain.model.EventDetails;
import com.cyvitia.core.domain.model.ModeratorValue;
import com.cyvitia.core.domain.model.NewsValue;
import com.cyvitia.core.domain.model.NewsPostCommentValue;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.model.PostValue;
import com.cyvitia.core.domain.model.Reaction;
import com.cyvitia.core.domain.model.User2;
import com.cyvitia.core.domain.model.User;
import com.cyvitia.core.domain.model.Venue;
import com.cyvitia.core.storage.dbmodel.DBCard;
import com.cyvitia.core.storage.dbmodel.DBCommentaryPost;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBGroupCustomers;
import com.cyvitia.core.storage.dbmodel.DBMatchResult;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBNotification;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBScorer;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package-private and holding only static members, so it serves as a set of conversion functions
 * for the storage package.
 */
final class DbModelMapper {

    /**
     * Pairs each domain post type with its stored counterpart; EnumBiMap keeps both sides unique,
     * so putting a value already bound to another key throws IllegalArgumentException instead of
     * overwriting.
     */
    static final EnumBiMap<EventPostBase.TYPE, DBPost.TYPE> postTypeMap = EnumBiMap
            .create(EventPostBase.TYPE.class, DBPost.TYPE.class);

    /**
     * Commentary kinds are paired by meaning, not by spelling: the domain constants are lower case
     * and the DB constants capitalised.
     */
    static final EnumBiMap<CommentaryBase.TYPE, DBCommentaryPost.TYPE> commentaryTypeMap = EnumBiMap
            .create(CommentaryBase.TYPE.class, DBCommentaryPost.TYPE.class);

    /**
     * Read only through inverse() in toCommentaryPost, where a stored match type without a pairing
     * becomes general.
     */
    static final EnumBiMap<CommentaryBase.MATCH_TYPE, DBCommentaryPost.MATCH_TYPE> matchTypeMap = EnumBiMap
            .create(CommentaryBase.MATCH_TYPE.class, DBCommentaryPost.MATCH_TYPE.class);

    static final EnumBiMap<Event.TYPE, DBEvent.TYPE> eventTypeMap = EnumBiMap.create(Event.TYPE.class,
            DBEvent.TYPE.class);

    static final EnumBiMap<Event.PHASE, DBEvent.PHASE> eventPhaseMap = EnumBiMap
            .create(Event.PHASE.class, DBEvent.PHASE.class);

    /**
     * A HashBiMap, so no two integer codes can share a notification type; a second put of an
     * existing type under another code throws IllegalArgumentException.
     */
    private static final BiMap<Integer, DBNotification.TYPE> notificationTypeMap = HashBiMap
            .create();

    static {
        // Runs once at class load, before any converter can read the maps; an enum constant left
        // out here has no inverse entry, and the converters then fall back to their default value.
        postTypeMap.put(EventPostBase.TYPE.photo, DBPost.TYPE.photo);
        postTypeMap.put(EventPostBase.TYPE.text, DBPost.TYPE.text);

        commentaryTypeMap.put(CommentaryBase.TYPE.commentary,
                DBCommentaryPost.TYPE.Commentary);
        commentaryTypeMap.put(CommentaryBase.TYPE.timed,
                DBCommentaryPost.TYPE.Timed);

        // Every match type is paired with the identically named DB constant, so the round trip is
        // one to one for these eight values.
        matchTypeMap.put(CommentaryBase.MATCH_TYPE.first_half,
                DBCommentaryPost.MATCH_TYPE.first_half);
        matchTypeMap.put(CommentaryBase.MATCH_TYPE.general,
                DBCommentaryPost.MATCH_TYPE.general);
        matchTypeMap.put(CommentaryBase.MATCH_TYPE.full_time,
                DBCommentaryPost.MATCH_TYPE.full_time);
        matchTypeMap.put(CommentaryBase.MATCH_TYPE.half_time,
                DBCommentaryPost.MATCH_TYPE.half_time);
        matchTypeMap.put(CommentaryBase.MATCH_TYPE.red_card,
                DBCommentaryPost.MATCH_TYPE.red_card);
        matchTypeMap.put(CommentaryBase.MATCH_TYPE.second_half,
                DBCommentaryPost.MATCH_TYPE.second_half);
        matchTypeMap.put(CommentaryBase.MATCH_TYPE.yellow_card,
                DBCommentaryPost.MATCH_TYPE.yellow_card);
        matchTypeMap.put(CommentaryBase.MATCH_TYPE.goal,
                DBCommentaryPost.MATCH_TYPE.goal);

        eventTypeMap.put(Event.TYPE.default_no_check_in,
                DBEvent.TYPE.default_no_check_in);
        eventTypeMap.put(Event.TYPE.team_on_team, DBEvent.TYPE.team_on_team);
        eventTypeMap.put(Event.TYPE.type_default, DBEvent.TYPE.type_default);

        // Event.PHASE.Unknown gets no entry here, so in this class it is produced only by the
        // fallback in toEvent.
        eventPhaseMap.put(Event.PHASE.Finished, DBEvent.PHASE.Finished);
        eventPhaseMap.put(Event.PHASE.HalfTime, DBEvent.PHASE.HalfTime);
        eventPhaseMap.put(Event.PHASE.SecondHalf, DBEvent.PHASE.SecondHalf);
        eventPhaseMap.put(Event.PHASE.FirstHalf, DBEvent.PHASE.FirstHalf);
        eventPhaseMap.put(Event.PHASE.Scheduled, DBEvent.PHASE.Scheduled);

        // The codes are plain integers paired one to one with types; inverse() gives the code back
        // for a type.
        notificationTypeMap.put(4, DBNotification.TYPE.event);
        notificationTypeMap.put(5, DBNotification.TYPE.news);
        notificationTypeMap.put(1, DBNotification.TYPE.user);
        notificationTypeMap.put(3, DBNotification.TYPE.topic);
        notificationTypeMap.put(2, DBNotification.TYPE.post);
    }

    /**
     * Null input gives null; otherwise every field is copied onto a NewsValue builder, and a row
     * without a moderator yields news with a null moderator.
     */
    static Feed toNews(final DBNews dbNews) {
        NewsValue news = null;
        if (dbNews != null) {
            NewsValue.NewsBuilder builder = NewsValue.builder();
            builder.id = dbNews.getId();
            builder.setCyvitiaId(dbNews.cyvitiaId);
            builder.markdown = dbNews.markdown;
            builder.image = dbNews.image;
            builder.title = dbNews.title;
            ModeratorValue moderator = null;
            if (dbNews.moderator != null) {
                ModeratorValue.ModeratorBuilder moderatorBuilder = ModeratorValue.builder();
                moderatorBuilder.id = dbNews.moderator.getId();
                moderatorBuilder.setCyvitiaId(dbNews.moderator.cyvitiaId);
                moderatorBuilder.setName(dbNews.moderator.name);
                moderator = moderatorBuilder.build();
            }
            builder.moderator = moderator;
            builder.url = dbNews.url;
            builder.typeUriMap = dbNews.shortUrls;
            builder.published = dbNews.pubDate;
            builder.numberOfComments = dbNews.numComments;
            builder.numberOfLikes = dbNews.numLikes;
            builder.numberOfShares = dbNews.numShares;
            // The row's two generic flags carry the domain booleans: the marked flag becomes
            // fullArticle and the flagged flag becomes isLiked.
            builder.fullArticle = dbNews.isMarked();
            builder.isLiked = dbNews.isFlagged();
            news = builder.build();
        }
        return news;
    }

    /**
     * Copies a DBUser onto a User builder field by field; several domain fields take values from
     * DB columns with different names, so a change to either side must keep these pairings in
     * step. Null input gives null.
     */
    static User2 toUser(DBUser dbUser) {
        User user1 = null;
        if (dbUser != null) {
            User.UserBuilder builder = User.newBuilder();
            builder.id = dbUser.getId();
            builder.withCyvitiaId(dbUser.cyvitiaUserId);
            builder.name = dbUser.userName;
            builder.avatarUri = dbUser.userPhoto;
            builder.bannerUri = dbUser.userLocalPhoto;
            builder.city = dbUser.firstName;
            builder.county = dbUser.lastName;
            builder.email = dbUser.email;
            builder.country = dbUser.auxEmail;
            // Single bits of the user's flag word drive the booleans through isFlagBit4,
            // isFlagBit16 and isFlagBit1.
            builder.verified = dbUser.isFlagBit4();
            builder.active = dbUser.isFlagBit16();
            builder.bio = dbUser.biog;
            builder.postcode = dbUser.featuredBiog;
            builder.phone = dbUser.role;
            // Tests bit 2 directly on the flags word: flags 6 gives 6 & 2 = 2, so true; flags 5
            // gives 0, so false.
            builder.blocked = (dbUser.flags & 2) == 2;
            builder.isPrivate = dbUser.isFlagBit1();
            builder.rating = dbUser.numAttended;
            builder.score = dbUser.numFollowees;
            builder.level = dbUser.numFollowers;

            // Gender is encoded into the age field: unspecified and a null gender give 0, male
            // gives 1 and female gives 2. Any other constant reaches default and leaves age at
            // whatever the builder already holds.
            if (dbUser.gender != null) {
                switch (dbUser.gender) {
                    case unspecified:
                        builder.age = 0;
                        break;
                    case female:
                        builder.age = 2;
                        break;
                    case male:
                        builder.age = 1;
                        break;
                    default:
                        break;
                }
            } else {
                builder.age = 0;
            }

            user1 = builder.build();
        }
        return user1;
    }

    /**
     * Null in gives null; otherwise only the cyvitia id, name and weight are carried into a
     * GroupCustomer2 through its fluent builder.
     */
    static GroupCustomer toCustomerGroup(DBGroupCustomers dbGroupCustomers) {
        if (dbGroupCustomers == null) {
            return null;
        }
        return com.cyvitia.core.domain.model.GroupCustomer2.builder()
                .cyvitiaId(dbGroupCustomers.cyvitiaId)
                .name(dbGroupCustomers.name).weight(dbGroupCustomers.weight).build();
    }

    /**
     * Builds a ForumTopic2 only when the topic, its user row and the mapped user are all non-null;
     * otherwise the result is null even though the topic row exists.
     */
    static GroupEvent toForumTopic(DBForumTopic dbForumTopic) {
        ForumTopic2 forumTopic = null;
        if (dbForumTopic != null && dbForumTopic.user != null) {
            User2 user = toUser(dbForumTopic.user);
            if (user != null) {
                ForumTopic2.Builder builder = ForumTopic2.builder().user(user);

                // The category is optional: a topic without one is still returned, with a null
                // forumCategory.
                ForumCategoryImpl category = null;
                if (dbForumTopic.category != null) {
                    ForumCategoryImpl.ForumCategoryBuilder categoryBuilder = ForumCategoryImpl.builder();
                    categoryBuilder.id = dbForumTopic.category.getId();
                    categoryBuilder.setCyvitiaId(dbForumTopic.category.cyvitiaCategoryId);
                    categoryBuilder.name = dbForumTopic.category.name;
                    categoryBuilder.image = dbForumTopic.category.image;
                    categoryBuilder.numberOfTopics = dbForumTopic.category.numTopics;
                    categoryBuilder.weight = dbForumTopic.category.weight;
                    category = categoryBuilder.build();
                }
                builder.forumCategory = category;

                builder.cyvitiaId(dbForumTopic.cyvitiaTopicId);
                builder.firstPostId = dbForumTopic.firstPostId;
                builder.title = dbForumTopic.title;
                builder.created = dbForumTopic.created;
                builder.updated = dbForumTopic.updated;
                builder.uriMap = dbForumTopic.shortUrls;
                // liked comes from the topic row's flagged bit and open from its marked bit.
                builder.liked = dbForumTopic.isFlagged();
                builder.open = dbForumTopic.isMarked();
                builder.lastPosted = dbForumTopic.lastPosted;
                builder.numberOfReplies = dbForumTopic.numReplies;
                builder.numberOfShares = dbForumTopic.numShares;
                builder.numberOfLikes = dbForumTopic.numLikes;
                builder.id = dbForumTopic.getId();
                forumTopic = builder.build();
            }
        }
        return forumTopic;
    }

    /**
     * Appends name=value to a toString-style buffer, skipping null values and writing the comma
     * separator only before fields after the first. Starting empty, (id, 5), (name, null), (title,
     * x) produce id=5, title=x.
     */
    static void appendField(StringBuilder strBuilder, String name, Object value) {
        if (value != null) {
            if (strBuilder.length() > 0) {
                strBuilder.append(", ");
            }
            strBuilder.append(name).append("=").append(String.valueOf(value));
        }
    }

    /**
     * Returns a PostValue only when the post row has both an event and a user and both convert to
     * non-null values; the whole event is mapped again through toEvent for every post.
     */
    static Reaction toEventPost(DBPost dbPost) {
        PostValue post = null;
        if (dbPost != null && dbPost.event != null && dbPost.user != null) {
            User2 user = toUser(dbPost.user);
            Event event = toEvent(dbPost.event);
            if (event != null && user != null) {
                // A stored type with no inverse entry falls back to text, so the built post always
                // carries a type.
                EventPostBase.TYPE type = postTypeMap.inverse().get(dbPost.type);
                if (type == null) {
                    type = EventPostBase.TYPE.text;
                }

                PostValue.PostBuilder builder = PostValue.builder().setUser(user).setCyvitiaId(dbPost.cyvitiaPostId);
                // isLiked comes from bit 1 of the post's flags.
                builder.isLiked = dbPost.isFlagBit1();
                builder.setCreated(dbPost.created);
                builder.numberOfLikes = dbPost.numLikes;
                builder.setType(type);
                builder.numberOfShares = dbPost.numShares;
                builder.numberOfComments = dbPost.numComments;
                builder.photo = dbPost.photo;
                builder.typeUriMap = dbPost.shortUrls;
                builder.text = dbPost.text;
                builder.id = dbPost.getId();
                post = builder.setEvent(event).build();
            }
        }
        return post;
    }

    /**
     * Converts commentary only when it has an event that maps, and the event is rebuilt through
     * toEvent for each row; a user is not needed here, unlike event posts.
     */
    static Commentary toCommentaryPost(DBCommentaryPost dbCommentary) {
        CommentaryImpl commentary = null;
        if (dbCommentary != null && dbCommentary.event != null) {
            Event event = toEvent(dbCommentary.event);
            if (event != null) {
                CommentaryBase.TYPE type = commentaryTypeMap.inverse().get(dbCommentary.type);
                if (type == null) {
                    type = CommentaryBase.TYPE.commentary;
                }
                // A row whose match event type has no pairing is treated as general, so it is kept
                // rather than dropped.
                CommentaryBase.MATCH_TYPE matchType = matchTypeMap.inverse().get(dbCommentary.matchEventType);
                if (matchType == null) {
                    matchType = CommentaryBase.MATCH_TYPE.general;
                }
                CommentaryImpl.CommentaryBuilder builder = CommentaryImpl.builder().setCyvitiaId(
                        dbCommentary.cyvitiaPostId).setCreated(dbCommentary.created);
                builder.numberOfLikes = dbCommentary.numLikes;
                builder.setType(type);
                builder.liked = dbCommentary.isFlagged();
                builder.numberOfShares = dbCommentary.numShares;
                builder.numberOfComments = dbCommentary.numComments;
                builder.typeUriMap = dbCommentary.shortUrls;
                builder.postMinute = dbCommentary.postMinute;
                builder.text = dbCommentary.text;
                builder.matchType = matchType;
                builder.id = dbCommentary.getId();
                commentary = builder.setEvent(event).build();
            }
        }
        return commentary;
    }

    /**
     * Returns an immutable empty list for a null or empty map, otherwise a new list sized to the
     * map with one MatchScorer per value; the player keys are not used and order follows the map's
     * value iteration.
     */
    private static Collection<MatchScorerInfo> toScorers(Map<DBMatchResult.PlayerKey, DBScorer> dbScorers) {
        Collection<MatchScorerInfo> scorers;
        if (dbScorers == null || dbScorers.isEmpty()) {
            scorers = Collections.emptyList();
        } else {
            scorers = new ArrayList<>(dbScorers.size());
            for (DBScorer dbScorer : dbScorers.values()) {
                MatchScorer.MatchScorerBuilder scorerBuilder = MatchScorer.builder();
                scorerBuilder.setType(dbScorer.type);
                scorerBuilder.setPlayerName(dbScorer.playerName);
                scorerBuilder.setTime(dbScorer.time);
                scorerBuilder.setPeriod(dbScorer.period);
                scorerBuilder.id = dbScorer.getId();
                scorers.add(scorerBuilder.build());
            }
        }
        return scorers;
    }

    /**
     * Null in gives null. A missing image becomes Uri.EMPTY, so the built result holds a Uri even
     * when none was stored.
     */
    private static EventDetails toMatchResult(DBMatchResult dbMatchResult) {
        MatchResult2 matchResult;
        if (dbMatchResult == null) {
            matchResult = null;
        } else {
            Uri image = Uri.EMPTY;
            if (dbMatchResult.image != null) {
                image = dbMatchResult.image;
            }
            MatchResult2.MatchResultBuilder builder = MatchResult2.builder();
            builder.id = dbMatchResult.getId();
            builder.image = image;
            builder.setResultId(dbMatchResult.resultId);
            builder.score = dbMatchResult.score;
            // standing is narrowed with an int cast before it is stored.
            builder.standing = (int) dbMatchResult.standing;
            builder.setTeamId(dbMatchResult.teamId);
            builder.teamName = dbMatchResult.teamName;

            // Cards follow the same pattern as toScorers: an immutable empty list when the map is
            // null or empty, else one MatchCard per map value.
            Collection<MatchCardInfo> cards;
            Map<DBMatchResult.PlayerKey, DBCard> dbCards = dbMatchResult.getCards();
            if (dbCards == null || dbCards.isEmpty()) {
                cards = Collections.emptyList();
            } else {
                cards = new ArrayList<>(dbCards.size());
                for (DBCard dbCard : dbCards.values()) {
                    MatchCard.MatchCardBuilder cardBuilder = MatchCard.builder();
                    cardBuilder.id = dbCard.getId();
                    cardBuilder.setPlayerName(dbCard.playerName);
                    cardBuilder.setTime(dbCard.time);
                    cardBuilder.setType(dbCard.type);
                    cards.add(cardBuilder.build());
                }
            }
            builder.setCards(cards);
            builder.setScorers(toScorers(dbMatchResult.getScorers()));
            matchResult = builder.build();
        }
        return matchResult;
    }

    /**
     * Builds the location, optional venue, optional league and both match sides, and resolves type
     * and phase through the inverse bimaps. Null input gives null; any other input returns an
     * event.
     */
    static Event toEvent(DBEvent dbEvent) {
        EventImpl event = null;
        if (dbEvent != null) {
            // A location is built on every call from the event's own coordinates, whatever values
            // they hold.
            Location location = null;
            Location.LocationBuilder locationBuilder = Location.builder();
            locationBuilder.setLatitude(dbEvent.latitude).setLongitude(dbEvent.longitude);
            location = locationBuilder.build();

            EventImpl.EventBuilder builder = EventImpl.builder();
            builder.setCyvitiaId(dbEvent.cyvitiaId);
            builder.id = dbEvent.getId();
            builder.setCyvitiaId(dbEvent.cyvitiaId);
            builder.booked = dbEvent.isFlag32();
            builder.bookable = dbEvent.isFlag64();
            builder.cancelled = dbEvent.isFlag2();
            builder.finished = dbEvent.isFlag16();
            builder.checkedIn = dbEvent.isFlag8();
            builder.location = location;
            builder.numberOfBookmarks = dbEvent.numBookmarks;
            builder.numberOfCheckins = dbEvent.numCheckins;
            builder.numberOfPosts = dbEvent.numPosts;
            builder.numberOfShares = dbEvent.numShares;

            // The venue is optional; when present it gets its own location from the venue's
            // coordinates, separate from the event location above.
            Venue venue = null;
            if (dbEvent.venue != null) {
                Venue.VenueBuilder venueBuilder = Venue.newBuilder();
                venueBuilder.withLocation(Location.builder().setLatitude(dbEvent.venue.latitude)
                        .setLongitude(dbEvent.venue.longitude).build());
                venueBuilder.address1 = dbEvent.venue.addr1;
                venueBuilder.address2 = dbEvent.venue.addr2;
                venueBuilder.city = dbEvent.venue.city;
                venueBuilder.country = dbEvent.venue.country;
                venueBuilder.county = dbEvent.venue.county;
                venueBuilder.id = dbEvent.venue.getId();
                venueBuilder.name = dbEvent.venue.name;
                venueBuilder.withCyvitiaId(dbEvent.venue.cyvitiaVenueId);
                venueBuilder.postcode = dbEvent.venue.postcode;
                venue = venueBuilder.build();
            }
            builder.venue = venue;
            builder.radius = dbEvent.radius;
            builder.ticketUrl = dbEvent.ticketUrl;
            builder.relatedUrl = dbEvent.relatedUrl;
            builder.opens = dbEvent.opens;
            builder.starts = dbEvent.starts;
            builder.ends = dbEvent.ends;
            builder.name = dbEvent.name;
            builder.description = dbEvent.desc;
            builder.image = dbEvent.image;
            builder.wideImage = dbEvent.wideImage;
            // Missing short URLs are replaced with TypeUriMap.EMPTY, so the builder receives that
            // map instead of null.
            builder.typeUriMap = dbEvent.shortUrls != null ? dbEvent.shortUrls : TypeUriMap.EMPTY;
            builder.enquiryFormId = dbEvent.enquiryFormId;
            builder.externalId = dbEvent.extId;
            builder.externalSource = dbEvent.extSrc;
            builder.privateEvent = dbEvent.isFlag1();
            // Each side goes through toMatchResult, so a missing home or away row leaves that side
            // null.
            builder.away = toMatchResult(dbEvent.away);
            builder.home = toMatchResult(dbEvent.home);

            // League is optional; isMain is taken from the league row's flagged bit.
            League league = null;
            if (dbEvent.league != null) {
                League.LeagueBuilder leagueBuilder = League.builder().setName(dbEvent.league.name);
                leagueBuilder.id = dbEvent.league.getId();
                leagueBuilder.setLeagueId(dbEvent.league.leagueId);
                leagueBuilder.ends = dbEvent.league.end;
                leagueBuilder.isMain = dbEvent.league.isFlagged();
                leagueBuilder.starts = dbEvent.league.start;
                league = leagueBuilder.build();
            }
            builder.league = league;

            // A stored event type without a pairing falls back to type_default.
            Event.TYPE type = eventTypeMap.inverse().get(dbEvent.eventType);
            if (type == null) {
                type = Event.TYPE.type_default;
            }
            builder.type = type;

            // Unknown has no bimap entry, so any stored phase without a pairing maps to it.
            Event.PHASE phase = eventPhaseMap.inverse().get(dbEvent.phase);
            if (phase == null) {
                phase = Event.PHASE.Unknown;
            }
            builder.phase = phase;

            event = builder.build();
        }
        return event;
    }

    /**
     * Maps a batch of news comments that all belong to the given feed, which is attached to each
     * comment as passed rather than rebuilt per row. An empty input yields an immutable empty
     * list; otherwise the list holds one comment per row whose user maps, in input order, and rows
     * whose user does not map are skipped.
     */
    static Collection<Post> toComments(final Feed feed, final Collection<DBNewsComment> dbComments) {
        final List<Post> comments;
        if (dbComments.isEmpty()) {
            comments = Collections.emptyList();
        } else {
            comments = new ArrayList<>(dbComments.size());

            // Users already mapped, keyed by cyvitia id, so each author is converted once.
            final Map<String, User2> users = new HashMap<>();
            User2 commentUser;
            for (DBNewsComment dbComment : dbComments) {
                // The cache is looked up by the DB user's id but filled with the mapped user's
                // cyvitia id. These stay consistent only while toUser copies cyvitiaUserId
                // unchanged.
                commentUser = users.get(dbComment.user.cyvitiaUserId);
                // On a cache miss the user is converted and stored; a null result is not cached,
                // so the next comment by the same author tries the conversion again.
                if (commentUser == null) {
                    commentUser = toUser(dbComment.user);
                    if (commentUser != null) {
                        users.put(commentUser.getCyvitiaId(), commentUser);
                    }
                }

                if (commentUser != null) {
                    Post comment = null;
                    NewsPostCommentValue.NewsPostCommentBuilder newsBuilder = NewsPostCommentValue.builder().setNews(feed);
                    newsBuilder.setCreated(dbComment.created);
                    newsBuilder.id = dbComment.getId();
                    newsBuilder.setCyvitiaId(dbComment.cyvitiaCommentId);
                    newsBuilder.text = dbComment.text;
                    comment = newsBuilder.setUser(commentUser).build();
                    comments.add(comment);
                }
            }
            // Drops the per-call user cache once all rows are processed.
            users.clear();
        }
        return comments;
    }

    /**
     * Maps a single comment and rebuilds its news item through toNews, so it returns null when the
     * comment, its user or its news is missing or does not map; toComments instead reuses a feed
     * supplied by the caller.
     */
    static Post toComment(DBNewsComment dbComment) {
        NewsPostCommentValue comment = null;
        if (dbComment != null) {
            User2 user = toUser(dbComment.user);
            if (user != null) {
                Feed feed = toNews(dbComment.news);
                if (feed != null) {
                    NewsPostCommentValue.NewsPostCommentBuilder builder = NewsPostCommentValue.builder().setNews(feed);
                    builder.setCreated(dbComment.created);
                    builder.id = dbComment.getId();
                    builder.setCyvitiaId(dbComment.cyvitiaCommentId);
                    builder.text = dbComment.text;
                    comment = builder.setUser(user).build();
                }
            }
        }
        return comment;
    }
}
