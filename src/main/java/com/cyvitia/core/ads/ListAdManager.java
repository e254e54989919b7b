/*
 * Wraps a list fragment's adapter in a MoPub native-ad adapter so ads are inserted at
 * server-provided positions, and forwards load, clear and selection calls to it. ListAdManager
 * creates one MoPubListController lazily on the first attachAdapter and routes every later call
 * through it. The controller owns the MoPub adapter and destroys it whenever a different adapter
 * is attached or the controller is reset. Ad loading waits for the current environment from
 * EnvironmentRx, then reads the age preference and requests ads.
 */
package com.cyvitia.core.ads;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.util.Logger;

import java.lang.ref.WeakReference;

public final class ListAdManager {

    static abstract class ListAdController {
        /**
         * The caller's own adapter that is currently wrapped; getAdapter returns this one, not the
         * ad adapter.
         */
        ListAdapter adapter;

        public abstract ListAdapter attachAdapter(ListFragment fragment, ListAdapter adapter);

        public abstract void loadAds(String adUnit);
        public abstract void clearAds();
        public abstract void selectPosition(int position);

        public void reset() {
            this.adapter = null;
        }
    }

    static final class ListMoPubAdapter extends MoPubAdAdapter {

        public ListMoPubAdapter(Activity activity, Adapter adapter,
                                MoPubNativeAdPositioning.MoPubServerPositioning serverPositioning) {
            super(activity, adapter, serverPositioning);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both the reused view and the returned view are tagged with the position in the
            // combined list.
            if (convertView != null)
                convertView.setTag(AppResources.IdRes.tag_id_position, position);

            View retview = super.getView(position, convertView, parent);
            if (retview != null)
                retview.setTag(AppResources.IdRes.tag_id_position, position);

            return retview;
        }
    }

    static final class MoPubListController extends ListAdController {
        MoPubAdAdapter adAdapter;
        WeakReference<ListFragment> fragmentRef = null;

        @Override
        public ListAdapter attachAdapter(ListFragment fragment, ListAdapter adapter) {
            // check if the given adapter is the MoPub adapter itself
            if (this.adAdapter != adapter) {
                // Attaching a different adapter first destroys the previous MoPub wrapper; passing
                // the ad adapter itself back in skips all of this and returns it unchanged.
                if (this.adAdapter != null) {
                    this.adAdapter.destroy();
                    this.adAdapter = null;
                    this.adapter = null;
                }

                // build MoPubAdapter
                if (adapter != null) {
                    // Ad positions are requested from the server instead of being fixed in code.
                    final MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
                    this.adAdapter = new ListMoPubAdapter(fragment.getActivity(), adapter, adPositioning);
                    this.adapter = adapter;

                    ListView listView = fragment.getListView();
                    // The listener forwards clicks to the fragment's onListItemClick; the fragment
                    // is held only weakly, and once it is collected a click does nothing.
                    if (listView != null) {
                        this.adAdapter.setOnClickListener(listView, (adapterView, view, position, l) -> {
                            ListFragment currentFragment = fragmentRef.get();
                            if (currentFragment != null)
                                currentFragment.onListItemClick((ListView) adapterView, view, position, l);
                        });
                        // Without a list view no listener is set and fragmentRef keeps its
                        // previous value.
                        this.fragmentRef = new WeakReference<>(fragment);
                    }

                    // Set up a renderer for a static native ad.
                    final ViewBinder viewBinder = new ViewBinder.Builder(AppResources.LayoutRes.cell_modpub_advert)
                            .titleId(AppResources.IdRes.textViewTitle)
                            .textId(AppResources.IdRes.textViewDescription)
                            .mainImageId(AppResources.IdRes.imageViewMain)
                            .callToActionId(AppResources.IdRes.buttonCTA)
                            .iconImageId(AppResources.IdRes.imageViewAdvertiserLogo)
                            .build();
                    // Ads render into the cell_modpub_advert layout, whose views must carry the
                    // ids bound above.
                    MoPubNativeAdRenderer adRenderer = new MoPubNativeAdRenderer(viewBinder);
                    this.adAdapter.registerAdRenderer(adRenderer);
                }
            }
            return this.adAdapter;
        }

        @Override
        public void loadAds(String adUnit) {

            // An empty unit or a missing ad adapter makes this a no-op; otherwise the request runs
            // when the environment observable emits, and its errors go to AdProxyErrorHandler.
            if (!TextUtils.isEmpty(adUnit) && (this.adAdapter != null)) {
                EnvironmentRx.getCurrent().subscribe(env -> {
                    ((EnvironmentRx) env).getPreferences();
                    // When the stored age flag is true the request carries an age keyword;
                    // otherwise no keywords are sent.
                    boolean ageOver18 = AppPrefs.getBoolean("age_over_18", false);

                    RequestParameters.Builder betRequestParamsBuilder = new RequestParameters.Builder();
                    if (ageOver18)
                        betRequestParamsBuilder
                                .keywords("m_age:18");

                    RequestParameters adRequestParams = betRequestParamsBuilder.build();
                    try {
                        if (TextUtils.isEmpty(adUnit))
                            this.adAdapter.clearAds();
                        else
                            this.adAdapter.loadAds(adUnit, adRequestParams);
                    } catch (Exception innerE) {
                        // Failures from the MoPub call are logged, not propagated into the
                        // subscription.
                        Logger.logException(getClass().getName(), "Failed to resume ads loading.", innerE);
                    }
                }, AdProxyErrorHandler.getInstance());
            }
        }

        @Override
        public void clearAds() {

            if (this.adAdapter != null)
                this.adAdapter.clearAds();
        }

        @Override
        public void reset() {
            // The MoPub wrapper is destroyed before the base reset drops the wrapped adapter,
            // which leaves the controller ready for a fresh attach.
            if (this.adAdapter != null) {
                this.adAdapter.destroy();
                this.adAdapter = null;
            }
            super.reset();
        }

        @Override
        public void selectPosition(int position) {
            // Does nothing once the fragment is collected or when no ad adapter exists.
            if ((fragmentRef != null) && (fragmentRef.get() != null)) {
                ListFragment currentFragment = fragmentRef.get();
                if ((currentFragment != null) && (this.adAdapter != null))
                    this.adAdapter.setSelection(currentFragment.getListView(), position);
            }
        }
    }

    private ListAdController strategy = null;

    public final ListAdapter getAdapter() {
        return (this.strategy != null) ? this.strategy.adapter : null;
    }

    public final ListAdapter attachAdapter(ListFragment fragment, ListAdapter adapter) {
        // The controller is created only here, so loadAds, selectPosition and release do nothing
        // before the first attach.
        if (this.strategy == null)
            this.strategy = new MoPubListController();

        return this.strategy.attachAdapter(fragment, adapter);
    }

    public final void loadAds(String adUnit) {
        if (this.strategy != null)
            this.strategy.loadAds(adUnit);
    }

    public final void clearAds() {
        if (this.strategy != null) {
            // Resets and discards the controller, destroying the MoPub adapter; a later
            // attachAdapter builds a new one.
            this.strategy.reset();
            this.strategy = null;
        }
    }

    public final void selectPosition(int position) {
        if (this.strategy != null)
            this.strategy.selectPosition(position);
    }

    public final void release() {
        // Only clears the loaded ads; the controller and both adapters stay attached.
        if (this.strategy != null)
            this.strategy.clearAds();
    }
}
