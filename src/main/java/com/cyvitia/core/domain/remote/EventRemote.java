/*
 * Declares one lookup by string id that may throw a checked Exception.
 */
package com.cyvitia.core.domain.remote;

import com.cyvitia.core.domain.model.Event;

public interface EventRemote {

    Event fetchEvent(String eventId) throws Exception;
}
