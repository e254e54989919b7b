/*
 * Shows one user's bookmarked events as a list, loading them from the local database and from the
 * server. createArguments pairs a database loader with a remote loader, both given the user id;
 * the database loader reads the stored bookmarks, while the remote loader fetches one page of
 * bookmarks and converts it inside a database transaction, clearing the user's stored bookmark
 * rows first on a refresh. The adapter hides controls on two event cell types and calls loadMore
 * when a type 19 cell is bound with null data.
 */
package com.cyvitia.core.activity.main.profile;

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
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.R;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.activity.main.events.EventListFragment;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.MatchEventViewHolder;
import com.cyvitia.core.cell.SimpleEventViewHolder;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.storage.dbmodel.DBBookmarkedEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.springframework.http.HttpStatus;

public class FragmentUserBookmarks extends EventListFragment {
        /**
         * One Bundle instance serves as local state for both loaders, and the user id is also put
         * at the top level of the returned arguments.
         */
        public static Bundle createArguments(final String userId) {
                Bundle localState = new Bundle();
                localState.putString("arg_user_id", userId);
                
                Bundle args = buildArguments(
                        DBLoaderBookmarkedEvents.class, localState,
                        RemoteLoaderBookmarkedEvents.class, localState
                );
                args.putString("arg_user_id", userId);
                
                return args;
        }
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                // The adapter and its empty-list text are set before the superclass setup runs.
                final BookmarkedEventsAdapter adapter = new BookmarkedEventsAdapter(getActivity());
                adapter.setPlaceholder(17, Integer.valueOf(R.string.list_empty_bookmarked_events));
                setListAdapter(adapter);
                super.onActivityCreated(savedInstanceState);
        }
        
        
        /**
         * Fetches one page of bookmarks from the server, with a page size of 25 put into the
         * loader extras at construction.
         */
        public static class RemoteLoaderBookmarkedEvents extends BaseEntityLoader {
                @Override
                protected final Object loadData() throws Exception {
                        return loadRemoteEvents();
                }
                
                public RemoteLoaderBookmarkedEvents(Context context, Bundle arguments) {
                        super(context, arguments);
    
                        extras.putInt("arg_request_page_size", 25);
                }
                
                /**
                 * Returns the query unexecuted so callers can add an order or a count to the same
                 * join of events with this user's bookmark rows.
                 */
                private static From buildBookmarkQuery(DBUser user) {
                        return new Select()
                                .from(DBEvent.class)
                                .innerJoin(DBBookmarkedEvent.class).on("BookmarkedEvent.event = Event._id")
                                .and("BookmarkedEvent.user = ?", user.getId());
                }
                
                /**
                 * Chooses page and date from arg_request_direction, calls the bookmarks endpoint,
                 * and turns the reply into cell items within one transaction.
                 */
                private List<CellItem> loadRemoteEvents() throws Exception {
                        final int     direction = extras.getInt("arg_request_direction");
                        final DBUser  user      = DBUser.findByCyvitiaUserId(extras.getString("arg_user_id"));
                        final boolean refresh;
                
                        // Without a local user row no request is made and an empty list is
                        // returned.
                        if (user == null) {
                                return Collections.emptyList();
                        }
                        
                        final int pageSize = extras.getInt("arg_request_page_size");
                        final int page;
                        Date fromDate = new Date();
                        switch (direction) {
                                // Directions 1 and 2 restart at page 0 with the current time and
                                // mark the result as a refresh.
                                case 1:
                                case 2: {
                                        page    = 0;
                                        refresh = true;
                                }   break;
                        
                                default: {
                                        // Continue after the bookmarks already stored
                                        DBEvent lastEntity = buildBookmarkQuery(user).orderBy("Event.starts asc").executeSingle();
                                        if (lastEntity != null) {
                                                fromDate  = lastEntity.starts;
                                                page      = buildBookmarkQuery(user).count() / pageSize;
                                        } else {
                                                page = 0;
                                        }
                                
                                        refresh = false;
                                }   break;
                        }
        
                        final Environment environment = Application.getEnvironment();
                        final String token  = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
                        final Date   date   = fromDate;
                        final String userId = user.cyvitiaUserId;
                        // A missing environment, token, date or user id aborts the load before any
                        // request is sent.
                        if (environment == null || TextUtils.isEmpty(token) || date == null || TextUtils.isEmpty(userId)) {
                                throw new IllegalArgumentException("Environment, token, user id or date values are invalid");
                        }
        
                        final Uri uri = environment.buildUri("users/{userid}/bookmarks?token={TOKEN}&datetime={DATETIME}&page={PAGE}");
                        // RestTemplate fills the template variables in order: user id, token,
                        // formatted date, then page.
                        JsonObject root = environment
                                .restTemplate
                                .getForObject(
                                        uri.toString(),
                                        JsonObject.class,
                                        userId,
                                        token,
                                        environment.formatDate(date),
                                        Integer.valueOf(page)
                                );
        
                        // A reply without an events array is reported as a server error.
                        if (!root.has("events")) {
                                throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
                        }
        
                        final Gson gson     = Providers.getGson();
                        final Type type     = new TypeToken<LinkedList<Event>>() {}.getType();
                        final List<Event> events = gson.fromJson(root.getAsJsonArray("events"), type);
                
                        try {
                                ActiveAndroid.beginTransaction();
                                // A refresh first deletes every bookmark row of this user, so the
                                // fetched page replaces the stored set rather than adding to it.
                                if (refresh) {
                                        new Delete().from(DBBookmarkedEvent.class).where("user=?", user.getId()).execute();
                                }
                        
                                final Uri      avatarPrefix = environment.getServerSettings().urls().media();
                                final String   cyvitiaId    = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
                                final LinkedList<CellItem> items = FragmentUserBookmarks.toEventItems(events, user, cyvitiaId, avatarPrefix, refresh);
                                events.clear();
                        
                                // Marked successful only after conversion; if anything throws,
                                // endTransaction in the finally block commits nothing, the delete
                                // included.
                                ActiveAndroid.setTransactionSuccessful();
                                return items;
                        } finally {
                                ActiveAndroid.endTransaction();
                        }
                }
        }
        
        /**
         * Reads only local data: the user's bookmarked events ordered by start time.
         */
        public static class DBLoaderBookmarkedEvents extends BaseEntityLoader {
                
                public DBLoaderBookmarkedEvents(Context context, Bundle arguments) {
                        super(context, arguments);
                }
                
                @Override
                protected final Object loadData() throws Exception {
                        final DBUser user = DBUser.findByCyvitiaUserId(extras.getString("arg_user_id"));
                        if (user == null) {
                                return Collections.emptyList();
                        }
                        
                        final List<DBEvent> eventsList = new Select()
                                .from(DBEvent.class)
                                .innerJoin(DBBookmarkedEvent.class).on("BookmarkedEvent.event = Event._id")
                                .and("BookmarkedEvent.user = ?", user.getId())
                                .orderBy("starts asc")
                                .execute();
                
                        // Checked after the query so that a result no longer wanted is not
                        // converted into cell items.
                        if (isAbandoned() || isReset()) {
                                // Terminate immediatelly if loader has been reset/abandoned
                                throw new CancellationException("Looks like the loaded bookmarked events data is not needed anymore.");
                        }
                        
                        final int count = eventsList.size();
                        if (count > 0) {
                                final List<CellItem> litems = new ArrayList<>(count);
                                for (DBEvent event : eventsList) {
                                        // refreshMatchResults runs on each event before its cell
                                        // item is built.
                                        event.refreshMatchResults();
                                        litems.add(FragmentUserBookmarks.createEventItem(event));
                                }
                                eventsList.clear();
        
                                return litems;
                        } else {
                                return Collections.emptyList();
                        }
                }
        }
        
        /**
         * Being an inner class lets binding call loadMore on the owning fragment.
         */
        final class BookmarkedEventsAdapter extends MainAdapter  {
                public BookmarkedEventsAdapter(Context context) {
                        super(context, MainAdapter.viewTypes);
                }
                
                
                @Override
                protected final void initViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent) {
                        super.initViewHolder(holder, item, position, parent);
                        // After the base setup, type 28 cells have their booking holder hidden and
                        // type 29 cells their action button removed from layout.
                        switch (item.viewType) {
                                case 28: {
                                        MatchEventViewHolder eventHolder = (MatchEventViewHolder)holder;
                                        eventHolder.bookingHolder.hide();
                                } break;
                                
                                case 29: {
                                        SimpleEventViewHolder eventHolder = (SimpleEventViewHolder)holder;
                                        eventHolder.actionButton.setVisibility(View.GONE);
                                } break;
                        }
                }
                
                @Override
                protected final void bindViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent) {
                        super.bindViewHolder(holder, item, position, parent);
                        switch (item.viewType) {
                                case 19: {
                                        // item.data is passed to animateIn as a Boolean and may be
                                        // null.
                                        MainAdapter.animateIn(
                                                BookmarkedEventsAdapter.this,
                                                holder,
                                                item,
                                                (Boolean)item.data
                                        );
                                
                                        // A type 19 cell with null data starts loading the next
                                        // page as soon as it is bound.
                                        if (item.data == null) {
                                                // Trigger automatic load more action
                                                FragmentUserBookmarks.this.loadMore();
                                        }
                                } break;
                        }
                }
        }
}
