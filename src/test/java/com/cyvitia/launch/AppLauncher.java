package com.cyvitia.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app the way the Android host would, under Robolectric: runs {@link LaunchScreen}
 * (Robolectric's sandbox only starts through its JUnit runner). Argument: output folder.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.out", args[0]);
        }
        boolean ok = true;
        for (String method : new String[] {"viewHierarchy", "screenshot"}) {
            Result result = new JUnitCore().run(Request.method(LaunchScreen.class, method));
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            System.out.println("[launcher] " + method + ": " + (result.wasSuccessful() ? "OK" : "FAILED"));
            ok &= result.wasSuccessful();
        }
        System.exit(ok ? 0 : 1);
    }
}
