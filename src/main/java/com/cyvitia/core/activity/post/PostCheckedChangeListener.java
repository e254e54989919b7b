/*
 * Checked-change listener that passes the button's new checked state straight to the held
 * CreatePostActivity's applyFilter, without using the button argument.
 */
package com.cyvitia.core.activity.post;

import android.widget.CompoundButton;

final class PostCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final CreatePostActivity activity;


    private PostCheckedChangeListener(CreatePostActivity activity) {
        this.activity = activity;
    }


    public static CompoundButton.OnCheckedChangeListener create(CreatePostActivity activity) {
        return new PostCheckedChangeListener(activity);
    }


    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is the state after the change, so switching to checked calls applyFilter(true)
        // and unchecking calls applyFilter(false).
        this.activity.applyFilter(isChecked);
    }

}
