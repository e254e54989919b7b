/*
 * Forwards every click, whatever view was clicked, to handleMenuAction on the MainActivityBase
 * given to create. The private constructor leaves create as the only way to get an instance.
 */
package com.cyvitia.core.activity.main;

import android.view.View;

final class MainActivityMenuListener implements View.OnClickListener  {

    private final MainActivityBase activity;

    private MainActivityMenuListener(MainActivityBase activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivityBase activity) {
        return new MainActivityMenuListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.handleMenuAction();
    }
}
