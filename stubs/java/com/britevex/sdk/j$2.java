// Stand-in for an obfuscated Britevex ad SDK type (no registry serves the SDK): hands a creative the placement already holds to the one waiting for it.
package com.britevex.sdk;

public final class j$2 implements Runnable {
    private final j.a listener;
    private final MediatedCreative creative;

    public j$2(j placement, j.a listener, MediatedCreative creative) {
        this.listener = listener;
        this.creative = creative;
    }

    @Override
    public void run() {
        listener.onAdLoaded(creative, null);
    }
}
