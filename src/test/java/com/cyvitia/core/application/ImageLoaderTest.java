package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.ImageView;

import com.cyvitia.thfcfanapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Image loading through Glide: an empty address starts no load and leaves the placeholder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageLoaderTest {

    @Test
    public void emptyAddressShowsPlaceholderAndStartsNoLoad() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        // Uri.EMPTY counts as an empty address, so only the placeholder resource is set.
        ImageLoader.loadImage(view, Uri.EMPTY, R.drawable.bg_splash, 40, 40);
        assertEquals(R.drawable.bg_splash, shadowOf(view.getDrawable()).getCreatedFromResId());
        // Glide keeps a started request in the view's tag; none was started.
        assertNull(view.getTag());

        // Without a placeholder (-1) the view is cleared instead.
        ImageLoader.loadImage(view, null, -1, 40, 40);
        // With null and -1, neither a drawable nor a request tag may remain.
        assertNull(view.getDrawable());
        assertNull(view.getTag());
    }
}
