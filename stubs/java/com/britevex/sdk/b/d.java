// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the click handler of Instagram creatives.
package com.britevex.sdk.b;

import com.britevex.sdk.MediatedCreative;

public final class d extends f {

    public d(MediatedCreative creative) {
    }
}
