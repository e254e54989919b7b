/*
 * Events a single-date enquiry cell sends to its presenter.
 */
package com.cyvitia.core.viewhandler;

import android.view.View;

public interface DateListener {

    void onDateClick();

    void onTextChanged(CharSequence cs);

    void onDismiss();

    void onSubmit(View view);

}
