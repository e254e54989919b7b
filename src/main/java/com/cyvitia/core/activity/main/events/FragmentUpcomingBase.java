/*
 * Lists events that have not ended yet, optionally narrowed to one category and venue through
 * UpcomingEvent link rows in which NULL means "no filter". The DB loader reads linked events in
 * start order. The remote loader pages through the server's "upcoming-all" command and, in one
 * transaction, prunes or clears links, saves each fetched event and links it under the current
 * filter. It returns only newly linked events unless refreshing. A sticky EventFilter notification
 * rewrites both loaders' filter arguments and triggers a local reload.
 */
package com.cyvitia.core.activity.main.events;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
import com.cyvitia.core.storage.dbmodel.DBUpcomingEvent;
import com.cyvitia.core.storage.dbmodel.DBVenue;
import com.cyvitia.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base class for events list fragments that loads upcoming events (from the
 * server and db).
 */
public class FragmentUpcomingBase extends BaseEventListFragment {
    protected abstract static class DBLoaderUpcomingEventsBase extends BaseEntityLoader {
        @Override
        protected final Object loadData() throws Exception {
            final String categoryId = extras.getString("arg_event_category_id");
            final String venueId = extras.getString("arg_venue_id");
            final DBVenue venue = TextUtils.isEmpty(venueId) ? null :
                    DBVenue.findByCyvitiaVenueId(venueId);
            final DBEventCategory category = TextUtils.isEmpty(categoryId) ?
                    null : DBEventCategory.findByCyvitiaCategoryId(categoryId);
            // Events that have not ended by now, earliest start first.
            final List<DBEvent> list = queryUpcomingEvents(new Date(),
                    category, venue).orderBy("Event.starts asc").execute();

            // Results are discarded with a CancellationException if the loader was abandoned or
            // reset during the query.
            if (isAbandoned() || isReset()) {
                throw new CancellationException(
                        "Looks like the loaded upcoming events data is not " +
                        "needed anymore.");
            }

            List<CellItem> items;
            if (list.size() > 0) {
                items = new ArrayList<CellItem>(list.size());
                for (DBEvent item : list) {
                    item.refreshMatchResults();
                    // Match results are refreshed before createEventItem builds each cell item.
                    items.add(createEventItem(item));
                }

            } else {
                items = Collections.<CellItem>emptyList();
            }
            return items;
        }

        public DBLoaderUpcomingEventsBase(Context context, Bundle args) {
            super(context, args);
        }
    }

    protected abstract static class RemoteLoaderUpcomingEventsBase
            extends BaseEntityLoader {
        @Override
        protected final Object loadData() throws Exception {
            return loadRemoteUpcomingEvents();
        }

        private List<CellItem> loadRemoteUpcomingEvents() throws Exception {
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

            int skip = 0;
            boolean clearLocal = false;
            // Unlike the past loader, "since" is always the current time; paging here moves
            // forward only through skip.
            final Date since = new Date();

            switch (mode) {
                case 1:
                case 2:
                    clearLocal = true;
                    break;

                default:
                    // skip the pages already stored locally
                    skip = unlinked ? 0 : queryUpcomingEvents(since, category, venue).count() / pageSize;
                    break;
            }

            final Environment env = Application.getEnvironment();
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            final Map<String, Object> params = new HashMap<String, Object>();
            // Only null ids are omitted; an empty id is still sent.
            if (categoryId != null) params.put("catid", categoryId);
            if (venueId != null) params.put("venueid", venueId);
            // Fetched before the transaction, so a network error leaves local links unchanged.
            final List<Event> list = EventApi.getEventsByCommand(env,
                    token, since, skip, "upcoming-all", params);

            try {
                ActiveAndroid.beginTransaction();

                // A linked refresh deletes only this filter's links. Every other case, including
                // an unlinked refresh, instead prunes links to events ended before "since" across
                // all categories and venues.
                if (clearLocal && !unlinked) {
                    // remove all upcoming events that match the given category and venue
                    final From delete = new Delete().from(DBUpcomingEvent.class);
                    applyUpcomingFilters(delete, category, venue);
                    delete.execute();
                } else {
                    // remove links to events that have already ended
                    new Delete()
                        .from(DBUpcomingEvent.class)
                        .where("UpcomingEvent.event in " +
                                "(select _id from Event where Event.ends < ?)",
                                since.getTime())
                                .execute();
                }

                final Uri rootUrl = env.getServerSettings().urls().media();
                final List<CellItem> items;
                if (list.size() > 0) {
                    items = new LinkedList<CellItem>();
                } else {
                    items = Collections.<CellItem>emptyList();
                }

                int txCount = 0;
                for (Event e : list) {
                    final DBEvent event = EventOperations.toDbEvent(e, rootUrl);
                    // The event must be saved first to have the id used by the link lookup and the
                    // new link.
                    event.saveWithRelated();

                    DBUpcomingEvent upcoming = null;
                    // After a refresh delete this filter has no links left, so the lookup is
                    // skipped.
                    if (!clearLocal && !unlinked) {
                        final From select = new Select()
                            .from(DBUpcomingEvent.class)
                            .where("event = ?", event.getId());
                        applyUpcomingFilters(select, category, venue);
                        upcoming = (DBUpcomingEvent)select.executeSingle();
                    }

                    // only events not yet linked to this list are returned
                    final boolean addToAdapter = clearLocal ? true :
                        (upcoming == null);
                    // The link stores the current filter, with absent category or venue left null
                    // so that the IS NULL conditions match it later.
                    if (upcoming == null && !unlinked) {
                        upcoming = new DBUpcomingEvent();
                        upcoming.event = event;
                        if (category != null) upcoming.category = category;
                        if (venue != null) upcoming.venue = venue;
                        upcoming.saveWithRelations();
                    }
                    if (addToAdapter) items.add(createEventItem(event));

                    txCount = AppUtils.incrementTransactionCount(txCount);
                }

                // Only after every event and link is saved is the transaction committed, so the
                // delete or prune and the inserts take effect together.
                ActiveAndroid.setTransactionSuccessful();
                return items;

            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        public RemoteLoaderUpcomingEventsBase(Context context, Bundle args) {
            super(context, args);
            // The page size is fixed at 25 and used as the divisor for skip.
            extras.putInt("arg_request_page_size", 25);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final EventListAdapter listAdapter = new EventListAdapter(
                getActivity(), MainAdapter.viewTypes);
        // The adapter is set before super.onActivityCreated runs.
        listAdapter.setPlaceholder(17,
                AppResources.StringIds.list_empty_upcoming_events);
        setListAdapter(listAdapter);

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sticky, so the most recent filter posted before subscription is delivered too. Both loader
     * bundles get the same category and venue, then the list is hidden and reset to the top, and
     * local data reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventBusNotifications.EventFilter event) {
        final Bundle args = getArguments();
        if (args != null) {
            putEventFilterArgs(event,
                    args.getBundle(":db_loader_args"));
            putEventFilterArgs(event,
                    args.getBundle(":remote_loader_args"));

            if (getUserVisibleHint()) {
                setListShown(false);
            } else {
                setListShownNoAnimation(false);
            }
            state.putInt(":list_pos", 0);
            setNoRemoteData(false);
            reloadLocalData();
        }
    }

    /**
     * Creates a {@link From} query which loads all events that have not ended
     * before the given date, restricted to the given category and venue.
     */
    static From queryUpcomingEvents(Date min, DBEventCategory category,
            DBVenue venue) {
        // ">=" on the end time keeps events ending exactly at min, which the past query's "<"
        // excludes.
        final From from = new Select()
                .from(DBEvent.class)
                .innerJoin(DBUpcomingEvent.class)
                .on("UpcomingEvent.event = Event._id")
                .where("Event.ends >= ?", min.getTime());
        applyUpcomingFilters(from, category, venue);
        return from;
    }

    static void applyUpcomingFilters(From from, DBEventCategory category,
            DBVenue venue) {
        // A null category matches only links saved without one, so the unfiltered list and each
        // filtered list keep separate links.
        if (category != null) {
            from.and("UpcomingEvent.category=?", category.getId());
        } else {
            from.and("UpcomingEvent.category IS NULL");
        }

        if (venue != null) {
            from.and("UpcomingEvent.venue=?", venue.getId());
        } else {
            from.and("UpcomingEvent.venue IS NULL");
        }
    }
}
