package com.cyvitia.core.presentation.ui.feed.cells;

import com.cyvitia.core.presentation.ui.feedcells.CounterPostCreator;

/**
 * The one shared, stateless CounterPostCreator: builds the header cell of a news article.
 */
public final class NewsItemViewHolderFactory extends CounterPostCreator {
    /**
     * Built once when the class loads; any field added here would be shared by every header cell.
     */
    private static final NewsItemViewHolderFactory INSTANCE = new NewsItemViewHolderFactory();

    private NewsItemViewHolderFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static NewsItemViewHolderFactory create() {return INSTANCE;}
}
