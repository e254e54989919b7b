// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the click handler of Vine creatives.
package com.britevex.sdk.b;

import com.britevex.sdk.MediatedCreative;

public final class h extends f {

    public h(MediatedCreative creative) {
    }
}
