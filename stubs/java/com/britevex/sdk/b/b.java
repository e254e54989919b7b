// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the click handler of any other creatives.
package com.britevex.sdk.b;

import com.britevex.sdk.MediatedCreative;

public final class b extends f {

    public b(MediatedCreative creative) {
    }
}
