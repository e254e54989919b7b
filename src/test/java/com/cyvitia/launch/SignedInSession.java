package com.cyvitia.launch;

import android.content.Context;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.activity.main.forum.ForumDataManager;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.retrofit.api.AuthApi;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in server on the port the app's settings name, and signs a seed user in through the
 * app's own start-up code (environment init of the manifest's Application, customer switch, AuthApi.login, then the
 * token and user id stored, the own profile and the forum/event categories fetched, as StartupActivity.persistLogin
 * does).
 */
public final class SignedInSession {

    public static final String EMAIL = "sam@example.com";
    public static final String PASSWORD = "secret1";
    public static final String USER_ID = "u1";
    public static final String CUSTOMER_ID = "club-a";

    private SignedInSession() {
    }

    /** Port 8089 may be held by another run on this machine for a while; waits for it (up to ten minutes). */
    public static StubServer startServer() throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 600_000;
        while (true) {
            try {
                return StubServer.start(8089, Paths.get("stubs/server/data.json"));
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Runs the main looper and background work until the condition holds (at most ten seconds). */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The app's environment once its settings have been loaded for the seed customer. */
    public static Environment environment() {
        await(() -> Application.getEnvironment() != null
                && Application.getEnvironment().initialisationState != Environment.INITIALISATION_STATE.NOT_INITIALISED);
        Environment environment = Application.getEnvironment();
        if (environment.getServerSettings() == null) {
            EnvironmentRx.switchCustomer(CUSTOMER_ID).toBlocking().first();
        }
        // The database is opened by the first environment of the process only; later tests get a new application.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        return environment;
    }

    /** The app's EnvironmentRx (API client, settings, preferences) once {@link #environment()} has loaded it. */
    public static EnvironmentRx environmentRx() {
        environment();
        return EnvironmentRx.getCurrent().toBlocking().first();
    }

    /**
     * Ends a test's app process, for tests run with the manifest's Application rather than {@link SessionApplication}:
     * its statics (environment, Parse) cleared as SessionApplication clears them, and the database closed.
     */
    public static void endApplication() {
        SessionApplication.clearProcessState();
        ActiveAndroid.dispose();
    }

    /** Signs the seed user in and returns the session token. */
    public static String signIn() throws Exception {
        return signIn(EMAIL, PASSWORD);
    }

    public static String signIn(String email, String password) throws Exception {
        Environment environment = environment();
        Context context = RuntimeEnvironment.getApplication();
        EnvironmentRx env = EnvironmentRx.getCurrent().toBlocking().first();
        JsonAdapter.JsonLogin login = AuthApi.login(context, env, email, password).toBlocking().first();
        String token = AppUtils.hmacSha1(login.authtoken(), login.authsecret());
        AppPrefs prefs = Application.getPreferences();
        prefs.putString(AppConfig.PrefKeys.USER_TOKEN_KEY, token);
        prefs.putString(AppConfig.PrefKeys.USER_ID_KEY, login.userId());
        prefs.commit();
        ProfileRepository.fetchSelfUser(environment, token, login.userId());
        ForumDataManager.refreshForumCategories(env, token);
        EventOperations.updateEventCategories(environment, token);
        return token;
    }
}
