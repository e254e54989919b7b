/*
 * Events a free-text enquiry cell sends to its presenter.
 */
package com.cyvitia.core.viewhandler;

import android.view.View;

public interface InfoListener {

    void onClick();

    void onTextChanged(CharSequence cs);

    void onSubmit(View view);

}
