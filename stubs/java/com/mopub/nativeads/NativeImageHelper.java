// Stand-in for MoPub's NativeImageHelper (MoPub SDK, no registry serves it): keeps no image cache, so every request to cache images is answered as failed.
package com.mopub.nativeads;

import android.content.Context;

import java.util.List;

public final class NativeImageHelper {

    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    private NativeImageHelper() {
    }

    public static void preCacheImages(Context context, List<String> imageUrls, ImageListener imageListener) {
        imageListener.onImagesFailedToCache(NativeErrorCode.UNSPECIFIED);
    }
}
