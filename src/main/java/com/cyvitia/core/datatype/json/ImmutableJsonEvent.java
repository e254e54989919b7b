package com.cyvitia.core.datatype.json;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonEvent;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonLeague;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonMatchResult;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonShortUser;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonSport;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonVenue;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value for an event. cyvitiaId, eventType and name are required and never null in a
 * built instance; every other scalar attribute may be null. The two user lists are never null and
 * may be empty, while location is null unless at least one coordinate was added.
 */
public final class ImmutableJsonEvent implements JsonEvent {
    private final String cyvitiaId;
    private final TYPE eventType;
    private final TypeUriMap shortUrls;
    private final String name;
    private final TYPE_PHASE phase;
    private final JsonMatchResult home;
    private final JsonMatchResult away;
    private final Integer radius;
    private final JsonVenue venue;
    private final Boolean isPrivate;
    private final Boolean isCancelled;
    private final Boolean isFinished;
    private final Uri ticketUrl;
    /**
     * Null and empty mean different things here: null means no coordinate was ever added. equals
     * and hashCode treat a null location as different from an empty one.
     */
    private final ImmutableList<Float> location;
    private final Date ends;
    private final Date starts;
    private final Date opens;
    private final String description;
    private final String image;
    private final Integer numberOfCheckins;
    private final Integer numberOfBookmarks;
    private final Integer numberOfPosts;
    private final Integer numberOfShares;
    private final Boolean isBookmarked;
    private final String wideImage;
    private final JsonSport sport;
    private final JsonLeague league;
    private final Boolean isOverwritten;
    private final String enquiryFormId;
    private final Uri relatedUrl;
    private final Boolean isBooked;
    private final Boolean isBookable;
    private final String externalId;
    private final String externalSource;
    /**
     * Always non-null, because the builder starts both user lists as empty builders and build
     * always produces a list.
     */
    private final ImmutableList<JsonShortUser> usersWhoBookmarked;
    private final ImmutableList<JsonShortUser> usersWhoCheckedIn;

    private ImmutableJsonEvent(
            String cyvitiaId,
            TYPE eventType,
            TypeUriMap shortUrls,
            String name,
            TYPE_PHASE phase,
            JsonMatchResult home,
            JsonMatchResult away,
            Integer radius,
            JsonVenue venue,
            Boolean isPrivate,
            Boolean isCancelled,
            Boolean isFinished,
            Uri ticketUrl,
            ImmutableList<Float> location,
            Date ends,
            Date starts,
            Date opens,
            String description,
            String image,
            Integer numberOfCheckins,
            Integer numberOfBookmarks,
            Integer numberOfPosts,
            Integer numberOfShares,
            Boolean isBookmarked,
            String wideImage,
            JsonSport sport,
            JsonLeague league,
            Boolean isOverwritten,
            String enquiryFormId,
            Uri relatedUrl,
            Boolean isBooked,
            Boolean isBookable,
            String externalId,
            String externalSource,
            ImmutableList<JsonShortUser> usersWhoBookmarked,
            ImmutableList<JsonShortUser> usersWhoCheckedIn) {
        this.cyvitiaId = cyvitiaId;
        this.eventType = eventType;
        this.shortUrls = shortUrls;
        this.name = name;
        this.phase = phase;
        this.home = home;
        this.away = away;
        this.radius = radius;
        this.venue = venue;
        this.isPrivate = isPrivate;
        this.isCancelled = isCancelled;
        this.isFinished = isFinished;
        this.ticketUrl = ticketUrl;
        this.location = location;
        this.ends = ends;
        this.starts = starts;
        this.opens = opens;
        this.description = description;
        this.image = image;
        this.numberOfCheckins = numberOfCheckins;
        this.numberOfBookmarks = numberOfBookmarks;
        this.numberOfPosts = numberOfPosts;
        this.numberOfShares = numberOfShares;
        this.isBookmarked = isBookmarked;
        this.wideImage = wideImage;
        this.sport = sport;
        this.league = league;
        this.isOverwritten = isOverwritten;
        this.enquiryFormId = enquiryFormId;
        this.relatedUrl = relatedUrl;
        this.isBooked = isBooked;
        this.isBookable = isBookable;
        this.externalId = externalId;
        this.externalSource = externalSource;
        this.usersWhoBookmarked = usersWhoBookmarked;
        this.usersWhoCheckedIn = usersWhoCheckedIn;
    }

    /**
     * @return The value of the {@code cyvitiaId} attribute
     */
    @Override
    public final String cyvitiaId() {
        return cyvitiaId;
    }

    /**
     * @return The value of the {@code eventType} attribute
     */
    @Override
    public final TYPE eventType() {
        return eventType;
    }

    /**
     * @return The value of the {@code shortUrls} attribute
     */
    @Override
    public final TypeUriMap shortUrls() {
        return shortUrls;
    }

    /**
     * @return The value of the {@code name} attribute
     */
    @Override
    public final String name() {
        return name;
    }

    /**
     * @return The value of the {@code phase} attribute
     */
    @Override
    public final TYPE_PHASE phase() {
        return phase;
    }

    /**
     * @return The value of the {@code home} attribute
     */
    @Override
    public final JsonMatchResult home() {
        return home;
    }

    /**
     * @return The value of the {@code away} attribute
     */
    @Override
    public final JsonMatchResult away() {
        return away;
    }

    /**
     * @return The value of the {@code radius} attribute
     */
    @Override
    public final Integer radius() {
        return radius;
    }

    /**
     * @return The value of the {@code venue} attribute
     */
    @Override
    public final JsonVenue venue() {
        return venue;
    }

    /**
     * @return The value of the {@code isPrivate} attribute
     */
    @Override
    public final Boolean isPrivate() {
        return isPrivate;
    }

    /**
     * @return The value of the {@code isCancelled} attribute
     */
    @Override
    public final Boolean isCancelled() {
        return isCancelled;
    }

    /**
     * @return The value of the {@code isFinished} attribute
     */
    @Override
    public final Boolean isFinished() {
        return isFinished;
    }

    /**
     * @return The value of the {@code ticketUrl} attribute
     */
    @Override
    public final Uri ticketUrl() {
        return ticketUrl;
    }

    /**
     * @return The value of the {@code location} attribute
     */
    @Override
    public final ImmutableList<Float> location() {
        return location;
    }

    /**
     * @return The value of the {@code ends} attribute
     */
    @Override
    public final Date ends() {
        return ends;
    }

    /**
     * @return The value of the {@code starts} attribute
     */
    @Override
    public final Date starts() {
        return starts;
    }

    /**
     * @return The value of the {@code opens} attribute
     */
    @Override
    public final Date opens() {
        return opens;
    }

    /**
     * @return The value of the {@code description} attribute
     */
    @Override
    public final String description() {
        return description;
    }

    /**
     * @return The value of the {@code image} attribute
     */
    @Override
    public final String image() {
        return image;
    }

    /**
     * @return The value of the {@code numberOfCheckins} attribute
     */
    @Override
    public final Integer numberOfCheckins() {
        return numberOfCheckins;
    }

    /**
     * @return The value of the {@code numberOfBookmarks} attribute
     */
    @Override
    public final Integer numberOfBookmarks() {
        return numberOfBookmarks;
    }

    /**
     * @return The value of the {@code numberOfPosts} attribute
     */
    @Override
    public final Integer numberOfPosts() {
        return numberOfPosts;
    }

    /**
     * @return The value of the {@code numberOfShares} attribute
     */
    @Override
    public final Integer numberOfShares() {
        return numberOfShares;
    }

    /**
     * @return The value of the {@code isBookmarked} attribute
     */
    @Override
    public final Boolean isBookmarked() {
        return isBookmarked;
    }

    /**
     * @return The value of the {@code wideImage} attribute
     */
    @Override
    public final String wideImage() {
        return wideImage;
    }

    /**
     * @return The value of the {@code sport} attribute
     */
    @Override
    public final JsonSport sport() {
        return sport;
    }

    /**
     * @return The value of the {@code league} attribute
     */
    @Override
    public final JsonLeague league() {
        return league;
    }

    /**
     * @return The value of the {@code isOverwritten} attribute
     */
    @Override
    public final Boolean isOverwritten() {
        return isOverwritten;
    }

    /**
     * @return The value of the {@code enquiryFormId} attribute
     */
    @Override
    public final String enquiryFormId() {
        return enquiryFormId;
    }

    /**
     * @return The value of the {@code relatedUrl} attribute
     */
    @Override
    public final Uri relatedUrl() {
        return relatedUrl;
    }

    /**
     * @return The value of the {@code isBooked} attribute
     */
    @Override
    public final Boolean isBooked() {
        return isBooked;
    }

    /**
     * @return The value of the {@code isBookable} attribute
     */
    @Override
    public final Boolean isBookable() {
        return isBookable;
    }

    /**
     * @return The value of the {@code externalId} attribute
     */
    @Override
    public final String externalId() {
        return externalId;
    }

    /**
     * @return The value of the {@code externalSource} attribute
     */
    @Override
    public final String externalSource() {
        return externalSource;
    }

    /**
     * @return The value of the {@code usersWhoBookmarked} attribute
     */
    @Override
    public final ImmutableList<JsonShortUser> usersWhoBookmarked() {
        return usersWhoBookmarked;
    }

    /**
     * @return The value of the {@code usersWhoCheckedIn} attribute
     */
    @Override
    public final ImmutableList<JsonShortUser> usersWhoCheckedIn() {
        return usersWhoCheckedIn;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonEvent} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof ImmutableJsonEvent
                && equalTo((ImmutableJsonEvent) another);
    }

    private boolean equalTo(ImmutableJsonEvent another) {
        // The three required attributes and the two user lists are compared with direct equals
        // calls because the builder guarantees they are non-null. All other attributes may be null
        // and go through null-tolerant comparison. Adding a required attribute means moving it
        // into the direct group only after the builder enforces it.
        return cyvitiaId.equals(another.cyvitiaId)
                && eventType.equals(another.eventType)
                && Objects.equal(shortUrls, another.shortUrls)
                && name.equals(another.name)
                && Objects.equal(phase, another.phase)
                && Objects.equal(home, another.home)
                && Objects.equal(away, another.away)
                && Objects.equal(radius, another.radius)
                && Objects.equal(venue, another.venue)
                && Objects.equal(isPrivate, another.isPrivate)
                && Objects.equal(isCancelled, another.isCancelled)
                && Objects.equal(isFinished, another.isFinished)
                && Objects.equal(ticketUrl, another.ticketUrl)
                && Objects.equal(location, another.location)
                && Objects.equal(ends, another.ends)
                && Objects.equal(starts, another.starts)
                && Objects.equal(opens, another.opens)
                && Objects.equal(description, another.description)
                && Objects.equal(image, another.image)
                && Objects.equal(numberOfCheckins, another.numberOfCheckins)
                && Objects.equal(numberOfBookmarks, another.numberOfBookmarks)
                && Objects.equal(numberOfPosts, another.numberOfPosts)
                && Objects.equal(numberOfShares, another.numberOfShares)
                && Objects.equal(isBookmarked, another.isBookmarked)
                && Objects.equal(wideImage, another.wideImage)
                && Objects.equal(sport, another.sport)
                && Objects.equal(league, another.league)
                && Objects.equal(isOverwritten, another.isOverwritten)
                && Objects.equal(enquiryFormId, another.enquiryFormId)
                && Objects.equal(relatedUrl, another.relatedUrl)
                && Objects.equal(isBooked, another.isBooked)
                && Objects.equal(isBookable, another.isBookable)
                && Objects.equal(externalId, another.externalId)
                && Objects.equal(externalSource, another.externalSource)
                && usersWhoBookmarked.equals(another.usersWhoBookmarked)
                && usersWhoCheckedIn.equals(another.usersWhoCheckedIn);
    }

    /**
     * Computes a hash code from attributes: {@code cyvitiaId}, {@code eventType}, {@code shortUrls}, {@code name}, {@code phase}, {@code home}, {@code away}, {@code radius}, {@code venue}, {@code isPrivate}, {@code isCancelled}, {@code isFinished}, {@code ticketUrl}, {@code location}, {@code ends}, {@code starts}, {@code opens}, {@code description}, {@code image}, {@code numberOfCheckins}, {@code numberOfBookmarks}, {@code numberOfPosts}, {@code numberOfShares}, {@code isBookmarked}, {@code wideImage}, {@code sport}, {@code league}, {@code isOverwritten}, {@code enquiryFormId}, {@code relatedUrl}, {@code isBooked}, {@code isBookable}, {@code externalId}, {@code externalSource}, {@code usersWhoBookmarked}, {@code usersWhoCheckedIn}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // Same scheme as the other value types: start at 31 and multiply by 17 before adding each
        // attribute. Each single-element array contributes 31 + the value's hash, or 31 when the
        // value is null. The field order here must match nothing else, but reordering it changes
        // every stored hash value. Int overflow across the 36 steps wraps silently.
        int h = 31;
        // Called directly because cyvitiaId, eventType and name are non-null once built.
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + eventType.hashCode();
        // Nullable attributes are wrapped in an array so a null contributes 31 instead of
        // throwing.
        h = h * 17 + Arrays.hashCode(new Object[]{shortUrls});
        h = h * 17 + name.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{phase});
        h = h * 17 + Arrays.hashCode(new Object[]{home});
        h = h * 17 + Arrays.hashCode(new Object[]{away});
        h = h * 17 + Arrays.hashCode(new Object[]{radius});
        h = h * 17 + Arrays.hashCode(new Object[]{venue});
        h = h * 17 + Arrays.hashCode(new Object[]{isPrivate});
        h = h * 17 + Arrays.hashCode(new Object[]{isCancelled});
        h = h * 17 + Arrays.hashCode(new Object[]{isFinished});
        h = h * 17 + Arrays.hashCode(new Object[]{ticketUrl});
        // A null location adds 31, while an empty list adds 31 + 1 = 32. The two states therefore
        // usually hash differently, matching equals.
        h = h * 17 + Arrays.hashCode(new Object[]{location});
        h = h * 17 + Arrays.hashCode(new Object[]{ends});
        h = h * 17 + Arrays.hashCode(new Object[]{starts});
        h = h * 17 + Arrays.hashCode(new Object[]{opens});
        h = h * 17 + Arrays.hashCode(new Object[]{description});
        h = h * 17 + Arrays.hashCode(new Object[]{image});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfCheckins});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfBookmarks});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfPosts});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfShares});
        h = h * 17 + Arrays.hashCode(new Object[]{isBookmarked});
        h = h * 17 + Arrays.hashCode(new Object[]{wideImage});
        h = h * 17 + Arrays.hashCode(new Object[]{sport});
        h = h * 17 + Arrays.hashCode(new Object[]{league});
        h = h * 17 + Arrays.hashCode(new Object[]{isOverwritten});
        h = h * 17 + Arrays.hashCode(new Object[]{enquiryFormId});
        h = h * 17 + Arrays.hashCode(new Object[]{relatedUrl});
        h = h * 17 + Arrays.hashCode(new Object[]{isBooked});
        h = h * 17 + Arrays.hashCode(new Object[]{isBookable});
        h = h * 17 + Arrays.hashCode(new Object[]{externalId});
        h = h * 17 + Arrays.hashCode(new Object[]{externalSource});
        // The user lists are never null, so their hashes are taken directly.
        h = h * 17 + usersWhoBookmarked.hashCode();
        h = h * 17 + usersWhoCheckedIn.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonEvent} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        // Null attributes are omitted, so optional fields that were never set do not appear. Empty
        // user lists still print as [].
        return MoreObjects.toStringHelper("JsonEvent")
                .omitNullValues()
                .add("cyvitiaId", cyvitiaId)
                .add("eventType", eventType)
                .add("shortUrls", shortUrls)
                .add("name", name)
                .add("phase", phase)
                .add("home", home)
                .add("away", away)
                .add("radius", radius)
                .add("venue", venue)
                .add("isPrivate", isPrivate)
                .add("isCancelled", isCancelled)
                .add("isFinished", isFinished)
                .add("ticketUrl", ticketUrl)
                .add("location", location)
                .add("ends", ends)
                .add("starts", starts)
                .add("opens", opens)
                .add("description", description)
                .add("image", image)
                .add("numberOfCheckins", numberOfCheckins)
                .add("numberOfBookmarks", numberOfBookmarks)
                .add("numberOfPosts", numberOfPosts)
                .add("numberOfShares", numberOfShares)
                .add("isBookmarked", isBookmarked)
                .add("wideImage", wideImage)
                .add("sport", sport)
                .add("league", league)
                .add("isOverwritten", isOverwritten)
                .add("enquiryFormId", enquiryFormId)
                .add("relatedUrl", relatedUrl)
                .add("isBooked", isBooked)
                .add("isBookable", isBookable)
                .add("externalId", externalId)
                .add("externalSource", externalSource)
                .add("usersWhoBookmarked", usersWhoBookmarked)
                .add("usersWhoCheckedIn", usersWhoCheckedIn)
                .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonEvent ImmutableJsonEvent}.
     * <pre>
     * ImmutableJsonEvent.builder()
     *    .cyvitiaId(String) // required {@link JsonEvent#cyvitiaId() cyvitiaId}
     *    .eventType(com.cyvitia.core.datatype.json.JsonAdapter.JsonEvent.TYPE) // required {@link JsonEvent#eventType() eventType}
     *    .shortUrls(com.cyvitia.core.storage.dbmodel.TypeUriMap) // optional {@link JsonEvent#shortUrls() shortUrls}
     *    .name(String) // required {@link JsonEvent#name() name}
     *    .phase(com.cyvitia.core.datatype.json.JsonAdapter.JsonEvent.TYPE_PHASE) // optional {@link JsonEvent#phase() phase}
     *    .home(com.cyvitia.core.datatype.json.JsonAdapter.JsonMatchResult) // optional {@link JsonEvent#home() home}
     *    .away(com.cyvitia.core.datatype.json.JsonAdapter.JsonMatchResult) // optional {@link JsonEvent#away() away}
     *    .radius(Integer) // optional {@link JsonEvent#radius() radius}
     *    .venue(com.cyvitia.core.datatype.json.JsonAdapter.JsonVenue) // optional {@link JsonEvent#venue() venue}
     *    .isPrivate(Boolean) // optional {@link JsonEvent#isPrivate() isPrivate}
     *    .isCancelled(Boolean) // optional {@link JsonEvent#isCancelled() isCancelled}
     *    .isFinished(Boolean) // optional {@link JsonEvent#isFinished() isFinished}
     *    .ticketUrl(android.net.Uri) // optional {@link JsonEvent#ticketUrl() ticketUrl}
     *    .addLocation(float) // {@link JsonEvent#location() location} elements
     *    .ends(java.util.Date) // optional {@link JsonEvent#ends() ends}
     *    .starts(java.util.Date) // optional {@link JsonEvent#starts() starts}
     *    .opens(java.util.Date) // optional {@link JsonEvent#opens() opens}
     *    .description(String) // optional {@link JsonEvent#description() description}
     *    .image(String) // optional {@link JsonEvent#image() image}
     *    .numberOfCheckins(Integer) // optional {@link JsonEvent#numberOfCheckins() numberOfCheckins}
     *    .numberOfBookmarks(Integer) // optional {@link JsonEvent#numberOfBookmarks() numberOfBookmarks}
     *    .numberOfPosts(Integer) // optional {@link JsonEvent#numberOfPosts() numberOfPosts}
     *    .numberOfShares(Integer) // optional {@link JsonEvent#numberOfShares() numberOfShares}
     *    .isBookmarked(Boolean) // optional {@link JsonEvent#isBookmarked() isBookmarked}
     *    .wideImage(String) // optional {@link JsonEvent#wideImage() wideImage}
     *    .sport(com.cyvitia.core.datatype.json.JsonAdapter.JsonSport) // optional {@link JsonEvent#sport() sport}
     *    .league(com.cyvitia.core.datatype.json.JsonAdapter.JsonLeague) // optional {@link JsonEvent#league() league}
     *    .isOverwritten(Boolean) // optional {@link JsonEvent#isOverwritten() isOverwritten}
     *    .enquiryFormId(String) // optional {@link JsonEvent#enquiryFormId() enquiryFormId}
     *    .relatedUrl(android.net.Uri) // optional {@link JsonEvent#relatedUrl() relatedUrl}
     *    .isBooked(Boolean) // optional {@link JsonEvent#isBooked() isBooked}
     *    .isBookable(Boolean) // optional {@link JsonEvent#isBookable() isBookable}
     *    .externalId(String) // optional {@link JsonEvent#externalId() externalId}
     *    .externalSource(String) // optional {@link JsonEvent#externalSource() externalSource}
     *    .addUsersWhoBookmarked(com.cyvitia.core.datatype.json.JsonAdapter.JsonShortUser) // {@link JsonEvent#usersWhoBookmarked() usersWhoBookmarked} elements
     *    .addUsersWhoCheckedIn(com.cyvitia.core.datatype.json.JsonAdapter.JsonShortUser) // {@link JsonEvent#usersWhoCheckedIn() usersWhoCheckedIn} elements
     *    .build();
     * </pre>
     * @return A new ImmutableJsonEvent builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonEvent ImmutableJsonEvent}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        /**
         * One bit per required attribute: cyvitiaId 1, eventType 2, name 4.
         */
        private static final long INIT_BIT_CYVITIA_ID = 0x1L;
        private static final long INIT_BIT_EVENT_TYPE = 0x2L;
        private static final long INIT_BIT_NAME = 0x4L;
        /**
         * 0x7 is all three required bits set (1 | 2 | 4). Each required setter clears its own bit,
         * and build needs all three cleared.
         */
        private long initBits = 0x7L;

        private String cyvitiaId;
        private TYPE eventType;
        private TypeUriMap shortUrls;
        private String name;
        private TYPE_PHASE phase;
        private JsonMatchResult home;
        private JsonMatchResult away;
        private Integer radius;
        private JsonVenue venue;
        private Boolean isPrivate;
        private Boolean isCancelled;
        private Boolean isFinished;
        private Uri ticketUrl;
        /**
         * Kept null until the first addLocation call, so an event given no coordinates builds with
         * a null location rather than an empty list.
         */
        private ImmutableList.Builder<Float> location = null;
        private Date ends;
        private Date starts;
        private Date opens;
        private String description;
        private String image;
        private Integer numberOfCheckins;
        private Integer numberOfBookmarks;
        private Integer numberOfPosts;
        private Integer numberOfShares;
        private Boolean isBookmarked;
        private String wideImage;
        private JsonSport sport;
        private JsonLeague league;
        private Boolean isOverwritten;
        private String enquiryFormId;
        private Uri relatedUrl;
        private Boolean isBooked;
        private Boolean isBookable;
        private String externalId;
        private String externalSource;
        /**
         * Both user-list builders start non-null, so an event built without any users gets empty
         * lists, never null.
         */
        private ImmutableList.Builder<JsonShortUser> usersWhoBookmarked = ImmutableList.builder();
        private ImmutableList.Builder<JsonShortUser> usersWhoCheckedIn = ImmutableList.builder();

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonEvent#cyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder cyvitiaId(String cyvitiaId) {
            // Null is rejected before the bit is cleared, so a failed call leaves the attribute
            // still counted as missing.
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_CYVITIA_ID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#eventType() eventType} attribute.
         * @param eventType The value for eventType 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder eventType(TYPE eventType) {
            // Same rule as cyvitiaId: the value is checked for null first, then marked as set.
            this.eventType = Preconditions.checkNotNull(eventType, "eventType");
            initBits &= ~INIT_BIT_EVENT_TYPE;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#shortUrls() shortUrls} attribute.
         * @param shortUrls The value for shortUrls 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder shortUrls(TypeUriMap shortUrls) {
            this.shortUrls = shortUrls;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#name() name} attribute.
         * @param name The value for name 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder name(String name) {
            // Same rule as cyvitiaId: the value is checked for null first, then marked as set.
            this.name = Preconditions.checkNotNull(name, "name");
            initBits &= ~INIT_BIT_NAME;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#phase() phase} attribute.
         * @param phase The value for phase 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder phase(TYPE_PHASE phase) {
            this.phase = phase;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#home() home} attribute.
         * @param home The value for home 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder home(JsonMatchResult home) {
            this.home = home;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#away() away} attribute.
         * @param away The value for away 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder away(JsonMatchResult away) {
            this.away = away;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#radius() radius} attribute.
         * @param radius The value for radius 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder radius(Integer radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#venue() venue} attribute.
         * @param venue The value for venue 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder venue(JsonVenue venue) {
            this.venue = venue;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#isPrivate() isPrivate} attribute.
         * @param isPrivate The value for isPrivate 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder isPrivate(Boolean isPrivate) {
            this.isPrivate = isPrivate;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#isCancelled() isCancelled} attribute.
         * @param isCancelled The value for isCancelled 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder isCancelled(Boolean isCancelled) {
            this.isCancelled = isCancelled;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#isFinished() isFinished} attribute.
         * @param isFinished The value for isFinished 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder isFinished(Boolean isFinished) {
            this.isFinished = isFinished;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#ticketUrl() ticketUrl} attribute.
         * @param ticketUrl The value for ticketUrl 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder ticketUrl(Uri ticketUrl) {
            this.ticketUrl = ticketUrl;
            return this;
        }

        /**
         * Adds one element to {@link JsonEvent#location() location} list.
         * @param element A location element
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder addLocation(float element) {
            // Created lazily so that calling addLocation at least once is what makes location
            // non-null, even before any further elements are added.
            if (location == null) {
                location = ImmutableList.builder();
            }
            // Elements keep the order in which they were added, and repeats are kept.
            location.add(element);
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#ends() ends} attribute.
         * @param ends The value for ends 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder ends(Date ends) {
            this.ends = ends;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#starts() starts} attribute.
         * @param starts The value for starts 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder starts(Date starts) {
            this.starts = starts;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#opens() opens} attribute.
         * @param opens The value for opens 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder opens(Date opens) {
            this.opens = opens;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#description() description} attribute.
         * @param description The value for description 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder description(String description) {
            this.description = description;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#image() image} attribute.
         * @param image The value for image 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder image(String image) {
            this.image = image;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#numberOfCheckins() numberOfCheckins} attribute.
         * @param numberOfCheckins The value for numberOfCheckins 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder numberOfCheckins(Integer numberOfCheckins) {
            this.numberOfCheckins = numberOfCheckins;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#numberOfBookmarks() numberOfBookmarks} attribute.
         * @param numberOfBookmarks The value for numberOfBookmarks 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder numberOfBookmarks(Integer numberOfBookmarks) {
            this.numberOfBookmarks = numberOfBookmarks;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#numberOfPosts() numberOfPosts} attribute.
         * @param numberOfPosts The value for numberOfPosts 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder numberOfPosts(Integer numberOfPosts) {
            this.numberOfPosts = numberOfPosts;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#numberOfShares() numberOfShares} attribute.
         * @param numberOfShares The value for numberOfShares 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder numberOfShares(Integer numberOfShares) {
            this.numberOfShares = numberOfShares;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#isBookmarked() isBookmarked} attribute.
         * @param isBookmarked The value for isBookmarked 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder isBookmarked(Boolean isBookmarked) {
            this.isBookmarked = isBookmarked;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#wideImage() wideImage} attribute.
         * @param wideImage The value for wideImage 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder wideImage(String wideImage) {
            this.wideImage = wideImage;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#sport() sport} attribute.
         * @param sport The value for sport 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder sport(JsonSport sport) {
            this.sport = sport;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#league() league} attribute.
         * @param league The value for league 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder league(JsonLeague league) {
            this.league = league;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#isOverwritten() isOverwritten} attribute.
         * @param isOverwritten The value for isOverwritten 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder isOverwritten(Boolean isOverwritten) {
            this.isOverwritten = isOverwritten;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#enquiryFormId() enquiryFormId} attribute.
         * @param enquiryFormId The value for enquiryFormId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder enquiryFormId(String enquiryFormId) {
            this.enquiryFormId = enquiryFormId;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#relatedUrl() relatedUrl} attribute.
         * @param relatedUrl The value for relatedUrl 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder relatedUrl(Uri relatedUrl) {
            this.relatedUrl = relatedUrl;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#isBooked() isBooked} attribute.
         * @param isBooked The value for isBooked 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder isBooked(Boolean isBooked) {
            this.isBooked = isBooked;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#isBookable() isBookable} attribute.
         * @param isBookable The value for isBookable 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder isBookable(Boolean isBookable) {
            this.isBookable = isBookable;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#externalId() externalId} attribute.
         * @param externalId The value for externalId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder externalId(String externalId) {
            this.externalId = externalId;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonEvent#externalSource() externalSource} attribute.
         * @param externalSource The value for externalSource 
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder externalSource(String externalSource) {
            this.externalSource = externalSource;
            return this;
        }

        /**
         * Adds one element to {@link JsonEvent#usersWhoBookmarked() usersWhoBookmarked} list.
         * @param element A usersWhoBookmarked element
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder addUsersWhoBookmarked(JsonShortUser element) {
            // Appends without removing duplicates. Adding the same user twice makes them appear
            // twice in the list.
            this.usersWhoBookmarked.add(element);
            return this;
        }

        /**
         * Adds one element to {@link JsonEvent#usersWhoCheckedIn() usersWhoCheckedIn} list.
         * @param element A usersWhoCheckedIn element
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder addUsersWhoCheckedIn(JsonShortUser element) {
            // Appends without removing duplicates, as for usersWhoBookmarked.
            this.usersWhoCheckedIn.add(element);
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonEvent ImmutableJsonEvent}.
         * @return An immutable instance of JsonEvent
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonEvent build() {
            // A non-zero value means at least one of cyvitiaId, eventType or name was never set.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            // Each build call creates new lists from the builders' current contents. Nothing is
            // shared with a previously built instance other than the element objects themselves.
            return new ImmutableJsonEvent(
                    cyvitiaId,
                    eventType,
                    shortUrls,
                    name,
                    phase,
                    home,
                    away,
                    radius,
                    venue,
                    isPrivate,
                    isCancelled,
                    isFinished,
                    ticketUrl,
                    location == null ? null : location.build(),
                    ends,
                    starts,
                    opens,
                    description,
                    image,
                    numberOfCheckins,
                    numberOfBookmarks,
                    numberOfPosts,
                    numberOfShares,
                    isBookmarked,
                    wideImage,
                    sport,
                    league,
                    isOverwritten,
                    enquiryFormId,
                    relatedUrl,
                    isBooked,
                    isBookable,
                    externalId,
                    externalSource,
                    usersWhoBookmarked.build(),
                    usersWhoCheckedIn.build());
        }

        /**
         * Reports each required attribute whose bit is still set. For example, initBits 0x5 names
         * cyvitiaId and name.
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
            if ((initBits & INIT_BIT_EVENT_TYPE) != 0) attributes.add("eventType");
            if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
            return "Cannot build JsonEvent, some of required attributes are not set " + attributes;
        }
    }
}
