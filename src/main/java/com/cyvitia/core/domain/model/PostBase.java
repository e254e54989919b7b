package com.cyvitia.core.domain.model;

/**
 * What every event post has, whether stored or from the latest stream.
 */
public interface PostBase extends PostSummary, EventPostBase, HasCyvitiaId, CountedPost {
}
