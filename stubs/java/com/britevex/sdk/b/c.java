// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the click handler of hosted video creatives.
package com.britevex.sdk.b;

import com.britevex.sdk.MediatedCreative;

public final class c extends f {

    public c(MediatedCreative creative) {
    }
}
