package com.cyvitia.core.domain.model;

/**
 * A value that carries the server's cyvitia id.
 */
public interface HasCyvitiaId {

    /**
     * EventBase, FeedBase and PostBase all extend this, so their ids are read the same way.
     */
    String getCyvitiaId();
}
