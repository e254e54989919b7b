// Stand-in for MoPub's CustomEventNative (MoPub SDK, no registry serves it): the base of a mediated ad network; the stand-in ad adapters never call one.
package com.mopub.nativeads;

import android.app.Activity;

import java.util.Map;

public abstract class CustomEventNative {

    public interface CustomEventNativeListener {
        void onNativeAdLoaded(BaseNativeAd nativeAd);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    protected abstract void loadNativeAd(Activity activity, CustomEventNativeListener listener,
                                         Map<String, Object> localExtras, Map<String, String> serverExtras);
}
