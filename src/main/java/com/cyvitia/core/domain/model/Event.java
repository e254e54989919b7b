package com.cyvitia.core.domain.model;

import android.net.Uri;

import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Date;

/**
 * An event as the app keeps it; built as an EventImpl.
 */
public interface Event {

    enum TYPE {
        type_default,
        default_no_check_in,
        team_on_team
    }

    enum PHASE {
        Scheduled,
        FirstHalf,
        HalfTime,
        SecondHalf,
        Finished,
        Unknown
    }

    Long getId();

    TYPE getType();

    Venue3 getVenue();

    Position getLocation();

    Date getStartDate();

    Date getEndDate();

    Date getCheckInDate();

    String getVenueName();

    String getVenueCity();

    Uri getLogoUri();

    Uri getBannerUri();

    TypeUriMap getTypeUriMap();

    Integer getNumberOfCheckins();

    Integer getNumberOfBookmarks();

    Integer getNumberOfPosts();

    Integer getNumberOfShares();

    Boolean isBookmarked();

    Boolean isPrivate();

    Boolean isCheckedIn();

    Boolean isCancelled();

    Boolean isFinished();

    Boolean isBookable();

    Boolean isBooked();

    Integer getCapacity();

    Uri getStreamUri();

    String getSport();

    String getTitle();

    Uri getImageUri();

    String getSubtitle();

    PHASE getPhase();

    EventTeams getTeams();

    EventDetails getHomeTeam();

    EventDetails getAwayTeam();

    String getCyvitiaId();
}
