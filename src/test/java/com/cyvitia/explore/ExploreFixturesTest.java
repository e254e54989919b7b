package com.cyvitia.explore;

import android.view.View;
import android.widget.ListView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.events.FragmentPast;
import com.cyvitia.core.activity.main.events.FragmentUpcoming;
import com.cyvitia.core.activity.main.fixtures.FragmentEventOverview;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.launch.FixturesScreens;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class ExploreFixturesTest {
    static void all(SportsMainActivity main, FragmentEventOverview o, String name) {
        ListView lv = o.getListView();
        for (int i = 0; i < lv.getCount(); i++) {
            int vt = ((CellAdapters.CellItem<?>) lv.getItemAtPosition(i)).viewType;
            long t0 = System.currentTimeMillis();
            View row = FixturesScreens.row(o, vt);
            System.out.println(name + " type " + vt + " (" + (System.currentTimeMillis() - t0) + "ms): " + FixturesScreens.texts(row));
        }
    }
    @Test
    public void explore() throws Exception {
        StubServer server = SignedInSession.startServer();
        try {
            SignedInSession.signIn();
            SportsMainActivity main = FixturesScreens.openMainScreen();
            FixturesScreens.openFixtures(main);
            for (String name : new String[] {"Fan Zone", "Riverside FC v Hillside Town"}) {
                all(main, FixturesScreens.openEvent(main, FixturesScreens.list(main, FragmentUpcoming.class), name), name);
                main.onBackPressed();
                MainScreenSession.settle(300);
            }
            all(main, FixturesScreens.openEvent(main, FixturesScreens.list(main, FragmentPast.class), "Hillside Town v Riverside FC"), "past");
        } finally { server.stop(); }
    }
}
