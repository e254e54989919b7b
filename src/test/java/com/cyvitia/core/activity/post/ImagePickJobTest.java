package com.cyvitia.core.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.cyvitia.core.activity.ImageSelectorActivity;
import com.cyvitia.core.activity.PermissionsActivity;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Job 29: picking an image for a photo post asks for storage permission first, then opens the gallery grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class ImagePickJobTest {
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

    private static CreatePostActivity photoPostScreen() {
        Intent open = CreatePostActivity.newIntent(RuntimeEnvironment.getApplication(), CreatePostActivity.POST_TYPE.Photo, "5eed0000000000000000ee01", 0);
        CreatePostActivity activity = Robolectric.buildActivity(CreatePostActivity.class, open).setup().get();
        SignedInSession.await(() -> activity.event != null);
        return activity;
    }

    @Test
    public void permissionThenGallery() throws Exception {
        SignedInSession.signIn();
        com.cyvitia.launch.ListLoads.load(new com.cyvitia.core.activity.main.fixtures.EventOverviewUtils.RemoteLoaderEvent(
                RuntimeEnvironment.getApplication(), com.cyvitia.core.activity.main.fixtures.FragmentEventOverview.createArguments("5eed0000000000000000ee01")));
        CreatePostActivity activity = photoPostScreen();
        activity.imagePostHolder.imageContainer.performClick();

        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(3, ask.requestCode);

        // The permission screen asks the system; the user grants both.
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        permissions.get().onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permissions.get().isFinishing());

        // Back on the post screen the image source is picked again: the gallery grid.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult gallery = null;
        for (long end = System.currentTimeMillis() + 5000; gallery == null && System.currentTimeMillis() < end; ) {
            SignedInSession.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // (the system's own permission request screen is skipped)
            if (next != null && next.intent.getComponent() != null) gallery = next;
        }
        assertNotNull(gallery);
        assertEquals(ImageSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(2, gallery.requestCode);

        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, gallery.intent).setup().get();
        SignedInSession.await(() -> selector.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        // No images on the test device: the grid says so.
        assertEquals(View.VISIBLE, selector.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void aRefusedPermissionExplainsAndOffersTheSettings() throws Exception {
        SignedInSession.environment();
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class,
                PermissionsActivity.createIntent(RuntimeEnvironment.getApplication(), 0, STORAGE)).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(permissions.get()).getLastRequestedPermission();
        permissions.get().onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        permissions.pause().resume();
        assertNotNull(permissions.get().getSupportFragmentManager().findFragmentByTag("dialogue_fragment"));
        assertTrue(!permissions.get().isFinishing());
    }
}
