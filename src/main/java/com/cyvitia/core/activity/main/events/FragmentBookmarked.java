/*
 * Shows one user's bookmarked events that have not yet ended, using two loaders that share the
 * same argument bundle. DBLoaderBookmarkedEvents reads the locally stored bookmark links ordered
 * by start time. RemoteLoaderBookmarkedEvents fetches a page of the "bookmarks" command from the
 * server and turns it into cell items inside one database transaction. On a refresh it first drops
 * the user's local bookmark links. Both loaders need "arg_user_id" to resolve to a stored DBUser
 * and throw otherwise. createBookmarkedArguments builds that bundle, and onActivityCreated
 * installs the list adapter before the base class sets up the list.
 */
package com.cyvitia.core.activity.main.events;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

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
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.storage.dbmodel.DBBookmarkedEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CancellationException;

public class FragmentBookmarked extends EventListFragment {
    /**
     * Creates a query for the events bookmarked by the given user that have
     * not ended before the given date.
     */
    private static From queryBookmarkedEvents(Date date, DBUser user) {
        // The user condition sits in the join's ON clause, so only this user's links are joined.
        // "ends >= date" compares epoch milliseconds, so an event ending exactly at the given
        // instant still counts as bookmarked and upcoming.
        return new Select()
                .from(DBEvent.class)
                .innerJoin(DBBookmarkedEvent.class)
                .on("BookmarkedEvent.event = Event._id")
                .and("BookmarkedEvent.user = ?", user.getId())
                .where("Event.ends >= ?", date.getTime());
    }

    public static class RemoteLoaderBookmarkedEvents extends BaseEntityLoader {
        @Override
        protected final Object loadData() throws Exception {
            return loadRemoteBookmarkedEvents();
        }

        public RemoteLoaderBookmarkedEvents(Context context, Bundle args) {
            super(context, args);
            // Every remote request uses a fixed page size of 25. It is the divisor when computing
            // skip below, so it must stay nonzero.
            extras.putInt("arg_request_page_size", 25);
        }

        private List<CellItem> loadRemoteBookmarkedEvents() throws Exception {
            // An id that matches no stored user stops the load with an IllegalArgumentException
            // before any network or database work.
            final String userId = extras.getString("arg_user_id");
            final DBUser user = DBUser.findByCyvitiaUserId(userId);
            if (user == null) {
                throw new IllegalArgumentException(
                        "Failed to find user for id: " + userId);
            }

            // Modes 1 and 2 rebuild the list from scratch. Any other value, including 0 when the
            // key is absent, loads the next page after what is stored locally.
            final int mode = extras.getInt("arg_request_direction");
            final int pageSize = extras.getInt("arg_request_page_size");
            int skip = 0;
            boolean clearLocal = false;
            Date since = new Date();

            switch (mode) {
                case 1:
                case 2:
                    clearLocal = true;
                    break;

                default:
                    // Picks the stored bookmarked, not-yet-ended event with the earliest start;
                    // its start becomes the "since" value sent to the server.
                    final DBEvent maxUpdated = (DBEvent) queryBookmarkedEvents(since, user)
                            .orderBy("Event.starts asc")
                            .executeSingle();

                    if (maxUpdated != null) {
                        // compute skip
                        skip = queryBookmarkedEvents(since, user).count() / pageSize;
                        since = maxUpdated.starts;
                    } //else: Use current time for "since" and "0" for skip
                    // (used and computed above)
                    break;
            }

            final Environment env = Application.getEnvironment();
            // The request runs before the transaction opens, so a network failure leaves the local
            // bookmark links untouched.
            final List<Event> list = EventApi.getEventsByCommand(env,
                    AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY),
                    since, skip, "bookmarks", null);

            try {
                ActiveAndroid.beginTransaction();

                // The delete is inside the transaction. If toEventItems throws,
                // setTransactionSuccessful is never reached and endTransaction rolls the delete
                // back.
                if (clearLocal) {
                    new Delete().from(DBBookmarkedEvent.class)
                            .where("user=?", user.getId())
                            .execute();
                }

                final Uri rootUrl = env.getServerSettings().urls().media();
                final List<CellItem> items = toEventItems(list, user,
                        AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY),
                        rootUrl, clearLocal);
                ActiveAndroid.setTransactionSuccessful();
                return items;

            } finally {
                // The fetched list is emptied on every exit path, after toEventItems has already
                // read it or failed.
                list.clear();
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static class DBLoaderBookmarkedEvents extends BaseEntityLoader {
        @Override
        protected final Object loadData() throws Exception {
            // Same user lookup as the remote loader; an unknown id throws instead of returning an
            // empty list.
            final String userId = extras.getString("arg_user_id");
            final DBUser user = DBUser.findByCyvitiaUserId(userId);
            if (user == null) {
                throw new IllegalArgumentException(
                        "Failed to find user for id: " + userId);
            }

            final List<DBEvent> list = queryBookmarkedEvents(new Date(), user)
                    .orderBy("starts asc")
                    .execute();

            // The query may outlive the loader's consumer, so results are dropped with a
            // CancellationException once the loader is abandoned or reset.
            if (isAbandoned() || isReset()) {
                throw new CancellationException(
                        "Looks like the loaded bookmarked events data is not " +
                        "needed anymore.");
            }

            List<CellItem> items;
            if (list.size() > 0) {
                items = new ArrayList<CellItem>(list.size());
                for (DBEvent item : list) {
                    // Match results are refreshed on each event before its cell item is built from
                    // it.
                    item.refreshMatchResults();
                    items.add(BaseEventListFragment.createEventItem(item));
                }

            } else {
                // An immutable empty list is returned when nothing is bookmarked, so callers must
                // not add to it.
                items = Collections.<CellItem>emptyList();
            }
            return items;
        }

        public DBLoaderBookmarkedEvents(Context context, Bundle args) {
            super(context, args);
        }
    }

    /**
     * One loaderArgs instance is passed as both the DB and the remote loader arguments, so a value
     * put into it is seen by both loaders. The user id is also copied into the top-level
     * arguments.
     */
    public static Bundle createBookmarkedArguments(String userId) {
        // the same arguments are shared by the db loader and the remote loader
        final Bundle loaderArgs = new Bundle();
        loaderArgs.putString("arg_user_id", userId);

        final Bundle args = buildArguments(
                DBLoaderBookmarkedEvents.class, loaderArgs,
                RemoteLoaderBookmarkedEvents.class, loaderArgs);
        args.putString("arg_user_id", userId);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final EventListAdapter listAdapter = new EventListAdapter(
                getActivity(), MainAdapter.viewTypes);
        listAdapter.setPlaceholder(17,
                AppResources.StringIds.list_empty_my_bookmarked_events);
        // The adapter is set before super.onActivityCreated runs, so it is already in place when
        // the base class's own setup executes.
        setListAdapter(listAdapter);

        super.onActivityCreated(savedInstanceState);
    }
}
