// Stand-in for MoPub's StaticNativeAd (MoPub SDK, no registry serves it): holds the texts and image URLs of a native ad.
package com.mopub.nativeads;

import android.view.View;

/**
 * Unlike MoPub's class, which has a getter for each text, only the two image URLs can be read back
 * here.
 */
public abstract class StaticNativeAd extends BaseNativeAd {
    private String title;
    private String text;
    private String mainImageUrl;
    private String iconImageUrl;
    private String callToAction;
    private String clickDestinationUrl;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public final String getMainImageUrl() {
        return mainImageUrl;
    }

    public final void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public final String getIconImageUrl() {
        return iconImageUrl;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setClickDestinationUrl(String clickDestinationUrl) {
        this.clickDestinationUrl = clickDestinationUrl;
    }

    public abstract void recordImpression(View view);

    public abstract void handleClick(View view);
}
