package com.cyvitia.core.domain.model;

/**
 * A post made on an event; built as a PostValue.
 */
public interface Reaction extends PostBase {
}
