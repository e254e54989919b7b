package com.cyvitia.launch;

import com.cyvitia.stubserver.StubServer;

import java.io.IOException;
import java.nio.file.Paths;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the stand-in server, then the app the way the Android host would, under Robolectric: runs {@link LaunchScreen}
 * (Robolectric's sandbox only starts through its JUnit runner). Argument: output folder.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            // The output folder reaches LaunchScreen through the "launch.out" system property.
            System.setProperty("launch.out", args[0]);
        }
        // Port 8089; the data file path is relative to the working directory.
        StubServer server = StubServer.start(8089, Paths.get("stubs/server/data.json"));
        boolean ok = true;
        for (String method : new String[] {"viewHierarchy", "screenshot"}) {
            // Each method runs alone and in order, the hierarchy first. A failure in one does not
            // stop the other.
            Result result = new JUnitCore().run(Request.method(LaunchScreen.class, method));
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            System.out.println("[launcher] " + method + ": " + (result.wasSuccessful() ? "OK" : "FAILED"));
            ok &= result.wasSuccessful();
        }
        server.stop();
        // Exits with 1 if either run failed. The exit also ends threads still running.
        System.exit(ok ? 0 : 1);
    }
}
