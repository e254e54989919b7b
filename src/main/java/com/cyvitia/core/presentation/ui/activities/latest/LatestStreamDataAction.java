/*
 * Receives one page of stream items from pagination. It releases presenter.paginationSubscription
 * and marks the shared bundle when the page is empty. Then it stops the view's loading indicator
 * and shows the items.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import android.os.Bundle;

import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;

import java.util.Collection;

import rx.functions.Action1;

final class LatestStreamDataAction implements Action1 {
    private final LatestStreamPresenter presenter;
    private final Bundle bundle;

    @Override
    public final void call(Object obj) {
        Collection result = (Collection) obj;
        /* Unsubscription no longer needed. */
        presenter.getSubscriptions().remove(presenter.paginationSubscription);
        // Nulling the field records that no pagination request is running.
        presenter.paginationSubscription = null;

        // Only an empty page sets "latest_stream_no_remote_data"; a non-empty page leaves any
        // earlier value in the bundle untouched.
        if (result.isEmpty()) {
            /* There is no more data to load remotely. */
            bundle.putBoolean("latest_stream_no_remote_data", true);
        }

        EventsPresenter.EventsView _view = presenter.getView();
        if (_view != null) {
            _view.setLoading2(false);
            _view.showSectionItems(result);
        }
    }

    LatestStreamDataAction(LatestStreamPresenter presenter, Bundle bundle) {
        this.presenter = presenter;
        this.bundle = bundle;
    }
}
