package com.cyvitia.core.activity.main.profile;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.cyvitia.core.application.Environment;
import com.cyvitia.core.rest.actions.UserEditor;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing one's own profile and viewing another fan's, as the profile screens do. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRepositoryTest {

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
    public void anEditedProfileIsReloadedAndAnotherFanIsShown() throws Exception {
        Environment rest = SignedInSession.environment();
        String token = SignedInSession.signIn("sam@example.com", "secret1");

        UserEditor.updateUser(rest, token, "u1", "Samuel", "Carter", DBUser.GENDER.male, "yes", "ug-2", null);
        DBUser self = ProfileRepository.fetchSelfUser(rest, token, "u1");
        assertEquals("Samuel", self.firstName);
        assertEquals("sam@example.com", self.email);

        DBUser other = ProfileRepository.fetchUserById(rest, token, "u2");
        assertEquals("Alex", other.firstName);
        assertEquals(Uri.parse("http://127.0.0.1:8089/media/img/alex.png"), other.userPhoto);
    }
}
