/*
 * Observable state for a booking enquiry: check-in and check-out dates, guest count and free text.
 * Only the three setters raise change notifications, while text and dateFormat are plain fields.
 */
package com.cyvitia.core.viewhandler;

import android.databinding.BaseObservable;

import com.cyvitia.core.DataBindingIds;

import java.text.DateFormat;
import java.util.Date;

public final class BookingModel extends BaseObservable {

    public Date checkIn;
    public Date checkOut;
    public int guests;
    public String text;
    public DateFormat dateFormat;

    public BookingModel() {
        this.dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    }

    /**
     * A null current value always notifies, even when the new value is also null. Otherwise a
     * notification happens only when equals reports a difference.
     */
    public void setCheckIn(final Date date) {
        if (this.checkIn == null || !this.checkIn.equals(date)) {
            this.checkIn = date;
            notifyPropertyChanged(DataBindingIds.checkIn);
        }
    }

    public void setCheckOut(final Date date) {
        if (this.checkOut == null || !this.checkOut.equals(date)) {
            this.checkOut = date;
            notifyPropertyChanged(DataBindingIds.checkOut);
        }
    }

    public void setGuests(final int guests) {
        if (this.guests != guests) {
            this.guests = guests;
            notifyPropertyChanged(DataBindingIds.guests);
        }
    }

}
