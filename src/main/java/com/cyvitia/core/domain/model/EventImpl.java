/*
 * Holds one event as an immutable value of thirty-four fields that is built through the nested
 * EventBuilder. Callers get a builder from builder(), assign any of its public optional fields
 * directly, call setCyvitiaId, and then call build(). build() refuses to run while cyvitiaId is
 * unset; otherwise it passes every builder field to the private constructor. The built instance
 * exposes its fields through the Event getters and defines equals, hashCode and toString over
 * every field except typeUriMap, treating all fields except cyvitiaId as possibly null.
 */
package com.cyvitia.core.domain.model;

import android.net.Uri;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value built only through EventBuilder. cyvitiaId is the one required field and is
 * never null once built; every other field may be null.
 */
public final class EventImpl implements Event {

    /**
     * No field other than cyvitiaId is checked anywhere in this class, so the Boolean and Integer
     * fields may be null as well as holding a value; unboxing a null one throws
     * NullPointerException.
     */
    private final Long id;
    private final TYPE type;
    private final Venue3 venue;
    private final Position location;
    private final Date ends;
    private final Date starts;
    private final Date opens;
    private final String description;
    private final String name;
    private final Uri image;
    private final Uri wideImage;
    private final TypeUriMap typeUriMap;
    private final Integer numberOfCheckins;
    private final Integer numberOfBookmarks;
    private final Integer numberOfPosts;
    private final Integer numberOfShares;
    private final Boolean bookmarked;
    private final Boolean privateEvent;
    private final Boolean checkedIn;
    private final Boolean cancelled;
    private final Boolean finished;
    private final Boolean bookable;
    private final Boolean booked;
    private final Integer radius;
    private final Uri ticketUrl;
    private final String externalId;
    private final String externalSource;
    private final Uri relatedUrl;
    private final String enquiryFormId;
    private final PHASE phase;
    private final EventTeams league;
    private final EventDetails away;
    private final EventDetails home;
    private final String cyvitiaId;

    /**
     * Private so that instances come only from EventBuilder.build(), which has already checked
     * that cyvitiaId is set.
     */
    private EventImpl(
            Long id,
            TYPE type,
            Venue3 venue,
            Position location,
            Date ends,
            Date starts,
            Date opens,
            String description,
            String name,
            Uri image,
            Uri wideImage,
            TypeUriMap typeUriMap,
            Integer numberOfCheckins,
            Integer numberOfBookmarks,
            Integer numberOfPosts,
            Integer numberOfShares,
            Boolean bookmarked,
            Boolean privateEvent,
            Boolean checkedIn,
            Boolean cancelled,
            Boolean finished,
            Boolean bookable,
            Boolean booked,
            Integer radius,
            Uri ticketUrl,
            String externalId,
            String externalSource,
            Uri relatedUrl,
            String enquiryFormId,
            PHASE phase,
            EventTeams league,
            EventDetails away,
            EventDetails home,
            String cyvitiaId) {
        // These are plain assignments with no checks or defaults, so whatever the builder held is
        // stored as is, null included.
        this.id = id;
        this.type = type;
        this.venue = venue;
        this.location = location;
        this.ends = ends;
        this.starts = starts;
        this.opens = opens;
        this.description = description;
        this.name = name;
        this.image = image;
        this.wideImage = wideImage;
        this.typeUriMap = typeUriMap;
        this.numberOfCheckins = numberOfCheckins;
        this.numberOfBookmarks = numberOfBookmarks;
        this.numberOfPosts = numberOfPosts;
        this.numberOfShares = numberOfShares;
        this.bookmarked = bookmarked;
        this.privateEvent = privateEvent;
        this.checkedIn = checkedIn;
        this.cancelled = cancelled;
        this.finished = finished;
        this.bookable = bookable;
        this.booked = booked;
        this.radius = radius;
        this.ticketUrl = ticketUrl;
        this.externalId = externalId;
        this.externalSource = externalSource;
        this.relatedUrl = relatedUrl;
        this.enquiryFormId = enquiryFormId;
        this.phase = phase;
        this.league = league;
        this.away = away;
        this.home = home;
        this.cyvitiaId = cyvitiaId;
    }

    @Override public final Long getId() {
        return id;
    }

    @Override public final TYPE getType() {
        return type;
    }

    @Override public final Venue3 getVenue() {
        return venue;
    }

    @Override public final Position getLocation() {
        return location;
    }

    @Override public final Date getStartDate() {
        return ends;
    }

    @Override public final Date getEndDate() {
        return starts;
    }

    @Override public final Date getCheckInDate() {
        return opens;
    }

    @Override public final String getVenueName() {
        return description;
    }

    @Override public final String getVenueCity() {
        return name;
    }

    @Override public final Uri getLogoUri() {
        return image;
    }

    @Override public final Uri getBannerUri() {
        return wideImage;
    }

    /**
     * typeUriMap is also left out of hashCode and toString, so events that differ only here hash
     * alike and print the same.
     */
    @Override public final TypeUriMap getTypeUriMap() {
        return typeUriMap;
    }

    /**
     * Counts are boxed Integers and stay null when the builder never set them, so null is distinct
     * from zero.
     */
    @Override public final Integer getNumberOfCheckins() {
        return numberOfCheckins;
    }

    @Override public final Integer getNumberOfBookmarks() {
        return numberOfBookmarks;
    }

    @Override public final Integer getNumberOfPosts() {
        return numberOfPosts;
    }

    @Override public final Integer getNumberOfShares() {
        return numberOfShares;
    }

    /**
     * Flags are boxed Booleans and are null when never assigned on the builder, so null is a third
     * state separate from false.
     */
    @Override public final Boolean isBookmarked() {
        return bookmarked;
    }

    @Override public final Boolean isPrivate() {
        return privateEvent;
    }

    @Override public final Boolean isCheckedIn() {
        return checkedIn;
    }

    @Override public final Boolean isCancelled() {
        return cancelled;
    }

    @Override public final Boolean isFinished() {
        return finished;
    }

    @Override public final Boolean isBookable() {
        return bookable;
    }

    @Override public final Boolean isBooked() {
        return booked;
    }

    @Override public final Integer getCapacity() {
        return radius;
    }

    @Override public final Uri getStreamUri() {
        return ticketUrl;
    }

    @Override public final String getSport() {
        return externalId;
    }

    @Override public final String getTitle() {
        return externalSource;
    }

    @Override public final Uri getImageUri() {
        return relatedUrl;
    }

    @Override public final String getSubtitle() {
        return enquiryFormId;
    }

    @Override public final PHASE getPhase() {
        return phase;
    }

    @Override public final EventTeams getTeams() {
        return league;
    }

    @Override public final EventDetails getHomeTeam() {
        return home;
    }

    @Override public final EventDetails getAwayTeam() {
        return away;
    }

    /**
     * This is the one getter whose result is never null, because build() refuses to run without
     * cyvitiaId.
     */
    @Override public final String getCyvitiaId() {
        return cyvitiaId;
    }

    /**
     * All fields except cyvitiaId may be null and are compared with Objects.equal. cyvitiaId uses
     * equals() directly because build() rejects a missing one. typeUriMap takes no part in
     * equality.
     */
    @Override public final boolean equals(Object object) {
        // Identity shortcut, so an event equals itself without any of its thirty-three compared
        // fields being read.
        if (this == object) {
            return true;
        } else {
            // instanceof rejects null and other types before any field is read, and since
            // EventImpl is final only exact EventImpl instances match; the chain stops at the
            // first field that differs, and cyvitiaId, compared last, uses plain equals because it
            // is never null.
            return object instanceof EventImpl
                    && Objects.equal(id, ((EventImpl) object).id)
                    && Objects.equal(type, ((EventImpl) object).type)
                    && Objects.equal(venue, ((EventImpl) object).venue)
                    && Objects.equal(location, ((EventImpl) object).location)
                    && Objects.equal(ends, ((EventImpl) object).ends)
                    && Objects.equal(starts, ((EventImpl) object).starts)
                    && Objects.equal(opens, ((EventImpl) object).opens)
                    && Objects.equal(description, ((EventImpl) object).description)
                    && Objects.equal(name, ((EventImpl) object).name)
                    && Objects.equal(image, ((EventImpl) object).image)
                    && Objects.equal(wideImage, ((EventImpl) object).wideImage)
                    && Objects.equal(numberOfCheckins, ((EventImpl) object).numberOfCheckins)
                    && Objects.equal(numberOfBookmarks, ((EventImpl) object).numberOfBookmarks)
                    && Objects.equal(numberOfPosts, ((EventImpl) object).numberOfPosts)
                    && Objects.equal(numberOfShares, ((EventImpl) object).numberOfShares)
                    && Objects.equal(bookmarked, ((EventImpl) object).bookmarked)
                    && Objects.equal(privateEvent, ((EventImpl) object).privateEvent)
                    && Objects.equal(checkedIn, ((EventImpl) object).checkedIn)
                    && Objects.equal(cancelled, ((EventImpl) object).cancelled)
                    && Objects.equal(finished, ((EventImpl) object).finished)
                    && Objects.equal(bookable, ((EventImpl) object).bookable)
                    && Objects.equal(booked, ((EventImpl) object).booked)
                    && Objects.equal(radius, ((EventImpl) object).radius)
                    && Objects.equal(ticketUrl, ((EventImpl) object).ticketUrl)
                    && Objects.equal(externalId, ((EventImpl) object).externalId)
                    && Objects.equal(externalSource, ((EventImpl) object).externalSource)
                    && Objects.equal(relatedUrl, ((EventImpl) object).relatedUrl)
                    && Objects.equal(enquiryFormId, ((EventImpl) object).enquiryFormId)
                    && Objects.equal(phase, ((EventImpl) object).phase)
                    && Objects.equal(league, ((EventImpl) object).league)
                    && Objects.equal(away, ((EventImpl) object).away)
                    && Objects.equal(home, ((EventImpl) object).home)
                    && cyvitiaId.equals(((EventImpl) object).cyvitiaId);
        }
    }

    /**
     * Uses the same thirty-three fields as equals, in the same order, so equal events always get
     * equal hashes; overflow in the int arithmetic simply wraps.
     */
    @Override public final int hashCode() {
        int hashCode = 31;
        // Arrays.hashCode on a one-element array gives 31 plus the element's hash, or 31 for null;
        // with id and type both null the value is 31 * 17 + 31 = 558 after the id step and 558 *
        // 17 + 31 = 9517 after the type step.
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {id});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {type});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {venue});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {location});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {ends});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {starts});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {opens});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {description});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {name});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {image});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {wideImage});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {numberOfCheckins});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {numberOfBookmarks});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {numberOfPosts});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {numberOfShares});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {bookmarked});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {privateEvent});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {checkedIn});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {cancelled});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {finished});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {bookable});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {booked});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {radius});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {ticketUrl});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {externalId});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {externalSource});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {relatedUrl});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {enquiryFormId});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {phase});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {league});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {away});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {home});
        // Hashed directly because cyvitiaId is guaranteed non-null by the builder.
        hashCode = hashCode * 17 + cyvitiaId.hashCode();

        return hashCode;
    }

    @Override public final String toString() {
        com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("Event");
        // omitNullValues() is called before the pairs are added, so it covers every field listed below.
        helper.omitNullValues();
        // Most keys match the field names, but the Boolean fields carry an is prefix: bookmarked
        // prints as isBookmarked and privateEvent as isPrivate. Null fields are dropped, so only
        // cyvitiaId is sure to appear.
        return helper
                .add("id", id)
                .add("type", type)
                .add("venue", venue)
                .add("location", location)
                .add("ends", ends)
                .add("starts", starts)
                .add("opens", opens)
                .add("description", description)
                .add("name", name)
                .add("image", image)
                .add("wideImage", wideImage)
                .add("numberOfCheckins", numberOfCheckins)
                .add("numberOfBookmarks", numberOfBookmarks)
                .add("numberOfPosts", numberOfPosts)
                .add("numberOfShares", numberOfShares)
                .add("isBookmarked", bookmarked)
                .add("isPrivate", privateEvent)
                .add("isCheckedIn", checkedIn)
                .add("isCancelled", cancelled)
                .add("isFinished", finished)
                .add("isBookable", bookable)
                .add("isBooked", booked)
                .add("radius", radius)
                .add("ticketUrl", ticketUrl)
                .add("externalId", externalId)
                .add("externalSource", externalSource)
                .add("relatedUrl", relatedUrl)
                .add("enquiryFormId", enquiryFormId)
                .add("phase", phase)
                .add("league", league)
                .add("away", away)
                .add("home", home)
                .add("cyvitiaId", cyvitiaId)
                .toString();
    }

    /**
     * Each call returns a new builder with only the cyvitiaId bit set and every optional field
     * null.
     */
    public static EventBuilder builder() {
        return new EventBuilder();
    }

    /**
     * Only cyvitiaId is required and tracked in bit 1 of requiredFlags. All other fields are
     * public, optional and assigned directly before build().
     */
    public static final class EventBuilder {
        /**
         * Bit 1 marks cyvitiaId as missing; build() succeeds only when the whole value is 0.
         */
        private long requiredFlags;

        /**
         * The optional fields are public and assigned directly with no checks, so any field left
         * unassigned reaches the built event as null.
         */
        public Long id;
        public TYPE type;
        public Venue3 venue;
        public Position location;
        public Date ends;
        public Date starts;
        public Date opens;
        public String description;
        public String name;
        public Uri image;
        public Uri wideImage;
        public TypeUriMap typeUriMap;
        public Integer numberOfCheckins;
        public Integer numberOfBookmarks;
        public Integer numberOfPosts;
        public Integer numberOfShares;
        public Boolean bookmarked;
        public Boolean privateEvent;
        public Boolean checkedIn;
        public Boolean cancelled;
        public Boolean finished;
        public Boolean bookable;
        public Boolean booked;
        public Integer radius;
        public Uri ticketUrl;
        public String externalId;
        public String externalSource;
        public Uri relatedUrl;
        public String enquiryFormId;
        public PHASE phase;
        public EventTeams league;
        public EventDetails away;
        public EventDetails home;
        /**
         * This field is private, so it can change only through setCyvitiaId, which updates it and
         * requiredFlags together.
         */
        private String cyvitiaId;

        private EventBuilder() {
            // Bit 1 set means cyvitiaId has not yet been supplied.
            requiredFlags = 1L;
        }

        public final EventBuilder setCyvitiaId(String cyvitiaId) {
            // A null argument throws NullPointerException before the flag is cleared, so the
            // builder still reports cyvitiaId as missing.
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            // Clears bit 1, turning 1 into 0; calling the setter again keeps the flags at 0 and
            // only replaces the stored value.
            requiredFlags &= ~1L;
            return this;
        }

        /**
         * Throws IllegalStateException listing cyvitiaId if setCyvitiaId was never called
         * successfully; otherwise it copies the current field values into a new instance.
         */
        public final EventImpl build() {
            // A nonzero value can only mean bit 1 here, since no other bit is ever set.
            if (requiredFlags != 0L) {
                // The list prints inside the message as [cyvitiaId].
                List<String> fieldNames = Lists.newArrayList();
                if ((requiredFlags & 1L) != 0L) {
                    fieldNames.add("cyvitiaId");
                }
                throw new IllegalStateException("Cannot build Event, some of required attributes are not set " + fieldNames);
            }
            // Every builder field, typeUriMap included, is passed in the constructor's parameter
            // order; the builder keeps its values, so it can be changed and built again to produce
            // a separate event.
            return new EventImpl(
                    this.id, this.type, this.venue, this.location, this.ends, this.starts, this.opens, this.description, this.name, this.image,
                    this.wideImage, this.typeUriMap, this.numberOfCheckins, this.numberOfBookmarks, this.numberOfPosts, this.numberOfShares,
                    this.bookmarked, this.privateEvent, this.checkedIn, this.cancelled, this.finished, this.bookable, this.booked, this.radius,
                    this.ticketUrl, this.externalId, this.externalSource, this.relatedUrl, this.enquiryFormId, this.phase, this.league, this.away,
                    this.home, this.cyvitiaId);
        }
    }
}
