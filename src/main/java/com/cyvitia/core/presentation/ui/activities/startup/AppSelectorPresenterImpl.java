/*
 * refresh loads all customers from the repository on an IO thread and hands them to the view on
 * the main thread. updateGroupCustomers switches the current customer to the chosen one. Each
 * operation keeps its own Subscription field as a busy marker, which the matching action classes
 * clear when they finish. A call is skipped while its previous run is still active.
 */
package com.cyvitia.core.presentation.ui.activities.startup;

import android.content.Context;

import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.domain.repository.DraftRepository;
import com.cyvitia.core.presentation.ui.presenters.CollectionPresenter;
import com.cyvitia.core.storage.GroupCustomersRepository;
import com.cyvitia.core.util.NetUtils;

import rx.Subscription;

/**
 * App selector presenter, loading all available group customers for choice by the user and
 * applying the chosen one.
 */
public final class AppSelectorPresenterImpl extends CollectionPresenter {
    /**
     * Read by LoadGroupCustomersFunc, which queries it through GroupCustomersCallable.
     */
    final DraftRepository repository;
    Subscription loadSubscription = null;
    Subscription updateSubscription = null;
    public AppSelectorPresenterImpl(Context context) {
        super(context);
        this.repository = new GroupCustomersRepository();
    }

    @Override
    public void refresh() {
        if (loadSubscription == null || loadSubscription.isUnsubscribed()) {
            CollectionView view = getView();
            if (view != null) {
                view.setLoading(true);
            }

            // The current environment is awaited first, and each environment it emits starts one
            // repository read.
            loadSubscription = EnvironmentRx.getCurrent().flatMap(new LoadGroupCustomersFunc(this))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new GroupCustomersLoadedAction(this), new GroupCustomersErrorAction(this));
            getSubscriptions().add(loadSubscription);

        }
    }

    @Override
    public void updateGroupCustomers(GroupCustomer gym) {
        final Context context = getContext();
        if (context != null && (updateSubscription == null || updateSubscription.isUnsubscribed())) {
            // Report the missing internet connection early on.
            if (!NetUtils.isNetworkAvailable(context)) {
                CollectionView view = getView();
                if (view != null) {
                    view.showSyncing();
                    return;
                }
            }
            CollectionView view = getView();
            if (view != null) {
                view.setLoading(true);
            }
            // No subscribeOn or observeOn is applied here, unlike refresh, so threading is left to
            // switchCustomer.
            updateSubscription = EnvironmentRx.switchCustomer(gym.getCyvitiaId())
                    .subscribe(new UpdateFinishedAction(this), new UpdateErrorAction(this));
            getSubscriptions().add(updateSubscription);
        }
    }
}
