// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the click handler of article creatives.
package com.britevex.sdk.b;

import com.britevex.sdk.MediatedCreative;

public final class a extends f {

    public a(MediatedCreative creative) {
    }
}
