/*
 * Orders events by ascending end-date time through a single shared instance. Events with equal end
 * times, or a missing end date on either side, compare as 0.
 */
package com.cyvitia.core.presentation.ui.feed;

import com.cyvitia.core.domain.model.Event;

import java.util.Comparator;

final class EventTimeOrderComparator implements Comparator {
    
    @Override
    public int compare(Object o1, Object o2) {
        final Event e1 = (Event)o1;
        final Event e2 = (Event)o2;
        if(e1.getEndDate() != null && e2.getEndDate() != null) {
            // Events with the same end millisecond compare as 0, so two events both ending at 1000
            // ms keep only one entry in a sorted set.
            return Long.compare(e1.getEndDate().getTime(), e2.getEndDate().getTime());
        }
        return 0;
    }
    
    private EventTimeOrderComparator() {}
    
    private static final EventTimeOrderComparator INSTANCE = new EventTimeOrderComparator();
    
    public static Comparator getInstance() {
        return INSTANCE;
    }
}
