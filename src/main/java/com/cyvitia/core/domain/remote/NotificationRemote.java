/*
 * Declares listing and counting by category plus a total count, and each call may throw Exception.
 */
package com.cyvitia.core.domain.remote;

import com.cyvitia.core.datatype.json.JsonAdapter;

import java.util.Collection;
import java.util.Date;

public interface NotificationRemote {

    /**
     * limit alone is boxed, so it accepts null.
     */
    Collection<JsonAdapter.JsonNotification> fetchNotifications(String category, Date since, int offset, Integer limit) throws Exception;
    int countFor(String category) throws Exception;
    int count() throws Exception;

}
