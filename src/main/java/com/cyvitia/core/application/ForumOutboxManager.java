/*
 * Keeps a local outbox of forum topics and replies and pushes it to the server. queueForumPost
 * stores a new post, and for a titled post a new topic, in one database transaction with an
 * outbox-type stream row, then asks the service to run the send queue. processPendingQueue calls
 * processPendingTopics, which posts each unsent outbox entry and swaps local ids for server ids,
 * then reloads topic streams for categories with sent new topics. It then calls updatePostStreams
 * to fold sent posts into their topic's post stream and drop them from the outbox. Bit 1 of the
 * outbox flags marks a sent entry and bit 2 a new topic, and state changes reach the app through
 * package-scoped broadcasts.
 */
package com.cyvitia.core.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.OutboxForumParcel;
import com.cyvitia.core.datatype.jsonmodel.ForumNewPost;
import com.cyvitia.core.datatype.jsonmodel.ForumPost;
import com.cyvitia.core.datatype.jsonmodel.ForumTopic;
import com.cyvitia.core.datatype.jsonmodel.ForumTopicMeta;
import com.cyvitia.core.datatype.jsonmodel.ForumTopicPosts;
import com.cyvitia.core.rest.actions.ForumApi;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumPostStream;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBForumTopicStream;
import com.cyvitia.core.storage.dbmodel.DBOutboxForum;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

/**
 * All members are static and the only field is the log tag, so every step shares state through the
 * ActiveAndroid database alone.
 */
public class ForumOutboxManager {

    private static final String logTag = ForumOutboxManager.class.getName();

    /**
     * Reads an OutboxForumParcel under "forum_parameter" and an optional ResultReceiver under
     * "action_listener". On success the receiver gets RESULT_OK with "topic_id" and "category_id".
     * Any exception, even one thrown after the transaction has committed, is logged and reported
     * as RESULT_CANCELED with the exception under "exception".
     */
    static void queueForumPost(final Context context, final Intent serviceIntent) {

        ResultReceiver resultReceiver = CyvitiaService.getResultReceiver(serviceIntent, "action_listener");
        try {
            OutboxForumParcel forumParcel = serviceIntent.getParcelableExtra("forum_parameter");
            // The author is the stored user found by the id held in the user id preference.
            DBUser user = DBUser.findByCyvitiaUserId(AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY));
            Date date = new Date();

            final DBForumPost forumPost = new DBForumPost();
            // A local id built from the prefix; processPendingTopics replaces it with the server's
            // post id once the post is sent.
            forumPost.cyvitiaPostId = AppUtils.randomizeString("out_topic_post");
            forumPost.user = user;
            forumPost.posted = date;
            forumPost.updated = date;
            forumPost.body = forumParcel.mBody;

            final DBOutboxForum outboxForum = new DBOutboxForum();
            outboxForum.forumPost = forumPost;
            final DBForumTopic forumTopic;
            try {

                // The post, topic, stream row and outbox row are written together: if any save
                // throws, endTransaction in the finally block runs without
                // setTransactionSuccessful and none of them is kept.
                ActiveAndroid.beginTransaction();

                // A null or empty title means a reply, as OutboxForumParcel counts them alike.
                if (TextUtils.isEmpty(forumParcel.mTitle)) {

                    // A reply without a title goes to an existing topic.
                    forumTopic = DBForumTopic.findByCyvitiaTopicId(forumParcel.mTopicId);
                    forumPost.topic = forumTopic;
                    outboxForum.forumTopic = forumTopic;
                    DBForumPostStream outboxPostStream = new DBForumPostStream();
                    outboxPostStream.forumTopic = forumTopic;
                    outboxPostStream.forumPost = forumPost;
                    // The outbox stream type marks the reply as not yet sent; updatePostStreams
                    // later switches every stream row of this post to standard.
                    outboxPostStream.postType = DBForumPostStream.TYPE.outbox;
                    outboxPostStream.saveWithDependencies();

                } else {

                    // A title means a new forum topic is created along with its first post.
                    forumTopic = new DBForumTopic();
                    forumTopic.lastPosted = date;
                    forumTopic.created = date;
                    forumTopic.updated = date;
                    forumTopic.title = forumParcel.mTitle;
                    // This local topic id is what the result bundle returns as topic_id until
                    // processPendingTopics overwrites it with the server's id.
                    forumTopic.cyvitiaTopicId = AppUtils.randomizeString("out_topic");
                    forumTopic.user = user;
                    // firstPostId holds the post's local id until the server response replaces it.
                    forumTopic.firstPostId = forumPost.cyvitiaPostId;

                    if (!TextUtils.isEmpty(forumParcel.mCategoryId)) {
                        forumTopic.category = DBForumCategory.findByCyvitiaCategoryId(forumParcel.mCategoryId);
                    }

                    outboxForum.forumTopic = forumTopic;
                    // Flag 2 marks a new topic.
                    outboxForum.flags |= 2;
                    forumPost.topic = forumTopic;

                    DBForumTopicStream outboxTopicStream = new DBForumTopicStream();
                    outboxTopicStream.forumTopic = forumTopic;
                    outboxTopicStream.topicType = DBForumTopicStream.TYPE.outbox;
                    // The stream row copies the topic's category, which stays null when the parcel
                    // has no category id, so stream queries can filter by category.
                    outboxTopicStream.forumCategory = forumTopic.category;
                    outboxTopicStream.saveWithDependencies();
                }
                outboxForum.saveWithDependencies();
                ActiveAndroid.setTransactionSuccessful();

                CyvitiaService.broadcastOutboxChanged(context);

            } finally {
                ActiveAndroid.endTransaction();
            }

            if (null != resultReceiver) {
                Bundle resultBundle = CyvitiaService.createResultBundle(serviceIntent);
                resultBundle.putString("topic_id", forumTopic.cyvitiaTopicId);
                // For a new topic the returned topic_id is the local id; category_id is null when
                // the topic has no category.
                resultBundle.putString("category_id", forumTopic.category != null ? forumTopic.category.cyvitiaCategoryId : null);
                resultReceiver.send(Activity.RESULT_OK, resultBundle);
            }

            // Listeners of the topic list for this category are told to reload; for a reply the
            // category comes from the stored topic.
            broadcastTopicModified(context, forumTopic.category != null ? forumTopic.category.cyvitiaCategoryId : null);

            // Start sending the pending queue right away.
            Intent outIntent = new Intent(context, CyvitiaService.class);
            outIntent.setAction("CyvitiaService.intent.action.sendpendingqueue");
            context.startService(outIntent);

        } catch (Exception ex) {
            Logger.logException(logTag, "Failed to queue the forum topic / post", ex);
            if (null != resultReceiver) {
                Bundle resultBundle = CyvitiaService.createResultBundle(serviceIntent);
                resultBundle.putSerializable("exception", ex);
                resultReceiver.send(Activity.RESULT_CANCELED, resultBundle);
            }
        }
    }

    /**
     * @return True if at least one forum topic has been processed. False if no topics have been
     *         processed at all.
     */
    private static boolean processPendingTopics(final Context context, String authToken) {

        // Set from whether the query found unsent entries, not from how many sends succeeded: with
        // three pending entries that all fail it is still true.
        boolean atLeastOneFlushed;

        // Fetched once; a null environment makes every entry fail the validation below, one by
        // one, rather than stopping the loop.
        Environment environment = Application.getEnvironment();

        // Flag 1 marks an entry that has already been sent.
        List<DBOutboxForum> pendingForums = new Select()
                .from(DBOutboxForum.class)
                .where("(flags & ?)=0", Integer.valueOf(1))
                .execute();

        if (null != pendingForums && pendingForums.size() != 0) {

            // Sorting puts new-topic entries ahead of replies and orders each group by the post's
            // local posted date: a reply queued at 10:00 and a topic queued at 10:05 are sent
            // topic first.
            if (pendingForums.size() > 1) {
                // New topics first, then by posting date.
                Collections.sort(pendingForums, new Comparator() {
                    @Override
                    public int compare(Object leftObj, Object rightObj) {
                        DBOutboxForum lhs = (DBOutboxForum) leftObj;
                        DBOutboxForum rhs = (DBOutboxForum) rightObj;
                        if ((lhs.flags & 2) != 0) {
                            if ((rhs.flags & 2) == 0) {
                                return -1;
                            }
                        } else {
                            if ((rhs.flags & 2) != 0) {
                                return 1;
                            }
                        }
                        // Both entries are new topics or both are replies, so the earlier post
                        // sorts first.
                        return lhs.forumPost.posted.compareTo(rhs.forumPost.posted);
                    }
                });
            }

            Logger.logDebug(logTag, "Processing pending forum topics.");
            atLeastOneFlushed = true;
            // Both maps are keyed by topic id, not category id, with the topic's category id or
            // null as the value; the first holds new topics the server rejected, the second every
            // rejected entry.
            Map<String, String> categoryIdsWithTopicsToFlush = new HashMap<String, String>();
            Map<String, String> categoryIdsForAllFailedPosts = new HashMap<String, String>();
            Iterator<DBOutboxForum> iterator = pendingForums.iterator();
            while (iterator.hasNext()) {

                DBOutboxForum pendingForum = iterator.next();

                try {
                    DBForumTopic forumTopic = pendingForum.forumTopic;
                    DBForumPost forumPost = pendingForum.forumPost;

                    boolean isNewTopic = ((pendingForum.flags & 2) != 0);
                    ForumNewPost newPostResponse;

                    if (isNewTopic) {
                        String categoryId;
                        if (forumTopic.category != null) {
                            categoryId = forumTopic.category.cyvitiaCategoryId;
                        } else {
                            categoryId = null;
                        }
                        Date created = forumTopic.created;
                        String title = forumTopic.title;
                        String body = forumPost.body;
                        // Missing fields throw before any request; the generic catch below logs it
                        // and the entry stays unsent for the next run.
                        if (environment == null || TextUtils.isEmpty(authToken) || created == null || TextUtils.isEmpty(body)
                                || TextUtils.isEmpty(title)) {
                            throw new IllegalArgumentException("Environment, topic date, topic body, title or token values are invalid");
                        }
                        // The form holds token, formatted posted date, body, title and, only when
                        // the topic has a category, catid; it is posted to the environment's forum
                        // URI and the reply parsed as ForumNewPost.
                        MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
                        params.add("token", authToken);
                        params.add("posted", environment.formatDate(created));
                        params.add("body", body);
                        params.add("title", title);
                        if (!TextUtils.isEmpty(categoryId)) {
                            params.add("catid", categoryId);
                        }
                        Uri uri = environment.buildUri("forum");
                        newPostResponse = environment.restTemplate.postForObject(uri.toString(), params, ForumNewPost.class);
                        // The local topic id is replaced by the server's id here, before the topic
                        // is saved further down.
                        forumTopic.cyvitiaTopicId = newPostResponse.forumTopic.topicId;

                        if (null != newPostResponse.forumTopic.shortUrls) {
                            forumTopic.shortUrls = new TypeUriMap(newPostResponse.forumTopic.shortUrls);
                        }

                        AnalyticsReporter.logForumTopicCreated(forumTopic.cyvitiaTopicId);
                    } else {
                        // A reply whose topic was rejected earlier in this run is skipped and
                        // stays unsent, since that topic was deleted locally. Because new topics
                        // sort first, the rejection is recorded before any of its replies is
                        // reached.
                        if (categoryIdsWithTopicsToFlush.containsKey(forumTopic.cyvitiaTopicId)) {
                            Logger.logDebug(logTag, "Topic " + forumTopic.cyvitiaTopicId + " couldn't be sent hence topic posts will be ignored");
                            continue;
                        }

                        Date posted = forumPost.posted;
                        String topicId = forumTopic.cyvitiaTopicId;
                        String body = forumPost.body;
                        if (environment == null || TextUtils.isEmpty(authToken) || posted == null || TextUtils.isEmpty(body)
                                || TextUtils.isEmpty(topicId)) {
                            throw new IllegalArgumentException("Environment, posted date, post body, topicId or token values are invalid");
                        }
                        MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
                        params.add("token", authToken);
                        params.add("posted", environment.formatDate(posted));
                        params.add("body", body);
                        // Replies send topicid in place of title and catid.
                        params.add("topicid", topicId);
                        Uri uri = environment.buildUri("forum");
                        newPostResponse = environment.restTemplate.postForObject(uri.toString(), params, ForumNewPost.class);
                        AnalyticsReporter.logForumReplyAdded(newPostResponse.forumTopic.topicId, newPostResponse.forumPost.postId);
                    }

                    // Dates and counters are copied from the server's view of the topic and post,
                    // for new topics and replies alike.
                    forumTopic.updated = newPostResponse.forumTopic.updated;
                    forumTopic.lastPosted = newPostResponse.forumTopic.lastPosted;
                    forumTopic.firstPostId = newPostResponse.forumTopic.firstPostId;
                    forumTopic.numReplies = newPostResponse.forumTopic.numReplies;
                    forumTopic.numShares = newPostResponse.forumTopic.numShares;
                    forumTopic.numLikes = newPostResponse.forumTopic.numLikes;
                    forumPost.cyvitiaPostId = newPostResponse.forumPost.postId;
                    forumPost.updated = newPostResponse.forumPost.updated;
                    forumPost.posted = newPostResponse.forumPost.posted;

                    boolean postRaceCondition = false;
                    try {
                        ActiveAndroid.beginTransaction();

                        forumTopic.saveWithRelations();

                        // Another row may already hold the server's post id, such as one cached by
                        // a post stream download; saving this post too would leave two rows for
                        // one server post, so the outbox entry is pointed at the existing row
                        // instead.
                        DBForumPost forumPostCollision = DBForumPost.findByCyvitiaPostId(forumPost.cyvitiaPostId);

                        if (null != forumPostCollision && !forumPost.getId().equals(forumPostCollision.getId())) {
                            postRaceCondition = true;
                            pendingForum.forumPost = forumPostCollision;
                            Logger.logError(logTag, "Post update race condition detected for posts:\n" +
                                    " Updating: " + forumPost.toString() + "\n" + "Existing: " + forumPostCollision.toString());
                        } else {
                            forumPost.saveWithRelations();
                        }

                        // Setting bit 1 marks the entry sent, so later runs of the query above
                        // skip it and updatePostStreams picks it up; the entry is saved before
                        // forumPost is deleted below, so it no longer references that row.
                        pendingForum.flags |= 1;
                        pendingForum.saveWithDependencies();

                        // The new topic's stream row stops being an outbox row; as a standard row
                        // it is cleared and rebuilt by the category refresh in
                        // processPendingQueue.
                        if (isNewTopic) {
                            new Update(DBForumTopicStream.class)
                                    .set("topicType=?", DBForumTopicStream.TYPE.standard.name())
                                    .where("forumTopic=?", forumTopic.getId())
                                    .execute();
                        }

                        if (postRaceCondition) {
                            // forumPost duplicates forumPostCollision, which is now pendingForum.forumPost,
                            // so delete it to leave no dangling entry in the ForumPost table.
                            forumPost.delete();
                        }

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }

                } catch (HttpStatusCodeException ex) {
                    Logger.logException(logTag,
                            "Failed process pending forum topic. Response body: " + ex.getResponseBodyAsString(), ex);

                    // 500 and 400 responses count as a final rejection: the local post, and for a
                    // new topic the topic too, are deleted and the topic is recorded for the
                    // broadcasts below. Other statuses besides 401 fall through, leaving the entry
                    // unsent for a retry.
                    if (HttpStatus.INTERNAL_SERVER_ERROR.equals(ex.getStatusCode()) ||
                            HttpStatus.BAD_REQUEST.equals(ex.getStatusCode())) {

                        String categoryId = null;
                        if (null != pendingForum.forumTopic.category) {
                            categoryId = pendingForum.forumTopic.category.cyvitiaCategoryId;
                        }

                        if ((pendingForum.flags & 2) != 0) {
                            // Let's track all the topics that were submitted and failed.
                            categoryIdsWithTopicsToFlush.put(pendingForum.forumTopic.cyvitiaTopicId, categoryId);
                        }

                        // Let's track all the posts / topics that were submitted and failed.
                        categoryIdsForAllFailedPosts.put(pendingForum.forumTopic.cyvitiaTopicId, categoryId);

                        try {
                            boolean isTopic = (pendingForum.flags & 2) != 0;
                            ActiveAndroid.beginTransaction();

                            pendingForum.forumPost.delete();
                            if (isTopic) {
                                pendingForum.forumTopic.delete();
                            }

                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                    } else if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
                        // Thrown from the catch block, this escapes the method, ends the loop and
                        // skips the removal broadcasts below.
                        throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED, NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
                    }
                } catch (RestClientException ex) {
                    Logger.logException(logTag, "Failed to process a pending topic.", ex);

                    // A network failure makes retrying the remaining entries pointless, so bail out now.
                    if (ex.getRootCause() instanceof IOException) {
                        Logger.logError(logTag, "Aborting topic queue processing due to a network issue.");
                        throw ex;
                    }
                } catch (Exception ex) {
                    // Any other failure, including the validation errors above, is only logged;
                    // the stored entry keeps bit 1 clear and is retried on the next run.
                    Logger.logException(logTag, "Failed to process a pending topic with ID: " + pendingForum.getId(), ex);

                }
            }

            // Tell listeners which topics lost their posts after failing to be sent.
            Iterator<Map.Entry<String, String>> iter2 = categoryIdsForAllFailedPosts.entrySet().iterator();
            // One broadcast per topic key, so several rejected entries for one topic give a single
            // notice.
            while (iter2.hasNext()) {
                Map.Entry<String, String> entry = iter2.next();
                String topicId = entry.getKey();
                String categoryId = entry.getValue();

                Intent removedTopicsIntent = new Intent();
                removedTopicsIntent.setPackage(context.getPackageName());
                removedTopicsIntent.setAction("CyvitiaService.intent.action.forum_topic_posts_removed");
                removedTopicsIntent.putExtra("topic_id", topicId);

                // Null for topics without a category.
                removedTopicsIntent.putExtra("category_id", categoryId);
                context.sendBroadcast(removedTopicsIntent);
            }

            categoryIdsForAllFailedPosts.clear();
            categoryIdsWithTopicsToFlush.clear();
        } else {
            Logger.logDebug(logTag, "There are no pending forum topics to process.");
            atLeastOneFlushed = false;
        }

        return atLeastOneFlushed;
    }

    /**
     * The intent is limited to this app's package so only its own receivers get it; a null
     * category id is sent as a null extra.
     */
    public static void broadcastTopicModified(Context context, String categoryId) {

        Intent scanIntent = new Intent();
        scanIntent.setPackage(context.getPackageName());
        scanIntent.setAction("CyvitiaService.intent.action.forum_topic_modified");
        scanIntent.putExtra("category_id", categoryId);
        context.sendBroadcast(scanIntent);
    }

    /**
     * For each outbox post, downloads the topic's posts around it into the post stream, marks its
     * stream entry as standard, removes it from the outbox and refreshes the topic's counters.
     */
    private static void updatePostStreams(final Context context, String authToken) throws Exception {
        // Counts outbox entries whose sent bit (1) is set: only posts the server has accepted can
        // be found in its post stream and leave the outbox.
        String whereClause = String.format(Locale.US, "(OutboxForum.flags & %d)=%d",
                Integer.valueOf(1), Integer.valueOf(1));
        // The count skips the join query and all downloads when no sent entry remains.
        int itemsToUpdate = new Select().from(DBOutboxForum.class).where(whereClause).count();
        if (itemsToUpdate > 0) {
            Logger.logDebug(logTag, "Updating forum topic posts streams");

            List<DBForumPost> postsToUpdate = new Select().from(DBForumPost.class).
                    innerJoin(DBOutboxForum.class).on("ForumPost._id=OutboxForum.post")
                    .where(whereClause)
                    .orderBy("ForumPost.posted asc")
                    .execute();
            // Posts are handled oldest first, as the join orders them by posted date.
            for (DBForumPost posted : postsToUpdate) {

                // Counts the topic's standard stream posts older than the sent post, other than
                // itself, to pick the page that should hold it.
                itemsToUpdate = new Select().from(DBForumPostStream.class).
                        innerJoin(DBForumPost.class).on("ForumPost._id=ForumPostStream.forumPost")
                        .where("ForumPostStream.forumTopic=?", posted.topic.getId())
                        .and("ForumPostStream.postType=?", DBForumPostStream.TYPE.standard.name())
                        .and("ForumPostStream.forumPost!=?", posted.getId())
                        .and("ForumPost.posted<?", posted.posted)
                        .count();

                // Pages hold 25 posts.
                if (itemsToUpdate < 25) {
                    itemsToUpdate++;
                }
                int reqPage = itemsToUpdate / 25;
                // The timestamp and media base URI are shared by every page request for this post.
                Date lastUpdated = new Date();
                Environment environment = Application.getEnvironment();
                Uri mediaBaseUri = environment.getServerSettings().urls().media();

                // Download pages until the sent post shows up or a page comes back empty.
                boolean downloadComplete = false;
                while (!downloadComplete) {
                    ForumTopicPosts topicPosts = ForumApi.getForumTopicPosts(environment, authToken, posted.topic.cyvitiaTopicId, lastUpdated, reqPage);
                    // An empty page ends the search even when the sent post was never found; the
                    // post is still made standard and removed from the outbox below.
                    if (topicPosts.forumReplies.length == 0) {
                        break;
                    }

                    try {
                        ActiveAndroid.beginTransaction();
                        for (ForumPost foundPost : topicPosts.forumReplies) {
                            // Posts are stored up to the sent post; the sent post and any after it
                            // on the same page are not stored by this loop.
                            downloadComplete = posted.cyvitiaPostId.equals(foundPost.postId);
                            if (downloadComplete)
                                break;

                            DBForumPost cachedPost = DBForumPost.findByCyvitiaPostId(foundPost.postId);
                            DBForumPostStream postStream = null;
                            // Unknown posts are created and tied to this topic; a known post keeps
                            // its stored fields, and only its stream row for this topic is looked
                            // up so a second row is not added.
                            if (null == cachedPost) {
                                cachedPost = new DBForumPost();
                                cachedPost.cyvitiaPostId = foundPost.postId;
                                cachedPost.topic = posted.topic;
                                DataTypeUtils.populateFromJsonForumPost(cachedPost, foundPost, mediaBaseUri);
                                cachedPost.saveWithRelations();
                            } else {
                                postStream = new Select().from(DBForumPostStream.class)
                                        .where("forumTopic=?", posted.topic.getId())
                                        .and("forumPost=?", cachedPost.getId())
                                        .executeSingle();
                            }

                            if (null == postStream) {
                                // Add a standard stream entry for the post in this topic.
                                postStream = new DBForumPostStream();
                                postStream.forumTopic = posted.topic;
                                postStream.forumPost = cachedPost;
                                postStream.postType = DBForumPostStream.TYPE.standard;
                                postStream.saveWithDependencies();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }

                    // The sent post was not on this page, so the next page is fetched.
                    reqPage++;
                }

                // Every stream row of the sent post, including the outbox row made by
                // queueForumPost for a reply, becomes standard.
                new Update(DBForumPostStream.class).set("postType=?", DBForumPostStream.TYPE.standard.name()).
                        where("forumPost=?", posted.getId()).execute();

                // The outbox entry is deleted whether or not the download found the post.
                new Delete().from(DBOutboxForum.class)
                        .where("OutboxForum.post=?", posted.getId()).execute();

                DBForumTopic topic = posted.topic;
                // Counters are refreshed from the server's topic meta and written with a direct
                // update on the topic row.
                ForumTopicMeta topicMeta = ForumApi.getForumTopicMeta(Application.getEnvironment(), authToken, topic.cyvitiaTopicId);
                new Update(DBForumTopic.class).set("numLikes=?, numShares=?, numReplies=?", topicMeta.numLikes, topicMeta.numShares, topicMeta.numReplies)
                        .where("_id=?", topic.getId())
                        .execute();

                broadcastTopicPostModified(context, posted.topic.cyvitiaTopicId,
                        posted.topic.category != null ? posted.topic.category.cyvitiaCategoryId : null);
            }
        } else {
            Logger.logDebug(logTag, "No need to update forum topic posts streams");
        }
    }

    public static void broadcastTopicPostModified(Context context, String topicId, String categoryId) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("CyvitiaService.intent.action.forum_topic_post_modified");
        intent.putExtra("topic_id", topicId);
        intent.putExtra("category_id", categoryId);
        context.sendBroadcast(intent);
    }

    /**
     * Runs the send cycle in a fixed order: send unsent entries, refresh topic streams for
     * categories holding sent new topics, then merge sent posts into post streams. An exception at
     * any step skips the remaining steps and is only logged.
     */
    static void processPendingQueue(final Context context, String authToken) {

        boolean doTrigger = false;
        try {
            doTrigger = processPendingTopics(context, authToken);

            // Sent (1) new topics (2).
            String whereClause = String.format(Locale.US, "(OutboxForum.flags & %d)=%d",
                    Integer.valueOf(3), Integer.valueOf(3));

            // Counts entries that are both sent and new topics; sent replies alone do not trigger
            // a topic stream refresh.
            int countIncludingLounge = new Select()
                    .from(DBOutboxForum.class)
                    .where(whereClause)
                    .count();

            if (countIncludingLounge > 0) {
                // One category per category id is returned, and only for such topics; topics
                // without a category drop out of this inner join.
                List<DBForumCategory> forumCategories = new Select()
                        .from(DBForumCategory.class)
                        .innerJoin(DBForumTopic.class).on("ForumTopic.category=ForumCategory._id")
                        .innerJoin(DBOutboxForum.class).on("OutboxForum.topic=ForumTopic._id")
                        .where(whereClause)
                        .groupBy("ForumCategory.cyvitiaCategoryId")
                        .execute();

                Logger.logDebug(logTag, "Affected forum categories list size: " + forumCategories.size());

                // Without any category found, an empty unsaved category stands for topics without one.
                if (forumCategories.size() == 0) {
                    forumCategories = new ArrayList<DBForumCategory>(1);
                    forumCategories.add(new DBForumCategory());
                }

                Environment environment = Application.getEnvironment();
                Date lastUpdated = new Date();
                Uri mediaBaseUri = environment.getServerSettings().urls().media();

                Iterator<DBForumCategory> iter = forumCategories.iterator();

                while (iter.hasNext()) {
                    DBForumCategory category = iter.next();
                    // The remote topic list is fetched before the transaction opens, so a failed
                    // request leaves the local stream unchanged.
                    List<ForumTopic> topicsFromRemote = ForumApi.getForumTopics(environment, authToken,
                            lastUpdated, 0, null, category.cyvitiaCategoryId);
                    try {
                        ActiveAndroid.beginTransaction();

                        // Only standard stream rows are cleared; outbox rows of topics not yet
                        // sent stay in place.
                        From deleteQuery = new Delete().from(DBForumTopicStream.class)
                                .where("topicType=?", DBForumTopicStream.TYPE.standard.name());

                        // The empty category has no id: every sent new-topic outbox entry is
                        // deleted and the standard rows without a category are rebuilt.
                        if (null == category.getId()) {
                            new Delete()
                                    .from(DBOutboxForum.class)
                                    .where(whereClause)
                                    .execute();

                            deleteQuery = deleteQuery.and("ForumTopicStream.forumCategory IS NULL");
                        } else {
                            // Outbox entries of this category's topics are deleted through an inner query.
                            From deletionArgsQuery = new Select("ForumTopic._id").from(DBForumTopic.class)
                                    .innerJoin(DBForumCategory.class).on("ForumTopic.category=ForumCategory._id")
                                    .innerJoin(DBOutboxForum.class).on("OutboxForum.topic=ForumTopic._id")
                                    .where(whereClause)
                                    .and(String.format(Locale.US, "ForumCategory.cyvitiaCategoryId=\"%s\"",
                                            String.valueOf(category.cyvitiaCategoryId).replace("\"", "\"\"")));
                            // Deleting these outbox entries here means updatePostStreams, which
                            // runs next, no longer sees them.
                            new Delete()
                                    .from(DBOutboxForum.class)
                                    .where(String.format(Locale.US, "OutboxForum.topic in (%s)", deletionArgsQuery.toSql()))
                                    .execute();

                            deleteQuery = deleteQuery.and("ForumTopicStream.forumCategory=?", category.getId());
                        }

                        deleteQuery.execute();

                        if (topicsFromRemote.size() > 0) {
                            int progressVal = 0;
                            Iterator<ForumTopic> iterator = topicsFromRemote.iterator();
                            while (iterator.hasNext()) {
                                ForumTopic topicHeadFromRemote = iterator.next();
                                // A topic already cached keeps its stored fields; only topics
                                // missing locally are built from the remote data.
                                DBForumTopic cachedTopic = DBForumTopic.findByCyvitiaTopicId(topicHeadFromRemote.topicId);

                                if (null == cachedTopic) {
                                    cachedTopic = new DBForumTopic();
                                    cachedTopic.cyvitiaTopicId = topicHeadFromRemote.topicId;
                                    DataTypeUtils.populateFromJsonForumTopic(cachedTopic, topicHeadFromRemote, mediaBaseUri);
                                    if (null != category.getId()) {
                                        cachedTopic.category = category;
                                    }
                                    cachedTopic.saveWithRelations();
                                }

                                // Each remote topic gets a new standard stream row, added in the
                                // order the server returned them.
                                DBForumTopicStream topicStream = new DBForumTopicStream();
                                topicStream.forumTopic = cachedTopic;
                                topicStream.topicType = DBForumTopicStream.TYPE.standard;
                                if (null != category.getId()) {
                                    topicStream.forumCategory = category;
                                }

                                topicStream.saveWithDependencies();
                                progressVal = AppUtils.incrementTransactionCount(progressVal);
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }

                    // The empty category broadcasts a null category id.
                    String updatedId = category.getId() != null ? category.cyvitiaCategoryId : null;
                    broadcastTopicModified(context, updatedId);
                }

            } else {
                Logger.logDebug(logTag, "No need to update forum topic stream");
            }

            // Runs even when no topic refresh was needed, so sent replies are still merged into
            // their post streams.
            updatePostStreams(context, authToken);
        } catch (Exception ex) {
            Logger.logException(logTag, "Failed to process pending forum topics queue.", ex);
        }

        // Broadcasts only when entries were pending at the start, so an empty outbox sends no
        // change notice.
        if (doTrigger) {
            // Pending entries were processed.
            CyvitiaService.broadcastOutboxChanged(context);
        }
    }
}
