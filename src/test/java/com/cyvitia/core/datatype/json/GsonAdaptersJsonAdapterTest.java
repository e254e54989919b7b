/*
 * Parses hand-written server JSON with the Gson from Providers and checks the resulting
 * JsonAdapter types. Latest-feed entries become subtypes according to their lType and post type.
 * Entries that cannot be built are kept as unknown entries instead of failing the whole feed. A
 * reply missing a required attribute is expected to throw, and notification targets are picked by
 * which id keys they carry. Server settings are written out and re-read to show that the round
 * trip keeps them.
 */
package com.cyvitia.core.datatype.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.cyvitia.core.application.Providers;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.TimeZone;

/** Server replies read into the JsonAdapter types through Providers' Gson. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GsonAdaptersJsonAdapterTest {

    /**
     * All three entries share one lDatetime, 2020-01-02T03:04:05.006Z. The second test derives
     * broken variants from these strings by removing a key.
     */
    private static final String NEWS = "{\"lType\":\"news\",\"lDatetime\":\"2020-01-02T03:04:05.006Z\","
            + "\"newsId\":\"n1\",\"title\":\"Match report\",\"pubDate\":\"2020-01-02T03:00:00.000Z\","
            + "\"url\":\"http://media.test/n1\",\"moderator\":{\"userId\":\"m1\",\"name\":\"Mod\"},\"numLikes\":4}";
    private static final String TEXT_POST = "{\"lType\":\"post\",\"lDatetime\":\"2020-01-02T03:04:05.006Z\","
            + "\"type\":\"text\",\"postId\":\"p1\",\"eventId\":\"e1\",\"created\":\"2020-01-02T03:04:05.006Z\","
            + "\"userId\":\"u1\",\"eventName\":\"Derby\",\"text\":\"hi\"}";
    private static final String TIMED_POST = "{\"lType\":\"post\",\"lDatetime\":\"2020-01-02T03:04:05.006Z\","
            + "\"type\":\"timed\",\"postId\":\"c1\",\"eventId\":\"e1\",\"created\":\"2020-01-02T03:04:05.006Z\","
            + "\"matchEvent\":\"red-card\",\"postMinute\":63}";

    @Test
    public void latestFeedEntriesArePickedByLatestTypeAndPostType() {
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is moved to New York only while parsing and is restored in finally, so
        // later tests never see the changed zone, even if parsing throws.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        JsonAdapter.JsonLatestContent content;
        try {
            content = Providers.getGson().fromJson(
                    "{\"feed\":[" + NEWS + "," + TEXT_POST + "," + TIMED_POST + "]}", JsonAdapter.JsonLatestContent.class);
        } finally {
            TimeZone.setDefault(deviceZone);
        }

        List<JsonAdapter.JsonLatestStreamEntry> feed = content.feed();
        assertEquals(3, feed.size());
        JsonAdapter.JsonLatestNews news = (JsonAdapter.JsonLatestNews) feed.get(0);
        assertEquals("n1", news.cyvitiaId());
        assertEquals("m1", news.moderator().cyvitiaId());
        assertEquals(Uri.parse("http://media.test/n1"), news.url());
        assertEquals(Integer.valueOf(4), news.numberOfLikes());
        // Dates are read as UTC whatever the device's zone.
        assertEquals(1577934245006L, news.latestDate().getTime());
        JsonAdapter.JsonLatestPost post = (JsonAdapter.JsonLatestPost) feed.get(1);
        assertEquals("Derby", post.eventName());
        assertEquals(JsonAdapter.JsonEventPostBase.TYPE.text, post.type());
        JsonAdapter.JsonLatestCommentary commentary = (JsonAdapter.JsonLatestCommentary) feed.get(2);
        // The JSON value red-card maps to the constant red_card.
        assertEquals(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE.red_card, commentary.matchEventType());
        assertEquals(Integer.valueOf(63), commentary.postMinute());
    }

    @Test
    public void latestEntriesThatCannotBeBuiltBecomeUnknownEntries() {
        // Each variant breaks a different rule: news with no newsId, a post with no type, and an
        // lType with no matching subtype. All three still count towards the feed's size of 3.
        String newsWithoutId = NEWS.replace("\"newsId\":\"n1\",", "");
        String postWithoutType = TEXT_POST.replace("\"type\":\"text\",", "");
        String otherType = "{\"lType\":\"quiz\",\"lDatetime\":\"2020-01-02T03:04:05.006Z\"}";
        JsonAdapter.JsonLatestContent content = Providers.getGson().fromJson(
                "{\"feed\":[" + newsWithoutId + "," + postWithoutType + "," + otherType + "]}", JsonAdapter.JsonLatestContent.class);

        assertEquals(3, content.feed().size());
        for (JsonAdapter.JsonLatestStreamEntry entry : content.feed()) {
            assertEquals(JsonAdapter.JsonLatestStreamEntry.TYPE.unknown, entry.latestType());
        }
    }

    /**
     * Unlike feed entries, this reply is not softened into a fallback: an object holding only a
     * code of 401 is expected to throw JsonSyntaxException.
     */
    @Test(expected = JsonSyntaxException.class)
    public void aReplyMissingARequiredAttributeIsRejected() {
        Providers.getGson().fromJson("{\"code\":401}", JsonAdapter.ServerError.class);
    }

    @Test
    public void notificationTargetsArePickedByTheirIdKeys() {
        String notification = "{\"notificationId\":\"x1\",\"userId\":\"u1\",\"text\":\"t\",\"image\":\"i.png\","
                + "\"type\":\"post\",\"read\":false,\"updated\":\"2020-01-02T03:04:05.006Z\","
                + "\"targets\":{\"eventId\":\"e1\",\"postId\":\"p1\"}}";

        JsonAdapter.JsonNotification parsed = Providers.getGson().fromJson(notification, JsonAdapter.JsonNotification.class);

        // A targets object holding both eventId and postId is expected to come back as
        // JsonNotificationTargetPost, carrying both ids.
        JsonAdapter.JsonNotificationTargetPost target = (JsonAdapter.JsonNotificationTargetPost) parsed.targets();
        assertEquals("p1", target.postId());
        assertEquals("e1", target.eventId());
    }

    @Test
    public void storedSettingsReadBackTheSameUrlsAndLists() {
        // The key lp is read as landingPage, and splash's showFor of 2, not its timeout of 3,
        // becomes duration.
        String settings = "{\"teamId\":\"t1\",\"urls\":{\"api\":\"http://api.test/v1\",\"auth\":\"http://auth.test/\",\"lp\":\"http://lp.test/\"},"
                + "\"leagues\":[{\"leagueId\":\"l1\",\"name\":\"League\",\"main\":true}],\"userGroups\":[],"
                + "\"splash\":{\"image\":\"s.png\",\"timeout\":3,\"showFor\":2}}";
        Gson gson = Providers.getGson();
        JsonAdapter.JsonServerSettings parsed = gson.fromJson(settings, JsonAdapter.JsonServerSettings.class);

        // Writing with the declared type and reading the string back mirrors settings being stored
        // and reloaded; the assertions below check that nothing is lost in between.
        String stored = gson.toJson(parsed, JsonAdapter.JsonServerSettings.class);
        JsonAdapter.JsonServerSettings reloaded = gson.fromJson(stored, JsonAdapter.JsonServerSettings.class);

        assertEquals(Uri.parse("http://api.test/v1"), reloaded.urls().api());
        assertEquals(Uri.parse("http://lp.test/"), reloaded.urls().landingPage());
        assertEquals(parsed.urls(), reloaded.urls());
        assertEquals("l1", reloaded.leagues().get(0).leagueId());
        assertEquals(Boolean.TRUE, reloaded.leagues().get(0).isMainLeague());
        assertEquals(2L, reloaded.splash().duration());
        assertTrue(reloaded.userGroups().isEmpty());
        // The empty userGroups list is left out of the written JSON, yet it still reads back as an
        // empty list.
        assertTrue(!stored.contains("userGroups"));
    }
}
