package com.cyvitia.core.domain.model;

import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Date;

/**
 * What every commentary post has, whether stored or from the latest stream.
 */
public interface CommentaryBase extends HasCyvitiaId, CountedPost {

    enum TYPE {
        commentary,
        timed
    }

    enum MATCH_TYPE {
        general,
        first_half,
        half_time,
        second_half,
        full_time,
        goal,
        yellow_card,
        red_card
    }

    Date getDate();

    TYPE getType();

    Event getEvent();

    String getText();

    TypeUriMap getTypeUriMap();

    MATCH_TYPE getMatchType();

    Long getMinute();

    Integer getHomeScore();

    Boolean isVisible();
}
