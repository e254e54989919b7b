/*
 * Sets up event lists whose adapter is wrapped by a ListAdManager, so setting, getting and
 * selecting through the adapter, plus ad loading, all go through that wrapper. The wrapper is
 * created lazily on first use and dropped in onDestroyView. Between onStart and onStop the
 * fragment listens on the EventBus for bookmark results, which reload local data. The inner
 * adapter attaches bookmark click handlers to event cells by view type and calls loadMore when the
 * footer cell binds with null data. Row clicks on event cells open the event through an
 * EventOpenListener found among the parent fragment or activity.
 */
package com.cyvitia.core.activity.main.events;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.MainCallbacks.EventOpenListener;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.ads.CellAdapters.BaseCellAdapter;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.ads.ListAdManager;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.BookmarkService;
import com.cyvitia.core.application.BookmarkService.BookmarkResult;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.cell.ButtonContainerHolder;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.CellHolder.Factory;
import com.cyvitia.core.cell.MatchEventViewHolder;
import com.cyvitia.core.cell.SimpleEventViewHolder;
import com.cyvitia.core.datatype.EventBusNotifications.EventFilter;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonAds;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent.TYPE;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;

import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseEventListFragment extends BaseLoaderListFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and unregistration in onStop must stay paired, so BookmarkResult
        // events are only delivered while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Team-on-team events get view type 28 and every other type gets 29. These numbers must match
     * the casts in initViewHolder and the type check in onListItemClick.
     */
    public static CellItem createEventItem(DBEvent event) {
        if (event.eventType == TYPE.team_on_team) {
            return new CellItem(28, event);
        } else {
            return new CellItem(29, event);
        }
    }

    /**
     * Null before first use and again after onDestroyView, which is why every accessor calls
     * canLoadRemote first.
     */
    private ListAdManager listAdapterWrapper;
    /**
     * Lazily creates the wrapper, so any accessor can run before onResume or after onDestroyView
     * has cleared it.
     */
    private void canLoadRemote() {
        if (listAdapterWrapper == null) {
            listAdapterWrapper = new ListAdManager();
        }
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        canLoadRemote();
        // The list view receives whatever attachAdapter returns, not the caller's adapter itself.
        super.setListAdapter(listAdapterWrapper.attachAdapter(this, adapter));
    }

    @Override
    public final void setTopPaddingAndSelect(int topPadding, int position) {
        super.setTopPaddingAndSelect(topPadding, position);
        canLoadRemote();
        // Only a BaseCellAdapter that currently reports a placeholder is told to redraw after the
        // superclass applies padding and selection. Other adapters are left untouched.
        ListAdapter adapter = listAdapterWrapper.getAdapter();
        if (adapter instanceof BaseCellAdapter) {
            BaseCellAdapter cellAdapter = (BaseCellAdapter) adapter;
            boolean hasPlaceholder = cellAdapter.hasPlaceholder();
            if (hasPlaceholder == true) {
                cellAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ListAdapter getListAdapter() {
        canLoadRemote();
        // Returns the wrapper's adapter, so positions used by callers such as onListItemClick are
        // in that adapter's index space.
        return listAdapterWrapper.getAdapter();
    }

    @Override
    public void onResume() {
        canLoadRemote();

        final Environment env = Application.getEnvironment();
        final JsonAds adsSettings;
        // A missing environment or missing server settings yields null settings, and loadAds then
        // receives null.
        if (env == null || env.getServerSettings() == null) {
            adsSettings = null;
        } else {
            adsSettings = env.getServerSettings().adsSettings();
        }

        // Ads are requested before super.onResume runs.
        listAdapterWrapper.loadAds(adsSettings != null ? adsSettings.mopub_fixtures_native_ad() : null);

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The wrapper is cleared and discarded together with the view. A later accessor call
        // creates a new one through canLoadRemote.
        if (listAdapterWrapper != null) {
            listAdapterWrapper.clearAds();
            listAdapterWrapper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setSelection(int position) {
        canLoadRemote();
        // Selection is delegated to the wrapper instead of the superclass implementation.
        listAdapterWrapper.selectPosition(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the separators between rows.
        getListView().setDivider(null);
    }

    public class EventListAdapter extends MainAdapter {
        /**
         * Reads the row position and the card container from view tags at click time. Both tags
         * must already be set on the clicked view, otherwise the unboxing or cast fails.
         */
        private final OnClickListener teamCardClickListener = new OnClickListener() {
            @Override public final void onClick(View view) {
                final Integer position = (Integer) view.getTag(AppResources.IdRes.tag_id_position);
                final CellItem item = (CellItem) getItem(position);

                ButtonContainerHolder parentContainer = (ButtonContainerHolder) view.getTag(AppResources.IdRes.tag_id_parent_view_container);

                onBookmarkClick(parentContainer, (DBEvent) item.data);
            }
        };
        /**
         * Resolves the row from the view's position tag at click time, so one listener instance
         * serves every simple event row.
         */
        private final OnClickListener bookmarkClickListener = new OnClickListener() {
            @Override public final void onClick(View view) {
                final Integer position = (Integer) view.getTag(AppResources.IdRes.tag_id_position);
                final CellItem item = (CellItem) getItem(position);

                onBookmarkButtonClick((ImageButton) view, (DBEvent) item.data);
            }
        };

        public EventListAdapter(Context context, SortedMap<Integer, Factory> factories) {
            super(context, factories);
        }

        @Override
        protected void initViewHolder(CellHolder holder,
                @SuppressWarnings("unused") CellItem item, @SuppressWarnings("unused") int position, @SuppressWarnings("unused") ViewGroup parent) {
            super.initViewHolder(holder, item, position, parent);
            // Each listener is cast to the holder class expected for its view type. Other view
            // types get no listener here.
            switch (item.viewType) {
                case 28: {
                    ((MatchEventViewHolder) holder).bookingHolder.setClickListener(teamCardClickListener);
                    break;
                }
                case 29: {
                    ((SimpleEventViewHolder) holder).actionButton.setOnClickListener(bookmarkClickListener);
                    break;
                }
            }
        }

        @Override
        protected final void bindViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent) {
            super.bindViewHolder(holder, item, position, parent);
            // For the footer cell, the Boolean in item.data drives animateIn. Null data
            // additionally calls loadMore.
            if (item.viewType == 19) {
                animateIn(this, holder, item, (Boolean) item.data);
                if (item.data == null) {
                    loadMore();
                }
            }
        }
    }

    @SuppressWarnings("unused")
    final void onBookmarkButtonClick(ImageButton button, DBEvent event) {
        // The network check comes before the null check, so the toast appears even when the event
        // is null.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), AppResources.StringIds.please_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        if (event == null) {
            return;
        }

        // Requests the opposite of the current isFlag4 state. When the request is accepted, the
        // button shows a spinner, loses its image and stops accepting clicks; nothing here
        // restores it, and a later BookmarkResult triggers reloadLocalData.
        if (BookmarkService.setBookmarked(event.cyvitiaId, !event.isFlag4())) {
            ViewUtils.startProgressSpinner(button);
            button.setImageDrawable(null);
            button.setClickable(false);
        }
    }

    @SuppressWarnings("unused")
    final void onBookmarkClick(ButtonContainerHolder cardHolder, DBEvent event) {
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), AppResources.StringIds.please_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        if (event == null) {
            return;
        }

        // Same toggle as onBookmarkButtonClick, but an accepted request reveals the card container
        // with an animation instead.
        if (BookmarkService.setBookmarked(event.cyvitiaId, !event.isFlag4())) {
            cardHolder.setVisibleAnimated(true);
        }
    }

    @Override public final int getFooterViewType() {
        return 19;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position is saved for every clicked row, including rows that do not open an event.
        saveListPosition(position);

        EventOpenListener eventOpen = AppUtils.findInstanceInFragments(EventOpenListener.class, getParentFragment(), getActivity());
        if (eventOpen != null && getListAdapter() != null) {
            CellItem item = (CellItem) getListAdapter().getItem(position);
            // Only types 28, 29 and 40 are treated as carrying a DBEvent. Other rows, such as the
            // footer, are ignored.
            if (item.viewType == 28 || item.viewType == 29 || item.viewType == 40) {
                eventOpen.onEventOpen((DBEvent) item.data);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BookmarkResult event) {
        // Delivered on the main thread. It shows the result's error, then reloads local data so
        // rows pick up the new bookmark state.
        showError(event.error);
        reloadLocalData();
    }

    /**
     * Adds filter args to the specified {@code dst} bundle.
     */
    protected static void putEventFilterArgs(EventFilter eventFilter, Bundle dst) {
        // Each filter field either writes its id or removes its key, so a reused bundle keeps no
        // stale filter. For example, a venue with a null category leaves only arg_venue_id.
        if (eventFilter.dbEventCategory != null) {
            dst.putString("arg_event_category_id", eventFilter.dbEventCategory.cyvitiaCategoryId);
        } else {
            dst.remove("arg_event_category_id");
        }

        if (eventFilter.dbVenue != null) {
            dst.putString("arg_venue_id", eventFilter.dbVenue.cyvitiaVenueId);
        } else {
            dst.remove("arg_venue_id");
        }
    }
}
