/*
 * Read-only lookup of the Posts that belong to a resource key.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.Post;

import java.util.Collection;

public interface GroupLookup {

    Collection<Post> findMembers(String resourceKey);
}
