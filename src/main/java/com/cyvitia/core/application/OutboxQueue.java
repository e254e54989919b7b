/*
 * Keeps a local outbox of chat messages, sends them to the server and then pulls back the server's
 * copy of each affected chat. queueMessage writes a draft message in one ActiveAndroid
 * transaction. If no chat id is given it first creates a local placeholder chat with an outbox
 * stream. It then reports to an optional ResultReceiver and starts the service's send-pending
 * action. processPendingMessages posts every OutboxMessage row whose flag bit 1 is clear, renames
 * or merges placeholder chats using the server's reply, sets bit 1 and finally calls
 * syncOutboxMessages, which refreshes each sent chat and deletes its outbox rows.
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
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.messages.MessageMapper;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.datatype.OutboxMessageParcel;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.rest.actions.ChatMessageApi;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBChatStream;
import com.cyvitia.core.storage.dbmodel.DBChatUser;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBMessageStream;
import com.cyvitia.core.storage.dbmodel.DBOutboxMessage;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;

/**
 * Has only static members and no mutable fields; all shared state lives in the Message, Chat,
 * ChatStream, MessageStream and OutboxMessage tables, where OutboxMessage flag bit 1 separates
 * pending rows from sent ones.
 */
public class OutboxQueue {

    private static final String TAG = OutboxQueue.class.getName();

    /**
     * Reads an OutboxMessageParcel from the "message_param" extra and an optional listener from
     * "action_listener". Every failure, including a missing parcel or an unknown chat id, is
     * caught below, so the caller only learns the outcome through RESULT_OK with "result_chat_id"
     * or RESULT_CANCELED with the exception.
     */
    static void queueMessage(final Context context, Intent intent) {
        ResultReceiver listener = CyvitiaService.getResultReceiver(intent, "action_listener");

        try {
            final OutboxMessageParcel parcel = intent.getParcelableExtra("message_param");
            final DBUser currentUser = DBUser.findByCyvitiaUserId(AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY));
            final DBChat resultChat;

            final Date nowDate = new Date();
            Date lastStreamDate = nowDate;
            // The draft's posted date is the later of the device clock and the newest
            // standard-stream message. This keeps it from sorting before messages already shown:
            // with now at 1000 and a latest standard message at 1500, the draft is stamped 1500.
            Long lastPosted = AppUtils.queryLongFor(new Select("max(posted)").from(DBMessage.class)
                    .innerJoin(DBMessageStream.class).on("MessageStream.message=Message._id")
                    .where("MessageStream.messageType=?", DBMessageStream.TYPE.standard.name()));
            if (null != lastPosted && lastPosted > lastStreamDate.getTime()) {
                lastStreamDate = new Date(lastPosted);
            }

            try {
                // Chat, membership, message and stream rows are written in one transaction, so
                // endTransaction in the finally block rolls all of them back when any step throws
                // before setTransactionSuccessful.
                ActiveAndroid.beginTransaction();

                // An empty chat id means a new conversation with parcel.userId: a local chat with
                // a generated id is created with both users as members. Its outbox-type stream
                // later makes processPendingMessages send a recipients list instead of a chat id.
                if (TextUtils.isEmpty(parcel.chatId)) {
                    final DBChat chat = new DBChat();
                    chat.cyvitiaChatId = AppUtils.randomizeString("out_chat");
                    chat.lastPosted = lastStreamDate;
                    chat.lastUser = currentUser;
                    chat.lastSummary = parcel.message;

                    DBChatUser rel = new DBChatUser();
                    rel.chat = chat;
                    rel.user = currentUser;
                    rel.saveWithRelations();

                    rel = new DBChatUser();
                    rel.chat = chat;
                    rel.user = DBUser.findByCyvitiaUserId(parcel.userId);
                    rel.saveWithRelations();

                    DBChatStream stream = new DBChatStream();
                    stream.chat = chat;
                    stream.chatType = DBChatStream.TYPE.outbox;
                    stream.saveWithChat();

                    resultChat = chat;
                } else {
                    // A chat id that matches no local chat throws, which rolls back the
                    // transaction and reaches the listener as RESULT_CANCELED.
                    resultChat = DBChat.findByCyvitiaChatId(parcel.chatId);
                    if (null == resultChat) {
                        throw new IllegalArgumentException("Specified chat doesn't exist: " + parcel.chatId);
                    }
                }

                final DBMessage msgRecord = new DBMessage();
                msgRecord.cyvitiaMessageId = AppUtils.randomizeString("out_message");
                msgRecord.posted = lastStreamDate;
                msgRecord.body = parcel.message;
                msgRecord.chat = resultChat;
                msgRecord.user = currentUser;
                msgRecord.saveWithDependencies();

                // The OutboxMessage row is what processPendingMessages selects; it stays pending
                // until its flag bit 1 is set after a successful post.
                DBOutboxMessage relation = new DBOutboxMessage();
                relation.message = msgRecord;
                if (relation.message != null && relation.message.getId() == null) {
                    relation.message.saveWithDependencies();
                }
                relation.save();

                // The outbox stream type marks the message as unsent; processPendingMessages
                // switches it to standard once the server accepts it.
                DBMessageStream msgStream = new DBMessageStream();
                msgStream.message = msgRecord;
                msgStream.messageType = DBMessageStream.TYPE.outbox;
                msgStream.saveWithDependencies();

                ActiveAndroid.setTransactionSuccessful();

                CyvitiaService.broadcastOutboxChanged(context);

            } finally {
                ActiveAndroid.endTransaction();
            }

            // The listener is told only after endTransaction, so a RESULT_OK means the rows were
            // committed.
            if (null != listener) {
                Bundle bundle = CyvitiaService.createResultBundle(intent);
                bundle.putString("result_chat_id", resultChat.cyvitiaChatId);
                listener.send(Activity.RESULT_OK, bundle);
            }

            // Starts the service with the send-pending action right away, whether or not a
            // listener was supplied.
            Intent actionIntent = new Intent(context, CyvitiaService.class);
            actionIntent.setAction("CyvitiaService.intent.action.sendpendingqueue");
            context.startService(actionIntent);

        } catch (Exception e) {
            Logger.logError(TAG, "Failed to queue the message", e);

            if (null != listener) {
                Bundle bundle = CyvitiaService.createResultBundle(intent);
                bundle.putSerializable("exception", e);
                listener.send(Activity.RESULT_CANCELED, bundle);
            }
        }
    }

    /**
     * Deletes chats whose stream type is outbox and that have no messages left. A new conversation
     * whose only message was dropped by processPendingMessages therefore disappears; standard
     * chats are never touched.
     */
    private static void removeEmptyChats() {
        List<DBChat> existingChats = new Select("Chat.*").from(DBChat.class)
                .innerJoin(DBChatStream.class).on("Chat._id=ChatStream.chat")
                .where("ChatStream.chatType=?", DBChatStream.TYPE.outbox.name())
                .execute();

        for (DBChat chat : existingChats) {
            // One count query per outbox chat; a zero count means every message of that
            // placeholder chat was deleted.
            if (0 == new Select().from(DBMessage.class).where("Message.chat=?", chat.getId()).count()) {
                chat.delete();
            }
        }
    }

    /**
     * Works on sent rows (flag bit 1 set), oldest first. For each chat it fetches server messages
     * from just before the sent message and stores the ones missing locally. Later rows of the
     * same chat that follow directly are deleted without another fetch. Since ordering is by date,
     * rows of one chat interleaved with another chat's rows trigger a fresh fetch.
     */
    private static void syncOutboxMessages(final Context context, final String accessToken) throws Exception {
        // Builds "(OutboxMessage.flags & 1)=1", the exact opposite of the pending filter in
        // processPendingMessages.
        final String queryPart = String.format(Locale.US, "(OutboxMessage.flags & %d)=%d", 1, 1);

        // Select and iterate through all sent outbox messages ordered by date in ascending order.
        List<DBOutboxMessage> messages = new Select().from(DBOutboxMessage.class)
                .innerJoin(DBMessage.class).on("Message._id=OutboxMessage.message")
                .where(queryPart)
                .orderBy("Message.posted asc")
                .execute();

        if (null == messages || 0 == messages.size()) {
            Logger.logDebug(TAG, "There are no messages in the outbox");
            return;
        }

        final Environment env = Application.getEnvironment();
        DBChat processedChat = null;

        for (DBOutboxMessage msg : messages) {
            // ----------------------------------------------------------------
            // Processing each individual outbox message
            // ----------------------------------------------------------------

            DBMessage message = msg.message;
            // processedChat holds only the chat of the row before, so the skip applies only to
            // consecutive rows of the same chat.
            if (null != processedChat && message.chat.getId().equals(processedChat.getId())) {
                msg.delete();
                continue;
            }

            processedChat = message.chat;

            Date postedDate = null;
            // Finds the newest local message of the chat strictly before the sent one. With
            // earlier messages at 100 and 200 and the sent message at 300, the fetch starts at
            // 200, so anything the server holds between them is picked up.
            Long posted = AppUtils.queryLongFor(new Select("max(Message.posted)").from(DBMessage.class)
                    .where("Message.chat=?", message.chat.getId())
                    .and("Message.posted<?", message.posted));

            if (null != posted) {
                postedDate = new Date(posted);
            }

            // Without earlier messages in this chat, start from the message itself.
            if (null == postedDate) {
                postedDate = message.posted;
            }

            try {
                List<JsonAdapter.JsonMessage> jsonMessages = ChatMessageApi.getChatMessages(env, accessToken, message.chat.cyvitiaChatId, postedDate, -1);

                if (jsonMessages.size() > 0) {
                    // Make the DB transaction and notify the main intent afterwards
                    try {
                        ActiveAndroid.beginTransaction();

                        final Uri baseMediaUri = env.getServerSettings().urls().media();
                        int transactionsCount = 0;
                        for (JsonAdapter.JsonMessage jsonMessage : jsonMessages) {

                            // If the message already exists, ignore it
                            DBMessage record = DBMessage.findByCyvitiaMessageId(jsonMessage.cyvitiaId());
                            // Server ids are used for de-duplication. The sent message already
                            // carries its server id from processPendingMessages, so it is skipped
                            // here instead of being stored twice.
                            if (null != record) {
                                continue;
                            }

                            DBMessage messageRecord = MessageMapper.mapMessage(message.chat, baseMediaUri, jsonMessage);
                            messageRecord.saveWithDependencies();
                            transactionsCount = AppUtils.incrementTransactionCount(transactionsCount);
                        } // for

                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                        jsonMessages.clear();
                    }

                    // The stream-modified broadcast goes out only when the server returned at
                    // least one message, and only after the transaction has ended.
                    Intent intent = new Intent();
                    intent.setAction("CyvitiaService.intent.action.message_stream_modified");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("result_chat_id", message.chat.cyvitiaChatId);
                    context.sendBroadcast(intent);
                }

                // The row is removed only after a successful fetch; on the caught errors below
                // that do not rethrow, it stays and is retried on the next run.
                msg.delete();

            } catch (HttpStatusCodeException e) {
                // A 401 is turned into an invalid-access-token error that ends the loop; other
                // HTTP statuses are logged and the loop moves to the next row.
                Logger.logError(TAG, "Failed to synchronise messages with the server. Response body: " + e.getResponseBodyAsString(), e);

                // Rethrow as an unauthorized error.
                if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
                    throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED, NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
                }

            } catch (RestClientException e) {
                Logger.logError(TAG, "Failed to synchronise messages with the server.", e);
                // A network failure aborts the remaining chats, since further requests would fail
                // the same way; other REST errors only skip this row.
                if (e.getRootCause() instanceof IOException) {
                    Logger.logError(TAG, "Aborting topic queue processing due to a network issue.");
                    throw e;
                }

            } catch (Exception e) {
                Logger.logError(TAG, "Failed to synchronise messages with the server", e);
            }
        } // for
    }

    /**
     * Pending rows are ordered by chat so that messages of one chat come one after another; the
     * chatStream cache below relies on this to reload only when the chat changes. Errors rethrown
     * inside the loop reach the outer catch, which logs them and skips syncOutboxMessages for that
     * run.
     */
    static void processPendingMessages(final Context context, final String accessToken) {
        try {
            final Environment environment = Application.getEnvironment();
            // Builds "(OutboxMessage.flags & 1)!=1", selecting rows whose sent bit is still clear.
            final String queryPart = String.format(Locale.US, "(OutboxMessage.flags & %d)!=%d", 1, 1);
            final List<DBMessage> messages = new Select().from(DBMessage.class)
                    .innerJoin(DBOutboxMessage.class).on("OutboxMessage.message=Message._id")
                    .where(queryPart)
                    .orderBy("Message.chat")
                    .execute();

            if (null == messages || messages.size() == 0) {
                Logger.logDebug(TAG, "There are no pending messages to process.");
            } else {
                final DBUser currentUser = DBUser.findByCyvitiaUserId(AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY));
                DBChatStream chatStream = null;
                DBChat resultChat = null;
                boolean removeEmptyChats = false;

                for (int i = 0; i < messages.size(); i++) {
                    DBMessage message = messages.get(i);

                    try {
                        // Cache information about current loaded chat and stream to avoid N+1 problem (SELECT + N)
                        if (null == chatStream || !chatStream.chat.getId().equals(message.chat.getId())) {
                            chatStream = new Select().from(DBChatStream.class).where("chat=?", message.chat.getId()).executeSingle();
                            resultChat = chatStream.chat;
                        }

                        if (null == chatStream) {
                            Logger.logError(TAG, "Non existing chat stream for chat ID: " + message.chat.cyvitiaChatId);
                            continue;
                        }

                        final ChatMessageApi.ChatMessagePair result;
                        String chatId = null;
                        String recipients = null;

                        // Placeholder (non-standard) chats have no server id yet, so the post
                        // names recipients instead. These are the server user ids of every member
                        // except the current user, comma-joined: members A (current), B and C give
                        // "B,C". Standard chats send only their chat id.
                        if (chatStream.chatType != DBChatStream.TYPE.standard) {
                            List<DBChatUser> chatUsers = new Select().from(DBChatUser.class).where("chat=?", resultChat.getId()).execute();

                            StringBuilder recipientsBuilder = new StringBuilder(128);
                            for (DBChatUser chatUser : chatUsers) {
                                if (!currentUser.getId().equals(chatUser.user.getId())) {
                                    if (recipientsBuilder.length() > 0) {
                                        recipientsBuilder.append(",");
                                    }
                                    recipientsBuilder.append(chatUser.user.cyvitiaUserId);
                                }
                            } // for

                            // A chat whose only member is the current user cannot be addressed;
                            // the exception lands in the generic catch, which deletes the message.
                            if (recipientsBuilder.length() == 0) {
                                throw new IllegalStateException("There is no list of chat users.");
                            }

                            recipients = recipientsBuilder.toString();

                        } else {
                            chatId = resultChat.cyvitiaChatId;
                        }

                        String body = message.body;
                        Date posted = message.posted;
                        // Because && binds tighter than ||, the last clause fails only when both
                        // recipients and chatId are empty; either one alone is enough to send.
                        if (environment == null || TextUtils.isEmpty(accessToken) || posted == null
                                || TextUtils.isEmpty(body)
                                || TextUtils.isEmpty(recipients) && TextUtils.isEmpty(chatId)) {
                            throw new IllegalArgumentException("Cannot send message. Invalid parameters");
                        }

                        // Post the message to the server as a multipart form
                        Uri uri = environment.buildUri("messages");
                        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
                        parts.add("token", accessToken);
                        parts.add("body", body);
                        if (!TextUtils.isEmpty(chatId)) {
                            parts.add("chatid", chatId);
                        }
                        if (!TextUtils.isEmpty(recipients)) {
                            parts.add("recipients", recipients);
                        }
                        parts.add("posted", environment.formatDate(posted));

                        HttpHeaders headers = new HttpHeaders();
                        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
                        HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(parts, headers);
                        JsonObject response = environment.restTemplate.postForObject(uri.toString(), entity, JsonObject.class);
                        // A reply missing either the chat or the message object is rejected before
                        // anything local is changed.
                        if (!response.has("chat") || !response.has("message")) {
                            throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR,
                                    NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
                        }

                        Gson gson = Providers.getGson();
                        JsonAdapter.JsonChat jsonChat = gson.fromJson(response.get("chat"), JsonAdapter.JsonChat.class);
                        JsonAdapter.JsonMessage jsonMessage = gson.fromJson(response.get("message"), JsonAdapter.JsonMessage.class);
                        result = new ChatMessageApi.ChatMessagePair(jsonChat, jsonMessage);

                        // Broadcast intents dispatched after the transaction ends
                        List<Intent> deferredIntents = new LinkedList<>();

                        try {
                            ActiveAndroid.beginTransaction();

                            // Update the chat record from the server response, if one was returned
                            if (null != result.chat) {
                                // Only placeholder chats are reconciled. If the server's chat id
                                // is new locally, the placeholder is renamed to it and its stream
                                // becomes standard. Later messages of the same chat in this loop
                                // therefore go out with a chat id, and the cached chatStream
                                // already reflects that.
                                if (chatStream.chatType == DBChatStream.TYPE.outbox) {
                                    final DBChat dbChat = DBChat.findByCyvitiaChatId(result.chat.chatId());

                                    // If the server's chat already exists locally, this chat is merged into it.
                                    if (null == dbChat) {
                                        Intent intent;
                                        intent = new Intent();
                                        intent.setAction("CyvitiaService.intent.action.chat_merged");
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra("result_chat_id", result.chat.chatId());
                                        intent.putExtra("old_chat_id", resultChat.cyvitiaChatId);
                                        deferredIntents.add(intent);

                                        resultChat.cyvitiaChatId = result.chat.chatId();
                                        chatStream.chatType = DBChatStream.TYPE.standard;
                                        chatStream.saveWithChat();

                                        AnalyticsReporter.logConversationCreated(result.chat.chatId());

                                    } else {
                                        Logger.logError(TAG, "Chat collision. Merging chat information for chat ID: " + result.chat.chatId());
                                        // A bulk SQL update moves every stored message of the
                                        // placeholder chat onto the existing chat before the
                                        // placeholder row is deleted.
                                        new Update(DBMessage.class).set("chat=?", dbChat.getId())
                                                .where("chat=?", resultChat.getId()).execute();

                                        // The remaining in-memory messages of this chat, from this
                                        // one on, still point to the deleted chat. Retargeting them keeps
                                        // later iterations and saves on the surviving chat.
                                        for (int j = i; j < messages.size(); j++) {
                                            DBMessage msg = messages.get(j);
                                            if (msg.chat.getId().equals(resultChat.getId())) {
                                                msg.chat = dbChat;
                                            }
                                        }

                                        // Delete the merged chat
                                        String oldCyvitiaId = resultChat.cyvitiaChatId;
                                        resultChat.delete();
                                        // Set chat stream to be reloaded for the next iteration
                                        chatStream = null;
                                        resultChat = dbChat;

                                        // Queue intents announcing the merge
                                        Intent intent;
                                        intent = new Intent();
                                        intent.setAction("CyvitiaService.intent.action.chat_merged");
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra("result_chat_id", dbChat.cyvitiaChatId);
                                        intent.putExtra("old_chat_id", oldCyvitiaId);
                                        deferredIntents.add(intent);

                                        intent = new Intent();
                                        intent.setAction("CyvitiaService.intent.action.chat_stream_modified");
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra("result_chat_id", dbChat.cyvitiaChatId);
                                        deferredIntents.add(intent);
                                    }
                                }

                                // The server's last-posted date, summary and last user are written
                                // to whichever chat survived, renamed placeholder or merge target.
                                resultChat.lastPosted = result.chat.lastPosted();
                                resultChat.lastSummary = result.chat.lastSummary();
                                resultChat.lastUser = DBUser.findByCyvitiaUserId(result.chat.lastUserId());
                                resultChat.saveWithUser();
                            }

                            // The local message takes the server's id and timestamp.
                            // syncOutboxMessages later relies on both: the id for de-duplication
                            // and the timestamp for where to start fetching.
                            message.cyvitiaMessageId = result.message.cyvitiaId();
                            message.posted = result.message.posted();
                            message.saveWithDependencies();

                            AnalyticsReporter.logDmSent(message.cyvitiaMessageId);

                            new Update(DBMessageStream.class).set("messageType=?", DBMessageStream.TYPE.standard.name())
                                    .where("message=?", message.getId())
                                    .execute();

                            // Sets flag bit 1 with a bitwise OR, keeping any other bits. This
                            // moves the row from the pending query to the sent query of
                            // syncOutboxMessages.
                            new Update(DBOutboxMessage.class).set("flags = (flags|?)", 1)
                                    .where("message=?", message.getId())
                                    .execute();

                            ActiveAndroid.setTransactionSuccessful();

                            CyvitiaService.broadcastOutboxChanged(context);

                        } finally {
                            ActiveAndroid.endTransaction();

                            // Dispatch deferred intents
                            for (Intent intent : deferredIntents) {
                                context.sendBroadcast(intent);
                            }

                            deferredIntents.clear();
                        }
                    } catch (HttpStatusCodeException e) {
                        Logger.logError(TAG, "Server failed to process a pending message", e);
                        if (!HttpStatus.INTERNAL_SERVER_ERROR.equals(e.getStatusCode())
                                && !HttpStatus.BAD_REQUEST.equals(e.getStatusCode())) {
                            if (HttpStatus.UNAUTHORIZED.equals(e.getStatusCode())) {
                                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED, NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
                            }
                        } else {
                            Logger.logError(TAG, "Failed process pending message. Response body: " + e.getResponseBodyAsString(), e);
                            message.delete();
                            removeEmptyChats = true;
                        }

                    } catch (RestClientException e) {
                        // A network failure aborts the whole queue, leaving this and later
                        // messages pending. Other REST errors leave only this message pending and
                        // continue.
                        Logger.logError(TAG, "Failed to process a pending message.", e);
                        if (e.getRootCause() instanceof IOException) {
                            Logger.logError(TAG, "Aborting topic queue processing due to a network issue.");
                            throw e;
                        }

                    } catch (Exception e) {
                        // Remove the message that could not be processed.
                        Logger.logError(TAG, "Failed to process a pending message", e);
                        // Validation, parsing and database failures drop the message for good, so
                        // one bad entry cannot block the queue on every run.
                        message.delete();
                        removeEmptyChats = true;
                    }
                } // for

                // Placeholder chats are cleaned up once after the loop rather than per deletion,
                // with one pass over all outbox chats.
                if (removeEmptyChats) {
                    removeEmptyChats();
                }
            }

            // Synchronise the sent outbox messages with the server.
            syncOutboxMessages(context, accessToken);

        } catch (Exception e) {
            // Catches everything, including the unauthorized and network errors rethrown above and
            // those from syncOutboxMessages, so callers never see an exception from this method.
            Logger.logError(TAG, "Failed to process pending messages queue.", e);
        }
    }

}
