/*
 * Click listener that forwards a back-button tap to the static back handler of the
 * StartupPagerFragment it was created for.
 */
package com.cyvitia.core.activity.startup;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final StartupPagerFragment fragment;

    private BackClickListener(StartupPagerFragment startupPagerFragment) {
        this.fragment = startupPagerFragment;
    }

    public static View.OnClickListener create(StartupPagerFragment startupPagerFragment) {
        return new BackClickListener(startupPagerFragment);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view is ignored; only the fragment captured by create is passed on.
        StartupPagerFragment.onBackClicked(this.fragment);
    }
}
