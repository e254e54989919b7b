/*
 * Uses two accounts against one StubServer. The first signs in and follows u2. The second then
 * signs in and reads its notifications through a NotificationRemoteImpl built on its own token.
 * The follow must happen first, because the read expects exactly one notification: a user
 * notification naming the follower u1.
 */
package com.cyvitia.core.rest;

import static org.junit.Assert.assertEquals;

import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A follow raises a notification for the followed user, who reads it and sees it counted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRemoteImplTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void endApplication() throws Exception {
        SignedInSession.endApplication();
    }

    @Test
    public void aFollowNotifiesTheFollowedUserUntilRead() throws Exception {
        EnvironmentRx env = SignedInSession.environmentRx();
        Environment rest = SignedInSession.environment();
        String samToken = SignedInSession.signIn("sam@example.com", "secret1");
        FollowUserService.sendFollowRequest(rest, samToken, "u2", true);

        // The remote below is built with this token, so it reads as the followed account.
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        NotificationRemoteImpl remote = new NotificationRemoteImpl(env.getApi().mobileApi, Providers.getGson(), alexToken,
                env.getSettings().urls().media());
        // For user u2, from the current time, page 0.
        List<JsonAdapter.JsonNotification> notifications = new ArrayList<>(remote.fetchNotifications("u2", new Date(), 0, null));

        assertEquals(1, notifications.size());
        JsonAdapter.JsonNotification notification = notifications.get(0);
        assertEquals(JsonAdapter.JsonNotificationTarget.TYPE.user, notification.type());
        // u1 is the account that sent the follow request above.
        assertEquals("u1", ((JsonAdapter.JsonNotificationTargetUser) notification.targets()).userId());
        // count() sees the one notification, while countFor on that notification's own id gives 0.
        assertEquals(1, remote.count());
        assertEquals(0, remote.countFor(notification.cyvitiaId()));
    }
}
