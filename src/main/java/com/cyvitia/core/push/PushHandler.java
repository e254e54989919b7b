/*
 * Static helpers that carry out the local effects of push messages for the receiver and for the
 * update task. The channel helpers subscribe or unsubscribe the current Parse installation in the
 * background. syncMessages fetches one chat and its recent messages on a SafeAsyncTask, stores
 * only the unseen messages in a single ActiveAndroid transaction and then broadcasts stream
 * changes. The delete helpers remove unpublished posts, comments, forum topics and forum posts,
 * decrement the cached counters in the same transaction, and broadcast after it ends.
 * openNotification launches the main or start activity with the push data attached.
 */
package com.cyvitia.core.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.google.gson.JsonObject;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.activity.ActivityFactory;
import com.cyvitia.core.activity.main.messages.MessageMapper;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.ForumOutboxManager;
import com.cyvitia.core.application.OutboxCommentProcessor;
import com.cyvitia.core.application.PostOutbox;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.PushData;
import com.cyvitia.core.rest.actions.ChatMessageApi;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBChatStream;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventStream;
import com.cyvitia.core.storage.dbmodel.DBEventStreamBase;
import com.cyvitia.core.storage.dbmodel.DBEventStreamFollowees;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBMessageStream;
import com.cyvitia.core.storage.dbmodel.DBOfficialEventStream;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBPostComment;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DB_STREAM_ENTRY_TYPE;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PushHandler {
    /**
     * Uses the fully qualified class name. ChannelSubscriptionCallback and RegistrarErrorHandler
     * log under this tag too.
     */
    final static String TAG = PushHandler.class.getName();

    /**
     * Reads the installation's "channels" list and starts a background unsubscribe for each entry.
     * A null installation or a missing list does nothing, and the method returns before any
     * unsubscribe has completed.
     */
    public static void unsubscribeAllChannels() {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();

        if (installation != null) {
            List<String> channels;

            if ((channels = installation.getList("channels")) != null) {
                for (String channel : channels) {
                    ParsePush.unsubscribeInBackground(channel, ChannelSubscriptionCallback.create(channel));
                }
            }
        }
    }

    /**
     * An empty or null user id does nothing. For a user id such as "42", two background
     * subscriptions are started: "u_42" and a second, empty channel name.
     */
    public static void subscribeUserChannel(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            List<String> channels;
            com.parse.ParseInstallation installation;

            installation = ParseInstallation.getCurrentInstallation();

            // A non-empty channel list makes this a no-op. A new user id is therefore only
            // subscribed once the installation's channels have been cleared, and repeated calls do
            // not subscribe twice.
            if ((channels = installation.getList("channels")) == null ||
                    channels.size() == 0) {
                List<String> newSubscriptions;

                (newSubscriptions = new LinkedList<>()).add("u_" + userId);
                newSubscriptions.add("");
                for (String channel : newSubscriptions) {
                    // Each subscription logs its own outcome with the same messages that
                    // reportPushError uses.
                    ParsePush.subscribeInBackground(channel, exception -> {
                        if (exception != null) {
                            Logger.logException(TAG, "Failed to subscribe to channel: " + channel, exception);
                        } else {
                            Logger.logDebug(TAG, "Subscribe to channel: " + channel);
                        }
                    });
                }
            }
        }
    }

    /**
     * Logs the outcome of a channel subscribe.
     */
    static void reportPushError(String channel, ParseException exception) {
        // A null exception counts as success.
        if (exception != null) {
            Logger.logException(TAG, "Failed to subscribe to channel: " + channel, exception);
        } else {
            Logger.logDebug(TAG, "Subscribe to channel: " + channel);
        }
    }

    /**
     * Looks in the local database first and calls ProfileRepository over the network only when no
     * row matches the id, so a known user costs no request.
     */
    static DBUser findOrFetchUser(Environment environment, String token, String cyvitiaUserId) {
        DBUser dbuser;

        dbuser = DBUser.findByCyvitiaUserId(cyvitiaUserId);
        if (dbuser == null) {
            dbuser = ProfileRepository.fetchUserById(environment, token, cyvitiaUserId);
        }

        return dbuser;
    }

    /**
     * Runs the chat sync off the calling thread. The SafeAsyncTask receives (context, pushData)
     * through execute, and runTask relies on that argument order for its casts.
     */
    static void syncMessages(Context context, PushData.Message pushData) {
        new SafeAsyncTask() {
            @Override
            protected final Object runTask(Object[] params) throws Exception {
                return syncChatMessages(params);
            }

            private Void syncChatMessages(Object... params) throws Exception {
                Context context;
                String chatId;
                Environment environment;
                DBChat dbchat;
                Uri mediaUri;
                // Passed through AppUtils.incrementTransactionCount once for each inserted
                // message.
                int transactionCount = 0;


                // The cast order matches the execute(context, pushData) call at the end of
                // syncMessages.
                context = (Context) params[0];
                chatId = ((PushData.Message) params[1]).chatId;

                environment = Application.getEnvironment();
                JsonAdapter.JsonServerSettings serverSettings = environment.getServerSettings();
                // Without server settings the task only logs and returns null: nothing is fetched
                // and nothing is broadcast.
                if (serverSettings == null) {
                    Logger.logError(PushHandler.TAG, "Server settings are not available.");
                } else {
                    String token;
                    // The media base URI is passed to MessageMapper for both the chat and each
                    // message.
                    mediaUri = serverSettings.urls().media();

                    token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);

                    // A missing token or chat id aborts the task with IllegalArgumentException
                    // before any network request is made.
                    if (environment == null ||
                            TextUtils.isEmpty(token) ||
                            TextUtils.isEmpty(chatId)) {
                        throw new IllegalArgumentException("Environment, chat id or token values are invalid");
                    }

                    // The two varargs fill the {chatid} and {TOKEN} placeholders in order, so the
                    // request is made for the chat named in the push, authorised by the stored
                    // token.
                    JsonObject json = environment.restTemplate
                            .getForObject(environment.buildUri("chats/{chatid}?token={TOKEN}").toString(),
                                    JsonObject.class, chatId, token);
                    JsonAdapter.JsonChat jsonChat = Providers.getGson().fromJson(json, JsonAdapter.JsonChat.class);

                    // For an unknown chat, the chat is mapped from the JSON and saved through a
                    // new standard chat stream entry. For a known chat, only the summary, the
                    // last-posted value and the last user are refreshed and saved.
                    if ((dbchat = DBChat.findByCyvitiaChatId(chatId)) == null) {
                        dbchat = MessageMapper.mapChat(jsonChat, mediaUri);

                        DBChatStream chatStream;
                        /*
                         * NO UPDTE CHECK, CHAT IS NEW
                         */
                        chatStream = new DBChatStream();
                        chatStream.chat = dbchat;
                        chatStream.chatType = DBChatStream.TYPE.standard;
                        chatStream.saveWithChat();
                    } else {
                        dbchat.lastSummary = jsonChat.lastSummary();
                        dbchat.lastPosted = jsonChat.lastPosted();
                        // The last user is resolved from the database, or fetched if missing, so
                        // the saved chat can reference a user row.
                        dbchat.lastUser = findOrFetchUser(environment, token, jsonChat.lastUserId());
                        dbchat.saveWithUser();
                    }

                    List<JsonAdapter.JsonMessage> jsonMessages;
                    DBMessage dbmessage;
                    int insertedMessages;

                    // Messages are fetched only after dbchat exists, because both the fetch and
                    // the mapper take the chat row.
                    jsonMessages = ChatMessageApi.getChatMessagesSince(environment, token, dbchat, 25, true);
                    insertedMessages = 0;
                    // All inserts share one transaction. setTransactionSuccessful is reached only
                    // if every insert succeeds; otherwise endTransaction in the finally block
                    // discards the whole batch.
                    try {
                        ActiveAndroid.beginTransaction();
                        Iterator<JsonAdapter.JsonMessage> iterator;
                        DBMessageStream messageStream;

                        for (iterator = jsonMessages.iterator(); iterator.hasNext(); ) {
                            JsonAdapter.JsonMessage jsonMessage;

                            // Deduplicates by server message id, so a repeated push does not
                            // create duplicate rows. Example: 25 messages fetched, 20 already
                            // stored, so 5 are inserted and insertedMessages ends at 5.
                            if (DBMessage.findByCyvitiaMessageId((jsonMessage = iterator.next()).cyvitiaId()) == null) {
                                dbmessage = MessageMapper.mapMessage(dbchat, mediaUri, jsonMessage);
                                // The message is saved before its stream entry, because the entry
                                // references the saved message.
                                dbmessage.saveWithDependencies();
                                messageStream = new DBMessageStream();
                                messageStream.message = dbmessage;
                                messageStream.messageType = DBMessageStream.TYPE.standard;
                                messageStream.saveWithDependencies();
                                insertedMessages++;
                                transactionCount = AppUtils.incrementTransactionCount(transactionCount);
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }

                    // The message stream is announced only when at least one message was actually
                    // inserted.
                    if (insertedMessages != 0) {
                        Intent intent;

                        intent = new Intent();
                        intent.setAction("CyvitiaService.intent.action.message_stream_modified");
                        // Restricting the broadcast to the app's own package keeps other apps from
                        // receiving it.
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("result_chat_id", dbchat.cyvitiaChatId);
                        context.sendBroadcast(intent);
                    }

                    Intent intent;

                    // The chat stream broadcast is always sent after a successful fetch, since the
                    // chat row was either created or had its summary fields updated.
                    intent = new Intent();
                    intent.setAction("CyvitiaService.intent.action.chat_stream_modified");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("result_chat_id", dbchat.cyvitiaChatId);
                    context.sendBroadcast(intent);
                }

                return null;
            }
        }.execute(context, pushData);
    }

    /**
     * Hands the update to a RegistrarErrorHandler task. That task expects (context, updateData) in
     * this order.
     */
    static void handleUpdate(Context context, PushData.UpdateBase updateData) {
        new RegistrarErrorHandler().execute(context, updateData);
    }

    /**
     * Does nothing, and sends no broadcast, when the topic is not stored locally.
     */
    static void deleteForumTopic(Context context, PushData.UnpublishForumTopic pushData) {
        DBForumTopic topic;

        if ((topic = DBForumTopic.findByCyvitiaTopicId(pushData.topicId)) != null) {
            String topicId;
            // The category id and topic id are read before the delete so that the broadcasts after
            // it still have them. The category id is null when the topic has no category.
            String categoryId = topic.category != null ? topic.category.cyvitiaCategoryId : null;
            topicId = topic.cyvitiaTopicId;
            try {
                ActiveAndroid.beginTransaction();
                topic.delete();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            /*
             * Broadcast topic post modifications
             */
            ForumOutboxManager.broadcastTopicPostModified(context, topicId, categoryId);
            /*
             * Broadcast topic modifications too
             */
            ForumOutboxManager.broadcastTopicModified(context, categoryId);
        }
    }

    /**
     * Deleting a topic's first post removes the whole topic. Any other post is deleted on its own
     * and the topic's reply counter is reduced by one.
     */
    static void deleteForumPost(Context context, PushData.UnpublishForumPost pushData) {
        DBForumTopic topic;
        boolean isFirstPost;

        if ((topic = DBForumTopic.findByCyvitiaTopicId(pushData.topicId)) != null) {
            String topicId;
            String categoryId = topic.category != null ? topic.category.cyvitiaCategoryId : null;
            topicId = topic.cyvitiaTopicId;
            // Compares the topic's first post id with the post id from the push to decide between
            // deleting the whole topic and deleting a single post.
            isFirstPost = topic.firstPostId.equals(pushData.forumPostId);
            try {
                ActiveAndroid.beginTransaction();
                if (isFirstPost) {
                    topic.delete();
                } else {
                    // The row is matched by the server post id from the push.
                    new Delete().from(DBForumPost.class)
                            .where("cyvitiaPostId=?", pushData.forumPostId)
                            .execute();
                    // Guarded by the value loaded with the topic, so the counter does not go below
                    // zero. Example: 3 replies becomes 2; a count of 0 is left unchanged.
                    if (topic.numReplies > 0) {
                        new Update(DBForumTopic.class)
                                .set("numReplies=numReplies-1")
                                .where("_id=?", topic.getId())
                                .execute();
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            /*
             * Broadcast topic post modifications
             */
            ForumOutboxManager.broadcastTopicPostModified(context, topicId, categoryId);
            // The topic list changes only when the whole topic was removed.
            if (isFirstPost) {
                /*
                 * Broadcast topic modifications too, the whole topic was deleted
                 */
                ForumOutboxManager.broadcastTopicModified(context, categoryId);
            }
        }
    }

    /**
     * Does nothing when the post is not stored locally. Otherwise the event counter, the stream
     * entries and the post are all removed in one transaction, so a failure rolls back every step.
     */
    static void deletePost(Context context, PushData.UnpublishPost pushData) {
        DBPost post;

        if ((post = DBPost.findByCyvitiaPostId(pushData.postId)) != null) {
            try {
                ActiveAndroid.beginTransaction();
                // Only decremented while positive, so a cached 0 stays at 0 rather than going
                // negative.
                if (post.event.numPosts > 0) {
                    new Update(DBEvent.class)
                            .set("numPosts=numPosts-1")
                            .where("Event._id=?", post.event.getId())
                            .execute();
                }
                // Stream entries are cleared from all three stream tables, matched by the post's
                // local id, its event and the Post entry type, before the post row itself is
                // deleted.
                PushHandler.deleteEventStreamEntries(DBEventStream.class, post.event, post.getId(), DB_STREAM_ENTRY_TYPE.Post);
                PushHandler.deleteEventStreamEntries(DBEventStreamFollowees.class, post.event, post.getId(), DB_STREAM_ENTRY_TYPE.Post);
                PushHandler.deleteEventStreamEntries(DBOfficialEventStream.class, post.event, post.getId(), DB_STREAM_ENTRY_TYPE.Post);
                post.delete();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            /*
             * Broadcast post comment modifications
             */
            OutboxCommentProcessor.broadcastPostCommentsModified(context, pushData.postId);

            /*
             * Broadcast stream modifications too
             */
            PostOutbox.broadcastStreamModified(context, pushData.eventId);
        }
    }

    /**
     * Shared by the three stream tables, which all extend DBEventStreamBase and so have tableId,
     * event and entryType columns. The entry type is matched by its enum name.
     */
    private static void deleteEventStreamEntries(Class<? extends DBEventStreamBase> cls,
                                                 DBEvent event,
                                                 Long postId,
                                                 DB_STREAM_ENTRY_TYPE streamEntryType) {
        new Delete()
                .from(cls)
                .where("tableId=?", postId)
                .and("event=?", event.getId())
                .and("entryType=?", streamEntryType.name())
                .execute();
    }
    /**
     * Does nothing when the comment is not stored locally. Otherwise the post's comment counter
     * and the comment are removed together in one transaction.
     */
    static void deletePostComment(Context context, PushData.UnpublishPostComment pushData) {
        DBPostComment comment;

        if ((comment = DBPostComment.findByCyvitiaCommentId(pushData.commentId)) != null) {
            try {
                ActiveAndroid.beginTransaction();
                // Skips the decrement when the cached count is already 0, so the counter never
                // becomes negative.
                if (comment.post.numComments > 0) {
                    new Update(DBPost.class)
                            .set("numComments=numComments-1")
                            .where("Post._id=?", comment.post.getId())
                            .execute();
                }
                comment.delete();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            /*
             * Broadcast post comment modifications
             */
            OutboxCommentProcessor.broadcastPostCommentsModified(context, pushData.postId);
        }
    }

    /**
     * Returns true only after the PendingIntent was sent. A RuntimeException or a cancelled
     * PendingIntent is logged and gives false.
     */
    static boolean openNotification(Context context, PushData.Base pushData) {
        boolean result;

        result = false;
        try {
            Class<?> cls;

            // The main activity is chosen only when preferences exist and a user id is stored;
            // otherwise the start activity is launched.
            if (Application.getPreferences() != null && !TextUtils.isEmpty(AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY))) {
                cls = ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityMain);
            } else {
                cls = ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityStart);
            }
            Intent intent;
            PendingIntent pendingIntent;

            intent = new Intent(context, cls);
            intent.setPackage(context.getPackageName());
            // If the activity is already running, the activities above it are finished and, when
            // it is on top, the intent goes to its onNewIntent instead of creating a second
            // instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.setAction("com.cyvitia.intent.NOTIFICATION_OPENED");
            // The key matches the one PushNotificationReceiver uses, so the activity gets the same
            // parcelable data.
            intent.putExtra("com.cyvitia.push_data", pushData);
            // Request code 0 together with FLAG_UPDATE_CURRENT means a matching pending intent
            // that already exists has its extras replaced with this push's data.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            pendingIntent.send();
            result = true;
        } catch (RuntimeException e) {
            Logger.logException(TAG, "Failed to process notification opening", e);
        } catch (PendingIntent.CanceledException e) {
            Logger.logException(TAG, "Failed to broadcast intent.", e);
        }

        return result;
    }
}
