/*
 * Reads the comments of one news item, found by the cyvitiaId passed as hostPath, and maps them to
 * posts. It returns an empty list when the news item does not exist or has no matching comments.
 */
package com.cyvitia.core.storage;

import com.activeandroid.query.Select;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.repository.GroupLookup;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBOutboxComment;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ActiveAndroidCommentRepository implements GroupLookup {
    @Override
    public final Collection<Post> findMembers(String hostPath) {
        Collection<Post> ret;
        DBNews news = DBNews.findByCyvitiaId(hostPath);
        if( news == null ) {
            ret = Collections.emptyList();
        } else {
            // The inner join keeps only comments that have an outbox row of type News, so comments
            // without such a row are left out.
            List<DBNewsComment> comments = new Select().from(DBNewsComment.class).innerJoin(DBOutboxComment.class).on("OutboxComment.tableId=NewsComment._id").where("OutboxComment.type=?", DBOutboxComment.TYPE.News.name()).and("NewsComment.news=?", news.getId()).execute();
            if( comments.isEmpty() ) {
                ret = Collections.emptyList();
            } else {
                ret = DbModelMapper.toComments(DbModelMapper.toNews(news), comments);
            }
        }
        return ret;
    }
}
