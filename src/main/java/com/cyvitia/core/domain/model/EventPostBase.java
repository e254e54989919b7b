package com.cyvitia.core.domain.model;

import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Date;

/**
 * The content of a post made on an event.
 */
public interface EventPostBase {

    /**
     * Constants are lower-case, so name() gives exactly these strings.
     */
    enum TYPE {
        unspecified,
        text,
        photo
    }

    Date getDate();

    TYPE getType();

    Event getEvent();

    String getText();

    TypeUriMap getTypeUriMap();
}
