/*
 * An RxJava Func1 that hands a list of streams to the presenter's static
 * filterTeamOnTeamEventsPerStream and returns whatever that filter produces.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import java.util.List;

import rx.functions.Func1;

final class CachedListMapper
    implements Func1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final Object call(Object obj)
    {
        return LatestStreamPresenter.filterTeamOnTeamEventsPerStream((List)obj);
    }

    CachedListMapper(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
