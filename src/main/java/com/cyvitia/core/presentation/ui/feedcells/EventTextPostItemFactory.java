package com.cyvitia.core.presentation.ui.feedcells;

/**
 * The one shared, stateless LatestStreamPostCreator: builds event text post cells of the latest stream.
 */
public final class EventTextPostItemFactory extends LatestStreamPostCreator {
    /**
     * Built once when the class loads; added fields would be shared by all text post cells.
     */
    private static final EventTextPostItemFactory INSTANCE = new EventTextPostItemFactory();

    private EventTextPostItemFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static EventTextPostItemFactory getInstance() {return INSTANCE;}
}
