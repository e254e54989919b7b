/*
 * Forwards every click, whatever view was clicked, to handleNewMessage on the MainActivityBase
 * given to create. The private constructor leaves create as the only way to get an instance.
 */
package com.cyvitia.core.activity.main;

import android.view.View;

final class MainActivityClickListener implements View.OnClickListener {

    private final MainActivityBase activity;

    private MainActivityClickListener(MainActivityBase activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivityBase activity) {
        return new MainActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.handleNewMessage();
    }
}
