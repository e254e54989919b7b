/*
 * Given a StreamInteractor, builds an Observable that loads the stream lists, filters them through
 * RemoteListMapper, and zips them with the section items from SectionItemsCall into an Object
 * array via RemoteListZipper.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.domain.interactor.SectionItemsCall;
import com.cyvitia.core.domain.interactor.StreamListsCall;
import com.cyvitia.core.domain.interactor.StreamInteractor;

import rx.Observable;
import rx.functions.Func1;

final class RemoteStreamLoader
    implements Func1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final Object call(Object obj)
    {
        Object obj1 = presenter;
        obj = (StreamInteractor)obj;
        // The zipped value appears only after both callables succeed; a failure in either goes to
        // the subscriber's error callback.
        return Observable.fromCallable(StreamListsCall.create(((StreamInteractor) (obj)))).map(new RemoteListMapper(((LatestStreamPresenter) (obj1)))).zipWith(Observable.fromCallable(SectionItemsCall.create(((StreamInteractor) (obj)))), RemoteListZipper.getInstance());
    }

    RemoteStreamLoader(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
