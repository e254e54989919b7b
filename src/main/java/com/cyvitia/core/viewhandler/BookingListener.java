/*
 * Events a booking enquiry cell sends to its presenter: date clicks, guest changes, text,
 * dismissal and submit.
 */
package com.cyvitia.core.viewhandler;

import android.view.View;

public interface BookingListener {

    void onCheckInClick();

    void onCheckOutClick();

    void onIncrement();

    void onDecrement();

    void onTextChanged(CharSequence cs);

    void onDismiss();

    void onSubmit(View view);

}
