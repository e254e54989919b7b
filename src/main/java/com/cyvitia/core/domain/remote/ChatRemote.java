/*
 * Declares three calls, each allowed to throw a checked Exception.
 */
package com.cyvitia.core.domain.remote;

import com.cyvitia.core.datatype.json.JsonAdapter;

import java.util.Collection;
import java.util.Date;

public interface ChatRemote {

    /**
     * Only limit is boxed, so only it accepts null.
     */
    Collection<JsonAdapter.JsonChat> fetchChats(Date since, int offset, Integer limit) throws Exception;
    int countFor(String userId) throws Exception;
    int count() throws Exception;

}
