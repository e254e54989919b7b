// Stand-in for the Britevex ad SDK's Creative (no registry serves the SDK): the kinds of creative a placement can serve.
package com.britevex.sdk;

public interface Creative {

    enum CreativeType {
        ARTICLE,
        HOSTEDVIDEO,
        INSTAGRAM,
        PINTEREST,
        VINE,
        YOUTUBE
    }
}
