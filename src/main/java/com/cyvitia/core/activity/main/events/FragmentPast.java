/*
 * Concrete past-events fragment. It exposes public, constructor-only subclasses of the abstract
 * past loaders, and canLoadRemote names them with fresh, empty argument bundles for each loader.
 */
package com.cyvitia.core.activity.main.events;

import android.content.Context;
import android.os.Bundle;

public class FragmentPast extends FragmentPastBase {
    public static class DBLoaderPastEvents extends DBLoaderPastEventsBase {
        public DBLoaderPastEvents(Context context, Bundle args) {
            super(context, args);
        }
    }

    public static class RemoteLoaderPastEvents
            extends RemoteLoaderPastEventsBase {
        public RemoteLoaderPastEvents(Context context, Bundle args) {
            super(context, args);
        }
    }

    public static Bundle canLoadRemote() {
        return buildArguments(
                DBLoaderPastEvents.class,
                new Bundle(),
                RemoteLoaderPastEvents.class,
                new Bundle());
    }
}
