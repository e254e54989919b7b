/*
 * Robolectric tests, with native graphics so that pixels are really drawn and read, that run
 * BitmapCropTask.runTask on a picture file and check both the bitmap it returns and the file whose
 * Uri it leaves in croppedUri. The first test draws and saves a PNG in the cache directory, then
 * reads the saved result back as JPEG bounds only. The second test passes a file that does not
 * exist and expects FileNotFoundException, with croppedUri still unset.
 */
package com.cyvitia.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** The picked photo is cropped to a centred square of the asked size and saved as a JPEG for upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCropTaskTest {

    @Test
    public void cropsCentreSquareScalesAndSavesJpeg() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 300x200 picture: red 50px bands left and right of a green 200x200 centre.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // The green rectangle spans x 50 to 250 over the full height, which is exactly the centred
        // square of a 300-wide picture: (300 - 200) / 2 = 50 on each side.
        canvas.drawRect(50, 0, 250, 200, green);
        File source = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        BitmapCropTask task = new BitmapCropTask(context);
        // The 200x200 centre square scaled to the asked side of 100 halves each axis. Only a
        // centred square crop keeps the red bands out of the result.
        Bitmap cropped = task.runTask(100, Uri.fromFile(source));

        assertNotNull(cropped);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        // Columns 1 and 98 lie just inside both edges. A crop that kept the full width, or that
        // was off centre, would put one of them over a red band.
        assertGreen(cropped.getPixel(1, 50));
        assertGreen(cropped.getPixel(98, 50));

        assertNotNull(task.croppedUri);
        File saved = new File(task.croppedUri.getPath());
        assertTrue(saved.length() > 0);
        // With inJustDecodeBounds set, only the header is read, so outMimeType and the size are
        // filled while no pixels are decoded.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(saved)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(100, bounds.outWidth);
        assertEquals(100, bounds.outHeight);
    }

    @Test
    public void missingImageFailsAndSavesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BitmapCropTask task = new BitmapCropTask(context);
        try {
            task.runTask(100, Uri.fromFile(new File(context.getCacheDir(), "gone.jpg")));
            fail("a missing image must fail the crop");
        } catch (FileNotFoundException expected) {
            // The failure comes before any file is written, so the task never sets croppedUri.
            assertNull(task.croppedUri);
        }
    }

    private static void assertGreen(int pixel) {
        // The check uses thresholds rather than exact equality with Color.GREEN, so small colour
        // shifts from scaling still pass.
        assertTrue("not green: " + Integer.toHexString(pixel),
                Color.green(pixel) > 200 && Color.red(pixel) < 60);
    }
}
