/*
 * RxJava callback that receives the environment and then either clears the owner's native ads or
 * loads them for the stored ad unit id, adding an age keyword when the over-18 preference is set.
 */
package com.cyvitia.core.ads;

import android.text.TextUtils;

import com.mopub.nativeads.RequestParameters;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

/**
 * <p>Action to resume loading of native ads into RecyclerView.</p>
 */
final class ResumeAdsAction implements Action1 {

    private final String adUnitId;
    private final RecyclerAdManager.RecyclerAdHolder owner;

    ResumeAdsAction(RecyclerAdManager.RecyclerAdHolder owner, String adUnitId) {
        this.owner = owner;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void call(Object environment) {
        RecyclerAdManager.RecyclerAdHolder owner = this.owner;
        String adUnitId = this.adUnitId;

        ((EnvironmentRx) environment).getPreferences();
        // A missing preference counts as false.
        Boolean over18 = AppPrefs.getBoolean("age_over_18", false);
        try {
            // A null or empty ad unit id clears the ads instead of loading.
            if (TextUtils.isEmpty(adUnitId)) {
                owner.moPubAdapter.clearAds();
            }
            else {
                RequestParameters.Builder builder = new RequestParameters.Builder();
                if (over18) {
                    // The keyword is set only when the flag is true; otherwise no keyword is
                    // added.
                    builder.keywords("m_age:18");
                }
                RequestParameters parameters = builder.build();
                owner.moPubAdapter.loadAds(adUnitId, parameters);
            }
        }
        catch (Exception e) {
            // Any exception from the adapter is logged under the owner's class name and swallowed,
            // so the subscription never sees it.
            Logger.logException(owner.getClass().getName(), "Failed to resume ads loading.", e);
        }
    }
}
