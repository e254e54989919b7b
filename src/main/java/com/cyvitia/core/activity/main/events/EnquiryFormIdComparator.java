/*
 * Orders JsonEnquiryForm objects ascending by enquiryFormId, using that id's own compareTo;
 * getInstance hands out one shared stateless instance, and arguments of any other type fail the
 * casts with ClassCastException.
 */
package com.cyvitia.core.activity.main.events;

import com.cyvitia.core.datatype.json.JsonAdapter;

import java.util.Comparator;

/**
 * A comparator which orders {@link com.cyvitia.core.datatype.json.JsonAdapter.JsonEnquiryForm} objects by their
 * enquiry form id.
 */
public final class EnquiryFormIdComparator implements Comparator {

    private static final EnquiryFormIdComparator INSTANCE = new EnquiryFormIdComparator();

    private EnquiryFormIdComparator() {}

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        JsonAdapter.JsonEnquiryForm a = (JsonAdapter.JsonEnquiryForm) lhs;
        JsonAdapter.JsonEnquiryForm b = (JsonAdapter.JsonEnquiryForm) rhs;
        // The left form's id must be non-null, because its compareTo is called directly; the sign
        // of the result follows the ids' natural order.
        return a.enquiryFormId().compareTo(b.enquiryFormId());
    }

}
