// Stand-in for an obfuscated MoPub class (MoPub SDK, no registry serves it) that binds an ad network's creative to a view; ads are not rebuilt, so it binds nothing.
package com.mopub.nativeads;

import android.view.View;

public final class a {

    public a(String network, String creativeKey) {
    }

    public void bind(View view) {
    }

    public void unbind(View view) {
    }
}
