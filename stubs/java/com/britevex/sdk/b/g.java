// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the click handler of Pinterest creatives.
package com.britevex.sdk.b;

import com.britevex.sdk.MediatedCreative;

public final class g extends f {

    public g(MediatedCreative creative) {
    }
}
