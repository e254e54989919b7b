/*
 * Concrete upcoming-events fragment. It provides public, constructor-only subclasses of the
 * abstract upcoming loaders, which the argument bundle built by canLoadRemote names together with
 * an empty argument bundle for each loader.
 */
package com.cyvitia.core.activity.main.events;

import android.content.Context;
import android.os.Bundle;

public class FragmentUpcoming extends FragmentUpcomingBase {
    public static class DBLoaderUpcomingEvents extends DBLoaderUpcomingEventsBase {
        public DBLoaderUpcomingEvents(Context context, Bundle args) {
            super(context, args);
        }
    }

    public static class RemoteLoaderUpcomingEvents
            extends RemoteLoaderUpcomingEventsBase {
        public RemoteLoaderUpcomingEvents(Context context, Bundle args) {
            super(context, args);
        }
    }

    /**
     * Builds the fragment arguments naming the database loader and the
     * remote loader for upcoming events.
     */
    public static Bundle canLoadRemote() {
        return buildArguments(
                DBLoaderUpcomingEvents.class,
                new Bundle(),
                RemoteLoaderUpcomingEvents.class,
                new Bundle());
    }
}
