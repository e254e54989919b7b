package com.cyvitia.core.presentation.ui.feedcells;

/**
 * The one shared, stateless LatestLikePostCreator: builds forum topic cells of the latest stream.
 */
public final class ForumTopicItemFactory extends LatestLikePostCreator {
    /**
     * Built once when the class loads; added fields would be shared by all topic cells.
     */
    private static final ForumTopicItemFactory INSTANCE = new ForumTopicItemFactory();

    private ForumTopicItemFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static ForumTopicItemFactory getInstance() {return INSTANCE;}
}
