package com.cyvitia.core.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.retrofit.api.AuthApi;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Set-up for the tests that reach the stand-in server (stubs/server) through the app's own code:
 * the server on the port the settings strings name, the environments the app's Application
 * builds, and a session token got the way StartupActivity gets it. Tests using it run with the
 * manifest's Application, so EnvironmentRx.init and the Environment start as in the app.
 */
public final class ServerSession {

    public static final String CUSTOMER = "club-a";

    private ServerSession() {
    }

    /** Starts the server on 8089, waiting up to ten minutes while another run on this machine holds the port. */
    public static StubServer startServer() throws IOException, InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return StubServer.start(8089, Paths.get("stubs/server/data.json"));
            } catch (java.net.BindException e) {
                if (i == 1200) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * Ends a test's app process. Robolectric starts an Application per test in one process, but
     * the app keeps its state in statics (EnvironmentRx's flows, Parse, which can be initialised
     * once per process only) that would carry over to the next test's Application.
     */
    public static void endApplication() throws Exception {
        try {
            EnvironmentRx.getCurrent().timeout(10, TimeUnit.SECONDS).toBlocking().first();
        } catch (RuntimeException ignored) {
            // cleared below either way
        }
        for (String name : new String[] {"initObservable", "currentObservable", "renewObservable", "switchObservable",
                "clearObservable", "instance"}) {
            Field field = EnvironmentRx.class.getDeclaredField(name);
            field.setAccessible(true);
            ((AtomicReference<?>) field.get(null)).set(null);
        }
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        ActiveAndroid.dispose();
    }

    /** The app's EnvironmentRx once its init has run, with the demo customer's settings loaded. */
    public static EnvironmentRx environment() {
        EnvironmentRx env = EnvironmentRx.getCurrent().toBlocking().first();
        if (env.getSettings() == null || !CUSTOMER.equals(env.getCustomerId())) {
            env = EnvironmentRx.switchCustomer(CUSTOMER).toBlocking().first();
        }
        return env;
    }

    /** The Spring environment of Application, once its start-up actions have run on the main thread. */
    public static Environment restEnvironment() throws InterruptedException {
        environment();
        Environment env = Application.getEnvironment();
        for (int i = 0; i < 200 && (env.settingsLoader == null || env.restTemplate == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (env.settingsLoader == null || env.restTemplate == null) {
            throw new IllegalStateException("Environment not initialised: " + env.initialisationState);
        }
        return env;
    }

    /**
     * Signs in through AuthApi and keeps the session as StartupActivity does: token = HMAC-SHA1 of
     * the auth token keyed with the auth secret, stored with the user id in the preferences, then
     * the user's own profile fetched and stored.
     */
    public static String signIn(EnvironmentRx env, String email, String password) throws Exception {
        JsonAdapter.JsonLogin login = AuthApi.login(RuntimeEnvironment.getApplication(), env, email, password)
                .toBlocking().single();
        String token = AppUtils.hmacSha1(login.authtoken(), login.authsecret());
        AppPrefs prefs = env.getPreferences();
        prefs.putString(AppConfig.PrefKeys.USER_TOKEN_KEY, token);
        prefs.putString(AppConfig.PrefKeys.USER_ID_KEY, login.userId());
        prefs.commit();
        ProfileRepository.fetchSelfUser(restEnvironment(), token, login.userId());
        return token;
    }
}
