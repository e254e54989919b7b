package com.cyvitia.core.presentation.ui.feed.cells;

import com.cyvitia.core.presentation.ui.feedcells.SimpleCellCreator;

/**
 * The one shared, stateless SimpleCellCreator: builds comment cells of a news article.
 */
public final class CommentViewHolderFactory extends SimpleCellCreator {
    /**
     * Built once when the class loads; any field added here would be shared by every cell.
     */
    private static final CommentViewHolderFactory INSTANCE = new CommentViewHolderFactory();

    private CommentViewHolderFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static CommentViewHolderFactory create() {return INSTANCE;}
}
