/*
 * Click listener that calls sendPost on the held CreatePostActivity each time it is clicked,
 * whichever view fired.
 */
package com.cyvitia.core.activity.post;

import android.view.View;

final class PostSecondaryClickListener implements View.OnClickListener {

    /**
     * The activity whose sendPost each click calls, held for as long as this listener is.
     */
    private final CreatePostActivity activity;


    private PostSecondaryClickListener(CreatePostActivity activity) {
        this.activity = activity;
    }


    public static View.OnClickListener create(CreatePostActivity activity) {
        return new PostSecondaryClickListener(activity);
    }


    @Override
    public final void onClick(View v) {
        this.activity.sendPost();
    }

}
