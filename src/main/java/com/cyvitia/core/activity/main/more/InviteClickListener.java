/*
 * Forwards view clicks to FragmentInviteToApp's static onViewClicked handler together with the
 * fragment it was created for; instances are made only through create.
 */
package com.cyvitia.core.activity.main.more;

import android.view.View;


final class InviteClickListener implements View.OnClickListener{
    private final FragmentInviteToApp app;
    private InviteClickListener(FragmentInviteToApp app) {
        this.app = app;
    }

    public static View.OnClickListener create(FragmentInviteToApp app) {
        return new InviteClickListener(app);
    }

    @Override
    public final void onClick(View view) {
        FragmentInviteToApp.onViewClicked(app, view);
    }

}
