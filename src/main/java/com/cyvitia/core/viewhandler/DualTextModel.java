/*
 * Two observable text values; ForumTabHandler binds one to a forum category cell.
 */
package com.cyvitia.core.viewhandler;

import android.databinding.BaseObservable;

public final class DualTextModel extends BaseObservable {

    public CharSequence first;
    public CharSequence second;

}
