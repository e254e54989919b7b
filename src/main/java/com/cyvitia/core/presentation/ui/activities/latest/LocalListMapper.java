/*
 * An RxJava Func1 that runs a list of streams through the presenter's static
 * filterTeamOnTeamEventsPerStream and returns the filtered list.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import java.util.List;

import rx.functions.Func1;

final class LocalListMapper
    implements Func1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final Object call(Object obj)
    {
        return LatestStreamPresenter.filterTeamOnTeamEventsPerStream((List)obj);
    }

    LocalListMapper(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
