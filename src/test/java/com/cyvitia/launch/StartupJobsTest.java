/*
 * Drives the app's start-up screens in Robolectric, starting from the launcher activity that
 * LaunchScreen.launch returns and going through the club selector into the login pager and its
 * login, register, password-reminder, Facebook and Google flows. One StubServer, started before
 * the first test on port 8089 with the data in stubs/server/data.json, answers every test's
 * network calls and is stopped after the last test. Each user action is followed by
 * LaunchScreen.settle before anything is checked. Results are read from what the activity started,
 * from the fragments and dialogs it holds by tag, or, for the photo, from what the server stored.
 * After each test, endProcess clears EnvironmentRx's static references and Parse's plugins so that
 * the next test's Application starts from empty state.
 */
package com.cyvitia.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up jobs, each from the launcher activity as {@link LaunchScreen} starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartupJobsTest {
    /**
     * Shared by all tests of the class; it stays null until startServer binds the port, and that
     * is also what ends the retry loop there.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the app's settings name port 8089; another run on this machine may hold it for a while
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = StubServer.start(8089, Paths.get("stubs/server/data.json"));
            } catch (java.net.BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Ends the test's app process: the app's Application keeps state in statics (EnvironmentRx, Parse) that would
     * carry over to the next test's Application.
     */
    @After
    public void endProcess() throws Exception {
        try {
            // Waits up to ten seconds for the current environment to emit before its references
            // are cleared. A timeout, an error or an empty stream reaches here as a
            // RuntimeException from toBlocking().first() and is ignored.
            EnvironmentRx.getCurrent().timeout(10, TimeUnit.SECONDS).toBlocking().first();
        } catch (RuntimeException ignored) {
            // cleared below either way
        }
        // Each field is read as a static (get with a null target) and cast to AtomicReference
        // before it is set to null. A renamed field fails the test here with NoSuchFieldException,
        // and a field of another type fails it with ClassCastException.
        for (String name : new String[] {"initObservable", "currentObservable", "renewObservable", "switchObservable", "clearObservable", "instance"}) {
            Field field = EnvironmentRx.class.getDeclaredField(name);
            field.setAccessible(true);
            ((AtomicReference<?>) field.get(null)).set(null);
        }
        // Looked up by name, made accessible and invoked as a static with a null target. Unlike
        // SessionApplication.clearProcessState, this does not reset ParseCorePlugins or the
        // default EventBus.
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /**
     * The view type T comes from the caller's assignment, so a view of another type throws
     * ClassCastException there. The assertion turns a missing id into a test failure at the lookup
     * instead of a NullPointerException later.
     */
    private static <T extends View> T find(View root, int id) {
        T view = root.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /**
     * Searches depth-first, parents before children, and returns the first match in child order;
     * Buttons match too, since they are TextViews. It gives null when nothing matches, so a caller
     * that clicks the result then throws NullPointerException.
     */
    private static View withText(View view, CharSequence text) {
        // contentEquals compares characters only, so styled text still matches the plain string.
        // isShown skips views that are hidden themselves or through an ancestor.
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the dialog the activity shows under the tag "fragment_dialogue". */
    private static String dialogText(FragmentActivity activity) {
        // The fragment is cast to the support DialogFragment, so a non-dialog fragment under this
        // tag throws ClassCastException. Each TextView's text ends with a newline, so callers test
        // the result with contains.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("fragment_dialogue");
        assertNotNull("no dialog shown", dialog);
        StringBuilder text = new StringBuilder();
        collectText(((android.support.v4.app.DialogFragment) dialog).getDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Unlike withText, this also collects hidden views, in the same depth-first order.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Chooses the first club of the group in the app selector the launched app shows. */
    private static FragmentActivity chooseClub(FragmentActivity activity) {
        // Position 0 is not a club: the selector test finds the two clubs at positions 1 and 2, so
        // 1 picks the first. The choose button is then found by its shown text rather than by id.
        Spinner spinner = find(activity.getWindow().getDecorView(), R.id.spinner);
        spinner.setSelection(1);
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.choose)).performClick();
        LaunchScreen.settle();
        return activity;
    }

    private static void signIn(FragmentActivity activity, String email, String password) {
        // The form is the login button's parent, and the three lookups below are limited to the
        // views under it.
        View login = (View) find(activity.getWindow().getDecorView(), R.id.buttonLogin).getParent();
        ((EditText) find(login, R.id.editTextEmail)).setText(email);
        ((EditText) find(login, R.id.editTextPassword)).setText(password);
        find(login, R.id.buttonLogin).performClick();
        LaunchScreen.settle();
    }

    /** Swipes the pager a page on, as a finger dragging it from right to left does, then draws the screen as it settles. */
    private static void swipeLeft(ViewPager pager) {
        // Eleven events share one down time and are 20 ms apart: DOWN at step 0, UP at step 10,
        // MOVE in between. x falls by 8% of the width each step, from 0.9 to 0.1 of it (for
        // example, 648 to 72 pixels on a pager 720 pixels wide), while y stays at mid-height.
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + step * 20, action, pager.getWidth() * (0.9f - step * 0.08f), y, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        LaunchScreen.settle();
        // The bitmap is thrown away; only the drawing pass over the whole root view counts.
        // createBitmap throws if the root has not been laid out to a non-zero size.
        View screen = pager.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The selector lists the group's clubs; a club opens the login pager, whose about pages follow the form. */
    @Test
    public void choosingAClubListsTheGroupAndOpensTheLoginPager() {
        FragmentActivity activity = (FragmentActivity) LaunchScreen.launch();
        Spinner spinner = find(activity.getWindow().getDecorView(), R.id.spinner);
        // The count includes position 0, which is not a club, plus the two clubs checked below.
        assertEquals(3, spinner.getCount());
        assertEquals("Riverside FC", spinner.getItemAtPosition(1).toString());
        assertEquals("Hillside Town", spinner.getItemAtPosition(2).toString());

        chooseClub(activity);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("login_fragment"));
        assertTrue(find(activity.getWindow().getDecorView(), R.id.buttonLogin).isShown());
        ViewPager pager = find(activity.getWindow().getDecorView(), R.id.viewpager);
        // The expected title and description of pager pages 1 to 3. Page 0 holds the login form,
        // so after each swipe, page p is checked against pages[p - 1].
        int[][] pages = {{R.string.about_title, R.string.about_description}, {R.string.about_title_1, R.string.about_description_1},
                {R.string.about_title_2, R.string.about_description_2}};
        for (int page = 1; page <= pages.length; page++) {
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
            View shown = ((TabFragmentAdapter) pager.getAdapter()).getCachedFragment(page).getView();
            assertEquals(Arrays.asList(activity.getString(pages[page - 1][0]), activity.getString(pages[page - 1][1])),
                    ScreenViews.texts(shown));
        }
    }

    @Test
    public void signingInOpensTheMainScreenWithFiveTabs() {
        FragmentActivity activity = chooseClub((FragmentActivity) LaunchScreen.launch());
        signIn(activity, "sam@example.com", "secret1");

        // On success the launcher starts SportsMainActivity and finishes itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("main screen not started", next);
        assertEquals(SportsMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The main screen is built from the same Intent the launcher started, so any extras it
        // carries reach it; setup takes the activity through create, start and resume before the
        // tabs are counted.
        Activity main = Robolectric.buildActivity(SportsMainActivity.class, next).setup().get();
        LaunchScreen.settle();
        TabLayout tabs = find(main.getWindow().getDecorView(), R.id.activity_tabs);
        assertEquals(5, tabs.getTabCount());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        FragmentActivity activity = chooseClub((FragmentActivity) LaunchScreen.launch());
        signIn(activity, "sam@example.com", "wrong");

        // A refused sign-in starts nothing, and the dialog's text must include the app's
        // incorrect-password string.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialogText(activity).contains(activity.getString(R.string.server_error_incorrect_password)));
    }

    @Test
    public void registeringWithEmailOpensTheMainScreen() {
        FragmentActivity activity = chooseClub((FragmentActivity) LaunchScreen.launch());
        View login = (View) find(activity.getWindow().getDecorView(), R.id.buttonLogin).getParent();
        find(login, R.id.buttonRegister).performClick();
        LaunchScreen.settle();
        View form = activity.getSupportFragmentManager().findFragmentByTag("register_fragment").getView();
        ((EditText) find(form, R.id.editTextFirstName)).setText("Robin");
        ((EditText) find(form, R.id.editTextLastName)).setText("Hill");
        ((EditText) find(form, R.id.editTextEmail)).setText("robin@example.com");
        ((EditText) find(form, R.id.editTextPassword)).setText("secret3");
        find(form, R.id.checkBoxOver18).performClick();
        find(form, R.id.buttonRegister).performClick();
        LaunchScreen.settle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("main screen not started", next);
        assertEquals(SportsMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A photo picked on the registration form shows there and is uploaded with the new account. */
    @Test
    public void aPickedPhotoShowsOnRegisterAndIsUploaded() throws Exception {
        FragmentActivity activity = chooseClub((FragmentActivity) LaunchScreen.launch());
        View login = (View) find(activity.getWindow().getDecorView(), R.id.buttonLogin).getParent();
        find(login, R.id.buttonRegister).performClick();
        LaunchScreen.settle();
        View form = activity.getSupportFragmentManager().findFragmentByTag("register_fragment").getView();
        android.widget.ImageView photo = find(form, R.id.imageViewProfilePicture);
        photo.performClick();
        // Clicking the picture starts a chooser Intent, which the test answers itself below.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // The gallery answers with a picture file.
        java.io.File picture = new java.io.File(activity.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the answer to the activity's onActivityResult as if the started
        // chooser had returned it with RESULT_OK.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        LaunchScreen.settle();
        // A GlideDrawable in the image view shows that Glide loaded the picked file; otherwise the
        // failure message prints the drawable that was found.
        assertTrue(String.valueOf(photo.getDrawable()), photo.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);

        ((EditText) find(form, R.id.editTextFirstName)).setText("Kim");
        ((EditText) find(form, R.id.editTextLastName)).setText("Vale");
        ((EditText) find(form, R.id.editTextEmail)).setText("kim@example.com");
        ((EditText) find(form, R.id.editTextPassword)).setText("secret4");
        find(form, R.id.checkBoxOver18).performClick();
        find(form, R.id.buttonRegister).performClick();
        LaunchScreen.settle();
        assertNotNull("main screen not started", shadowOf(activity).getNextStartedActivity());
        // The server's media store, keyed by path; the new account's photo is expected under
        // users/ with a .png ending.
        java.util.Map<String, ?> media = MainScreenSession.serverState(server, "media");
        assertTrue(media.keySet().toString(), media.keySet().stream().anyMatch(path -> path.startsWith("users/") && path.endsWith(".png")));
    }

    /** The Facebook button starts the SDK's login screen; the host's answer (here: cancelled) closes the progress. */
    @Test
    public void facebookButtonStartsTheFacebookLogin() {
        FragmentActivity activity = chooseClub((FragmentActivity) LaunchScreen.launch());
        View login = (View) find(activity.getWindow().getDecorView(), R.id.buttonLogin).getParent();
        find(login, R.id.buttonFacebook).performClick();
        LaunchScreen.settle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("Facebook login not started", next);
        // Only the started Intent's class is checked. Robolectric does not run that screen, so the
        // test sends the cancel itself, with no data.
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
        LaunchScreen.settle();
        // Errors in these tests are also shown under fragment_dialogue, so no fragment under that
        // tag means the progress was closed and no error appeared.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_dialogue"));
    }

    /** The device's Play services, which Robolectric's device lacks: present and current. */
    @org.robolectric.annotation.Implements(com.google.android.gms.common.GooglePlayServicesUtil.class)
    public static class DeviceWithPlayServices {
        /**
         * Robolectric runs this static method in place of
         * GooglePlayServicesUtil.isGooglePlayServicesAvailable, but only in tests that name this
         * class in their Config shadows.
         */
        @org.robolectric.annotation.Implementation
        public static int isGooglePlayServicesAvailable(android.content.Context context) {
            // SUCCESS for any context. The test also lists the Play services common package under
            // instrumentedPackages so that Robolectric instruments that class and the replacement
            // takes effect.
            return com.google.android.gms.common.ConnectionResult.SUCCESS;
        }
    }

    /** The Google button goes through the app's Google sign-in helper; the stand-in service refuses the sign-in. */
    @Test
    @Config(shadows = DeviceWithPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void googleButtonTriesTheGoogleSignIn() {
        FragmentActivity activity = chooseClub((FragmentActivity) LaunchScreen.launch());
        View login = (View) find(activity.getWindow().getDecorView(), R.id.buttonLogin).getParent();
        find(login, R.id.buttonGooglePlus).performClick();
        LaunchScreen.settle();

        // The Google refusal appears under its own tag rather than fragment_dialogue, so
        // dialogText cannot read it. Its text must contain the app's name followed by " is having
        // trouble".
        android.support.v4.app.DialogFragment refused = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("google_error_dialogue");
        assertNotNull("no sign-in error shown", refused);
        StringBuilder text = new StringBuilder();
        collectText(refused.getDialog().getWindow().getDecorView(), text);
        assertTrue(text.toString(), text.toString().contains(activity.getString(R.string.app_name) + " is having trouble"));
    }

    @Test
    public void resettingAPasswordReportsSuccess() {
        FragmentActivity activity = chooseClub((FragmentActivity) LaunchScreen.launch());
        View login = (View) find(activity.getWindow().getDecorView(), R.id.buttonLogin).getParent();
        find(login, R.id.textViewForgottenPassword).performClick();
        LaunchScreen.settle();
        // The reminder form is found by its fragment tag, and its views are looked up within it.
        View form = activity.getSupportFragmentManager().findFragmentByTag("remind_fragment").getView();
        ((EditText) find(form, R.id.editTextEmail)).setText("sam@example.com");
        find(form, R.id.buttonResetPassword).performClick();
        LaunchScreen.settle();

        // On success, the reminder form is removed and the result is shown in the
        // fragment_dialogue dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("remind_fragment"));
        assertTrue(dialogText(activity).contains(activity.getString(R.string.reset_password_success)));
    }
}
