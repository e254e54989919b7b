package com.cyvitia.core.application;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvitia.core.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

/**
 * Static helpers only; the instance returned by create() holds no state.
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getName();

    private ImageLoader() {
    }

    static ImageLoader create() {
        return new ImageLoader();
    }

    /**
     * Returns false only for a null view, and loadImage treats that as "do not load".
     */
    public static boolean clearView(final View view) {
        boolean isResetSuccess;
        if (view != null) {
            e_2.a(view);

            isResetSuccess = true;
        } else {
            Logger.logDebug(TAG, "ImageView cannot be null");

            isResetSuccess = false;
        }

        return isResetSuccess;
    }

    public static void clearMemory(final Context context) {
        e_2.a(context.getApplicationContext()).a();
    }

    public static void clearDiskCache(final Context context) {
        final e_2 glide = e_2.a(context.getApplicationContext());

        com.bumptech.glide.h.h.b();

        glide.a.e_3.a().a();
    }

    /**
     * A placeholderId of -1 means no placeholder. The size is applied only when both dimensions
     * are positive, so 0x300 keeps the default size. out is passed last, after every option is
     * set.
     */
    public static void loadInto(final b_2 builder, final ImageView out, final int placeholderId,
                                final int imgWidth, final int imgHeight) {
        builder.a(DiskCacheStrategy.ALL);

        if (placeholderId != -1) {
            builder.a(placeholderId).a();
        }

        if (imgWidth > 0 && imgHeight > 0) {
            builder.a(imgWidth, imgHeight);
        }

        builder.a(out);
    }

    /**
     * A null or Uri.EMPTY address counts as empty. The view then shows the placeholder, or nothing
     * for -1, and returning true tells callers to skip loading. imageView must not be null.
     */
    public static boolean setPlaceholderIfEmpty(final ImageView imageView, final Uri fileUri,
                                                final int placeholderId) {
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
        // clearView runs before setPlaceholderIfEmpty, so out is known to be non-null by then.
        if (out == null || !clearView(out) ||
                setPlaceholderIfEmpty(out, fileUri, placeholderId)) {
            return;
        }

        final e_2 glide = e_2.a(fragment);
        final b_2 builder = glide.a(fileUri);

        loadInto(builder, out, placeholderId, imgWidth, imgHeight);
    }

    public static void loadImage(final ImageView out, final Uri fileUri,
                                 final int placeholderId, final int imgWidth, final int imgHeight) {
        // A null out makes clearView return false, so this overload returns before out is used.
        if (!clearView(out) || setPlaceholderIfEmpty(out, fileUri, placeholderId)) {
            return;
        }

        final e_2 glide = e_2.b(out.getContext());
        final b_2 builder = glide.a(fileUri);

        loadInto(builder, out, placeholderId, imgWidth, imgHeight);
    }

    /**
     * Waits on get() for the result, hence the checked exceptions.
     */
    public static File downloadFile(final Context context, final Uri fileUri,
                                      final int imgWidth, final int imgHeight)
        throws ExecutionException, InterruptedException {
        final e_2 glide = e_2.b(context.getApplicationContext());
        final b_2 builder = glide.a(fileUri);

        final d_2 requester =
                (d_2) new d_2<>(File.class, builder, builder.a, InputStream.class, File.class,
                        builder.b);

        return (File) requester.a().c(imgWidth, imgHeight).get();
    }
}
