/*
 * Success handler for the flag load started by AgeCheckPresenter.save, delivered on the main
 * thread.
 */
package com.cyvitia.core.presentation.ui.activities.more;

import com.cyvitia.core.presentation.ui.presenters.SettingsPresenter;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class AgeLoadedAction implements Action1<Boolean> {
    private final AgeCheckPresenter presenter;
    private final SubscriptionHolder loader;

    @Override
    public void call(Boolean value) {
        loader.removeFrom(presenter.getSubscriptions());
        final SettingsPresenter.SettingsView view = presenter.getView();
        // The finished request is unregistered first; the checkbox is then set from the loaded
        // flag only if a view is still attached, otherwise the value is discarded.
        if (view != null) {
            view.showSyncEnabled(value);
        }
    }

    AgeLoadedAction(AgeCheckPresenter presenter, SubscriptionHolder loader) {
        this.presenter = presenter;
        this.loader = loader;
    }

}
