/*
 * Drives a list from two loaders: id 1 reads cached items through a local database loader and id 2
 * fetches from a remote loader, with both classes and their arguments taken from the bundle built
 * by buildArguments. Local results are shown first, and a remote load then starts when there is no
 * local data or when the stored reload time has passed; pull-to-refresh and loadMore start one on
 * demand. Each remote request carries a direction: 1 for the first fetch, 2 for a refresh and 3
 * for the next page, where 1 and 2 replace the list and 3 appends. Temp storage from
 * getTempStorage holds the next allowed reload time and an end-of-data flag that gates further
 * paging.
 */
package com.cyvitia.core.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CustomCircleRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;
import java.util.Date;

/**
 * A list fragment that uses loader managers to load data asynchronously
 */
public abstract class BaseLoaderListFragment extends SwipeRefreshListFragment
        implements LoaderManager.LoaderCallbacks<Object>, CustomCircleRefreshLayout.OnPullRefreshListener {

    /**
     * The keys written here are the ones onCreateLoader and startRemoteLoad read; a null remote
     * args bundle is replaced by an empty one in startRemoteLoad.
     */
    public static Bundle buildArguments(Class<? extends BaseEntityLoader> localDatabaseLoader,
                                        Bundle localLoaderArgs, Class<? extends BaseEntityLoader> remoteLoader,
                                        Bundle remoteLoaderArgs) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(":class_loader_db", localDatabaseLoader);
        bundle.putBundle(":db_loader_args", localLoaderArgs);
        bundle.putSerializable(":class_loader_remote", remoteLoader);
        bundle.putBundle(":remote_loader_args", remoteLoaderArgs);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The listener is registered here and again in createContentView, covering both ways the
        // content view gets built.
        if (viewHolder.swipeLayout != null) {
            viewHolder.swipeLayout.setOnRefreshListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener so the refresh layout stops calling back into this fragment once the
        // view is gone.
        if (viewHolder != null && viewHolder.swipeLayout != null) {
            viewHolder.swipeLayout.setOnRefreshListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final View createContentView(int layoutId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.createContentView(layoutId, inflater, container, savedInstanceState);
        if (viewHolder.swipeLayout != null) {
            viewHolder.swipeLayout.setOnRefreshListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list stays hidden until showLocalItems or showRemoteItems calls setListShown.
        setListShownNoAnimation(false);
        // initLoader reuses an existing local loader with id 1 instead of creating a new one.
        getLoaderManager().initLoader(1, getArguments(), this);
    }

    @Override
    public void onStop() {
        // Stopping tears down any remote request that is in flight, while loader 1 is left alone.
        getLoaderManager().destroyLoader(2);
        super.onStop();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Unknown ids yield null.
        Loader<Object> loader = null;

        switch (id) {
            case 1: {
                // The loader class is read back as a Serializable and instantiated by
                // AppUtils.createLoader with its matching args bundle.
                loader = AppUtils.createLoader((Class<? extends BaseEntityLoader<?>>)
                        args.getSerializable(":class_loader_db"), getActivity(), args.getBundle(":db_loader_args"));
                break;
            }
            case 2: {
                loader = AppUtils.createLoader((Class<? extends BaseEntityLoader<?>>)
                        args.getSerializable(":class_loader_remote"), getActivity(), args.getBundle(":remote_loader_args"));
                break;
            }
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        switch (loader.getId()) {
            case 1: {
                boolean loadItems = false;

                //Local loader
                final Collection<CellAdapters.CellItem> entityList = (Collection<CellAdapters.CellItem>) data;

                // When offline, the cached items are shown as they are, including an empty or
                // failed result, and no remote load is tried.
                if (!NetUtils.isNetworkAvailable(getActivity())) {
                    showLocalItems(entityList, ((BaseEntityLoader<?>) loader).loadException);
                    break;
                }

                if (entityList != null && entityList.size() != 0) {
                    //Show the local data, then refresh it from the server if it is outdated
                    showLocalItems(entityList, ((BaseEntityLoader<?>) loader).loadException);
                    if (NetUtils.isNetworkAvailable(getActivity())) {
                        Date now = new Date();
                        //Retrieve the time after which remote data should be reloaded
                        Bundle storage = getTempStorage();
                        // A missing value defaults to 0, the epoch, so a list that was never
                        // refreshed counts as outdated.
                        Date execTime = new Date(storage.getLong((":latest_remote_data"), 0L));
                        //Compare reload time with now
                        if (now.after(execTime)) {
                            //Either never loaded or last load older than 5 minutes
                            loadItems = true;
                        }
                    }
                    // Example: if the last successful refresh stored 12:05 and it is now 12:06, a
                    // refresh with direction 2 starts and the spinner is shown over the existing
                    // items.
                    if (loadItems) {
                        startRemoteLoad(2);
                        // The swipe layout can be absent, so the indicator is only started when it exists.
                        if (viewHolder.swipeLayout != null) {
                            viewHolder.swipeLayout.setRefreshing(true);
                        }
                    }
                } else {
                    //No local data: fetch remote data unless all of it has been loaded
                    if (hasNoRemoteData()) {
                        //Loaded all data
                        showLocalItems(entityList, ((BaseEntityLoader<?>) loader).loadException);
                    } else {
                        //Fetch data from server
                        startRemoteLoad(1);
                    }
                }
                break;
            }
            case 2: {
                //Remote loader
                final Collection<CellAdapters.CellItem> entityList = (Collection<CellAdapters.CellItem>) data;

                //Show remote request result
                Exception exception = ((BaseEntityLoader<?>) loader).loadException;
                // The loader's extras supply the direction and an optional page size, where -1
                // means the size is unknown.
                Bundle extras = ((BaseEntityLoader<?>) loader).extras;

                final int direction = extras.getInt("arg_request_direction");
                final int pageSize = extras.getInt("arg_request_page_size", -1);
                showRemoteItems(entityList, exception, direction, pageSize);

                if (exception == null) {
                    // Only full reloads reset the timer; a load-more page (direction 3) leaves it
                    // unchanged.
                    if (direction == 2 || direction == 1) {
                        //Remote data has been fetched successfully - save the next reload time
                        Bundle storage = getTempStorage();
                        Date now = new Date();
                        //Leave a margin of 5 minutes on each reload of remote data to prevent multiple requests
                        long later = now.getTime() + (5 * 60 * 1000);
                        storage.putLong(":latest_remote_data", later);
                    }
                }

                //Clean up after remote loader
                getLoaderManager().destroyLoader(2);
                // Both loaders are dropped after each remote result, so the next initLoader or
                // restartLoader for either id creates a fresh loader.
                getLoaderManager().destroyLoader(1);
                break;
            }
            default:
                break;
        }
    }

    private void startRemoteLoad(int direction) {
        // Accepts directions 1 to 3 only; anything else is logged and ignored.
        if (direction > 0 && direction <= 3) {
            Loader<Object> remoteLoader = getLoaderManager().getLoader(2);
            // A remote loader that is still started blocks a second request, so repeated pulls or
            // scrolls do not stack loads.
            if (remoteLoader == null || !remoteLoader.isStarted()) {
                final Bundle args = new Bundle();
                args.putSerializable(":class_loader_remote", getArguments().getSerializable(":class_loader_remote"));

                //Need a copy of remote bundle args so we don't change the fragment's argument bundle
                Bundle remoteArgs = getArguments().getBundle(":remote_loader_args");
                if (remoteArgs != null) {
                    // Bundle.clone makes a shallow copy, so adding the direction key leaves the
                    // fragment arguments unchanged for the next call.
                    remoteArgs = (Bundle) remoteArgs.clone();
                } else {
                    remoteArgs = new Bundle();
                }

                remoteArgs.putInt("arg_request_direction", direction);
                args.putBundle(":remote_loader_args", remoteArgs);
                // restartLoader discards any existing loader 2 and begins a new one with these
                // args.
                getLoaderManager().restartLoader(2, args, this);
            } else {
                Logger.logDebug(getClass().getName(), "Remote loader is already running");
            }
        } else {
            Logger.logError(getClass().getName(), "Direction value is invalid: " + direction);
        }
    }

    /**
     * Loads the next page of remote data or returns if all of it has been loaded already
     */
    public final void loadMore() {
        // Does nothing once the end flag is set or while offline.
        if (canLoadRemote()) {
            startRemoteLoad(3);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        Logger.logDebug(getClass().getName(), "Resetting of loader with ID: " + loader.getId());
    }

    @Override
    public final void onPullRefresh() {
        if (NetUtils.isNetworkAvailable(getActivity())) {
            startRemoteLoad(2);
        }
    }

    private void showLocalItems(Collection<CellAdapters.CellItem> entities, Exception e) {
        if (!isAdded()) {
            return;
        }

        CellAdapters.CellAdapter campaignAdapter = (CellAdapters.CellAdapter) getListAdapter();
        if (e == null && campaignAdapter != null && entities != null) {
            int pos;
            // A saved list position is used only when there are items to scroll to, and is then
            // removed; otherwise the current selection is kept.
            if (entities.size() > 0 && state.containsKey(":list_pos")) {
                pos = state.getInt(":list_pos");
                state.remove(":list_pos");
            } else {
                pos = (getListView().getSelectedItemPosition());
            }

            // Notifications are off while the adapter is cleared and refilled, so the list redraws
            // once, at notifyDataSetChanged.
            campaignAdapter.setNotifyOnChange(false);
            campaignAdapter.clear();
            for (CellAdapters.CellItem item : entities) {
                campaignAdapter.addItem(item);
            }

            int footerType = getFooterViewType();
            if (footerType != -1) {
                //Load-more support
                if (canLoadRemote()) {
                    // The footer cell with null data is the load-more row; it is added only when
                    // more remote pages may exist.
                    campaignAdapter.addItem(new CellAdapters.CellItem(footerType, null));
                }
            }
            campaignAdapter.notifyDataSetChanged();

            final int position = pos;
            // The selection is posted so it runs after the list has laid out the new rows; the
            // view check skips it if the fragment has lost its view in the meantime.
            getListView().post(() -> {
                if (getView() != null) {
                    setSelection(position);
                }
            });

        }

        // The reveal is animated only when the user can see it.
        if (isResumed() && getUserVisibleHint()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * The view type of the load-more footer cell
     *
     * @return the footer cell view type, or -1 when the list has no load-more footer
     */
    public int getFooterViewType() {
        return -1;
    }

    private boolean canLoadRemote() {
        // Paging is allowed while the end flag is unset and the network is reachable.
        return !hasNoRemoteData() && NetUtils.isNetworkAvailable(getActivity());
    }

    private boolean hasNoRemoteData() {
        return getTempStorage().getBoolean(":no_remote_data", false);
    }

    /**
     * Clearing removes the key rather than storing false; hasNoRemoteData reads both as false.
     */
    public final void setNoRemoteData(boolean finished) {
        Bundle tempStorage = getTempStorage();
        if (finished) {
            tempStorage.putBoolean(":no_remote_data", true);
        } else {
            tempStorage.remove(":no_remote_data");
        }
    }

    private void updateFooter(CellAdapters.CellAdapter adapter, boolean success) {
        // The footer is taken to be the last adapter item; its data is set to true to mark the
        // load as finished, and the adapter is notified only when success is true.
        if (adapter != null && adapter.getCount() > 0) {
            //Take the footer cell view type id (assume footer cell is the last one)
            int footerType = getFooterViewType();
            if (footerType != -1 && adapter.getCount() > 0) {
                CellAdapters.CellItem cellItem = (CellAdapters.CellItem) adapter.getItem(adapter.getCount() - 1);
                if (cellItem.viewType == footerType) {
                    cellItem.data = true;
                    if (success) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void showRemoteItems(Collection<CellAdapters.CellItem> entities, Exception e, int direction, int pageSize) {
        if (!isAdded()) {
            return;
        }

        // Stops the spinner whether the load succeeded or failed.
        if (viewHolder.swipeLayout != null && viewHolder.swipeLayout.refreshing) {
            viewHolder.swipeLayout.setRefreshing(false);
        }

        if (e != null) {
            // AppUtils.handleAuthError decides whether the error still needs a message, and the
            // toast is shown only when the fragment is visible to the user.
            boolean showError = AppUtils.handleAuthError(e, getActivity());
            if (showError && getUserVisibleHint()) {
                String message = NetUtils.getErrorMessage(getResources(), e, AppResources.StringIds.server_error_fmt, AppResources.StringIds.please_connect);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
            //Update footer item to signal load finished
            final CellAdapters.CellAdapter adapter = (CellAdapters.CellAdapter) getListAdapter();
            // On error the list keeps its items, and only the footer is marked and redrawn.
            updateFooter(adapter, true);
        } else {
            CellAdapters.CellAdapter campaignAdapter = (CellAdapters.CellAdapter) getListAdapter();
            if (campaignAdapter != null && entities != null) {
                int pos;
                if (state.containsKey(":list_pos")) {
                    pos = state.getInt(":list_pos");
                    state.remove(":list_pos");
                } else {
                    pos = (getListView().getSelectedItemPosition());
                }

                boolean shouldNotifyChange = false;
                campaignAdapter.setNotifyOnChange(shouldNotifyChange);

                // Directions 1 and 2 replace the list; direction 3 keeps the existing rows, marks
                // the old footer and appends the new page after it.
                if (direction == 2 || direction == 1) {
                    campaignAdapter.clear();
                } else {
                    // Passes false because a single notifyDataSetChanged follows once the page has
                    // been added.
                    updateFooter(campaignAdapter, shouldNotifyChange);
                }

                for (CellAdapters.CellItem item : entities) {
                    campaignAdapter.addItem(item);
                }

                // The end of the data is reached on an empty page or a short page. Example: with a
                // page size of 20, a page of 12 items sets the end flag and adds no footer, while
                // a page of 20 clears the flag and appends the load-more footer; with a page size
                // of -1 only an empty page ends paging.
                if ((pageSize != -1 && entities.size() < pageSize) || entities.size() == 0) {
                    setNoRemoteData(true);
                    Logger.logDebug(getClass().getName(), "Remote data will not be requested - reached the end");
                } else {
                    setNoRemoteData(false);
                    Logger.logDebug(getClass().getName(), "Remote data will be requested");

                    int footerType = getFooterViewType();
                    if (footerType != -1) {
                        //Load-more support
                        campaignAdapter.addItem(new CellAdapters.CellItem(footerType, null));
                    }
                }
                campaignAdapter.notifyDataSetChanged();

                final int position = pos;
                getListView().post(() -> {
                    if (getView() != null) {
                        setSelection(position);
                    }
                });
            }
        }

        if (isResumed() && getUserVisibleHint()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    public final void showError(Throwable throwable) {
        if (getUserVisibleHint() && throwable != null) {
            // ServerErrors.messageResIdOf maps the throwable to a string resource id, with
            // please_connect given as the default, and Toast takes that id directly.
            int code = ServerErrors.messageResIdOf(throwable, AppResources.StringIds.please_connect);
            Toast.makeText(getActivity(), code, Toast.LENGTH_LONG).show();
        }
    }

    public final void reloadLocalData() {
        if (isAdded()) {
            Bundle args = getArguments();
            final LoaderManager loaderManager = getLoaderManager();
            // A visible fragment queries the database again now; a hidden one drops the local
            // loader instead.
            if (isVisible()) {
                loaderManager.restartLoader(1, args, this);
            } else {
                if (getActivity() != null) {
                    loaderManager.destroyLoader(1);
                }
            }
        }
    }
}
