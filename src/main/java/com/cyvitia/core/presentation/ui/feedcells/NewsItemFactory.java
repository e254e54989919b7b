package com.cyvitia.core.presentation.ui.feedcells;

/**
 * The one shared, stateless LatestCounterPostCreator: builds news cells of the latest stream.
 */
public final class NewsItemFactory extends LatestCounterPostCreator {
    /**
     * Built once when the class loads; added fields would be shared by all news cells.
     */
    private static final NewsItemFactory INSTANCE = new NewsItemFactory();

    private NewsItemFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static NewsItemFactory getInstance() {return INSTANCE;}
}
