// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): the tracker of a creative's impressions and clicks.
package com.britevex.sdk;

import java.util.Map;

public interface c_2 {

    /** The parameters of a tracking call for the creative, to be filled in and sent. */
    Map<String, String> a(MediatedCreative creative);

    void a(String value);

    /** Sends a tracking call. */
    void a(Map<String, String> params);
}
