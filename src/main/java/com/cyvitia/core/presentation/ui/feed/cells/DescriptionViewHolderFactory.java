package com.cyvitia.core.presentation.ui.feed.cells;

import com.cyvitia.core.presentation.ui.feedcells.ImageOnlyPostCreator;

/**
 * The one shared, stateless ImageOnlyPostCreator: builds iconified description cells of a news article.
 */
public final class DescriptionViewHolderFactory extends ImageOnlyPostCreator {
    /**
     * Built once when the class loads; any field added here would be shared by all description
     * cells.
     */
    private static final DescriptionViewHolderFactory INSTANCE = new DescriptionViewHolderFactory();

    private DescriptionViewHolderFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static DescriptionViewHolderFactory create() {return INSTANCE;}
}
