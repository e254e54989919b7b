/*
 * Declares three calls, each allowed to throw a checked Exception that every caller must catch or
 * declare.
 */
package com.cyvitia.core.domain.remote;

import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.ModelContracts;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface ActivityRemote {

    List<Collection<Event>> fetchEventGroups() throws Exception;
    /**
     * limit is boxed, so null may be passed.
     */
    Collection<ModelContracts.Stamped> fetchActivities(Date latest, Integer limit) throws Exception;
    int countSince(Date since) throws Exception;
}
