/*
 * Ignores the emitted value and returns a deferred read of all group customers from the
 * presenter's repository, one read per emission.
 */
package com.cyvitia.core.presentation.ui.activities.startup;

import rx.Observable;
import rx.functions.Func1;

final class LoadGroupCustomersFunc implements Func1 {
	private final AppSelectorPresenterImpl presenter;

	LoadGroupCustomersFunc(AppSelectorPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public Object call(Object o) {
		return Observable.fromCallable(GroupCustomersCallable.fromRepository(presenter.repository));
	}
}
