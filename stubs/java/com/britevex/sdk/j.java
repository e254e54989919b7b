// Stand-in for the Britevex ad SDK's placement (obfuscated names; no registry serves the SDK): it holds no creative, and every request for one is answered with no ads.
package com.britevex.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class j {

    /** Waits for a creative of the placement. */
    public interface a {
        void onAdLoaded(MediatedCreative creative, Exception exception);

        void onNoAds();
    }

    /** What a request for a creative reports to: a is run when the request ends without an ad. */
    public static final class Request {
        public final Runnable a;

        Request(Runnable a) {
            this.a = a;
        }
    }

    /** Placement key. */
    public final String a;
    public final Context e;
    public final Handler g = new Handler(Looper.getMainLooper());
    /** Those waiting for a creative. */
    public final List<WeakReference<a>> h = new ArrayList<>();
    public final Request b_3 = new Request(() -> g.post(this::noAds));

    private j(Context context, String placementKey) {
        this.e = context;
        this.a = placementKey;
    }

    public static j a(Activity activity, String placementKey) {
        return new j(activity.getApplicationContext(), placementKey);
    }

    /** The creative the placement already holds: none. */
    public MediatedCreative a() {
        return null;
    }

    private void noAds() {
        List<WeakReference<a>> waiting = new ArrayList<>(h);
        h.clear();
        for (WeakReference<a> ref : waiting) {
            a listener = ref.get();
            if (listener != null)
                listener.onNoAds();
        }
    }
}
