// Stand-in for MoPub's NativeClickHandler (MoPub SDK, no registry serves it): hands clicks on an ad's view to the ad.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

public final class NativeClickHandler {

    public NativeClickHandler(Context context) {
    }

    public void setOnClickListener(View view, final StaticNativeAd nativeAd) {
        if (view != null)
            view.setOnClickListener(clickedView -> nativeAd.handleClick(clickedView));
    }

    public void clearOnClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
}
