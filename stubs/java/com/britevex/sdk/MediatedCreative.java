// Stand-in for the Britevex ad SDK's MediatedCreative (obfuscated member names; no registry serves the SDK): a creative served for a placement; the stand-in serves none, so its content is left abstract.
package com.britevex.sdk;

import android.view.View;

import java.lang.ref.WeakReference;

public abstract class MediatedCreative implements Creative {
    /** Whether the creative is shown in a view. */
    public boolean b;
    /** Whether its visible impression has been reported. */
    public boolean e;
    /** Its tracker. */
    public c_2 f;
    /** The view it is shown in. */
    public WeakReference<View> g;
    private int position = -1;

    /** Title. */
    public abstract String a();

    /** Text. */
    public abstract String b();

    /** Icon image URL. */
    public abstract String c();

    public abstract CreativeType d();

    /** Key of the creative. */
    public abstract String j();

    /** Click destination URL. */
    public abstract String o();

    /** Call to action. */
    public abstract String p();

    public abstract String s();

    /** Main image URL. */
    public abstract String x();

    /** Sets the position of the creative in its list. */
    public void a(int position) {
        this.position = position;
    }

    /** The view it is shown in, or null. */
    public View w() {
        return g != null ? g.get() : null;
    }
}
