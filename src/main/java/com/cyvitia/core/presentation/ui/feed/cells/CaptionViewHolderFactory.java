package com.cyvitia.core.presentation.ui.feed.cells;

import com.cyvitia.core.presentation.ui.feedcells.PlainPostCreator;

/**
 * The one shared, stateless PlainPostCreator: builds caption cells of a news article.
 */
public final class CaptionViewHolderFactory extends PlainPostCreator {
    /**
     * Built once when the class loads; any field added here would be shared by every cell.
     */
    private static final CaptionViewHolderFactory INSTANCE = new CaptionViewHolderFactory();

    private CaptionViewHolderFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static CaptionViewHolderFactory create() {return INSTANCE;}
}
