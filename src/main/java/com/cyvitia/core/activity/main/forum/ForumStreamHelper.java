/*
 * Loads one forum topic's posts as cells: the topic with its first post, then its replies in
 * posted order. The local loader only reads DBForumPost rows linked to the topic through
 * DBForumPostStream. The remote loader first makes sure the topic exists locally, fetching and
 * storing it when needed, then syncs one server page of replies into posts and standard-type
 * stream rows. After a refresh it rebuilds the full list from the database the same way the local
 * loader does; when paging it returns only cells for newly streamed replies.
 */
package com.cyvitia.core.activity.main.forum;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.ForumPost;
import com.cyvitia.core.datatype.jsonmodel.ForumTopic;
import com.cyvitia.core.datatype.jsonmodel.ForumTopicPosts;
import com.cyvitia.core.rest.actions.ForumApi;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumPostStream;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.HttpStatus;

public final class ForumStreamHelper {

    public static class DBLoaderForumTopicPosts extends BaseEntityLoader {

        public DBLoaderForumTopicPosts(Context context, Bundle args) {
            super(context, args);
        }
        
        /**
         * Sets only topic_id, since this loader neither pages nor reads a page size.
         */
        public static Bundle buildArguments(String topicId) {
            Bundle extras = new Bundle();
            extras.putString("topic_id", topicId);
            return extras;
        }

        /**
         * Returns an empty list when the topic is unknown, has no firstPostId, or its first post
         * is not stored, so replies are never listed without the opening post. Otherwise cell 24
         * carries the topic and first post, followed by cell 18 with the replies string and one
         * cell 25 per reply only when replies exist; 4 replies give 6 cells.
         */
        @Override
        protected final Object loadData() throws Exception {
            
            String topicId = extras.getString("topic_id");
            DBForumTopic foundTopic = DBForumTopic.findByCyvitiaTopicId(topicId);
            if (foundTopic == null || TextUtils.isEmpty(foundTopic.firstPostId)) {
                return Collections.emptyList();
            }
            
            DBForumPost firstPost = DBForumPost.findByCyvitiaPostId(foundTopic.firstPostId);
            if (firstPost == null) {
                return Collections.emptyList();
            }

            // Replies are the posts joined to this topic's stream rows of every postType, oldest
            // first by posted.
            List<DBForumPost> replies = new Select().from(DBForumPost.class).innerJoin(DBForumPostStream.class).on("ForumPostStream.forumPost=ForumPost._id")
                    .where("ForumPostStream.forumTopic=?", foundTopic.getId()).orderBy("posted asc").execute();

             
            List<CellItem> itemList = new ArrayList<CellItem>(replies.size() + 2);
            itemList.add(new CellItem(24, foundTopic, firstPost));
            if (replies.size() > 0) {
                itemList.add(new CellItem(18, AppResources.StringIds.replies));
                for (DBForumPost nextPost : replies) {
                    itemList.add(new CellItem(25, nextPost));
                }
            }
            
            return itemList;
        }
    }
    
    public static class RemoteLoaderForumTopicPosts extends BaseEntityLoader {

        public RemoteLoaderForumTopicPosts(Context context, Bundle args) {
            super(context, args);
        }
        
        /**
         * Also sets the page size of 25 that loadPosts divides the stored reply count by, so it
         * must be non-zero.
         */
        public static Bundle buildArguments(String topicId) {
            Bundle extras = new Bundle();
            extras.putString("topic_id", topicId);
            extras.putInt("arg_request_page_size", 25);
            return extras;
        }

        @Override
        protected final Object loadData() throws Exception {
            return loadPosts();
        }
        
        private Collection<CellItem> loadPosts() throws Exception {
            
            final String topicId = extras.getString("topic_id");
            DBForumTopic foundTopic = DBForumTopic.findByCyvitiaTopicId(topicId);
            final int requestPageSize = extras.getInt("arg_request_page_size");
            
            // Sync on local db DBForumTopic
            Uri file_server;
            Environment env = Application.getEnvironment();
            String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            // A topic opened before any listing stored it is fetched on its own and saved, so the
            // stream rows written below have a topic row to reference.
            if (foundTopic == null) {
                
                if (env == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(topicId)) {
                    throw new IllegalArgumentException("Environment, token or forum topic values are invalid");
                }
                
                // The two placeholders are filled in order from the topicId and token arguments by
                // RestTemplate's URI template expansion.
                Uri uri = env.buildUri("forum/{topicid}?token={token}");
                JsonObject result = env.restTemplate.getForObject(uri.toString(), JsonObject.class, topicId, token);
                // A response without a topic object is reported as an invalid server reply and is
                // not parsed.
                if ( ! result.has("topic") ) {
                    throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
                }
                
                // Get json counterpart of the topic.
                ForumTopic foundJsonTopic = Providers.getGson().fromJson(result.getAsJsonObject("topic"), ForumTopic.class);
                
                // Create DBForumTopic entity from the json topic.
                file_server = env.getServerSettings().urls().media();
                foundTopic = new DBForumTopic();
                foundTopic.cyvitiaTopicId = foundJsonTopic.topicId;
                DataTypeUtils.populateFromJsonForumTopic(foundTopic, foundJsonTopic, file_server);
                
                // The new topic is committed in its own transaction before the reply sync begins.
                try {
                    ActiveAndroid.beginTransaction();
                    foundTopic.saveWithRelations();
                    ActiveAndroid.setTransactionSuccessful();
                }
                finally {
                    ActiveAndroid.endTransaction();
                }
            }
            
            // Stops with an empty list when CyvitiaService reports the topic unavailable, after
            // the topic itself has been stored.
            if ( ! CyvitiaService.isObjectId(topicId)) {
                return Collections.emptyList();
            }

            // Find latest stream entries index for pagination
            final int requestDirection = extras.getInt("arg_request_direction");
            Date dateFrom = new Date();
            boolean doDeleteStream = false;
            int pageIndex;
            // Direction 1 or 2 restarts at page 0 and clears the standard stream; other values
            // page onward. The stored count is raised by one before dividing, so 24 stored replies
            // give (24 + 1) / 25 = page 1 while 23 give 24 / 25 = page 0.
            switch (requestDirection) {
                case 1:
                case 2:
                    doDeleteStream = true;
                    pageIndex = 0;
                    break;
                default:
                    int totalInStream = new Select().from(DBForumPostStream.class).where("forumTopic=?", foundTopic.getId()).and("postType=?", DBForumPostStream.TYPE.standard.name()).count() + 1;
                    pageIndex = totalInStream / requestPageSize;
                    break;
            }
            
            // dateFrom is always the current time here; only pageIndex moves the request through
            // the replies.
            ForumTopicPosts postList = ForumApi.getForumTopicPosts(env, token, topicId, dateFrom, pageIndex);
            file_server = env.getServerSettings().urls().media();
            
            DBForumPost shadowTopicFirstPost = null;
            // The first post is taken from the response when it carries one with an id, and is
            // created locally if not yet stored; when the response has none, the stored topic's
            // firstPostId is looked up instead.
            if (postList.forumPost != null) {
                if ( ! TextUtils.isEmpty(postList.forumPost.postId)) {
                    shadowTopicFirstPost = DBForumPost.findByCyvitiaPostId(postList.forumPost.postId);
                    if (shadowTopicFirstPost == null) {
                        shadowTopicFirstPost = new DBForumPost();
                        shadowTopicFirstPost.cyvitiaPostId = postList.forumPost.postId;
                        shadowTopicFirstPost.topic = foundTopic;
                        DataTypeUtils.populateFromJsonForumPost(shadowTopicFirstPost, postList.forumPost, file_server);
                        shadowTopicFirstPost.saveWithRelations();
                    }
                }
            }
            else if ( ! TextUtils.isEmpty(foundTopic.firstPostId)) {
                shadowTopicFirstPost = DBForumPost.findByCyvitiaPostId(foundTopic.firstPostId);
                
            }
            
            int recordsCount = 0;
            List<CellItem> itemList = null;
            // itemList stays null on a refresh, which later selects the full rebuild from the
            // database.
            if (!doDeleteStream) {
                itemList = new LinkedList<CellItem>();
            }
            
            try {
                
                // The stream delete and all reply rows share one transaction; if anything throws,
                // endTransaction in finally runs without the success mark and every change in it
                // is discarded.
                ActiveAndroid.beginTransaction();
                
                // A first post that still has no row id is saved inside the transaction before the
                // reply rows.
                if (shadowTopicFirstPost != null && shadowTopicFirstPost.getId() == null) {
                    shadowTopicFirstPost.saveWithRelations();
                }
                
                if (doDeleteStream) {
                    // Only standard-type stream rows of this topic are deleted; the reply posts
                    // themselves stay stored.
                    new Delete().from(DBForumPostStream.class).where("ForumPostStream.forumTopic=?", foundTopic.getId()).and("ForumPostStream.postType=?", DBForumPostStream.TYPE.standard.name()).execute();
                }
                
                DBForumPost existingForumPost;
                if (postList.forumReplies.length > 0) {
                    DBForumPostStream newTopicInStream;
                    for (ForumPost nextReply : postList.forumReplies) {
                        
                        // Replies with an empty postId are skipped entirely and get no post row,
                        // stream row or cell.
                        if (TextUtils.isEmpty(nextReply.postId)) {
                            continue;
                        }
                        
                        existingForumPost = DBForumPost.findByCyvitiaPostId(nextReply.postId);
                        if (existingForumPost == null) {
                            newTopicInStream = null;
                            existingForumPost = new DBForumPost();
                            existingForumPost.cyvitiaPostId = nextReply.postId;
                            existingForumPost.topic = foundTopic;
                            DataTypeUtils.populateFromJsonForumPost(existingForumPost, nextReply, file_server);
                            existingForumPost.saveWithRelations();
                        }
                        else {
                            // For an already stored post, any stream row of this topic and post,
                            // whatever its postType, counts as present and no new row or cell is
                            // made.
                            newTopicInStream = (DBForumPostStream) new Select().from(DBForumPostStream.class).where("forumTopic=?", foundTopic.getId()).and("forumPost=?", existingForumPost.getId()).executeSingle();
                        }
                            
                        if (newTopicInStream == null) {
                            newTopicInStream = new DBForumPostStream();
                            newTopicInStream.forumTopic = foundTopic;
                            newTopicInStream.forumPost = existingForumPost;
                            newTopicInStream.postType = DBForumPostStream.TYPE.standard;
                            // Only a reply that gains a new stream row yields a cell when paging,
                            // so a page overlapping stored replies adds nothing twice.
                            newTopicInStream.saveWithDependencies();
                            if (itemList != null) {
                                itemList.add(new CellItem(25, existingForumPost));
                            }
                        }

                        recordsCount = AppUtils.incrementTransactionCount(recordsCount);
                    }
                }
                
                ActiveAndroid.setTransactionSuccessful();
            }
            finally {
                ActiveAndroid.endTransaction();
            }
             
            // Refresh path: the list is rebuilt from the topic's stored firstPostId rather than
            // from the response's first post; if no post with that id is stored, an empty list is
            // returned even though replies were saved.
            if (itemList == null) {
                shadowTopicFirstPost = DBForumPost.findByCyvitiaPostId(foundTopic.firstPostId);
                if (shadowTopicFirstPost == null) {
                    itemList = Collections.emptyList();
                }
                else {
                    List<DBForumPost> replies = new Select().from(DBForumPost.class).innerJoin(DBForumPostStream.class).on("ForumPostStream.forumPost=ForumPost._id")
                            .where("ForumPostStream.forumTopic=?", foundTopic.getId()).orderBy("posted asc").execute();

                     
                    itemList = new ArrayList<CellItem>(replies.size() + 2);
                    itemList.add(new CellItem(24, foundTopic, shadowTopicFirstPost));
                    if (replies.size() > 0) {
                        itemList.add(new CellItem(18, AppResources.StringIds.replies));
                        for (DBForumPost nextPost : replies) {
                            itemList.add(new CellItem(25, nextPost));
                        }
                    }
                }
            }
            
            return itemList;
        }
    }
}
