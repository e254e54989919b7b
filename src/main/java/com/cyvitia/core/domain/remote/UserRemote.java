/*
 * Declares a single Feed lookup by uid and a Feed list taken by date and offset.
 */
package com.cyvitia.core.domain.remote;

import com.cyvitia.core.domain.model.Feed;

import java.util.Date;
import java.util.List;

public interface UserRemote {

    Feed fetchUser(String uid) throws Exception;

    List<Feed> fetchUsersSince(Date since, int offset) throws Exception;

}
