/*
 * Runnable that calls onDataLoaded on the held CreatePostActivity each time it is run, on
 * whichever thread runs it.
 */
package com.cyvitia.core.activity.post;

final class PostActionRunnable implements Runnable {

    private final CreatePostActivity activity;


    private PostActionRunnable(CreatePostActivity activity) {
        this.activity = activity;
    }


    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static Runnable create(CreatePostActivity activity) {
        return new PostActionRunnable(activity);
    }


    @Override
    public final void run() {
        this.activity.onDataLoaded();
    }

}
