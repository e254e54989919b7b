// Stand-in for MoPub's ImpressionTracker (MoPub SDK, no registry serves it): ad reporting is not rebuilt, so it records no impressions.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

public final class ImpressionTracker {

    public ImpressionTracker(Context context) {
    }

    public void addView(View view, StaticNativeAd nativeAd) {
    }

    public void removeView(View view) {
    }

    public void destroy() {
    }
}
