/*
 * Given a StreamInteractor, builds an Observable that loads the stream lists, filters them through
 * LocalListMapper, and zips the result with the stream source from UncheckedCallable into an
 * Object array via OlderListZipper.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.domain.interactor.StreamListsCall;
import com.cyvitia.core.domain.interactor.StreamInteractor;
import com.cyvitia.core.domain.interactor.UncheckedCallable;

import rx.Observable;
import rx.functions.Func1;

final class OlderStreamLoader
    implements Func1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final Object call(Object obj)
    {
        Object obj1 = presenter;
        obj = (StreamInteractor)obj;
        // zipWith emits once both callables have produced a value; an exception thrown by either
        // reaches the subscriber's error callback instead.
        return Observable.fromCallable(StreamListsCall.create(((StreamInteractor) (obj)))).map(new LocalListMapper(((LatestStreamPresenter) (obj1)))).zipWith(Observable.fromCallable(UncheckedCallable.create(((StreamInteractor) (obj)))), OlderListZipper.getInstance());
    }

    OlderStreamLoader(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
