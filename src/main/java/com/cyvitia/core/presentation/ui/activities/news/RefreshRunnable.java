package com.cyvitia.core.presentation.ui.activities.news;

/**
 * When run, it calls presenter.loadMore. StoredStreamSuccessAction posts it to a Handler so the
 * remote load starts only after its own callback has returned.
 */
final class RefreshRunnable implements Runnable {
    private final NewsStreamPresenterImpl presenter;

    private RefreshRunnable(NewsStreamPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(NewsStreamPresenterImpl presenter) {
        return new RefreshRunnable(presenter);
    }

    @Override
    public final void run() {
        presenter.loadMore();
    }
}
