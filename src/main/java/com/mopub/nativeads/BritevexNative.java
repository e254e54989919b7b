/*
 * Adapts a placement from com.britevex.sdk to MoPub's native ad flow. loadNativeAd checks the API
 * level and placement_id, builds a BritevexNativeAd, and then either hands it a creative the
 * placement already holds or registers it with the placement and sends a request. The ad is then
 * finished by onAdLoaded or onNoAds. onAdLoaded copies the creative's title, text, image URLs,
 * call to action and click URL into the StaticNativeAd, pre-caches the images and reports through
 * NativeAdsUtils. After rendering, prepare attaches the opt-out button, position and trackers to
 * the view, recordImpression and handleClick report through the creative, and clear undoes
 * prepare.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.britevex.sdk.Creative;
import com.britevex.sdk.MediatedCreative;
import com.britevex.sdk.j;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.util.IntentUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mediates Britevex placements into MoPub native ads, and reports every failure both to the
 * listener and to analytics.
 */
public class BritevexNative extends CustomEventNative {
    private static final String logTag = BritevexNative.class.getName();
    /**
     * Holds strong references to ads waiting for a result. Each entry is added in loadNativeAd and
     * removed only in onAdLoaded or onNoAds, so an ad that gets neither callback stays here.
     * Collections.synchronizedSet synchronizes each single add and remove.
     */
    private static final Set<BritevexNativeAd> pendingAds = Collections.synchronizedSet(new HashSet<BritevexNativeAd>());

    @Override
    protected final void loadNativeAd(Activity pContext, CustomEventNativeListener pListener, Map<String, Object> pLocalExtras, Map<String, String> pServerExtras) {
        // Devices below API level 14 fail at once with UNSPECIFIED, before any placement is
        // created.
        if (Build.VERSION.SDK_INT < 14) {
            NativeAdsUtils.postFailure(pListener, NativeErrorCode.UNSPECIFIED);
            AnalyticsReporter.logAdvertError("britevex", NativeErrorCode.UNSPECIFIED.toString());
            return;
        }
        String placementId = pServerExtras.get("placement_id");
        // True for both null and empty, so placement_id = "" fails with a configuration error.
        boolean missingPlacementId = !(placementId != null && placementId.length() > 0);
        if (missingPlacementId) {
            NativeAdsUtils.postFailure(pListener, NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            AnalyticsReporter.logAdvertError("britevex", NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR.toString());
            return;
        }
        j lPlacement = j.a(pContext, pServerExtras.get("placement_id"));
        BritevexNativeAd britevexNativeAd = new BritevexNativeAd(
                pContext,
                lPlacement,
                pListener,
                new ImpressionTracker(pContext),
                new NativeClickHandler(pContext));
        // deliver an already available creative, otherwise queue the ad and request one
        MediatedCreative creative = lPlacement.a();
        // A creative the placement already holds is not delivered inside this call: onAdLoaded,
        // with a null exception, is passed to lPlacement.g.post, and nothing is queued or
        // requested.
        if (creative != null) {
            lPlacement.g.post(() -> britevexNativeAd.onAdLoaded(creative, null));
        } else {
            // The placement holds the ad only weakly while it waits, so pendingAds keeps it until
            // a creative or a no-fill arrives.
            pendingAds.add(britevexNativeAd);
            lPlacement.h.add(new WeakReference(britevexNativeAd));
            Map<String, String> params = new HashMap<>();
            params.put("placement_key", lPlacement.a);
            // The request carries the placement's key under placement_key; the result reaches the
            // ad later through onAdLoaded or onNoAds.
            com.britevex.sdk.c.b.a().a(lPlacement.e, params, lPlacement.b_3.a);
            params.clear();
        }
    }

    /**
     * Wraps one placement's creative as a MoPub StaticNativeAd; the fields set to null stay null
     * until onAdLoaded or prepare fills them.
     */
    static final class BritevexNativeAd extends StaticNativeAd implements j.a {
        final j placement;
        private final Context appContext;
        MediatedCreative mediatedCreative = null;
        private final CustomEventNativeListener listener;
        private ImageView optOutView = null;
        private final ImpressionTracker impressionTracker;
        private final NativeClickHandler clickHandler;
        private String creativeKey = null;
        private com.mopub.nativeads.a nativeViewBinder = null;

        BritevexNativeAd(Context context,
                             j placement,
                             CustomEventNativeListener listener,
                             ImpressionTracker impressionTracker,
                             NativeClickHandler clickHandler) {
            // The ad's own context field keeps the application context, not the activity passed to
            // loadNativeAd.
            this.appContext = context.getApplicationContext();
            this.placement = placement;
            this.listener = listener;
            this.impressionTracker = impressionTracker;
            this.clickHandler = clickHandler;
        }

        @Override
        public final void onAdLoaded(MediatedCreative creative, Exception exception) {
            // Removed first, so the ad leaves pendingAds on both the failure and the success path.
            pendingAds.remove(this);
            if (exception != null) {
                // Any exception maps to CONNECTION_ERROR, and no creative fields are set.
                NativeAdsUtils.postFailure(listener, NativeErrorCode.CONNECTION_ERROR);
                AnalyticsReporter.logAdvertError("britevex", NativeErrorCode.CONNECTION_ERROR.toString());
                return;
            }

            //hold local references
            mediatedCreative = creative;
            creativeKey = creative.j();
            nativeViewBinder = new com.mopub.nativeads.a("britevex", creativeKey);

            setTitle(creative.a());
            setText(creative.b());

            // Only absolute URLs are stored; any other value leaves the image URL unset, which
            // also keeps it out of the pre-cache list below.
            if (NetUtils.isAbsoluteUrl(creative.x()))
                this.setMainImageUrl(creative.x());
            else
                Logger.logDebug(logTag, "Invalid image uri: " + creative.x());

            if (NetUtils.isAbsoluteUrl(creative.c()))
                setIconImageUrl(creative.c());
            else
                Logger.logDebug(logTag, "Invalid logo uri: " + creative.c());

            String callToAction = null;
            if (creative.p() != null)
                callToAction = creative.p().trim();
            // Trimming first means null, empty or whitespace-only text such as "  " falls back to
            // the learn_more string.
            if (TextUtils.isEmpty(callToAction))
                this.setCallToAction(this.appContext.getString(AppResources.StringIds.learn_more));
            else
                this.setCallToAction(callToAction);

            String url = creative.o();
            this.setClickDestinationUrl(url);

            //images
            List<String> images = new ArrayList<>(2);
            String imageUrl = this.getMainImageUrl();
            if (!TextUtils.isEmpty(imageUrl))
                images.add(imageUrl);
            String iconUrl = this.getIconImageUrl();
            if (!TextUtils.isEmpty(iconUrl))
                images.add(iconUrl);
            // With no usable image the ad is reported loaded at once; otherwise it is reported
            // only after caching ends.
            if (images.size() > 0)
                NativeImageHelper.preCacheImages(appContext, images, new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached() {
                        NativeAdsUtils.postLoaded(listener, BritevexNativeAd.this);
                    }

                    @Override
                    public void onImagesFailedToCache(NativeErrorCode code) {
                        // A caching failure still reports the ad as loaded, not failed; the code,
                        // if present, is only logged and sent to analytics.
                        NativeAdsUtils.postLoaded(listener, BritevexNativeAd.this);
                        if (code != null) {
                            Logger.logDebug(logTag, code.toString() + ", main: " + BritevexNativeAd.this.getMainImageUrl() + "; icon: " + BritevexNativeAd.this.getIconImageUrl());
                            AnalyticsReporter.logAdvertError("britevex", code.toString());
                        }
                    }
                });
            else
                NativeAdsUtils.postLoaded(listener, this);
        }

        @Override
        public final void onNoAds() {
            // No fill goes to the listener as NETWORK_NO_FILL and to analytics as not served, not
            // as an error.
            pendingAds.remove(this);
            NativeAdsUtils.postFailure(listener, NativeErrorCode.NETWORK_NO_FILL);
            AnalyticsReporter.logAdvertNotServed("britevex");
        }







        @Override
        public final void prepare(final View view) {
            // Does nothing before a creative has loaded, so a view prepared for a failed ad gets
            // no opt-out button, binder or trackers.
            if (mediatedCreative != null) {
                mediatedCreative.g = new WeakReference<>(view);
                //opt out
                if (optOutView == null) {
                    ViewGroup vgOptOutGoup = (ViewGroup) view.findViewById(AppResources.IdRes.container_ad_provider);
                    optOutView = new ImageView(view.getContext());
                    optOutView.setImageResource(AppResources.DrawableRes.optout);

                    FrameLayout.LayoutParams brandLogoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    optOutView.setBackgroundResource(AppResources.DrawableRes.default_borderless_button_bg_selector);
                    optOutView.setClickable(true);
                    optOutView.setOnClickListener(clickedView -> IntentUtils.openUri(clickedView.getContext(),
                            Uri.parse("http://platform-cdn.britevex.com/privacy-policy.html")));

                    vgOptOutGoup.addView(optOutView, brandLogoLayoutParams);
                }

                //position
                int position = getPlacementPosition(view);

                // Without a position tag yet, the lookup is retried once on the next global
                // layout. The listener removes itself first, so if the tag is still missing,
                // mediatedCreative.a is never called for this view.
                if (position >= 0) {
                    mediatedCreative.a(position);
                } else
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewUtils.removeGlobalLayoutListener(view, this);
                            int position = getPlacementPosition(view);
                            if (position >= 0)
                                mediatedCreative.a(position);
                        }
                    });

                if (nativeViewBinder != null)
                    nativeViewBinder.bind(view);
                // Registers the view with MoPub's impression tracker and click handler, which
                // later call recordImpression and handleClick.
                impressionTracker.addView(view, this);
                clickHandler.setOnClickListener(view, this);
            }
        }

        /**
         * Returns the Integer under tag_id_position, or -1 for a null view or a missing tag; a tag
         * of 3 yields 3. The tag must be an Integer for the cast to work.
         */
        private static int getPlacementPosition(View view) {
            Integer position = null;
            if (view != null)
                position = (Integer) view.getTag(AppResources.IdRes.tag_id_position);
            if (position != null)
                return position;
            return -1;
        }

        @Override
        public final void recordImpression(final View view) {

            // The position comes from the creative's view, not from the view argument.
            // mediatedCreative is dereferenced, so this must only run after onAdLoaded.
            int position = getPlacementPosition(this.mediatedCreative.w());

            if (position >= 0) {
                MediatedCreative creative = this.mediatedCreative;
                View creativeView = creative.w();
                // the visible impression is reported only once per creative
                if (!creative.e && creativeView != null) {
                    creative.e = true;
                    com.britevex.sdk.c_2 tracker = creative.f;
                    Map params = tracker.a(creative);
                    // Sizes are sent as strings: a 300x250 view gives pwidth "300" and pheight
                    // "250".
                    params.put("pheight", "" + creativeView.getHeight());
                    params.put("pwidth", "" + creativeView.getWidth());
                    params.put("type", "visible");
                    params.put("placementIndex", String.valueOf(position));
                    tracker.a(creative.s());
                    tracker.a(params);
                    creative.getClass().getName();
                }
                // Logged on every call with a valid position, even when the beacon above was
                // already sent or the creative view is null.
                AnalyticsReporter.logAdvertImpressed("britevex", creativeKey);
            }
        }

        @Override
        public final void handleClick(View view) {
            // As in recordImpression, a creative view without a position tag makes the click do
            // nothing.
            int position = getPlacementPosition(this.mediatedCreative.w());
            if (position >= 0) {
                //creative click
                MediatedCreative creative = this.mediatedCreative;
                View creativeView = creative.w();
                if (creativeView != null) {
                    com.britevex.sdk.c_2 tracker = creative.f;
                    // the click behaviour depends on the creative type
                    com.britevex.sdk.b.f creativeHandler;
                    if (creative.d().equals(Creative.CreativeType.YOUTUBE)) {
                        creativeHandler = new com.britevex.sdk.b.i(creative);
                    } else if (creative.d().equals(Creative.CreativeType.VINE)) {
                        creativeHandler = new com.britevex.sdk.b.h(creative);
                    } else if (creative.d().equals(Creative.CreativeType.HOSTEDVIDEO)) {
                        // A hosted video gets a handler with a video beacon only when the creative
                        // is a com.britevex.sdk.g; otherwise a plain handler is used.
                        if ((Object) creative instanceof com.britevex.sdk.g) {
                            com.britevex.sdk.a.a videoBeacon = new com.britevex.sdk.a.a(creative, tracker, position);
                            creativeHandler = new com.britevex.sdk.b.e(creative, tracker, videoBeacon, position);
                        } else {
                            creativeHandler = new com.britevex.sdk.b.c(creative);
                        }
                    } else if (creative.d().equals(Creative.CreativeType.INSTAGRAM)) {
                        creativeHandler = new com.britevex.sdk.b.d(creative);
                    } else if (creative.d().equals(Creative.CreativeType.PINTEREST)) {
                        creativeHandler = new com.britevex.sdk.b.g(creative);
                    } else if (creative.d().equals(Creative.CreativeType.ARTICLE)) {
                        creativeHandler = new com.britevex.sdk.b.a(creative);
                    } else {
                        creativeHandler = new com.britevex.sdk.b.b(creative);
                    }
                    com.britevex.sdk.i rootHolder = new com.britevex.sdk.i(creativeView.getRootView());
                    com.britevex.sdk.c_2 handlerTracker = creative.f;
                    // A new handler is built on each click, but setup with the root view runs only
                    // while creativeHandler.a().d is false and then sets it to true; the call
                    // below runs on every click.
                    if (!creativeHandler.a().d) {
                        creativeHandler.a(creative, rootHolder, handlerTracker, position);
                        creativeHandler.a().d = true;
                    }
                    creativeHandler.a(creativeView, creative.f, position);
                }
                // Logged for every click with a valid position, even when the creative view was
                // null and no handler ran.
                AnalyticsReporter.logAdvertClicked("britevex", creativeKey);
            }
        }






        @Override
        public final void clear(final View view) {
            //detach the creative from the view
            if (this.mediatedCreative != null) {
                MediatedCreative creative = this.mediatedCreative;
                // Clears the creative's b flag and its stored view until prepare runs again.
                creative.b = false;
                creative.g = null;
            }
            //opt out
            if (optOutView != null) {
                ((ViewGroup) this.optOutView.getParent()).removeView(optOutView);
                optOutView = null;
            }

            //clear view binder
            if (nativeViewBinder != null)
                nativeViewBinder.unbind(view);

            // Undoes the tracker registrations made at the end of prepare.
            impressionTracker.removeView(view);
            clickHandler.clearOnClickListener(view);
        }

        @Override
        public final void destroy() {
            // Only the impression tracker is released; the click handler and the creative are left
            // as they are.
            impressionTracker.destroy();
        }
    }
}
