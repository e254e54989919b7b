package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.storage.GroupCustomersRepository;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The settings gateway (api_base_uri): the app group's customers, then a customer's server settings, loaded by EnvironmentRx. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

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
    public void theGroupsCustomersComeFirstThenTheChosenCustomersSettingsAreLoadedAndKept() throws Exception {
        EnvironmentRx env = EnvironmentRx.getCurrent().toBlocking().first();

        // No customer chosen yet: the app group's customers are stored for the app selector.
        List<String> names = new ArrayList<>();
        for (GroupCustomer customer : new GroupCustomersRepository().findAll()) {
            names.add(customer.getName());
        }
        Collections.sort(names);
        assertEquals(Arrays.asList("Hillside Town", "Riverside FC"), names);

        Environment rest = SignedInSession.environment();
        env = EnvironmentRx.switchCustomer("club-b").toBlocking().first();

        JsonAdapter.JsonServerSettings settings = env.getSettings();
        assertEquals("club-b", env.getCustomerId());
        assertEquals("team-hillside", settings.teamId());
        assertEquals(Uri.parse("http://127.0.0.1:8089/api/"), settings.urls().api());
        assertEquals("ef-1", settings.enquiryForms().get(0).enquiryFormId());
        assertEquals(3, settings.enquiryForms().size());
        // Kept for the next start, and the Spring environment builds its URLs on the same root.
        assertEquals("club-b", AppPrefs.getString("group_customer_id"));
        assertTrue(AppPrefs.getString(AppConfig.PrefKeys.SERVER_SETTINGS_KEY).contains("team-hillside"));
        assertEquals("http://127.0.0.1:8089/api/news", rest.buildUri("news").toString());

        // A customer the server does not know is refused, and the chosen customer stays.
        try {
            EnvironmentRx.switchCustomer("no-such-club").toBlocking().first();
            fail("the switch succeeded");
        } catch (IllegalStateException expected) {
            assertEquals("club-b", env.getCustomerId());
            assertEquals("team-hillside", env.getSettings().teamId());
        }
    }
}
