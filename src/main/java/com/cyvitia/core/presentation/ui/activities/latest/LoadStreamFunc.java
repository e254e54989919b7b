/*
 * Turns the interactor into the full-reload observable used by refresh. It reads the latest
 * stream, maps it through CachedListMapper, and zips it with a statistics read from the
 * interactor's repository.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.domain.interactor.LatestStreamSource;
import com.cyvitia.core.domain.interactor.StatisticsSource;
import com.cyvitia.core.domain.interactor.StreamInteractor;

import rx.Observable;
import rx.functions.Func1;

final class LoadStreamFunc implements Func1 {
    private final LatestStreamPresenter presenter;

    LoadStreamFunc(LatestStreamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call(Object o) {
        LatestStreamPresenter presenter = this.presenter;
        StreamInteractor interactor = (StreamInteractor) o;
        Observable observable = Observable.fromCallable(LatestStreamSource.create(interactor))
                .map(new CachedListMapper(presenter));
        // zipWith emits once both reads produce a value, combined by LocalListZipper; a failure in
        // either fails the whole reload.
        return observable.zipWith(Observable.fromCallable(StatisticsSource.create(interactor.repository)),
                LocalListZipper.getInstance());
    }
}
