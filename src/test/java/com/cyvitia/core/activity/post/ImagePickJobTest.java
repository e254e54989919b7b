/*
 * Robolectric tests of the photo post's image picking, sharing a class-wide stub server.
 * DeviceImages is registered under the MediaStore authority and serves one file as the only device
 * picture, so the gallery grid shows exactly that photo. Tapping the photo area leads either to
 * the permission screen, when storage access has not been granted, or straight to the gallery. The
 * picked result is handed back to the post screen, and the post is then sent by running started
 * services. A third test drives the permission screen alone through a refusal.
 */
package com.cyvitia.core.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvitia.core.activity.ImageSelectorActivity;
import com.cyvitia.core.activity.PermissionsActivity;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.launch.FixturesScreens;
import com.cyvitia.launch.InboxScreens;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

/** A photo post: picking its image asks for storage permission first, then the gallery grid gives the photo that is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class ImagePickJobTest {
    /**
     * Ordered as the permission request is asserted to list them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The device's picture store, holding one photo. */
    public static final class DeviceImages extends ContentProvider {
        /**
         * Set by each test before the provider is registered. Whatever uri is asked for, this file
         * is what opens.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the query's arguments and returns one row with _ID 1, so the gallery always
            // has one item.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{1L});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as PNG, including the file that holds only text.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted and ignored, since only reading matters here.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Checks in at the Fan Zone, opens a photo post from the post button and taps its photo area. */
    private static CreatePostActivity openPhotoPostAndTapThePhotoArea() throws Exception {
        // Check-in comes first because the post button needs it. The returned screen has its event
        // loaded and its photo area tapped.
        SportsMainActivity main = FixturesScreens.openMainScreen();
        CreateFanPostJobTest.checkInAtTheFanZone(main);
        FixturesScreens.pickFromPostButton(main, "Photo post");
        CreatePostActivity activity = Robolectric.buildActivity(CreatePostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SignedInSession.await(() -> activity.event != null);
        activity.imagePostHolder.imageContainer.performClick();
        return activity;
    }

    /** Taps the gallery grid's one photo and hands the grid's result back to the post screen. */
    private static ImageSelectorActivity tapTheGalleryPhoto(CreatePostActivity activity, ShadowActivity.IntentForResult gallery) throws Exception {
        // Builds the gallery from the intent the post screen requested, so it receives the same
        // extras.
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, gallery.intent).setup().get();
        RecyclerView grid = selector.findViewById(R.id.recyclerView);
        // Waits until the grid holds its single child, the one photo DeviceImages offers.
        SignedInSession.await(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // Passes the gallery's result code and intent back as the reply to the original request.
        shadowOf(activity).receiveResult(gallery.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        return selector;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsPostedAsAPhoto() throws Exception {
        SignedInSession.signIn();
        DeviceImages.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "north-stand.png");
        try (FileOutputStream out = new FileOutputStream(DeviceImages.photo)) {
            // A real 400x300 blue PNG, which NATIVE graphics mode lets Bitmap encode.
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Content requests for the MediaStore authority now reach DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);

        CreatePostActivity activity = openPhotoPostAndTapThePhotoArea();

        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        // Storage is not yet granted, so the first request for a result goes to the permission
        // screen, with request code 3.
        assertEquals(3, ask.requestCode);

        // The permission screen asks the system; the user grants both.
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        // Grants in the shadow application before the result is delivered, so later permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        permissions.get().onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.get().isFinishing());

        // Back on the post screen the image source is picked again: the gallery grid.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult gallery = null;
        // Polls for up to five seconds. Each pass waits for a requested start and takes it,
        // keeping the first one that names a component and has a non-negative request code.
        for (long end = System.currentTimeMillis() + 5000; gallery == null && System.currentTimeMillis() < end; ) {
            SignedInSession.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // (the system's own permission request screen is skipped, and so are plain starts, which are listed too)
            if (next != null && next.intent.getComponent() != null && next.requestCode >= 0) gallery = next;
        }
        assertNotNull(gallery);
        assertEquals(ImageSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is requested with code 2.
        assertEquals(2, gallery.requestCode);

        // The grid shows the device's photo; the user taps it and the post screen gets it back.
        assertTrue(tapTheGalleryPhoto(activity, gallery).isFinishing());
        // Once processed, the photo shows as the preview.
        SignedInSession.await(() -> activity.imagePostHolder.imagePicture.getDrawable() != null);
        assertNotNull(activity.imagePostHolder.imagePicture.getDrawable());

        activity.imagePostHolder.caption.setText("View from the north stand");
        activity.findViewById(R.id.buttonPost).performClick();
        InboxScreens.runStartedServices();
        assertTrue(activity.isFinishing());

        JsonObject sent = CreateFanPostJobTest.serverPost(server, "View from the north stand");
        assertEquals("photo", sent.get("type").getAsString());
        Map<String, ?> media = MainScreenSession.serverState(server, "media");
        // The post's photo field names an entry in the server's media store, so the image was
        // uploaded as well.
        assertTrue(media.toString(), media.containsKey(sent.get("photo").getAsString()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatCannotBeProcessedIsNotPostedWithoutIt() throws Exception {
        SignedInSession.signIn();
        DeviceImages.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(DeviceImages.photo)) {
            // The bytes are text, so decoding the "image/png" file fails.
            out.write("not a picture".getBytes("UTF-8"));
        }
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        // Storage access was allowed before, so the photo area opens the gallery grid directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        CreatePostActivity activity = openPhotoPostAndTapThePhotoArea();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());

        // The user taps the gallery's file, which turns out not to be a picture the app can read.
        tapTheGalleryPhoto(activity, gallery);
        String failed = activity.getString(R.string.error_couldnt_process_image);
        // The failure is reported by a toast that appears asynchronously.
        SignedInSession.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // Posting anyway asks for a photo instead of sending the caption without one.
        activity.imagePostHolder.caption.setText("Kick-off from row F");
        activity.findViewById(R.id.buttonPost).performClick();
        InboxScreens.runStartedServices();
        // Allows 100 ms for any send to reach the server before its posts are read.
        MainScreenSession.settle(100);
        Map<String, JsonObject> posts = MainScreenSession.serverState(server, "posts");
        // The whole serialized post map is searched, so the caption must be absent from every
        // field.
        assertFalse(posts.toString(), posts.toString().contains("Kick-off from row F"));
        DialogFragment warning = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(":fragment_dialogue");
        assertNotNull(warning);
        assertEquals(activity.getString(R.string.enter_post_image),
                ((MaterialDialog) warning.getDialog()).getContentView().getText().toString());
        // The screen stays open so a photo can still be added.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedPermissionExplainsAndOffersTheSettings() throws Exception {
        // No sign-in is needed, because the permission screen is built directly with request code
        // 0.
        SignedInSession.environment();
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class,
                PermissionsActivity.createIntent(RuntimeEnvironment.getApplication(), 0, STORAGE)).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions.get()).getLastRequestedPermission();
        permissions.get().onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The explanation dialog is checked only after a pause and resume, the cycle the screen
        // goes through when the system request returns.
        permissions.pause().resume();
        assertNotNull(permissions.get().getSupportFragmentManager().findFragmentByTag("dialogue_fragment"));
        assertTrue(!permissions.get().isFinishing());
    }
}
