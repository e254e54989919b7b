/*
 * Transactional storage for Post models, queried by resource key for members and counts or by a
 * single model key.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.Post;

import java.util.Collection;

public interface GroupRepository extends Transactional {

    Collection<Post> findMembers(String resourceKey);

    Post findByKey(String modelKey);

    Collection<Post> saveAll(Collection<Post> models) throws Exception;

    int countMembers(String resourceKey);
}
