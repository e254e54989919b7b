package com.cyvitia.core.presentation.ui.feedcells;

/**
 * The one shared, stateless CompactPostCreator: builds upcoming fixtures cells of the latest stream.
 */
public final class UpcomingFixturesItemFactory extends CompactPostCreator {
    /**
     * Built eagerly at class load, so getInstance needs no synchronisation and always returns this
     * object.
     */
    private static final UpcomingFixturesItemFactory INSTANCE = new UpcomingFixturesItemFactory();

    private UpcomingFixturesItemFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static UpcomingFixturesItemFactory getInstance() {return INSTANCE;}
}
