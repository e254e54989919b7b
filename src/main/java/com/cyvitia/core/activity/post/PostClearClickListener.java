/*
 * Click listener that calls pickImageSource on the held CreatePostActivity for any click, the same
 * call PostClearRunnable makes when run.
 */
package com.cyvitia.core.activity.post;

import android.view.View;

final class PostClearClickListener implements View.OnClickListener {

    private final CreatePostActivity activity;


    private PostClearClickListener(CreatePostActivity activity) {
        this.activity = activity;
    }


    /**
     * The constructor is private, so this factory is the only way in.
     */
    public static View.OnClickListener create(CreatePostActivity activity) {
        return new PostClearClickListener(activity);
    }


    @Override
    public final void onClick(View v) {
        this.activity.pickImageSource();
    }

}
