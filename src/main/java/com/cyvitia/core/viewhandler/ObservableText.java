/*
 * One observable text value; it starts as null and notifies nothing itself.
 */
package com.cyvitia.core.viewhandler;

import android.databinding.BaseObservable;

public final class ObservableText extends BaseObservable {

    public CharSequence text;

    public ObservableText() {
        this.text = null;
    }

}
