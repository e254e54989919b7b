// Stand-in for MoPub's MoPubNativeAdRenderer (MoPub SDK, no registry serves it): the view binder a static native ad would be drawn with.
package com.mopub.nativeads;

public final class MoPubNativeAdRenderer {
    final ViewBinder viewBinder;

    public MoPubNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
