package com.cyvitia.core.activity.main.profile;

import android.content.Context;
import android.os.Bundle;

import com.activeandroid.query.Select;
import com.cyvitia.core.R;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.activity.main.events.EventListFragment;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.storage.dbmodel.DBAttendedEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Shows the events a user attended, read from the local database (no server list of attended
 * events is known, so a refresh reads the database again).
 */
public class FragmentAttendedEvents extends EventListFragment {
        public static Bundle newInstance(final String userId) {
                Bundle localState = new Bundle();
                localState.putString("arg_user_id", userId);

                Bundle args = buildArguments(
                        DBLoaderAttendedEvents.class, localState,
                        DBLoaderAttendedEvents.class, localState
                );
                args.putString("arg_user_id", userId);

                return args;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
                final MainAdapter adapter = new MainAdapter(getActivity(), MainAdapter.viewTypes);
                adapter.setPlaceholder(17, Integer.valueOf(R.string.list_empty_past_events));
                setListAdapter(adapter);
                super.onActivityCreated(savedInstanceState);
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

                        final List<DBEvent> eventsList = new Select()
                                .from(DBEvent.class)
                                .innerJoin(DBAttendedEvent.class).on("AttendedEvent.event = Event._id")
                                .and("AttendedEvent.user = ?", user.getId())
                                .orderBy("starts desc")
                                .execute();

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
