package com.cyvitia.core.activity.main.events;

import com.cyvitia.core.storage.dbmodel.DBVenue;

import java.util.Comparator;

/**
 * A comparator which orders {@link DBVenue} objects by their name. Comparison is case sensitive.
 */
final class VenueNameComparator implements Comparator {

    private static final VenueNameComparator INSTANCE = new VenueNameComparator();

    private VenueNameComparator() {}

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        DBVenue a = (DBVenue) lhs;
        DBVenue b = (DBVenue) rhs;
        // Throws NullPointerException when either venue has a null name.
        return a.name.compareTo(b.name);
    }
}
