/*
 * Static helpers around Glide for showing, caching and fetching images addressed by a Uri.
 * loadImage first cancels whatever the target view was loading. For a null or empty Uri it only
 * shows the placeholder, or nothing, and stops. Otherwise it builds a Glide request tied to a
 * fragment or to the view's context and passes it to loadInto, which adds caching, placeholder and
 * optional resizing. A placeholder id of -1 means "no placeholder" in every method that takes one.
 */
package com.cyvitia.core.application;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvitia.core.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getName();

    private ImageLoader() {
    }

    /**
     * Package-private factory; the instance carries no state, since every helper here is static.
     */
    static ImageLoader create() {
        return new ImageLoader();
    }

    /**
     * Returns false only for a null view, which is logged at debug level and left untouched.
     */
    public static boolean clearView(final View view) {
        boolean isResetSuccess;
        if (view != null) {
            Glide.clear(view);

            isResetSuccess = true;
        } else {
            Logger.logDebug(TAG, "ImageView cannot be null");

            isResetSuccess = false;
        }

        return isResetSuccess;
    }

    public static void clearMemory(final Context context) {
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    public static void clearDiskCache(final Context context) {
        final Glide glide = Glide.get(context.getApplicationContext());

        // Glide's disk cache must be cleared off the main thread, and this check throws when it is
        // called on the main thread.
        com.bumptech.glide.util.Util.assertBackgroundThread();

        glide.clearDiskCache();
    }

    public static void loadInto(final DrawableTypeRequest<Uri> builder, final ImageView out, final int placeholderId,
                                final int imgWidth, final int imgHeight) {
        // ALL keeps both the downloaded source and the resized result on disk.
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);

        if (placeholderId != -1) {
            builder.placeholder(placeholderId).dontAnimate();
        }

        // Both dimensions must be positive to force a size; for example, 200 by 0 leaves sizing to
        // Glide and the target view.
        if (imgWidth > 0 && imgHeight > 0) {
            builder.override(imgWidth, imgHeight);
        }

        builder.into(out);
    }

    public static boolean setPlaceholderIfEmpty(final ImageView imageView, final Uri fileUri,
                                                final int placeholderId) {
        // Returns true when the view has been handled here, which tells the loadImage callers to
        // stop.
        final boolean isEmptyUri = (fileUri == null || Uri.EMPTY.equals(fileUri));

        if (isEmptyUri) {
            if (placeholderId == -1) {
                imageView.setImageDrawable(null);
            } else {
                imageView.setImageResource(placeholderId);
            }
        }

        return isEmptyUri;
    }

    public static void loadImage(final Fragment fragment, final ImageView out, final Uri fileUri,
                                 final int placeholderId, final int imgWidth, final int imgHeight) {
        // clearView cannot fail once out is known to be non-null, so this returns early only for a
        // null view or an empty Uri.
        if (out == null || !clearView(out) ||
                setPlaceholderIfEmpty(out, fileUri, placeholderId)) {
            return;
        }

        final RequestManager glide = Glide.with(fragment);
        final DrawableTypeRequest<Uri> builder = glide.load(fileUri);

        loadInto(builder, out, placeholderId, imgWidth, imgHeight);
    }

    public static void loadImage(final ImageView out, final Uri fileUri,
                                 final int placeholderId, final int imgWidth, final int imgHeight) {
        // A null out is caught by clearView returning false, so no request is started for it.
        if (!clearView(out) || setPlaceholderIfEmpty(out, fileUri, placeholderId)) {
            return;
        }

        final RequestManager glide = Glide.with(out.getContext());
        final DrawableTypeRequest<Uri> builder = glide.load(fileUri);

        loadInto(builder, out, placeholderId, imgWidth, imgHeight);
    }

    public static File downloadFile(final Context context, final Uri fileUri,
                                      final int imgWidth, final int imgHeight)
        throws ExecutionException, InterruptedException {
        // The application context keeps this request independent of any screen's lifecycle.
        final RequestManager glide = Glide.with(context.getApplicationContext());
        final DrawableTypeRequest<Uri> builder = glide.load(fileUri);

        // get blocks the calling thread until the file is downloaded, and a failed load surfaces
        // as ExecutionException.
        final File file =
                builder.downloadOnly(imgWidth, imgHeight)
                        .get();

        return file;
    }
}
