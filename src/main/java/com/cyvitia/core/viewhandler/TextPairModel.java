/*
 * Two text values that ActionHandler hands to a cell binding.
 */
package com.cyvitia.core.viewhandler;

import android.databinding.BaseObservable;

public final class TextPairModel extends BaseObservable {

    public CharSequence first;
    public CharSequence second;

}
