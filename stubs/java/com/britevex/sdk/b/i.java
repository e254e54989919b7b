// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the click handler of YouTube creatives.
package com.britevex.sdk.b;

import com.britevex.sdk.MediatedCreative;

public final class i extends f {

    public i(MediatedCreative creative) {
    }
}
