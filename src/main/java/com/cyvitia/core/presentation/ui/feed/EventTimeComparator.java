/*
 * Orders events by the epoch-millisecond time of their end dates, earliest first, through one
 * shared stateless instance. Any pair in which either event has no end date compares as equal.
 */
package com.cyvitia.core.presentation.ui.feed;

import com.cyvitia.core.domain.model.Event;

import java.util.Comparator;

final class EventTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        final Event e1 = (Event)o1;
        final Event e2 = (Event)o2;
        if(e1.getEndDate() != null && e2.getEndDate() != null) {
            return Long.compare(e1.getEndDate().getTime(), e2.getEndDate().getTime());
        }
        // Returning 0 makes a TreeSet that uses this comparator treat the two events as
        // duplicates, so the later one added is dropped.
        return 0;
    }
    
    private EventTimeComparator() {}
    
    private static final EventTimeComparator INSTANCE = new EventTimeComparator();
    
    public static Comparator getInstance() {
        return INSTANCE;
    }
}
