/*
 * Crops an image from a Uri to a square thumbnail off the UI thread and can pass it through a
 * caller's post-processor. The final bitmap is written as a temporary JPEG in the app cache, and
 * its location is exposed in croppedUri. Failures surface either as a null result or as an
 * exception that SafeAsyncTask records in lastException.
 */
package com.cyvitia.core.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cyvitia.core.util.BitmapUtils;
import com.cyvitia.core.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;

public class BitmapCropTask extends WeakAsyncTask<Context, Object, Bitmap, Bitmap> {

    public interface BitmapPostProcessor {
        Bitmap postProcess(Context context, Bitmap croppedBitmap) throws Exception;
    }

    /**
     * Set only when the JPEG was saved; in every other case it stays null.
     */
    public Uri croppedUri = null;

    @Override
    public final Bitmap runTask(Object... params) throws Exception {

        return cropImage(params);
    }

    public BitmapCropTask(Context context) {
        // The application context is stored, so the context used for loading and for the cache
        // directory is never an activity.
        super(context.getApplicationContext());
    }

    private Bitmap cropImage(Object... params) throws Exception {
        Bitmap croppedBitmap = null;

        // Expected params: index 0 is the Integer target edge length, index 1 the image Uri, and
        // optional index 2 a BitmapPostProcessor; fewer than two params or a null Uri returns null
        // without an exception.
        if ((params != null) && (params.length >= 2)) {

            Integer destImageDimension = (Integer) params[0];
            Uri imageUri = (Uri) params[1];

            if (imageUri != null) {
                BitmapPostProcessor postProcessor = (params.length > 2) ? (BitmapPostProcessor) params[2] : null;

                Context currentContext = parentRef.get();

                // crop image to square image
                try {
                    croppedBitmap = BitmapUtils.loadSquareThumbnail(currentContext, imageUri, destImageDimension);

                } catch (OutOfMemoryError oome) {
                    Logger.logError(getClass().getName(), "Run out of memeory to crop an image");

                    // Out-of-memory is wrapped in an ordinary Exception, so the base task records
                    // it in lastException instead of letting the error leave the background
                    // thread.
                    throw new Exception("No memory to crop an image", oome);

                } catch (FileNotFoundException e) {
                    Logger.logError(getClass().getName(), "Failed to open image path: " + imageUri.toString());

                    throw e;
                }

                if (croppedBitmap == null) {
                    Logger.logError(getClass().getName(), "Failed to crop image: " + imageUri);

                } else {

                    // A task cancelled during cropping frees the bitmap and returns null instead
                    // of saving it.
                    if (isCancelled()) {

                        croppedBitmap.recycle();
                        croppedBitmap = null;

                    } else {

                        if (postProcessor != null) {
                            Bitmap postprocessedBitmap = null;

                            try {

                                postprocessedBitmap = postProcessor.postProcess(currentContext, croppedBitmap);

                                // A post-processor that returns a new bitmap replaces the crop,
                                // and the crop is recycled; returning null or the same bitmap
                                // keeps the crop unchanged.
                                if ((postprocessedBitmap != null) && (postprocessedBitmap != croppedBitmap)) {

                                    croppedBitmap.recycle();
                                    croppedBitmap = postprocessedBitmap;
                                }

                            } catch (OutOfMemoryError oome) {

                                croppedBitmap.recycle();
                                croppedBitmap = null;

                                Logger.logError(getClass().getName(), "Run out of memeory to postprocess an image");

                                throw new Exception("No memory to postprocess an image", oome);
                            }
                        }

                        if (croppedBitmap != null) {

                            // save cropped bitmap to file
                            File croppedFile = File.createTempFile("cropped_", ".jpg", currentContext.getCacheDir());
                            // If the JPEG cannot be written, the bitmap is recycled and null is
                            // returned, leaving croppedUri null.
                            if (BitmapUtils.saveJpeg(croppedBitmap, croppedFile)) {

                                this.croppedUri = Uri.fromFile(croppedFile);

                            } else {

                                croppedBitmap.recycle();
                                croppedBitmap = null;
                            }
                        }
                    }
                }
            }
        }

        return croppedBitmap;
    }
}
