package com.cyvitia.core.presentation.ui.activities.startup;

import rx.Observable;
import rx.b.e;

final class LoadGroupCustomersFunc implements e {
	private final AppSelectorPresenterImpl presenter;

	LoadGroupCustomersFunc(AppSelectorPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public Object call(Object o) {
		return Observable.a(GroupCustomersCallable.fromRepository(presenter.repository));
	}
}
