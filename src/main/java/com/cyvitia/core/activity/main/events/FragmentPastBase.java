/*
 * Lists events that ended before now, optionally narrowed to one category and one venue. The
 * narrowing goes through PastEvent link rows that record the filter each event was fetched under,
 * with NULL meaning "no filter". The DB loader reads linked events, most recently ended first. The
 * remote loader pages through the server's "past-all" command, saves each event and its link in
 * one transaction, and returns only newly linked events unless it is refreshing. A sticky
 * EventFilter notification rewrites both loaders' filter arguments and reloads from the database.
 */
package com.cyvitia.core.activity.main.events;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.SimpleEventViewHolder;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
import com.cyvitia.core.storage.dbmodel.DBPastEvent;
import com.cyvitia.core.storage.dbmodel.DBVenue;
import com.cyvitia.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.CancellationException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base class for events list fragments that loads "past" events (from the
 * server and db).
 */
public class FragmentPastBase extends BaseEventListFragment {
    /**
     * Creates a {@link From} query which loads all events that ended before
     * the given date, restricted to the given category and venue.
     */
    static From queryPastEvents(Date min, DBEventCategory category,
            DBVenue venue) {
        // Uses a strict "<", so an event ending exactly at min is not past. The upcoming query
        // uses ">=" on the same column, so each event falls on exactly one side.
        final From from = new Select()
                .from(DBEvent.class)
                .innerJoin(DBPastEvent.class)
                .on("PastEvent.event = Event._id")
                .where("Event.ends < ?", min.getTime());
        applyPastFilters(from, category, venue);
        return from;
    }

    static void applyPastFilters(From from, DBEventCategory category,
            DBVenue venue) {
        // A null category matches only links saved without a category, not every category. A link
        // stored under category C therefore never appears in the unfiltered list, and each filter
        // combination keeps its own set of links.
        if (category != null) {
            from.and("PastEvent.category=?", category.getId());
        } else {
            from.and("PastEvent.category IS NULL");
        }

        if (venue != null) {
            from.and("PastEvent.venue=?", venue.getId());
        } else {
            from.and("PastEvent.venue IS NULL");
        }
    }

    protected abstract static class DBLoaderPastEventsBase extends BaseEntityLoader {
        @Override
        protected final Object loadData() throws Exception {
            final Date now = new Date();
            final String categoryId = extras.getString("arg_event_category_id");
            final String venueId = extras.getString("arg_venue_id");
            // A null or empty id means no venue filter; the same rule applies to the category
            // below.
            final DBVenue venue = TextUtils.isEmpty(venueId) ? null :
                    DBVenue.findByCyvitiaVenueId(venueId);
            final DBEventCategory category = TextUtils.isEmpty(categoryId) ?
                    null : DBEventCategory.findByCyvitiaCategoryId(categoryId);
            // Most recently ended events come first.
            final List<DBEvent> list = queryPastEvents(now, category, venue)
                    .orderBy("Event.ends desc").execute();

            // Results are discarded with a CancellationException if the loader was abandoned or
            // reset while the query ran.
            if (isAbandoned() || isReset()) {
                throw new CancellationException(
                        "Looks like the loaded upcoming events data is not " +
                        "needed anymore.");
            }

            List<CellItem> items;
            if (list.size() > 0) {
                items = new ArrayList<CellItem>(list.size());
                for (DBEvent item : list) {
                    // Match results are refreshed before toListItem builds the cell for each
                    // event.
                    item.refreshMatchResults();
                    items.add(toListItem(item));
                }

            } else {
                items = Collections.<CellItem>emptyList();
            }
            return items;
        }

        public DBLoaderPastEventsBase(Context context, Bundle args) {
            super(context, args);
        }
    }

    protected abstract static class RemoteLoaderPastEventsBase
            extends BaseEntityLoader {
        @Override
        protected final Object loadData() throws Exception {
            return loadRemotePastEvents();
        }

        private List<CellItem> loadRemotePastEvents() throws Exception {
            // Modes 1 and 2 are refreshes. Any other value, including 0 when absent, continues
            // after the locally stored pages.
            final int mode = extras.getInt("arg_request_direction");
            final String categoryId = extras.getString("arg_event_category_id");
            final String venueId = extras.getString("arg_venue_id");
            final int pageSize = extras.getInt("arg_request_page_size");
            final DBVenue venue = TextUtils.isEmpty(venueId) ? null :
                DBVenue.findByCyvitiaVenueId(venueId);
            final DBEventCategory category = TextUtils.isEmpty(categoryId) ?
                    null : DBEventCategory.findByCyvitiaCategoryId(categoryId);
            // A filter id without a local row cannot be linked, so no links are read or written.
            final boolean unlinked =
                    (!TextUtils.isEmpty(venueId) && venue == null) ||
                    (!TextUtils.isEmpty(categoryId) && category == null);

            // Example: venueId "v" with no stored venue makes unlinked true. Then skip stays 0,
            // nothing is deleted or linked, and every fetched event is returned, though each is
            // still saved as a DBEvent.
            int skip = 0;
            boolean clearLocal = false;
            Date since = new Date();

            switch (mode) {
                case 1:
                case 2:
                    clearLocal = true;
                    break;

                default:
                    // Ordered by end descending, this is the stored past event for this filter
                    // that ended most recently.
                    final DBEvent maxUpdated = unlinked ? null :
                            (DBEvent) queryPastEvents(since, category, venue)
                                    .orderBy("Event.ends desc")
                                    .executeSingle();
                    if (maxUpdated != null) {
                        // compute skip
                        skip = queryPastEvents(since, category, venue).count() /
                                pageSize;
                        // The next request is anchored at that event's start time instead of now.
                        since = maxUpdated.starts;
                    } //else: Use current time for "since" and "0" for skip
                    // (used and computed above)
                    break;
            }

            final Environment env = Application.getEnvironment();
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            final Map<String, Object> params = new HashMap<String, Object>();
            // Only null ids are left out here, while the lookups above also treat an empty id as
            // no filter, so an empty id is still sent to the server.
            if (categoryId != null) params.put("catid", categoryId);
            if (venueId != null) params.put("venueid", venueId);
            // The fetch happens outside the transaction, so a failed request changes no local
            // rows.
            final List<Event> list = EventApi.getEventsByCommand(env,
                    token, since, skip, "past-all", params);

            try {
                ActiveAndroid.beginTransaction();

                // A refresh removes only the links for this exact category and venue combination;
                // the event rows themselves stay.
                if (clearLocal && !unlinked) {
                    final From delete = new Delete().from(DBPastEvent.class);
                    applyPastFilters(delete, category, venue);
                    delete.execute();
                }

                final Uri rootUrl = env.getServerSettings().urls().media();
                final List<CellItem> items;
                // A mutable LinkedList is created only when there are events to add. The immutable
                // empty list is used only when the loop below never runs.
                if (list.size() > 0) {
                    items = new LinkedList<CellItem>();
                } else {
                    items = Collections.<CellItem>emptyList();
                }

                int txCount = 0;
                for (Event e : list) {
                    final DBEvent event = EventOperations.toDbEvent(e, rootUrl);
                    // The event is saved first so that it has a database id for the link lookup
                    // and the new link.
                    event.saveWithRelated();

                    DBPastEvent pastEvent = null;
                    // On refresh, all links for this filter were just deleted, so the lookup is
                    // skipped.
                    if (!clearLocal && !unlinked) {
                        final From select = new Select()
                                .from(DBPastEvent.class)
                                .where("event = ?", event.getId());
                        applyPastFilters(select, category, venue);
                        pastEvent = (DBPastEvent)select.executeSingle();
                    }

                    // only events not yet linked to this list are returned
                    final boolean addToAdapter = clearLocal ? true :
                            (pastEvent == null);
                    // New links copy the current filter. A missing category or venue is left null
                    // so the IS NULL conditions match it later.
                    if (pastEvent == null && !unlinked) {
                        pastEvent = new DBPastEvent();
                        pastEvent.event = event;
                        if (category != null) pastEvent.category = category;
                        if (venue != null) pastEvent.venue = venue;
                        pastEvent.saveWithRelations();
                    }
                    if (addToAdapter) items.add(toListItem(event));

                    txCount = AppUtils.incrementTransactionCount(txCount);
                }

                // Marking success only after every event and link is saved keeps the refresh
                // delete and the inserts all-or-nothing.
                ActiveAndroid.setTransactionSuccessful();
                return items;

            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        public RemoteLoaderPastEventsBase(Context context, Bundle args) {
            super(context, args);
            extras.putInt("arg_request_page_size", 25);
        }
    }

    /**
     * Team-on-team events get view type 40; all other events get 29, which PastEventAdapter
     * adjusts.
     */
    static CellItem toListItem(DBEvent item) {
        return (item.eventType == DBEvent.TYPE.team_on_team) ?
                new CellItem(40, item) :
                    new CellItem(29, item);
    }

    final class PastEventAdapter extends EventListAdapter {
        public PastEventAdapter(Context context,
                SortedMap<Integer, CellHolder.Factory> factories) {
            super(context, factories);
        }

        @Override
        protected final void initViewHolder(CellHolder holder, CellItem item,
                int position, ViewGroup view) {
            super.initViewHolder(holder, item, position, view);
            switch (item.viewType) {
            case 29:
                final SimpleEventViewHolder h2 =
                        (SimpleEventViewHolder)holder;
                // In the past list, cells for events that are not team-on-team hide their action
                // button.
                h2.actionButton.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final EventListAdapter listAdapter = new PastEventAdapter(
                    getActivity(), MainAdapter.viewTypes);
        // The adapter is installed before super.onActivityCreated runs, so it exists when the base
        // class's setup executes.
        listAdapter.setPlaceholder(17,
                AppResources.StringIds.list_empty_past_events);
        setListAdapter(listAdapter);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Being sticky, this also receives the most recent filter posted before the fragment
     * subscribed. The filter is written into both loader argument bundles so that the DB and
     * remote loaders query the same category and venue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventBusNotifications.EventFilter event) {
        final Bundle args = getArguments();
        if (args != null) {
            putEventFilterArgs(event, args.getBundle(":db_loader_args"));
            putEventFilterArgs(event, args.getBundle(":remote_loader_args"));

            // The list is hidden with animation only when the fragment is visible to the user.
            if (getUserVisibleHint()) {
                setListShown(false);
            } else {
                setListShownNoAnimation(false);
            }
            // The saved scroll position and the no-remote-data flag are reset so that the new
            // filter starts from the top before local data is reloaded.
            state.putInt(":list_pos", 0);
            setNoRemoteData(false);
            reloadLocalData();
        }
    }
}
