/*
 * Records a forum topic as an entry of a search stream, with its search term and optional
 * category; rows cascade away with their topic or category, and no save helper exists here.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ForumTopicSearchedStream", id = "_id")
public class DBForumTopicSearchedStream extends Model {

    @Column(name = "forumTopic", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBForumTopic forumTopic;

    @Column(name = "forumCategory", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBForumCategory forumCategory;

    @Column(name = "searchTerm")
    public String searchTerm;

}
