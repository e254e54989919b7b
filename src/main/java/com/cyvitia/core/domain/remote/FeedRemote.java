/*
 * Declares one call with no arguments that returns a List and may throw Exception.
 */
package com.cyvitia.core.domain.remote;

import com.cyvitia.core.domain.model.GroupCustomer;

import java.util.List;

public interface FeedRemote {

    List<GroupCustomer> fetchFeed() throws Exception;
}
