/*
 * Finishes the text-to-photo cross-fade by showing the photo container and hiding the text
 * container while keeping its space. It then sets postType to Photo, so sendPost requires an
 * image.
 */
package com.cyvitia.core.activity.post;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PhotoPostSwitchListener extends AnimatorListenerAdapter {
    final CreatePostActivity activity;

    PhotoPostSwitchListener(CreatePostActivity createPostActivity) {
        super();
        activity = createPostActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.imagePostHolder.itemView.setVisibility(View.VISIBLE);
        activity.textPostHolder.itemView.setVisibility(View.INVISIBLE);
        activity.postType = CreatePostActivity.POST_TYPE.Photo;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancellation applies the same end state, so an interrupted fade never leaves the photo
        // layout hidden.
        activity.imagePostHolder.itemView.setVisibility(View.VISIBLE);
        activity.textPostHolder.itemView.setVisibility(View.INVISIBLE);
        activity.postType = CreatePostActivity.POST_TYPE.Photo;
    }
}
