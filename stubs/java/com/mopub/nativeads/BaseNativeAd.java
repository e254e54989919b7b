// Stand-in for MoPub's native ad base class (MoPub SDK, no registry serves it): an ad that can be laid into a view and taken out again.
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();
}
