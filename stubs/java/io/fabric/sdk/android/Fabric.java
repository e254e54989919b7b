// Stand-in for Fabric (Fabric SDK, no registry serves it): remembers that it was started with its kits; the kits it is given do no work.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Fabric {
    private static volatile Fabric instance;

    final Context context;
    final boolean debuggable;
    final List<Kit> kits;

    private Fabric(Builder builder) {
        this.context = builder.context;
        this.debuggable = builder.debuggable;
        this.kits = builder.kits;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only keeps the first instance given and starts none of its kits, whereas Fabric initializes
     * each kit it is given.
     */
    public static void with(Fabric fabric) {
        if (instance == null)
            instance = fabric;
    }

    public static final class Builder {
        private final Context context;
        private boolean debuggable;
        private List<Kit> kits = Collections.emptyList();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder kits(Kit... kits) {
            this.kits = Collections.unmodifiableList(Arrays.asList(kits));
            return this;
        }

        public Fabric build() {
            return new Fabric(this);
        }
    }
}
