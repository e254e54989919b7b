// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the tracker of a hosted video's playback; ad reporting is not rebuilt, so it records nothing.
package com.britevex.sdk.a;

import com.britevex.sdk.MediatedCreative;
import com.britevex.sdk.c_2;

public final class a {

    public a(MediatedCreative creative, c_2 tracker, int position) {
    }
}
