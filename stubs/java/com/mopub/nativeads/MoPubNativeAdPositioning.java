// Stand-in for MoPub's MoPubNativeAdPositioning (MoPub SDK, no registry serves it): asks for ad positions set by the ad server.
package com.mopub.nativeads;

public final class MoPubNativeAdPositioning {

    public static final class MoPubServerPositioning {
        MoPubServerPositioning() {
        }
    }

    private MoPubNativeAdPositioning() {
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }
}
