package com.cyvitia.core.activity.main.more;

import android.view.View;


final class d implements View.OnClickListener{
    private final FragmentInviteToApp app;
    private d(FragmentInviteToApp app) {
        this.app = app;
    }

    public static View.OnClickListener create(FragmentInviteToApp app) {
        return new d(app);
    }

    @Override
    public final void onClick(View view) {
        FragmentInviteToApp.access$2800(app, view);
    }

}
