package com.cyvitia.core.domain.model;

/**
 * A news item; built as a NewsValue.
 */
public abstract class Feed implements FeedBase {
}
