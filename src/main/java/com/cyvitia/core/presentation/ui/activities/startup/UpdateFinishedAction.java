/*
 * Success handler for switching the group customer: it clears the presenter's update subscription,
 * ends loading and calls showEmpty, which the fragment uses to notify its listener.
 */
package com.cyvitia.core.presentation.ui.activities.startup;

import com.cyvitia.core.presentation.ui.presenters.CollectionPresenter;

import rx.functions.Action1;

final class UpdateFinishedAction implements Action1<Object> {
	private final AppSelectorPresenterImpl presenter;

	UpdateFinishedAction(AppSelectorPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Object result) {
		presenter.getSubscriptions().remove(presenter.updateSubscription);
		presenter.updateSubscription = null;
		CollectionPresenter.CollectionView view = presenter.getView();
		if (view != null) {
			view.setLoading(false);
			view.showEmpty();
		}
	}
}
