package com.cyvitia.core.presentation.ui.feedcells;

/**
 * The one shared, stateless SingleHeaderPostCreator: builds timed commentary cells of the latest stream.
 */
public final class TimedCommentaryItemFactory extends SingleHeaderPostCreator {
    /**
     * Created once when the class loads, so every getInstance call returns this object without any
     * locking.
     */
    private static final TimedCommentaryItemFactory INSTANCE = new TimedCommentaryItemFactory();

    private TimedCommentaryItemFactory() {} // to make it a singleton instance

    /**
     * Returns the same instance on every call.
     */
    public static TimedCommentaryItemFactory getInstance() {return INSTANCE;}
}
