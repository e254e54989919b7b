package com.cyvitia.launch;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.more.FragmentMoreContainer;
import com.cyvitia.core.activity.main.more.MenuItem2;
import com.cyvitia.core.activity.main.more.MoreMenuFragment;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.retrofit.api.AuthApi;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * For job tests that drive the main screen, receivers and services against the stand-in server: the server on the
 * port the settings strings name, the seed customer chosen and a user signed in the way StartupActivity does it
 * (AuthApi.login, token = HMAC-SHA1 of the auth token keyed with the auth secret stored with the user id, own profile
 * fetched), the main screen started as StartupActivity starts it, and the app's static state ended after each test.
 */
public final class MainScreenSession {

    public static final String CUSTOMER = "club-a";

    private MainScreenSession() {
    }

    /** Starts the stand-in server on 8089, waiting while another run on this machine holds the port. */
    public static StubServer startServer() throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 300_000;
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

    /** Ends the test's app process: EnvironmentRx and Parse keep state in statics that the next test's app would see. */
    public static void endProcess() throws Exception {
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
    }

    /** The app's environment with the seed customer's settings, once the Application has taken them up. */
    public static EnvironmentRx environment() {
        EnvironmentRx env = EnvironmentRx.getCurrent().toBlocking().first();
        if (env.getSettings() == null) {
            env = EnvironmentRx.switchCustomer(CUSTOMER).toBlocking().first();
        }
        await(() -> Application.getEnvironment().restTemplate != null && Application.getEnvironment().getServerSettings() != null);
        return env;
    }

    /** Signs the user in as StartupActivity.login + persistLogin do; returns the session token. */
    public static String signIn(String email, String password) throws Exception {
        EnvironmentRx env = environment();
        Environment rest = Application.getEnvironment();
        JsonAdapter.JsonLogin login = AuthApi.login(RuntimeEnvironment.getApplication(), env, email, password)
                .toBlocking().single();
        String token = AppUtils.hmacSha1(login.authtoken(), login.authsecret());
        AppPrefs prefs = Application.getPreferences();
        prefs.putString(AppConfig.PrefKeys.USER_TOKEN_KEY, token);
        prefs.putString(AppConfig.PrefKeys.USER_ID_KEY, login.userId());
        prefs.commit();
        ProfileRepository.fetchSelfUser(rest, token, login.userId());
        return token;
    }

    public static String signIn() throws Exception {
        return signIn("sam@example.com", "secret1");
    }

    /** Starts the main screen with the intent StartupActivity passes on (null = plain launch). */
    public static SportsMainActivity openMainScreen(Intent forwarded) {
        Intent intent = forwarded != null ? new Intent(forwarded) : new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), SportsMainActivity.class);
        SportsMainActivity activity = Robolectric.buildActivity(SportsMainActivity.class, intent).setup().get();
        settle(300);
        return activity;
    }

    /** Opens the More tab (tab 4) by selecting it, as a tap on the tab does, and returns its container. */
    public static FragmentMoreContainer openMoreTab(SportsMainActivity activity) {
        android.support.design.widget.TabLayout tabs = activity.findViewById(com.cyvitia.thfcfanapp.R.id.activity_tabs);
        tabs.getTabAt(4).select();
        await(() -> moreMenu(activity) != null && moreMenu(activity).getListAdapter() != null
                && moreMenu(activity).getListAdapter().getCount() > 1);
        return moreContainer(activity);
    }

    public static FragmentMoreContainer moreContainer(SportsMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMoreContainer) {
                return (FragmentMoreContainer) f;
            }
        }
        return null;
    }

    public static MoreMenuFragment moreMenu(SportsMainActivity activity) {
        FragmentMoreContainer container = moreContainer(activity);
        return container == null || container.getView() == null ? null
                : (MoreMenuFragment) container.getChildFragmentManager().findFragmentByTag("fragment_menu");
    }

    /** Taps the More menu row with the given menu id; false if no row has it. */
    public static boolean tapMenuRow(SportsMainActivity activity, int menuId) {
        MoreMenuFragment menu = moreMenu(activity);
        ListView list = menu.getListView();
        for (int i = 0; i < menu.getListAdapter().getCount(); i++) {
            Object data = ((com.cyvitia.core.ads.CellAdapters.CellItem) menu.getListAdapter().getItem(i)).data;
            if (data instanceof MenuItem2 && ((MenuItem2) data).menuId == menuId) {
                list.performItemClick(null, i, i);
                settle(300);
                return true;
            }
        }
        return false;
    }

    /** Reads a list the stand-in server keeps (e.g. appReports, invites) for checking what reached it. */
    @SuppressWarnings("unchecked")
    public static <T> T serverState(StubServer server, String name) throws Exception {
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object st = store.get(server);
        Field field = st.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(st);
    }

    /** Runs the main looper for about the given time while background threads work. */
    public static void settle(long millis) {
        for (long waited = 0; waited < millis; waited += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds or about ten seconds have passed. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            settle(25);
        }
        return condition.getAsBoolean();
    }
}
