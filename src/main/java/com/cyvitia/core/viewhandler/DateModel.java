/*
 * State of a single-date enquiry. It raises no notifications itself, so the presenter notifies for
 * date.
 */
package com.cyvitia.core.viewhandler;

import android.databinding.BaseObservable;

import java.text.DateFormat;
import java.util.Date;

public final class DateModel extends BaseObservable {

    public Date date;

    public String text;

    public DateFormat dateFormat;

    public DateModel() {
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

}
