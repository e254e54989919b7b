/*
 * newInstance stores an optional start date as epoch milliseconds, along with the caller's id, in
 * the arguments. onCreateDialog opens a platform DatePickerDialog on that date, or on today when
 * none was given, with this fragment as its callback, and onDateSet forwards the pick.
 */
package com.cyvitia.core.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date picker dialogue; the picked date goes to the {@link DatePickerListener} set on it, with the
 * id it was created with. The listener is not kept across re-creation: the owner sets it again.
 */
public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static DatePickerFragment newInstance(Date date, int id) {
        Bundle args = new Bundle();
        // A null date stores no key, so the picker opens on the current date.
        if (date != null) {
            args.putLong("arg_date", date.getTime());
        }
        args.putInt("arg_id", id);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private DatePickerListener listener;

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = GregorianCalendar.getInstance();
        Bundle args = getArguments();
        if (args != null && args.containsKey("arg_date")) {
            // Calendar months run from 0, and the picked month reaches the listener unchanged, so
            // March arrives as 2.
            calendar.setTimeInMillis(args.getLong("arg_date"));
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // With no listener set, for example after re-creation before the owner sets it again, the
        // picked date is dropped.
        if (listener != null) {
            // Without arguments the id reported is 0.
            listener.onDateSet(getArguments() != null ? getArguments().getInt("arg_id") : 0, year, month, dayOfMonth);
        }
    }

    public interface DatePickerListener {
        void onDateSet(int id, int year, int month, int day);
    }
}
