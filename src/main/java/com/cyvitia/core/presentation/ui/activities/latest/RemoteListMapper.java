/*
 * An RxJava Func1 that passes a list of streams to the presenter's static
 * filterTeamOnTeamEventsPerStream and returns the filtered result unchanged.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import java.util.List;

import rx.functions.Func1;

final class RemoteListMapper
    implements Func1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final Object call(Object obj)
    {
        return LatestStreamPresenter.filterTeamOnTeamEventsPerStream((List)obj);
    }

    RemoteListMapper(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
