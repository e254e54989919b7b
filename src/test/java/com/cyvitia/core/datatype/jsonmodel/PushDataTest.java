/*
 * Parses push JSON into PushData subclasses with Providers' Gson, then passes each through a
 * marshalled Intent. The tests check that the concrete class, type, action, ids and alert all
 * survive the trip.
 */
package com.cyvitia.core.datatype.jsonmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.cyvitia.core.application.Providers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Push payloads parsed into their PushData class and handed on in an Intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushDataTest {

    /**
     * Marshals the whole Intent rather than just the extra, so the Parcelable goes through the
     * same path as an Intent's extras.
     */
    private static PushData.Base throughIntent(PushData.Base data) {
        Intent intent = new Intent().putExtra("com.cyvitia.push_data", data);
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so it must be rewound to 0 before the Intent
            // can be read back.
            parcel.setDataPosition(0);
            Intent read = Intent.CREATOR.createFromParcel(parcel);
            // Without a class loader that can see PushData, the extras could not unmarshal the
            // custom Parcelable.
            read.setExtrasClassLoader(PushData.class.getClassLoader());
            return read.getParcelableExtra("com.cyvitia.push_data");
        } finally {
            // Recycling in finally returns the Parcel to its pool even when reading fails.
            parcel.recycle();
        }
    }

    @Test
    public void anUpdatePushKeepsItsClassActionAndIdsThroughAnIntent() {
        PushData.UnpublishForumPost parsed = Providers.getGson().fromJson(
                "{\"type\":\"update\",\"action\":\"unpublish_forum_post\",\"topicId\":\"t1\",\"forumPostId\":\"f1\"}",
                PushData.UnpublishForumPost.class);

        PushData.Base read = throughIntent(parsed);

        // Checks that the concrete subclass, not just Base, came back from the parcel.
        assertTrue(read instanceof PushData.UnpublishForumPost);
        assertEquals(PushData.TYPE.update, read.type);
        assertEquals(PushData.UpdateBase.ACTION_TYPE.unpublish_forum_post, ((PushData.UpdateBase) read).action);
        assertEquals("t1", ((PushData.UnpublishForumPost) read).topicId);
        assertEquals("f1", ((PushData.UnpublishForumPost) read).forumPostId);
    }

    @Test
    public void aShownPushKeepsItsAlertThroughAnIntent() {
        PushData.Post parsed = Providers.getGson().fromJson(
                "{\"type\":\"post\",\"postId\":\"p1\",\"eventId\":\"e1\",\"alert\":\"New post\"}", PushData.Post.class);

        PushData.Base read = throughIntent(parsed);

        assertEquals(PushData.TYPE.post, read.type);
        assertEquals("p1", ((PushData.Post) read).postId);
        assertEquals("e1", ((PushData.Post) read).eventId);
        assertEquals("New post", ((PushData.UIBase) read).alert);
    }
}
