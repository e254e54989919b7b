package com.cyvitia.core.presentation.ui.feedcells;

/**
 * The one shared, stateless BasicPostCreator: builds loading placeholder cells.
 */
public final class LoadingItemFactory extends BasicPostCreator {
    /**
     * create() and getInstance() both return this one object, so callers may use either.
     */
    private static final LoadingItemFactory INSTANCE = new LoadingItemFactory();

    private LoadingItemFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static LoadingItemFactory create() {return INSTANCE;}

    /**
     * Returns the same instance on every call.
     */
    public static LoadingItemFactory getInstance() {return INSTANCE;}
}
