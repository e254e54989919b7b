// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the click handler of hosted video creatives that report their playback.
package com.britevex.sdk.b;

import com.britevex.sdk.MediatedCreative;
import com.britevex.sdk.c_2;

public final class e extends f {

    public e(MediatedCreative creative, c_2 tracker, com.britevex.sdk.a.a videoTracker, int position) {
    }
}
