/*
 * Lists the events a given user attended, taking the user's server id from the arguments and
 * serving it to a database loader and a remote loader. The remote loader requests pages of 25
 * events. It either replaces the user's stored attendance links (refresh) or appends the next page
 * (load-more), choosing the page number from how many links are already stored. Each fetched event
 * is saved, then linked to the user. The database loader returns every linked event of that user,
 * latest start first. An empty result shows the past-events placeholder.
 */
package com.cyvitia.core.activity.main.profile;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.R;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.activity.main.events.EventListFragment;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.storage.dbmodel.DBAttendedEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.springframework.http.HttpStatus;

/**
 * Shows the events a user attended, read first from the local database and then refreshed from
 * the server.
 */
public class FragmentAttendedEvents extends EventListFragment {
        /**
         * Both loaders receive the same bundle holding the user id; the id is also stored at the
         * top level of the arguments.
         */
        public static Bundle newInstance(final String userId) {
                Bundle localState = new Bundle();
                localState.putString("arg_user_id", userId);

                Bundle args = buildArguments(
                        DBLoaderAttendedEvents.class, localState,
                        RemoteLoaderAttendedEvents.class, localState
                );
                args.putString("arg_user_id", userId);

                return args;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                final MainAdapter adapter = new MainAdapter(getActivity(), MainAdapter.viewTypes);
                // Shown in place of rows when no attended events are loaded.
                adapter.setPlaceholder(17, Integer.valueOf(R.string.list_empty_past_events));
                setListAdapter(adapter);
                super.onActivityCreated(savedInstanceState);
        }

        /**
         * Loads the user's attended events from the server in pages of 25 and stores them.
         */
        public static class RemoteLoaderAttendedEvents extends BaseEntityLoader {

                public RemoteLoaderAttendedEvents(Context context, Bundle arguments) {
                        super(context, arguments);
                        // Stored in the loader extras, next to the direction value that is read in
                        // loadData.
                        extras.putInt("arg_request_page_size", 25);
                }

                @Override
                protected final Object loadData() throws Exception {
                        // Users are resolved through the local database, so for a user not stored
                        // yet no request is made and the result is empty.
                        final DBUser user = DBUser.findByCyvitiaUserId(extras.getString("arg_user_id"));
                        if (user == null) {
                                return Collections.emptyList();
                        }
                        // Directions 1 and 2 reload from the first page; load-more continues after
                        // the events stored.
                        final boolean refresh = extras.getInt("arg_request_direction") != 3;
                        // Integer division turns the stored count into the next page number: with
                        // 60 links stored, 60 / 25 = 2 and page 2 is requested; with 24 stored,
                        // page 0 is requested again.
                        final int page = refresh ? 0
                                : new Select().from(DBAttendedEvent.class).where("user=?", user.getId()).count() / 25;

                        final Environment environment = Application.getEnvironment();
                        // Placeholders are filled in argument order: the user's server id, the
                        // token, then the page number.
                        final Uri uri = environment.buildUri("users/{userid}/attended?token={TOKEN}&page={PAGE}");
                        final JsonObject root = environment.restTemplate.getForObject(uri.toString(), JsonObject.class,
                                user.cyvitiaUserId, AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY), page);
                        // A reply without an events array counts as an invalid server reply.
                        if (!root.has("events")) {
                                throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
                        }
                        final Event[] events = Providers.getGson().fromJson(root.getAsJsonArray("events"), Event[].class);

                        final Uri media = environment.getServerSettings().urls().media();
                        final List<CellItem> items = new ArrayList<>(events.length);
                        ActiveAndroid.beginTransaction();
                        try {
                                if (refresh) {
                                        // Only this user's links are removed, so attendance stored
                                        // for other users stays intact.
                                        new Delete().from(DBAttendedEvent.class).where("user=?", user.getId()).execute();
                                }
                                for (Event event : events) {
                                        final DBAttendedEvent attended = new DBAttendedEvent();
                                        attended.user = user;
                                        attended.event = EventOperations.toDbEvent(event, media);
                                        // The event is saved before the link so that the link row
                                        // can refer to a stored event.
                                        attended.event.saveWithRelated();
                                        attended.save();
                                        items.add(createEventItem(attended.event));
                                }
                                // Without this call, endTransaction rolls back the delete and all
                                // inserts together.
                                ActiveAndroid.setTransactionSuccessful();
                        } finally {
                                ActiveAndroid.endTransaction();
                        }
                        // Holds only the events of the page just fetched.
                        return items;
                }
        }

        /**
         * Reads the stored attended events of the user, latest first.
         */
        public static class DBLoaderAttendedEvents extends BaseEntityLoader {

                public DBLoaderAttendedEvents(Context context, Bundle arguments) {
                        super(context, arguments);
                }

                @Override
                protected final Object loadData() throws Exception {
                        final DBUser user = DBUser.findByCyvitiaUserId(extras.getString("arg_user_id"));
                        if (user == null) {
                                return Collections.emptyList();
                        }

                        // The join limits events to those linked to this user; a refresh that
                        // deleted links also hides their events here.
                        final List<DBEvent> eventsList = new Select()
                                .from(DBEvent.class)
                                .innerJoin(DBAttendedEvent.class).on("AttendedEvent.event = Event._id")
                                .and("AttendedEvent.user = ?", user.getId())
                                .orderBy("starts desc")
                                .execute();

                        // The query result is thrown away when nobody is waiting for it any more.
                        if (isAbandoned() || isReset()) {
                                throw new CancellationException("The loaded attended events are not needed anymore.");
                        }

                        final List<CellItem> items = new ArrayList<>(eventsList.size());
                        for (DBEvent event : eventsList) {
                                event.refreshMatchResults();
                                items.add(createEventItem(event));
                        }
                        return items;
                }
        }
}
