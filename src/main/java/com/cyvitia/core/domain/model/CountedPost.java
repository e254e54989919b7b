package com.cyvitia.core.domain.model;

/**
 * A value that carries like, comment and share counts; each may be null when not known.
 */
public interface CountedPost {

    Integer getNumberOfLikes();

    Integer getNumberOfComments();

    Integer getNumberOfShares();
}
