package com.cyvitia.core.domain.model;

import android.net.Uri;

/**
 * The author, event and publication state of an event post.
 */
public interface PostSummary {

    Long getEventId();

    User2 getAuthor();

    Uri getLinkUri();

    /**
     * Boxed Boolean; unboxing a null value in a condition throws.
     */
    Boolean isPublished();
}
