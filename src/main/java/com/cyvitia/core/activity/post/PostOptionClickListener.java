/*
 * Click listener that calls clearImage on the held CreatePostActivity for any click, without
 * looking at the clicked view.
 */
package com.cyvitia.core.activity.post;

import android.view.View;

final class PostOptionClickListener implements View.OnClickListener {

    private final CreatePostActivity activity;


    private PostOptionClickListener(CreatePostActivity activity) {
        this.activity = activity;
    }


    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static View.OnClickListener create(CreatePostActivity activity) {
        return new PostOptionClickListener(activity);
    }


    @Override
    public final void onClick(View v) {
        this.activity.clearImage();
    }

}
