package com.cyvitia.launch;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvitia.core.application.CyvitiaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper while background work goes on, and hands the service intents the app started
 * to CyvitiaService as its worker thread would.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Runs the main looper (and lets background threads work) until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        // The deadline uses the wall clock. The looper's own clock is moved separately by idleFor.
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                // Moves the main looper's clock 10 ms and runs what is due. The sleep below gives
                // background threads real time to work.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                // Checked after every step, so a condition that turns true on the last step still
                // counts. Exceptions from the condition come out as IllegalStateException.
                if (Boolean.TRUE.equals(condition.call())) return true;
                if (System.currentTimeMillis() > end) return false;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the intents started for CyvitiaService (with startService or a PendingIntent) to its onHandleIntent, one
     * after the other, including those the service starts itself. Returns how many ran.
     */
    public static int runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // onHandleIntent is protected, so it is reached by reflection.
        Method handle = CyvitiaService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        int count = 0;
        // Each intent is taken off the queue as it is read. Intents the service starts while
        // handling one are picked up by this same loop.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            // Intents for other services are consumed and skipped, and are not counted.
            if (next.getComponent() == null || !CyvitiaService.class.getName().equals(next.getComponent().getClassName())) continue;
            // Each intent gets a fresh service that has been through onCreate.
            CyvitiaService service = Robolectric.buildService(CyvitiaService.class, next).create().get();
            handle.invoke(service, next);
            // Runs what the service posted to the main thread before the next intent.
            shadowOf(Looper.getMainLooper()).idle();
            count++;
        }
        return count;
    }
}
