/*
 * Loads chat messages from the server with Spring's RestTemplate and uses local ActiveAndroid
 * tables to decide where to resume. getChatMessagesSince reads the newest stored time and the
 * count of standard messages for a chat, and turns them into a date and a page index. It hands
 * these to getChatMessages, which builds the request URI, fetches the JSON and deserializes its
 * messages array with the shared Gson.
 */
package com.cyvitia.core.rest.actions;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBMessageStream;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Provides operations to handle chat messages
 */
public final class ChatMessageApi {

    /**
     * afterId is sent as the page parameter. The chat id and token are required, and so is the
     * date, because it is always formatted into the query.
     */
    public static List<JsonAdapter.JsonMessage> getChatMessages(final Environment environment, final String accessToken, final String cyvitiaChatId, final Date afterDate, final int afterId) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(cyvitiaChatId) || afterDate == null) {
            throw new IllegalArgumentException("Environment chat id, date or token values are invalid");
        }

        final RestTemplate restTemplate = environment.restTemplate;
        final String ISOFormattedDate = environment.formatDate(afterDate);

        JsonObject chatStream;

        // A negative afterId leaves out the page parameter, so the request filters by date only. A
        // value of zero or more is also sent as the page.
        if(afterId < 0){
            final Uri uri = environment.buildUri("messages?token={token}&chatid={chatid}&datetime={from}");
            chatStream = restTemplate.getForObject(uri.toString(), JsonObject.class,
                    accessToken, cyvitiaChatId, ISOFormattedDate
            );

        }else{
            final Uri uri = environment.buildUri("messages?token={token}&chatid={chatid}&datetime={from}&page={page}");
            chatStream = restTemplate.getForObject(uri.toString(), JsonObject.class,
                    accessToken, cyvitiaChatId, ISOFormattedDate, afterId
            );
        }

        // A reply without a messages array counts as an invalid server reply and is thrown as a
        // 500 client error.
        if(chatStream.has("messages")) {
            final Type listType = new TypeToken<List<JsonAdapter.JsonMessage>>() {}.getType();
            return Providers.getGson().fromJson(chatStream.getAsJsonArray("messages"), listType);
        }
        throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
    }

    public static List<JsonAdapter.JsonMessage> getChatMessagesSince(final Environment environment, final String accessToken, final DBChat oneToOneChat, final int streamPageSize, final boolean untilNow)
            throws Exception {

        // The newest posted time among this chat's standard-type messages, or null when none are
        // stored.
        final Long latestMessageTime = AppUtils.queryLongFor(new Select("max(Message.posted)")
                .from(DBMessage.class).innerJoin(DBMessageStream.class).on("MessageStream.message=Message._id")
                .where("Message.chat=?", oneToOneChat.getId())
                .and("MessageStream.messageType=?", DBMessageStream.TYPE.standard.name())
        );
        final Date after;
        final int afterId;
        // With untilNow and stored messages, the query runs by date only from the newest time.
        // With no stored messages it starts from the current time at page 0.
        if(untilNow) {

            if(latestMessageTime != null) {
                after = new Date(latestMessageTime);
                afterId = -1;

            } else {
                after = new Date();
                afterId = 0;
            }

        } else if(latestMessageTime != null) {
            // Counts the stored standard messages so that the next page can be derived from how
            // many are already held.
            final int numMessages = new Select().from(DBMessageStream.class)
                    .innerJoin(DBMessage.class).on("Message._id=MessageStream.message")
                    .where("Message.chat=?", oneToOneChat.getId())
                    .and("MessageStream.messageType=?", DBMessageStream.TYPE.standard.name()).count();

            after = new Date(latestMessageTime);
            // Integer division gives the page to request. For example, 45 stored messages with a
            // page size of 20 give page 2. A page size of zero throws ArithmeticException.
            afterId = numMessages / streamPageSize;

        } else {
            // Nothing is stored yet, so the request starts from now at page 0.
            after = new Date();
            afterId = 0;
        }

        return getChatMessages(environment, accessToken, oneToOneChat.cyvitiaChatId, after, afterId);
    }

    /**
     * Immutable pairing of a chat with one of its messages. Both fields are set once in the
     * constructor.
     */
    public static final class ChatMessagePair {
        public final JsonAdapter.JsonChat    chat;
        public final JsonAdapter.JsonMessage message;

        public ChatMessagePair(final JsonAdapter.JsonChat chat, final JsonAdapter.JsonMessage message) {
            this.chat = chat;
            this.message = message;
        }
    }
}
