/*
 * Handles the locally read latest stream, delivered as a two-element array of stream sections and
 * albums. After releasing initialSubscription it shows whatever was read. If the network is up and
 * local data is missing, it starts a remote load through RemoteStreamLoader. Otherwise it ends the
 * loading state and, once the cached expiry time has passed, posts a RefreshRunnable.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

final class LatestStreamRefreshAction implements Action1 {
    private final LatestStreamPresenter presenter;

    @Override
    public final void call(Object obj) {
        Object[] objects = (Object[]) obj;
        /* Unsubscription no longer needed. */
        presenter.getSubscriptions().remove(presenter.initialSubscription);
        presenter.initialSubscription = null;

        // Index 0 holds the list of sections and index 1 holds the albums.
        Collection albums = (Collection) objects[1];
        List sections = (List) objects[0];
        Collection latestStream;
        Collection secondStream;
        /* Both stream sections are only taken when the result holds two of them. */
        if (sections.size() < 2) {
            // With fewer than two sections, both streams share one empty list, so a single section
            // read still counts as no stream data.
            latestStream = Collections.emptyList();
            secondStream = latestStream;
        } else {
            latestStream = (Collection) sections.get(0);
            secondStream = (Collection) sections.get(1);
        }

        EventsPresenter.EventsView view = presenter.getView();
        if (view != null) {
            view.showAllEvents(latestStream, secondStream, albums);

            Context context = presenter.getContext();
            // A remote load needs a context, network, an empty second stream, and either no albums
            // or an empty latest stream. For example, albums present with both streams empty takes
            // this branch, while any entry in the second stream always goes to the else branch.
            if ((context != null && NetUtils.isNetworkAvailable(context)) && (albums.isEmpty() || latestStream.isEmpty())
                    && secondStream.isEmpty()) {
                /* Retrieve only latest from remote data store */
                if (!presenter.isLoading()) {
                    // Runs only when presenter.isLoading() is false. The new subscription takes
                    // the field nulled above and is added to the presenter's subscriptions.
                    presenter.initialSubscription = presenter.interactorObservable
                            .flatMap(new RemoteStreamLoader(presenter))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new RemoteDataSuccessAction(presenter), new RemoteLoadErrorAction(presenter));
                    presenter.getSubscriptions().add(presenter.initialSubscription);
                }
            } else {
                // Local data is shown as it is, so loading ends before any freshness check.
                view.setLoadingState(false, true);
                /* Dispatch a refresh once the stored remote data time has passed. */
                boolean checkDataValidity = false;
                Context context1 = presenter.getContext();
                if (context1 != null && NetUtils.isNetworkAvailable(context1)) {
                    // "latest_remote_data" holds an expiry time in milliseconds. When it is absent
                    // the default of 0 is in the past, so a refresh is posted.
                    Bundle arguments = FragmentUtils.TempBundleCache.getInstance().getOrCreateBundle
                            ("expirable_latest_storage_presenter", 180);
                    if (new Date().after(new Date(
                            arguments.getLong("latest_remote_data", 0L)))) {
                        checkDataValidity = true;
                    }
                }
                if (checkDataValidity) {
                    // new Handler() uses the looper of the thread running this callback. Posting
                    // defers the refresh until this callback has returned.
                    Handler mHandler = new Handler();
                    mHandler.post(RefreshRunnable.create(presenter));
                }
            }
        }
    }

    LatestStreamRefreshAction(LatestStreamPresenter presenter) {
        this.presenter = presenter;
    }
}
