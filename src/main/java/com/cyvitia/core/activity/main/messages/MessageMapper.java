package com.cyvitia.core.activity.main.messages;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBChatUser;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBUser;

/**
 * Turns server chats and messages into local records. Users are looked up by their server id and
 * created when unknown; media paths are resolved against the server's media url.
 */
public final class MessageMapper {

    private MessageMapper() {
    }

    /**
     * Builds a new chat record and stores it together with its members, so the chat can be found
     * through any of its users. The last poster must be one of the chat's users.
     */
    public static DBChat mapChat(JsonAdapter.JsonChat jsonChat, Uri media) {
        final DBChat chat = new DBChat();
        chat.cyvitiaChatId = jsonChat.chatId();
        chat.lastPosted = jsonChat.lastPosted();
        chat.lastSummary = jsonChat.lastSummary();

        final DBUser[] members = new DBUser[jsonChat.users().size()];
        int i = 0;
        for (JsonAdapter.JsonChatUser chatUser : jsonChat.users()) {
            final DBUser user = findOrCreateUser(chatUser.userId());
            DataTypeUtils.populateFromJsonChatUser(user, chatUser, media);
            user.saveWithRelations();
            // Kept in the order of users(), so the second loop pairs each entry with the same
            // stored user by index.
            members[i++] = user;
            // If no member matches, lastUser stays null.
            if (TextUtils.equals(chatUser.userId(), jsonChat.lastUserId())) {
                chat.lastUser = user;
            }
        }
        chat.saveWithUser();

        i = 0;
        for (JsonAdapter.JsonChatUser chatUser : jsonChat.users()) {
            final DBChatUser rel = new DBChatUser();
            rel.chat = chat;
            rel.user = members[i++];
            rel.unreadCount = chatUser.unread();
            rel.saveWithRelations();
        }
        return chat;
    }

    /**
     * Builds an unsaved message of the given chat; its author is created (unsaved) when unknown.
     */
    public static DBMessage mapMessage(DBChat chat, Uri media, JsonAdapter.JsonMessage jsonMessage) {
        final DBMessage message = new DBMessage();
        message.cyvitiaMessageId = jsonMessage.cyvitiaId();
        message.body = jsonMessage.body();
        message.posted = jsonMessage.posted();
        message.chat = chat;

        // Only an unstored author (no id yet) takes the message's name and photo. A stored user
        // keeps its own data, and nothing here is saved.
        final DBUser user = findOrCreateUser(jsonMessage.userId());
        if (user.getId() == null) {
            user.userName = jsonMessage.userName();
            user.userPhoto = DataTypeUtils.createUriOrNull(media, jsonMessage.userPhoto());
        }
        message.user = user;
        return message;
    }

    private static DBUser findOrCreateUser(String cyvitiaUserId) {
        DBUser user = DBUser.findByCyvitiaUserId(cyvitiaUserId);
        if (user == null) {
            user = new DBUser();
            user.cyvitiaUserId = cyvitiaUserId;
        }
        return user;
    }
}
