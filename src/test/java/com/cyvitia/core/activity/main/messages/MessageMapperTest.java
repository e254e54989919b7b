/*
 * Robolectric tests for MessageMapper, which turns server chat and message JSON into ActiveAndroid
 * records. A fresh database is initialised before each test and disposed of after it. mapChat
 * saves the chat, its member rows and their users. mapMessage reuses a stored author but builds an
 * unsaved author for an unknown id, which saveWithDependencies later writes together with the
 * message.
 */
package com.cyvitia.core.activity.main.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.cyvitia.core.datatype.json.ImmutableJsonChat;
import com.cyvitia.core.datatype.json.ImmutableJsonChatUser;
import com.cyvitia.core.datatype.json.ImmutableJsonMessage;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBChatUser;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/** Direct messages: server chats and messages become local records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageMapperTest {

    private static final Uri MEDIA = Uri.parse("https://media.example.org/");

    @Before
    public void openDatabase() {
        // Each test gets its own ActiveAndroid setup, and disposal after the test keeps records
        // from one test out of the next.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void newChatIsStoredWithItsMembersAndLastPoster() {
        DBChat chat = MessageMapper.mapChat(ImmutableJsonChat.builder()
                .chatId("c1").lastPosted(new Date(1000L)).lastSummary("hi").lastUserId("u2")
                .addUsers(ImmutableJsonChatUser.builder().userId("u1").userName("Ann").userPhoto("a.png").unread(0).build())
                .addUsers(ImmutableJsonChatUser.builder().userId("u2").userName("Bob").userPhoto("b.png").unread(3).build())
                .build(), MEDIA);

        // The chat is read back by its server id, proving that mapChat saved it rather than only
        // returning it.
        DBChat stored = DBChat.findByCyvitiaChatId("c1");
        assertNotNull(stored);
        assertEquals("hi", stored.lastSummary);
        assertEquals("u2", stored.lastUser.cyvitiaUserId);
        assertEquals(Uri.parse("https://media.example.org/b.png"), DBUser.findByCyvitiaUserId("u2").userPhoto);

        // Ordering by unreadCount puts Ann (0 unread) before Bob (3 unread), which is what the two
        // index checks rely on.
        List<DBChatUser> members = new Select().from(DBChatUser.class).where("chat=?", chat.getId()).orderBy("unreadCount").execute();
        assertEquals(2, members.size());
        assertEquals("u1", members.get(0).user.cyvitiaUserId);
        assertEquals(3, members.get(1).unreadCount);
    }

    @Test
    public void messageKeepsAKnownAuthorAndCreatesAnUnknownOne() {
        DBChat chat = MessageMapper.mapChat(ImmutableJsonChat.builder()
                .chatId("c1").lastPosted(new Date(1000L)).lastSummary("hi").lastUserId("u1")
                .addUsers(ImmutableJsonChatUser.builder().userId("u1").userName("Ann").userPhoto("a.png").unread(0).build())
                .build(), MEDIA);
        DBUser known = DBUser.findByCyvitiaUserId("u1");

        // The message names u1 "Renamed" with photo x.png, but the stored user is kept: same row
        // id, and the name is still "Ann".
        DBMessage fromKnown = MessageMapper.mapMessage(chat, MEDIA, ImmutableJsonMessage.builder()
                .cyvitiaId("m1").chatId("c1").userId("u1").userName("Renamed").userPhoto("x.png")
                .body("hello").posted(new Date(2000L)).build());
        assertEquals(known.getId(), fromKnown.user.getId());
        assertEquals("Ann", fromKnown.user.userName);
        assertSame(chat, fromKnown.chat);
        assertEquals("hello", fromKnown.body);

        DBMessage fromNew = MessageMapper.mapMessage(chat, MEDIA, ImmutableJsonMessage.builder()
                .cyvitiaId("m2").chatId("c1").userId("u9").userName("Cy").userPhoto("c.png")
                .body("yo").posted(new Date(3000L)).build());
        // An author unknown to the store comes back with no row id, yet its photo is already
        // resolved against the media base.
        assertNull(fromNew.user.getId());
        assertEquals(Uri.parse("https://media.example.org/c.png"), fromNew.user.userPhoto);
        // Saving the message also writes its new author, so both lookups afterwards find records.
        fromNew.saveWithDependencies();
        assertEquals("m2", DBMessage.findByCyvitiaMessageId("m2").cyvitiaMessageId);
        assertEquals("Cy", DBUser.findByCyvitiaUserId("u9").userName);
    }
}
