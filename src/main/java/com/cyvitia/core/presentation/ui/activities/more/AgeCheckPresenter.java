/*
 * Drives the age-confirmation screen. save reads the stored over-18 flag off the main thread and
 * pushes it to the view's checkbox. setSyncEnabled(true) stores the flag and reports success,
 * while false shows an error. Each request is held in a SubscriptionHolder registered with the
 * presenter's subscriptions, and the matching callback class unregisters it when the stream
 * delivers a value or fails.
 */
package com.cyvitia.core.presentation.ui.activities.more;

import android.content.Context;

import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.presentation.ui.presenters.SettingsPresenter;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.android.schedulers.AndroidSchedulers;

public final class AgeCheckPresenter extends SettingsPresenter {
    public AgeCheckPresenter(Context context) {
        super(context);
    }

    @Override
    public void save() {
        final SubscriptionHolder loader = new SubscriptionHolder();
        loader.subscription = EnvironmentRx.getCurrent()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(AgeFlagFunc.getInstance())
                .subscribe(new AgeLoadedAction(this, loader), new AgeLoadErrorAction(this, loader));
        // The holder is added after subscribe returns; because work starts on the io scheduler,
        // the callbacks that remove it run later on the main thread.
        loader.addTo(getSubscriptions());
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        // Only a checked box writes anything; nothing ever resets the stored flag to false here.
        if (enabled) {
            final SubscriptionHolder loader = new SubscriptionHolder();
            loader.subscription = EnvironmentRx.getCurrent()
                    .doOnNext(SetAgeOver18Action.getInstance())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AgeVerifiedAction(this, loader), new ErrorDismissAction(this, loader));
            loader.addTo(getSubscriptions());
        } else {
            // With no attached view the error is silently dropped.
            final SettingsView view = getView();
            if (view != null) {
                view.showError();
            }
        }
    }
}
