/*
 * Runs StreamRemoteImpl.fetchActivities over a Retrofit client whose OkHttp interceptor answers
 * every request with the fixed FEED, so no server is involved and the request path does not
 * matter. The returned items are checked in feed order. The two posts must come back as version 1
 * AlbumModels with their type, id, event id, text and timestamp, and the commentary entry as a
 * version 3 CommentaryModel.
 */
package com.cyvitia.core.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.EventPostBase;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.retrofit.api.ApiClient;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fan posts and commentary of the latest feed become the stream items the Latest tab stores and
 * shows: a post is an AlbumModel of version 1, commentary a CommentaryModel of version 3, each
 * stamped with its feed time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LatestStreamEntriesTest {

    /**
     * Three entries, newest lDatetime first. The third keeps lType post but has type commentary.
     * Each entry's created differs from its lDatetime, so the timestamp check can tell the two
     * fields apart.
     */
    private static final String FEED = "{\"feed\":["
            + "{\"lType\":\"post\",\"lDatetime\":\"2024-03-01T12:00:00.000Z\",\"eventName\":\"Derby\",\"postId\":\"p1\","
            + "\"eventId\":\"e1\",\"created\":\"2024-03-01T11:00:00.000Z\",\"type\":\"photo\",\"photo\":\"p1.jpg\","
            + "\"userId\":\"u1\",\"userName\":\"Sam\",\"numLikes\":2,\"numComments\":1,\"numShares\":0},"
            + "{\"lType\":\"post\",\"lDatetime\":\"2024-03-01T11:30:00.000Z\",\"eventName\":\"Derby\",\"postId\":\"p2\","
            + "\"eventId\":\"e1\",\"created\":\"2024-03-01T11:20:00.000Z\",\"type\":\"text\",\"text\":\"Come on\","
            + "\"userId\":\"u2\",\"userName\":\"Alex\",\"numLikes\":0,\"numComments\":0,\"numShares\":0},"
            + "{\"lType\":\"post\",\"lDatetime\":\"2024-03-01T11:10:00.000Z\",\"eventName\":\"Derby\",\"postId\":\"k1\","
            + "\"eventId\":\"e1\",\"created\":\"2024-03-01T11:05:00.000Z\",\"type\":\"commentary\",\"text\":\"Kick-off\","
            + "\"matchEvent\":\"general\",\"postMinute\":1,\"numLikes\":0,\"numComments\":0,\"numShares\":0}"
            + "]}";

    @Test
    public void postsBecomeAlbumModelsAndCommentaryCommentaryModels() throws Exception {
        // The interceptor returns without calling proceed, so nothing reaches the network whatever
        // host the urls name.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain ->
                new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), FEED)).build()).build();
        Gson gson = Providers.getGson();
        JsonAdapter.JsonURLs urls = gson.fromJson("{\"api\":\"http://api.test/v1\",\"auth\":\"http://auth.test/account\"}", JsonAdapter.JsonURLs.class);
        // The token and media root are only passed through; the interceptor ignores them.
        StreamRemoteImpl remote = new StreamRemoteImpl(new ApiClient(client, urls, gson).mobileApi, gson, "tok",
                Uri.parse("http://media.test/"));

        // Copied into a list so items can be read by index whatever collection fetchActivities
        // returns.
        List<ModelContracts.Stamped> items = new ArrayList<>(remote.fetchActivities(new Date(), null));

        assertEquals(3, items.size());
        ModelContracts.AlbumModel photo = (ModelContracts.AlbumModel) items.get(0);
        assertEquals(1, photo.getVersion());
        assertEquals(EventPostBase.TYPE.photo, photo.getType());
        assertEquals("p1", photo.getCyvitiaId());
        assertEquals("e1", photo.getEvent().getCyvitiaId());
        // The expected timestamp is the first entry's lDatetime parsed by the same Gson, not its
        // created time, so the date format matches whatever the app's Gson uses.
        assertEquals(gson.fromJson("\"2024-03-01T12:00:00.000Z\"", Date.class), photo.getTimestamp());

        ModelContracts.AlbumModel text = (ModelContracts.AlbumModel) items.get(1);
        assertEquals(1, text.getVersion());
        assertEquals(EventPostBase.TYPE.text, text.getType());
        assertEquals("Come on", text.getText());

        // Type commentary selects CommentaryModel even though the entry's lType is post.
        assertTrue(items.get(2) instanceof ModelContracts.CommentaryModel);
        assertEquals(3, items.get(2).getVersion());
    }
}
