/*
 * Click listener that finishes the WebViewActivity it was created with. WebViewActivity sets it on
 * its toolbar's navigation icon, so tapping that icon closes the screen.
 */
package com.cyvitia.core.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    private CloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public static android.view.View.OnClickListener create(WebViewActivity activity) {
        return new CloseClickListener(activity);
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
