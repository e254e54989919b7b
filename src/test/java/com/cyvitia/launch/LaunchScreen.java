/*
 * Launches the app's launcher activity under Robolectric on a fixed 360x640dp xhdpi screen,
 * follows each activity it goes on to start, and records the screen that is left. launch()
 * resolves the package's launch intent, builds each activity with start(), and calls settle()
 * after each one so queued main-looper work and background threads can finish first. viewHierarchy
 * writes the indented view tree that dump() builds from the decor view. screenshot, under native
 * graphics, draws the decor view into a PNG and writes its own tree dump. Output goes to the
 * directory named by the launch.out system property, or target/launch if it is unset.
 */
package com.cyvitia.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Run by {@link AppLauncher}, not by surefire: launches the MAIN/LAUNCHER activity and records the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    /**
     * The directory is made on each call; if it already exists it is left as it is.
     */
    private static File outDir() {
        File dir = new File(System.getProperty("launch.out", "target/launch"));
        dir.mkdirs();
        return dir;
    }

    private static Activity start(Intent intent) {
        try {
            // The intent's component class is loaded by name and must be an Activity subclass, or
            // asSubclass throws ClassCastException; setup() takes the activity through create,
            // start, resume and visible.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Wrapping the checked exception keeps launch() and the tests free of a throws clause
            // for it.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the start-up work on background threads and the main looper run for about five seconds. */
    static void settle() {
        // Each of the 50 rounds advances the main looper by 100 ms of virtual time and sleeps 100
        // ms of real time, so about 5 s of each passes.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and waiting stops early instead of swallowing
                // the interrupt.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Starts the launcher activity, then each activity it goes on to, as the host would. */
    static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        settle();
        // getNextStartedActivity removes each intent it returns. An intent with no component, such
        // as an implicit view intent, ends the chain because start() cannot build it by class
        // name. Only intents started by the latest activity are followed.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && next.getComponent() != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            activity = start(next);
            settle();
        }
        System.out.println("launched " + activity.getComponentName().flattenToShortString() + " (title '" + activity.getTitle() + "')");
        return activity;
    }

    private static void dump(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getName());
        // Views without an id get no id/ part, and ids with no resource name are skipped by the
        // catch below.
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        // Bounds are left,top relative to the parent, then width x height, all in pixels.
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        // A TextView with empty text gets no quoted part.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces, so a decor view's child is written with an
                // indent of "  " and its grandchild with "    ".
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    @Test
    public void viewHierarchy() throws IOException {
        String text = screen(launch());
        System.out.print(text);
        Files.write(new File(outDir(), "screen.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws IOException {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, e.g. 720x1280 px if it fills the
        // 360x640dp screen at xhdpi's 2x density; createBitmap throws if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(outDir(), "screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The tree dump gets its own file name, so it does not overwrite the screen.txt that
        // viewHierarchy writes under the default graphics mode.
        Files.write(new File(outDir(), "screen-native.txt").toPath(), screen(activity).getBytes(StandardCharsets.UTF_8));
        System.out.println("screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + png);
    }
}
