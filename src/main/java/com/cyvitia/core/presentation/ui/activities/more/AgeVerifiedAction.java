/*
 * Success handler for setSyncEnabled(true), reached only after SetAgeOver18Action has written and
 * committed the flag.
 */
package com.cyvitia.core.presentation.ui.activities.more;

import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.presentation.ui.presenters.SettingsPresenter;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class AgeVerifiedAction implements Action1<EnvironmentRx> {
    private final AgeCheckPresenter presenter;
    private final SubscriptionHolder loader;

    @Override
    public void call(EnvironmentRx value) {
        loader.removeFrom(presenter.getSubscriptions());
        // It unregisters the request's holder; if no view is attached, showSaved is skipped, so no
        // listener hears of the confirmation even though the flag is already stored.
        final SettingsPresenter.SettingsView view = presenter.getView();
        if (view != null) {
            view.showSaved();
        }
    }

    AgeVerifiedAction(AgeCheckPresenter presenter, SubscriptionHolder loader) {
        this.presenter = presenter;
        this.loader = loader;
    }
}
