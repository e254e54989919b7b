package com.cyvitia.core.presentation.ui.feed.cells;

import com.cyvitia.core.presentation.ui.feedcells.NewsStreamPostCreator;

/**
 * The one shared, stateless NewsStreamPostCreator: builds news stream cells.
 */
public final class NewsStreamItemFactory extends NewsStreamPostCreator {
    /**
     * Built once when the class loads; any field added here would be shared by every cell.
     */
    private static final NewsStreamItemFactory INSTANCE = new NewsStreamItemFactory();

    private NewsStreamItemFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static NewsStreamItemFactory create() {return INSTANCE;}
}
