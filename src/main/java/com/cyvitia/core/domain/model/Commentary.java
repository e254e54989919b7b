package com.cyvitia.core.domain.model;

/**
 * A commentary post of an event; built as a CommentaryImpl.
 */
public interface Commentary extends CommentaryBase {
}
