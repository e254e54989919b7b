/*
 * Error handler for switching the group customer: it clears the presenter's update subscription,
 * logs the failure and, with a view attached, ends loading and shows the offline toast.
 */
package com.cyvitia.core.presentation.ui.activities.startup;

import com.cyvitia.core.presentation.ui.presenters.CollectionPresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class UpdateErrorAction implements Action1<Throwable> {
	private final AppSelectorPresenterImpl presenter;

	UpdateErrorAction(AppSelectorPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Throwable e) {
		presenter.getSubscriptions().remove(presenter.updateSubscription);
		// A null field lets updateGroupCustomers start another switch.
		presenter.updateSubscription = null;
		Logger.logException("AppSelectorPresenterImpl", "Failed update group customers.", e);

		CollectionPresenter.CollectionView view = presenter.getView();
		if (view != null) {
			view.setLoading(false);
			view.showOffline();
		}
	}
}
