/*
 * Provides the factory for latest event image posts as a single shared instance. It inherits all
 * holder creation from the square image factory and adds only identity-based equals, a fixed
 * hashCode and a fixed toString.
 */
package com.cyvitia.core.presentation.ui.feedcells;

/**
 * The class is final and extends the square image factory, so it builds exactly the same holders
 * as that factory.
 */
public final class LatestEventImagePostCreator extends SquareImagePostCreator {
    /**
     * The instance is created eagerly when the class loads and is handed out by getInstance.
     */
    private static final LatestEventImagePostCreator INSTANCE =  new LatestEventImagePostCreator();

    /**
     * With the constructor private, INSTANCE is the only object of this class.
     */
    private LatestEventImagePostCreator() {} // to make it a singleton instance

    @Override
    public final boolean equals(Object other) {
        // Only one instance exists, so identity is the only equality needed.
        return this == other;
    }

    @Override
    public final int hashCode() {
        // A constant hash agrees with identity equality, because equal objects here are always the
        // same single instance.
        return -1477723499;
    }

    @Override
    public final String toString() {
        return "ViewHolderCreatorLatestEventImagePostItem{}";
    }

    /**
     * Callers use this accessor instead of a constructor and always get the same object.
     */
    public static LatestEventImagePostCreator getInstance() {return INSTANCE;}
}
