/*
 * Error handler for the customer load. It clears the presenter's load subscription and logs the
 * failure. With a view attached, it ends loading and offers the retry dialog.
 */
package com.cyvitia.core.presentation.ui.activities.startup;

import com.cyvitia.core.presentation.ui.presenters.CollectionPresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class GroupCustomersErrorAction implements Action1<Throwable> {
	private final AppSelectorPresenterImpl presenter;

	GroupCustomersErrorAction(AppSelectorPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Throwable e) {
		presenter.getSubscriptions().remove(presenter.loadSubscription);
		// With the field null, the next refresh call starts a new load.
		presenter.loadSubscription = null;

		Logger.logException("AppSelectorPresenterImpl", "Failed to load group customers.", e);

		CollectionPresenter.CollectionView view = presenter.getView();
		if (view != null) {
			view.setLoading(false);
			view.showRetry();
		}
	}
}
