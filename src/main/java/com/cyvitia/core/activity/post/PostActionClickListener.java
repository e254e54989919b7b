/*
 * Click listener that calls switchToPhotoPost on the held CreatePostActivity for any click,
 * without checking which view was clicked.
 */
package com.cyvitia.core.activity.post;

import android.view.View;

final class PostActionClickListener implements View.OnClickListener {

    private final CreatePostActivity activity;


    private PostActionClickListener(CreatePostActivity activity) {
        this.activity = activity;
    }


    /**
     * The constructor is private, so this factory is the only way to get one, typed as the plain
     * listener interface.
     */
    public static View.OnClickListener create(CreatePostActivity activity) {
        return new PostActionClickListener(activity);
    }


    @Override
    public final void onClick(View v) {
        this.activity.switchToPhotoPost();
    }

}
