/*
 * Runnable that calls pickImageSource on the held CreatePostActivity, so the action
 * PostClearClickListener triggers can also be run as a task.
 */
package com.cyvitia.core.activity.post;

final class PostClearRunnable implements Runnable {

    private final CreatePostActivity activity;


    private PostClearRunnable(CreatePostActivity activity) {
        this.activity = activity;
    }


    public static Runnable create(CreatePostActivity activity) {
        return new PostClearRunnable(activity);
    }


    @Override
    public final void run() {
        this.activity.pickImageSource();
    }

}
