package com.cyvitia.launch;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.cyvitia.core.activity.main.inbox.InboxFragment;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * For job tests that drive the inbox after {@link SignedInSession#signIn()}: the inbox opened as the main screen's
 * toolbar opens it, the screens its stack shows, list rows, and the services the screens ask for run as the host runs
 * them.
 */
public final class InboxScreens {

    private InboxScreens() {
    }

    /** Opens the inbox on the given tab, as the main screen's bell (0) and bubble (2) do. */
    public static InboxActivity openInbox(int tab) {
        // The screen opens the tab named by the "displayed_tab" extra: 0 for the bell, 2 for the
        // bubble.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class).putExtra("displayed_tab", tab);
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class, intent).setup().get();
        // The wait also ends if the activity finishes during setup, because the tabs screen would
        // then never appear.
        SignedInSession.await(() -> activity.isFinishing() || shown(activity, ":fragment_inbox_tabs") != null);
        MainScreenSession.settle(200);
        return activity;
    }

    public static InboxFragment inbox(InboxActivity activity) {
        return (InboxFragment) activity.getSupportFragmentManager().findFragmentByTag("container_inbox");
    }

    /** The screen shown under the tag in the inbox's stack, or null. */
    public static Fragment shown(InboxActivity activity, String tag) {
        InboxFragment inbox = inbox(activity);
        return inbox == null ? null : inbox.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The inbox tab of the given type, if the pager has made it. */
    public static <T extends Fragment> T tab(InboxActivity activity, Class<T> type) {
        Fragment tabs = shown(activity, ":fragment_inbox_tabs");
        // The tabs screen must already be shown, as it is once openInbox returns. Pages the pager
        // has not made yet are not in this list.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static List<CellItem> rows(ListAdapter adapter) {
        List<CellItem> rows = new ArrayList<>();
        // A null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every item must be a CellItem, or the cast throws.
            rows.add((CellItem) adapter.getItem(i));
        }
        return rows;
    }

    /**
     * Runs each service the app asks to start, in order, as the host would, including those the services start
     * themselves; returns once none has been asked for during about two seconds.
     */
    public static void runStartedServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // quiet counts the polls since the last service ran. Each empty poll settles 25 ms, so 80
        // × 25 = 2000 ms of quiet ends the loop.
        for (int quiet = 0; quiet < 80; quiet++) {
            Intent next = app.getNextStartedService();
            if (next == null) {
                MainScreenSession.settle(25);
                continue;
            }
            // These polls count toward quiet but do not settle, so they shorten the wait.
            if (next.getComponent() == null) {
                // (another package's service, e.g. the ads identifier one the main screen asks for)
                continue;
            }
            Service service = Robolectric.buildService(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next).create().get();
            if (service instanceof IntentService) {
                // On the test's main thread: Robolectric's ResultReceiver answers on the sending thread instead of
                // posting to its handler as the platform does.
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                // onHandleIntent is protected, so reflection needs access to call it.
                handle.setAccessible(true);
                handle.invoke(service, next);
            } else {
                // Flags 0 and start id 1 are passed for every start, as if each were the service's
                // first.
                service.onStartCommand(next, 0, 1);
            }
            // Reset after every run, so the two seconds are counted from the last service run.
            quiet = 0;
        }
    }
}
