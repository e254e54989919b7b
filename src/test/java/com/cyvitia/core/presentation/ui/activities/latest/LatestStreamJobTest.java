package com.cyvitia.core.presentation.ui.activities.latest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Job 15: the Latest tab's presenter loads the mixed stream and the upcoming fixtures card for the view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class LatestStreamJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refreshShowsTheStreamAndTheFixturesCard() throws Exception {
        SignedInSession.signIn();
        final Map<String, List<Object>> shown = new ConcurrentHashMap<>();
        EventsPresenter.EventsView view = (EventsPresenter.EventsView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{EventsPresenter.EventsView.class},
                (proxy, method, args) -> {
                    shown.put(method.getName(), args == null ? Collections.emptyList() : Arrays.asList(args));
                    return null;
                });
        LatestStreamPresenter presenter = new LatestStreamPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
        try {
            presenter.refresh();
            SignedInSession.await(() -> shown.containsKey("showSectionItems") && shown.containsKey("showEvents"));
        } finally {
            presenter.detachView(false);
        }
        // The stream from the server: the news entry of the data set is among the items.
        Collection<Object> items = (Collection<Object>) shown.get("showSectionItems").get(0);
        assertTrue(items.toString(), items.toString().contains("Match report: Hillside 1 Riverside 2"));
        // Fixtures card: only team-on-team events, the upcoming match and the past one; the fan zone (e1) is left out.
        Collection<Event> upcoming = (Collection<Event>) shown.get("showEvents").get(0);
        Collection<Event> past = (Collection<Event>) shown.get("showEvents").get(1);
        assertEquals(1, upcoming.size());
        assertEquals(1, past.size());
        assertEquals(Event.TYPE.team_on_team, upcoming.iterator().next().getType());
        assertEquals(Event.TYPE.team_on_team, past.iterator().next().getType());
        assertTrue(upcoming.iterator().next().getStartDate().after(new java.util.Date()));
        assertFalse(past.iterator().next().getStartDate().after(new java.util.Date()));
    }
}
