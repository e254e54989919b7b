// Stand-in for the Britevex ad SDK's creative click handler (obfuscated names; no registry serves the SDK): ads are not rebuilt, so a click opens nothing.
package com.britevex.sdk.b;

import android.view.View;

import com.britevex.sdk.MediatedCreative;
import com.britevex.sdk.c_2;

public abstract class f {

    /** d: whether the handler's one-time setup has run. */
    public static final class State {
        public boolean d;
    }

    private final State state = new State();

    public State a() {
        return state;
    }

    /** One-time setup. */
    public void a(MediatedCreative creative, com.britevex.sdk.i rootHolder, c_2 tracker, int position) {
    }

    /** Handles a click on the creative's view. */
    public void a(View view, c_2 tracker, int position) {
    }
}
