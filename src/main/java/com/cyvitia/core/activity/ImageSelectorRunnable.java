package com.cyvitia.core.activity;

/**
 * A {@link Runnable} that calls back into the {@link ImageSelectorActivity}.
 */
/* package */ final class ImageSelectorRunnable implements Runnable {

    /**
     * Holds the activity strongly, so a pending post keeps it alive until run() executes.
     */
    private final ImageSelectorActivity activity;

    private ImageSelectorRunnable(ImageSelectorActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns a new runnable on every call, so each one must be removed separately from any
     * handler it was posted to.
     */
    public static Runnable create(ImageSelectorActivity activity) {
        return new ImageSelectorRunnable(activity);
    }

    @Override
    public final void run() {
        activity.runDeferred();
    }
}
