/*
 * A Runnable that calls the presenter's loadMore each time it runs; because the constructor is
 * private, instances come only from create.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

final class RefreshRunnable
  implements Runnable
{
    private final LatestStreamPresenter presenter;

    @Override
    public final void run()
    {
        presenter.loadMore();
    }

    private RefreshRunnable(LatestStreamPresenter presenter1)
    {
        presenter = presenter1;
    }

    public static Runnable create(LatestStreamPresenter presenter1)
    {
        return new RefreshRunnable(presenter1);
    }
}
