/*
 * Signs in against a StubServer and uses StreamRemoteImpl.countSince as an authenticated probe.
 * The probe must succeed with the issued token. It must fail with 401 and INVALID_ACCESS_TOKEN for
 * a token the server never issued. The application is ended after each test.
 */
package com.cyvitia.core.retrofit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.rest.StreamRemoteImpl;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Signing in with e-mail and password against the auth root the settings name gives the only token the server takes. */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {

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

    /**
     * Counts the latest stream from the epoch; returning at all means the token was accepted,
     * while an HttpRemoteException means it was refused.
     */
    private static int latestCount(EnvironmentRx env, String token) throws Exception {
        return new StreamRemoteImpl(env.getApi().mobileApi, Providers.getGson(), token, env.getSettings().urls().media())
                .countSince(new Date(0));
    }

    @Test
    public void loginGivesTheSessionTokenTheServerAcceptsAndNoOther() throws Exception {
        EnvironmentRx env = SignedInSession.environmentRx();

        String token = SignedInSession.signIn("sam@example.com", "secret1");

        assertEquals(40, token.length());
        // The count is ignored; not throwing is the check.
        latestCount(env, token);
        try {
            // Dropping the first character and appending 0 keeps the length at 40 while shifting
            // every character by one place.
            latestCount(env, token.substring(1) + "0");
            fail("a token the server did not issue was accepted");
        } catch (HttpRemoteException e) {
            assertEquals(401, e.httpErrorCode);
            assertEquals(ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN, ServerErrors.codeOf(e));
        }
    }
}
