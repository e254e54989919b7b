/*
 * Moves native ad listener callbacks onto the main looper. Each method queues one Runnable and
 * returns at once, so the listener is called later on the main thread.
 */
package com.mopub.nativeads;

import android.os.Handler;
import android.os.Looper;

public class NativeAdsUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callers on any thread can use this; the failure reaches the listener asynchronously.
     */
    static void postFailure(final CustomEventNative.CustomEventNativeListener listener, final NativeErrorCode nativeErrorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdFailed(nativeErrorCode);
            }
        });
    }

    static void postLoaded(final CustomEventNative.CustomEventNativeListener listener, final BaseNativeAd baseNativeAd) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdLoaded(baseNativeAd);
            }
        });
    }

}
