package com.cyvitia.core.domain.model;

import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Date;

/**
 * What every forum topic has, whether stored or from the latest stream.
 */
public interface EventBase extends HasCyvitiaId {

    /**
     * Declared Boolean, not boolean, so unboxing a null value in a condition throws
     * NullPointerException.
     */
    Long getId();

    Participant getParticipant();

    String getTitle();

    String getDescription();

    User2 getAuthor();

    Date getStartDate();

    Date getEndDate();

    Date getCreatedDate();

    Integer getHomeScore();

    Integer getAwayScore();

    Integer getRank();

    TypeUriMap getTypeUriMap();

    Boolean isEnabled();

    Boolean isFeatured();
}
