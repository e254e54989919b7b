package com.cyvitia.core.domain.model;

/**
 * The moderator who published a news item; built as a ModeratorValue.
 */
public interface Moderator {

    /**
     * Same id getter as HasCyvitiaId, although this interface does not extend it.
     */
    String getCyvitiaId();

    String getName();
}
