package com.cyvitia.core.domain.model;

import java.util.Date;

/**
 * A comment on a news item; built as a NewsPostCommentValue.
 */
public interface Post {

    Feed getFeed();

    Long getId();

    User2 getAuthor();

    String getText();

    Date getCreatedDate();

    /**
     * Carries the server id directly, without extending HasCyvitiaId.
     */
    String getCyvitiaId();
}
