package com.cyvitia.core.domain.model;

import android.net.Uri;

import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Date;

/**
 * What every news item has, whether stored or from the latest stream.
 */
public interface FeedBase extends HasCyvitiaId, CountedPost {

    Long getId();

    Date getDate();

    String getTitle();

    String getBody();

    Uri getImageUri();

    TypeUriMap getTypeUriMap();

    Uri getLinkUri();

    Boolean isPinned();

    Boolean isHidden();

    /**
     * Returns the publishing Moderator, although the getter is named getVenue.
     */
    Moderator getVenue();
}
