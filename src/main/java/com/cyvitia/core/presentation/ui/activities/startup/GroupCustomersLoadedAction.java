/*
 * Success handler for the customer load: it clears the presenter's load subscription, ends loading
 * and passes the loaded collection to the view's showItems.
 */
package com.cyvitia.core.presentation.ui.activities.startup;

import com.cyvitia.core.presentation.ui.presenters.CollectionPresenter;

import java.util.Collection;

import rx.functions.Action1;

final class GroupCustomersLoadedAction implements Action1<Collection> {
	private final AppSelectorPresenterImpl presenter;

	GroupCustomersLoadedAction(AppSelectorPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Collection items) {
		presenter.getSubscriptions().remove(presenter.loadSubscription);
		// Clearing the field lets the next refresh call start a new load.
		presenter.loadSubscription = null;

		CollectionPresenter.CollectionView view = presenter.getView();
		if (view != null) {
			view.setLoading(false);
			view.showItems(items);
		}
	}
}
