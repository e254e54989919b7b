/*
 * Declares one call that returns Post items for a chat id, date and limit.
 */
package com.cyvitia.core.domain.remote;

import com.cyvitia.core.domain.model.Post;

import java.util.Collection;
import java.util.Date;

public interface MessageRemote {

    Collection<Post> fetchMessages(String chatId, Date since, Integer limit) throws Exception;

}
