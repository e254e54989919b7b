/*
 * Wraps a RecyclerView adapter in a MoPub recycler adapter that inserts native ads, and keeps both
 * in a public holder so callers can reach the MoPub adapter. Ad loading waits until the current
 * environment emits. The position helpers convert between positions with and without ads, and
 * return positions unchanged when no ad adapter exists.
 */
package com.cyvitia.core.ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.mopub.nativeads.MoPubNativeAdRenderer;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.ViewBinder;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.EnvironmentRx;

public final class RecyclerAdManager {

    public static final class RecyclerAdHolder {
        public MoPubRecyclerAdapter moPubAdapter;
        RecyclerView.Adapter wrappedAdapter;

        RecyclerAdHolder() {}
    }

    public RecyclerAdHolder holder = null;

    public final RecyclerView.Adapter getAdapter() {
        return (this.holder != null) ? this.holder.wrappedAdapter : null;
    }

    /**
     * Attaching the MoPub adapter itself returns it untouched; any other adapter replaces and
     * destroys the previous wrapper.
     */
    public final RecyclerView.Adapter attachAdapter(Activity activity, RecyclerView.Adapter adapter) {

        if (this.holder == null) {
            this.holder = new RecyclerAdHolder();
        }

        // check if the given adapter is the MoPub adapter itself
        if (this.holder.moPubAdapter == adapter) {
            return this.holder.moPubAdapter;

        } else {
            if (this.holder.moPubAdapter != null) {

                this.holder.moPubAdapter.destroy();
                this.holder.moPubAdapter = null;
                this.holder.wrappedAdapter = null;
            }

            // build MoPubAdapter
            this.holder.moPubAdapter = new MoPubRecyclerAdapter(activity, adapter);
            this.holder.wrappedAdapter = adapter;

            // Set up a renderer for a static native ad.
            final ViewBinder viewBinder = new ViewBinder.Builder(AppResources.LayoutRes.cell_mopub_card_advert)
                    .titleId(AppResources.IdRes.textViewTitle)
                    .textId(AppResources.IdRes.textViewDescription)
                    .mainImageId(AppResources.IdRes.imageViewMain)
                    .callToActionId(AppResources.IdRes.buttonCTA)
                    .iconImageId(AppResources.IdRes.imageViewAdvertiserLogo)
                    .build();
            // Ads render into the cell_mopub_card_advert layout, whose views must carry the ids
            // bound above.
            MoPubNativeAdRenderer adRenderer = new MoPubNativeAdRenderer(viewBinder);
            this.holder.moPubAdapter.registerAdRenderer(adRenderer);

            return this.holder.moPubAdapter;
        }
    }

    public final void loadAds(String adUnit) {

        if ((this.holder != null) && (this.holder.moPubAdapter != null)) {
            // Does nothing before attachAdapter; otherwise the holder and ad unit go to the
            // subscription, so the request runs once the environment emits.
            EnvironmentRx.getCurrent().subscribe(new ResumeAdsAction(this.holder, adUnit), EnvironmentErrorAction.getInstance());
        }
    }

    public final int getAdjustedPosition(int position) {

        // Example: with no MoPub adapter, position 5 comes back as 5.
        return ((this.holder == null) || (this.holder.moPubAdapter == null)) ? position : this.holder.moPubAdapter.getAdjustedPosition(position);
    }

    public final int getOriginalPosition(int position) {

        return ((this.holder == null) || (this.holder.moPubAdapter == null)) ? position : this.holder.moPubAdapter.getOriginalPosition(position);
    }
}
