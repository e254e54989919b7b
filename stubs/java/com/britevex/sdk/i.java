// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): holds the root view a creative's click is handled in.
package com.britevex.sdk;

import android.view.View;

public final class i {
    final View rootView;

    public i(View rootView) {
        this.rootView = rootView;
    }
}
