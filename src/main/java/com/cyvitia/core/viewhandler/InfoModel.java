/*
 * Holds the typed enquiry text, starting as null.
 */
package com.cyvitia.core.viewhandler;

import android.databinding.BaseObservable;

public final class InfoModel extends BaseObservable {

    public String text;

    public InfoModel() {
        this.text = null;
    }

}
