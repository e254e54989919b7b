/*
 * Converts JSON adapter objects into domain models for the remote classes in this package. Enum
 * values move between the JSON and model types through Guava EnumBiMaps filled in static blocks,
 * and a value with no mapping falls back to a default in each converter. Image and avatar names
 * are resolved against a base Uri. Each latest-stream converter stamps its model with a fixed
 * numeric latest type: 1 for posts, 2 for news, 3 for commentary and 5 for forum topics.
 */
package com.cyvitia.core.rest;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.EnumBiMap;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.CommentaryBase;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.EventPostBase;
import com.cyvitia.core.domain.model.EventDetails;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.domain.model.GroupCustomer2;
import com.cyvitia.core.domain.model.ForumCategoryImpl;
import com.cyvitia.core.domain.model.EventImpl;
import com.cyvitia.core.domain.model.MatchScorerInfo;
import com.cyvitia.core.domain.model.LatestCommentary;
import com.cyvitia.core.domain.model.LatestForumTopic;
import com.cyvitia.core.domain.model.LatestNews;
import com.cyvitia.core.domain.model.LatestPost;
import com.cyvitia.core.domain.model.League;
import com.cyvitia.core.domain.model.Location;
import com.cyvitia.core.domain.model.MatchCard;
import com.cyvitia.core.domain.model.MatchResult2;
import com.cyvitia.core.domain.model.MatchScorer;
import com.cyvitia.core.domain.model.MatchCardInfo;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.model.ModeratorValue;
import com.cyvitia.core.domain.model.NewsPostCommentValue;
import com.cyvitia.core.domain.model.NewsValue;
import com.cyvitia.core.domain.model.Position;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.model.User;
import com.cyvitia.core.domain.model.Venue;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;
import com.cyvitia.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static converters and is package-private, so it is reached only from this package.
 */
final class JsonMapper {
    /**
     * Keys and values must both be unique in an EnumBiMap, so mapping a second JSON type onto an
     * already-used model type would throw. Only three event types are mapped; toEvent turns any
     * miss into type_default.
     */
    private static final EnumBiMap<JsonAdapter.JsonEvent.TYPE,Event.TYPE> eventTypeMap = EnumBiMap.create(JsonAdapter.JsonEvent.TYPE.class, Event.TYPE.class);
    static {
        eventTypeMap.put(JsonAdapter.JsonEvent.TYPE.default_no_check_in,Event.TYPE.default_no_check_in);
        eventTypeMap.put(JsonAdapter.JsonEvent.TYPE.team_on_team,Event.TYPE.team_on_team);
        eventTypeMap.put(JsonAdapter.JsonEvent.TYPE.type_default, Event.TYPE.type_default);
    }

    /**
     * Any phase missing from this map becomes Event.PHASE.Unknown in toEvent.
     */
    private static final EnumBiMap<JsonAdapter.JsonEvent.TYPE_PHASE,Event.PHASE> eventPhaseMap = EnumBiMap.create(JsonAdapter.JsonEvent.TYPE_PHASE.class, Event.PHASE.class);
    static {
        eventPhaseMap.put(JsonAdapter.JsonEvent.TYPE_PHASE.Finished, Event.PHASE.Finished);
        eventPhaseMap.put(JsonAdapter.JsonEvent.TYPE_PHASE.FirstHalf, Event.PHASE.FirstHalf);
        eventPhaseMap.put(JsonAdapter.JsonEvent.TYPE_PHASE.HalfTime, Event.PHASE.HalfTime);
        eventPhaseMap.put(JsonAdapter.JsonEvent.TYPE_PHASE.SecondHalf,Event.PHASE.SecondHalf);
        eventPhaseMap.put(JsonAdapter.JsonEvent.TYPE_PHASE.Scheduled,Event.PHASE.Scheduled);
    }

    /**
     * Only photo and text are mapped, so commentary or timed posts get null here and toLatestPost
     * falls back to unspecified.
     */
    private static final EnumBiMap<JsonAdapter.JsonEventPostBase.TYPE,EventPostBase.TYPE> postTypeMap = EnumBiMap.create(JsonAdapter.JsonEventPostBase.TYPE.class, EventPostBase.TYPE.class);
    static {
        postTypeMap.put(JsonAdapter.JsonEventPostBase.TYPE.photo, EventPostBase.TYPE.photo);
        postTypeMap.put(JsonAdapter.JsonEventPostBase.TYPE.text, EventPostBase.TYPE.text);
    }

    /**
     * Any match event type missing here becomes general in toLatestCommentary.
     */
    private static final EnumBiMap<JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE,CommentaryBase.MATCH_TYPE> matchEventTypeMap = EnumBiMap.create(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.class, CommentaryBase.MATCH_TYPE.class);
    static {
        matchEventTypeMap.put(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.first_half, CommentaryBase.MATCH_TYPE.first_half);
        matchEventTypeMap.put(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.general, CommentaryBase.MATCH_TYPE.general);
        matchEventTypeMap.put(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.full_time, CommentaryBase.MATCH_TYPE.full_time);
        matchEventTypeMap.put(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.half_time,CommentaryBase.MATCH_TYPE.half_time);
        matchEventTypeMap.put(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.red_card, CommentaryBase.MATCH_TYPE.red_card);
        matchEventTypeMap.put(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.second_half,CommentaryBase.MATCH_TYPE.second_half);
        matchEventTypeMap.put(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.yellow_card,CommentaryBase.MATCH_TYPE.yellow_card);
        matchEventTypeMap.put(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.goal,CommentaryBase.MATCH_TYPE.goal);
    }

    /**
     * Shares its key type with postTypeMap but maps the other post kinds, commentary and timed;
     * misses fall back to commentary.
     */
    private static final EnumBiMap<JsonAdapter.JsonEventPostBase.TYPE,CommentaryBase.TYPE> commentaryTypeMap = EnumBiMap.create(JsonAdapter.JsonEventPostBase.TYPE.class, CommentaryBase.TYPE.class);
    static {
        commentaryTypeMap.put(JsonAdapter.JsonEventPostBase.TYPE.commentary, CommentaryBase.TYPE.commentary);
        commentaryTypeMap.put(JsonAdapter.JsonEventPostBase.TYPE.timed, CommentaryBase.TYPE.timed);
    }

    /**
     * Trims the file name and returns null when it is null or blank. A base whose string is
     * non-empty is joined to the name as-is with no separator added, so base "B/" and name " a.png
     * " give "B/a.png". With no usable base, the trimmed name is parsed alone.
     */
    private static Uri resolveUri(final Uri imageBaseUri, final String fileName) {
        final String  value = AppUtils.trimOrNull(fileName);
        if (!TextUtils.isEmpty(value)) {
            final String _uri;
            if (imageBaseUri != null && !TextUtils.isEmpty(imageBaseUri.toString())) {
                _uri = imageBaseUri.toString()+value;
            } else {
                _uri = value;
            }
            return Uri.parse(_uri);
        }
        return null;
    }

    /* package */ static GroupCustomer toCustomer(final JsonAdapter.JsonCustomer value) throws IllegalStateException {
        // Copies only id, name and weight into the group customer.
        return GroupCustomer2.builder()
                .cyvitiaId(value.cyvitiaId())
                .name(value.name())
                .weight(value.weight())
                .build();
    }

    /* package */ static Feed toNews(final JsonAdapter.JsonNews value, final Uri imageBaseUrl) throws IllegalStateException {
        // The moderator is optional; when the JSON has none, the news keeps a null moderator.
        final JsonAdapter.JsonModerator _moderator = value.moderator();
        ModeratorValue moderator = null;
        if (_moderator != null) {
            moderator = ModeratorValue.builder()
                    .setCyvitiaId(_moderator.cyvitiaId())
                    .setName(_moderator.name())
                    .build();
        }
        final NewsValue.NewsBuilder builder = NewsValue.builder().setCyvitiaId(value.cyvitiaId());
        // The image goes through DataTypeUtils.createUriOrNull rather than resolveUri.
        builder.image = DataTypeUtils.createUriOrNull(imageBaseUrl, value.image());
        builder.title = value.title();
        builder.markdown = value.markdown();
        builder.typeUriMap = value.shortUrls();
        builder.url = value.url();
        builder.moderator = moderator;
        builder.published = value.publishDate();
        builder.numberOfComments = value.numberOfComments();
        builder.numberOfLikes = value.numberOfLikes();
        builder.numberOfShares = value.numberOfShares();
        final Boolean fullArticle = value.fullArticle();
        // A missing fullArticle flag counts as false.
        builder.fullArticle = Boolean.TRUE.equals(fullArticle);
        return builder.build();
    }

    /* package */ static ModelContracts.ReviewModel toLatestTopic(final JsonAdapter.JsonLatestForumTopic value, final Uri imageBaseUri) throws IllegalStateException {
        // A category is built only for a non-empty category id and carries nothing but that id.
        ForumCategoryImpl category = null;
        final String _catId = value.categoryId();
        if (!TextUtils.isEmpty(_catId)) {
            category = ForumCategoryImpl.builder()
                    .setCyvitiaId(_catId)
                    .build()
            ;
        }
        final User.UserBuilder _user = User.newBuilder()
                .withCyvitiaId(value.userId())
        ;
        // Because resolveUri is used, a blank user photo leaves the avatar null.
        _user.avatarUri = resolveUri(imageBaseUri,value.userPhoto());
        _user.name = value.userName();
        final User user = _user.build();
        // Latest type 5 marks forum topics in the mixed stream.
        final LatestForumTopic.LatestForumTopicBuilder builder = LatestForumTopic.builder()
                .setLatestType(5)
                .setLatestDate(value.latestDate())
                .setCyvitiaId(value.cyvitiaId())
        ;
        builder.forumCategory = category;
        builder.firstPostId = value.firstPostId();
        builder.created = value.created();
        builder.updated = value.updated();
        builder.lastPosted = value.lastPosted();
        builder.isLiked = value.isLiked();
        builder.numberOfLikes = value.numberOfLikes();
        builder.numberOfReplies = value.numberOfReplies();
        builder.numberOfShares = value.numberOfShares();
        builder.typeUriMap = value.shortUrls();
        builder.title = value.title();
        return builder.setUser(user).build();
    }

    /* package */ static ModelContracts.AlbumModel toLatestPost(final JsonAdapter.JsonLatestPost value, final Uri imageBaseUri) throws IllegalStateException {
        final User.UserBuilder _user = User.newBuilder()
                .withCyvitiaId(value.userId())
        ;
        _user.avatarUri = resolveUri(imageBaseUri,value.userPhoto());
        _user.name = value.userName();
        final User user = _user.build();

        // The event is a stub carrying only the id and trimmed name the stream gives, with
        // type_default and an empty TypeUriMap.
        final EventImpl.EventBuilder eventBase = EventImpl.builder();
        eventBase.type = Event.TYPE.type_default;

        final EventImpl.EventBuilder event = eventBase.setCyvitiaId(value.eventId());

        final String _name = AppUtils.trimOrNull(value.eventName());

        event.name = _name;

        event.typeUriMap = TypeUriMap.EMPTY;

        final Event builtEvent = event.build();

        // Types with no entry in postTypeMap are stored as unspecified instead of null.
        EventPostBase.TYPE type = postTypeMap.get(value.type());
        if (type == null) {
            type = EventPostBase.TYPE.unspecified;
        }
        // Latest type 1 marks photo and text posts in the mixed stream.
        final LatestPost.LatestPostBuilder builder = LatestPost.builder()
                .setLatestType(1)
                .setLatestDate(value.latestDate())
                .setUser(user)
                .setEvent(builtEvent)
                .setCyvitiaId(value.cyvitiaId())
                .setCreated(value.created())
        ;
        builder.isLiked = value.isLiked();
        builder.uriMap = value.shortUrls();
        // setType returns the builder that the remaining fields are set on.
        final LatestPost.LatestPostBuilder typedBuilder = builder.setType(type);
        typedBuilder.numberOfComments = value.numberOfComments();
        typedBuilder.numberOfLikes = value.numberOfLikes();
        typedBuilder.numberOfShares = value.numberOfShares();
        typedBuilder.photo = DataTypeUtils.createUriOrNull(imageBaseUri, value.photo());
        // Post text is trimmed, and missing text becomes an empty string rather than null.
        typedBuilder.text = AppUtils.trimOrEmpty(value.text());

        return typedBuilder.build();
    }

    /* package */ static ModelContracts.CommentaryModel toLatestCommentary(final JsonAdapter.JsonLatestCommentary value) throws IllegalStateException {

        // The event stub has the same shape as the one in toLatestPost, except that the event name
        // is not trimmed here.
        final EventImpl.EventBuilder evBase = EventImpl.builder();
        evBase.type = Event.TYPE.type_default;

        final EventImpl.EventBuilder evBuilder = evBase.setCyvitiaId(value.eventId());

        final String _name = value.eventName();

        evBuilder.name = _name;

        evBuilder.typeUriMap = TypeUriMap.EMPTY;

        final Event event = evBuilder.build();

        // An unmapped or missing match event type falls back to general.
        CommentaryBase.MATCH_TYPE matchType = matchEventTypeMap.get(value.matchEventType());
        if (matchType == null) {
            matchType = CommentaryBase.MATCH_TYPE.general;
        }

        // An unmapped post type falls back to commentary.
        CommentaryBase.TYPE type = commentaryTypeMap.get(value.type());
        if (type == null) {
            type = CommentaryBase.TYPE.commentary;
        }

        // Latest type 3 marks commentary entries in the mixed stream.
        final LatestCommentary.Builder builder = LatestCommentary.builder()
                .latestType(3)
                .latestDate(value.latestDate())
                .event(event)
        ;
        builder.matchType = matchType;
        final LatestCommentary.Builder idBuilder = builder
                .cyvitiaId(value.cyvitiaId())
                .created(value.created())
        ;
        idBuilder.uriMap = value.shortUrls();

        final LatestCommentary.Builder typedBuilder = idBuilder.type(type);
        typedBuilder.numberOfComments = value.numberOfComments();
        typedBuilder.numberOfLikes = value.numberOfLikes();
        typedBuilder.numberOfShares = value.numberOfShares();
        typedBuilder.postMinute = value.postMinute();
        // Commentary text is trimmed to empty, never left null.
        typedBuilder.text = AppUtils.trimOrEmpty(value.text());
        typedBuilder.liked = value.isLiked();

        return typedBuilder.build();
    }

    /* package */ static ModelContracts.ProfileModel toLatestNews(final JsonAdapter.JsonLatestNews value, final Uri imageBaseUrl) throws IllegalStateException {
        // Follows the same steps as toNews but builds a LatestNews stamped with latest type 2.
        final JsonAdapter.JsonModerator _moderator = value.moderator();
        ModeratorValue moderator = null;
        if (_moderator != null) {
            moderator = ModeratorValue.builder()
                    .setCyvitiaId(_moderator.cyvitiaId())
                    .setName(_moderator.name())
                    .build();
        }
        final LatestNews.LatestNewsBuilder builder = LatestNews.builder()
                .setLatestType(2)
                .setLatestDate(value.latestDate())
                .setCyvitiaId(value.cyvitiaId())
        ;
        builder.image = DataTypeUtils.createUriOrNull(imageBaseUrl, value.image());
        builder.title = value.title();
        builder.markdown = value.markdown();
        builder.typeUriMap = value.shortUrls();
        builder.url = value.url();
        builder.moderator = moderator;
        builder.published = value.publishDate();
        builder.numberOfComments = value.numberOfComments();
        builder.numberOfLikes = value.numberOfLikes();
        builder.numberOfShares = value.numberOfShares();
        final Boolean fullArticle = value.fullArticle();
        // A missing fullArticle flag counts as false.
        builder.fullArticle = Boolean.TRUE.equals(fullArticle);
        return builder.build();
    }

    /* package */ static Event toEvent(final JsonAdapter.JsonEvent event, final Uri imageBaseUrl) throws IllegalStateException {
        // Maps every scalar field of the event, then adds league, venue and match results only
        // when the JSON carries them.
        final EventImpl.EventBuilder _builder = EventImpl.builder().setCyvitiaId(event.cyvitiaId());

        // An unmapped event type becomes type_default, and an unmapped phase becomes Unknown.
        final Event.TYPE evType = eventTypeMap.get(event.eventType());
        final Event.TYPE type = evType != null ? evType : Event.TYPE.type_default;

        final Event.PHASE eventPhase = eventPhaseMap.get(event.phase());

        final Event.PHASE phase = eventPhase != null ? eventPhase : Event.PHASE.Unknown;

        // The event location is computed first because the venue block may reuse it.
        final Position actualLocation = toLocation(event.location());

        _builder.type = type;
        // Name and description are trimmed and may end up null.
        _builder.name = AppUtils.trimOrNull(event.name());
        _builder.description = AppUtils.trimOrNull(event.description());

        _builder.radius = event.radius();
        _builder.ends = event.ends();
        _builder.starts = event.starts();
        _builder.opens = event.opens();
        _builder.cancelled = event.isCancelled();
        _builder.privateEvent = event.isPrivate();
        _builder.bookmarked = event.isBookmarked();
        _builder.bookable = event.isBookable();
        _builder.finished = event.isFinished();
        _builder.booked = event.isBooked();

        _builder.externalSource = event.externalSource();
        _builder.externalId = event.externalId();

        _builder.numberOfShares = event.numberOfShares();
        _builder.numberOfPosts = event.numberOfPosts();
        _builder.numberOfBookmarks = event.numberOfBookmarks();
        _builder.numberOfCheckins = event.numberOfCheckins();
        _builder.phase = phase;
        // Both images are resolved against the same base.
        _builder.image = DataTypeUtils.createUriOrNull(imageBaseUrl, event.image());
        _builder.wideImage = DataTypeUtils.createUriOrNull(imageBaseUrl, event.wideImage());

        _builder.ticketUrl = event.ticketUrl();
        _builder.relatedUrl = event.relatedUrl();
        _builder.typeUriMap = event.shortUrls();
        _builder.enquiryFormId = event.enquiryFormId();

        _builder.location = actualLocation;

        // A league is attached only when present; its name is trimmed to empty, and its id is
        // copied unchanged.
        final JsonAdapter.JsonLeague _league = event.league();
        if (_league != null) {
            final String _id = _league.id();
            final String _name = AppUtils.trimOrEmpty(_league.name());
            _builder.league = League.builder()
                    .setLeagueId(_id)
                    .setName(_name)
                    .build();
        }

        final JsonAdapter.JsonVenue _venue = event.venue();

        /* without venue coordinates the event location is used */
        if (_venue != null) {
            // The venue id prefers id() and falls back to cyvitiaId() when id() is empty.
            final String _id = TextUtils.isEmpty(_venue.id()) ? _venue.cyvitiaId() : _venue.id();
            final Position newLocation;
            // A venue location list with zero or one entries counts as missing. For example, [1.5]
            // makes the venue reuse the event location, while two or more entries are read by
            // toLocation.
            if ((_venue.location() == null || _venue.location().size() <= 1) && actualLocation != null) {
                newLocation = actualLocation;
            } else {
                newLocation = toLocation(_venue.location());
            }
            final Venue.VenueBuilder venue = Venue.newBuilder()
                    .withCyvitiaId(AppUtils.trimOrEmpty(_id))
                    ;
            // Every venue text field is trimmed to empty, so none is null.
            venue.address1 = AppUtils.trimOrEmpty(_venue.addr1());
            venue.address2 = AppUtils.trimOrEmpty(_venue.addr2());
            venue.city = AppUtils.trimOrEmpty(_venue.city());
            venue.county = AppUtils.trimOrEmpty(_venue.county());
            venue.country = AppUtils.trimOrEmpty(_venue.country());
            venue.name = AppUtils.trimOrEmpty(_venue.name());
            // withLocation returns the builder that the postcode is then set on.
            final Venue.VenueBuilder locatedVenue = venue.withLocation(newLocation);
            locatedVenue.postcode = AppUtils.trimOrEmpty(_venue.postcode());
            _builder.venue = locatedVenue.build();
        }

        // Home and away results are built only for team_on_team events with a non-empty
        // externalId, which becomes the result id for both sides.
        if (JsonAdapter.JsonEvent.TYPE.team_on_team.equals(event.eventType())) {
            final String val = event.externalId();

            if (!TextUtils.isEmpty(val)) {
                final JsonAdapter.JsonMatchResult _home = event.home();
                if (_home != null) {
                    _builder.home = toMatchResult(val, _home, imageBaseUrl);
                }
                final JsonAdapter.JsonMatchResult _away = event.away();
                if (_away != null) {
                    _builder.away = toMatchResult(val, _away, imageBaseUrl);
                }
            }
        }

        return _builder.build();
    }


    /**
     * Score and standing are copied only when non-null, so otherwise the builder keeps its own
     * defaults.
     */
    private static EventDetails toMatchResult(final String resultId, final JsonAdapter.JsonMatchResult _val, final Uri imageBaseUrl) throws IllegalStateException {
        final MatchResult2.MatchResultBuilder _builder = MatchResult2.builder();
        _builder.setResultId(resultId);
        if (_val.score() != null) {
            _builder.score = _val.score();
        }
        if (_val.standing() != null) {
            _builder.standing = _val.standing();
        }
        final Collection<JsonAdapter.JsonCard> _cards = _val.cards();
        final Collection<MatchCardInfo> mc;
        // Missing or empty cards give an immutable empty list; a card with no time gets 0, and its
        // name and type are trimmed to empty.
        if (_cards == null || _cards.size() == 0) {
            mc = Collections.emptyList();
        } else {
            mc = new ArrayList<>(_cards.size());
            for (final JsonAdapter.JsonCard c : _cards) {
                mc.add(MatchCard.builder()
                        .setPlayerName(AppUtils.trimOrEmpty(c.playerName()))
                        .setTime(c.time() != null ? c.time().longValue() : 0L)
                        .setType(AppUtils.trimOrEmpty(c.type()))
                        .build());
            }
        }
        _builder.setCards(mc);
        // Scorers are converted with the same null and empty rules as cards.
        _builder.setScorers(toScorers(_val.scorers()));
        // setTeamId returns the builder that the team name and image are set on.
        final MatchResult2.MatchResultBuilder teamBuilder = _builder.setTeamId(_val.teamId());
        teamBuilder.teamName = _val.teamName();
        teamBuilder.image = DataTypeUtils.createUriOrNull(imageBaseUrl, _val.image());
        return _builder.build();
    }

    private static  Collection<MatchScorerInfo> toScorers(final Collection<JsonAdapter.JsonScorer> scorers) throws IllegalStateException {
        final Collection<MatchScorerInfo> _out;
        // A null or empty input gives an immutable empty list; a null period or time becomes 0.
        if (scorers == null || scorers.size() == 0) {
            _out = Collections.emptyList();
        } else {
            _out = new ArrayList<>(scorers.size());
            for (final JsonAdapter.JsonScorer s : scorers) {
                _out.add(MatchScorer.builder()
                        .setPlayerName(AppUtils.trimOrEmpty(s.playerName()))
                        .setPeriod(s.period() != null ? s.period().longValue() : 0L)
                        .setTime(s.time() != null ? s.time().longValue() : 0L)
                        .setType(AppUtils.trimOrEmpty(s.type()))
                        .build());
            }
        }
        return _out;
    }


    /**
     * Element 0 is read as longitude and element 1 as latitude, and any later elements are
     * ignored. A null list or one with fewer than two values gives (0, 0), so [-0.12, 51.5] yields
     * longitude -0.12 and latitude 51.5.
     */
    private static Position toLocation(final List<Float> location) {
        final Position _out;
        if (location == null || location.size() < 2) {
            _out = Location.builder()
                    .setLongitude(0f)
                    .setLatitude(0f)
                    .build();
        } else {
            _out = Location.builder()
                    .setLongitude(location.get(0))
                    .setLatitude(location.get(1))
                    .build();
        }
        return _out;
    }

    /**
     * The input must not be null because isEmpty is called on it; events are mapped one by one in
     * their iteration order.
     */
    static Collection<Event> toEvents(final Collection<JsonAdapter.JsonEvent> events, final Uri imageBaseUrl) {
        final Collection<Event> evsList;
        if (events.isEmpty()) {
            evsList = Collections.emptyList();
        } else {
            evsList = new ArrayList<>(events.size());
            for (final JsonAdapter.JsonEvent ev : events) {
                evsList.add(toEvent(ev,imageBaseUrl));
            }
        }
        return evsList;
    }

    /**
     * The input must not be null. Each comment gets a news stub holding only the news id and a
     * user whose avatar comes from resolveUri; the comment text is copied untrimmed.
     */
    static Collection<Post> toNewsComments(final Collection<JsonAdapter.JsonNewsComment> dataListCommentaries, final Uri imageBaseUrl) {
        final Collection<Post> posts;
        if (dataListCommentaries.isEmpty()) {
            posts = Collections.emptyList();
        } else {
            posts = new ArrayList<>(dataListCommentaries.size());
            for (JsonAdapter.JsonNewsComment c : dataListCommentaries) {
                final NewsValue nvv = NewsValue.builder().setCyvitiaId(c.newsId()).build();
                final User.UserBuilder ub = User.newBuilder()
                        .withCyvitiaId(c.userId());
                ub.avatarUri = resolveUri(imageBaseUrl,c.userPhoto());
                ub.name = c.userName();
                final User u = ub.build();
                final NewsPostCommentValue.NewsPostCommentBuilder nb = NewsPostCommentValue.builder()
                        .setCyvitiaId(c.cyvitiaId())
                        .setUser(u)
                        .setNews(nvv)
                        .setCreated(c.created());
                nb.text = c.text();
                posts.add(nb.build());
            }
        }
        return posts;
    }
}
