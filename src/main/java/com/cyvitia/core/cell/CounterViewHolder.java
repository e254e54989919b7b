/*
 * Wraps one counter container and resolves its number and description text views;
 * CountersViewHolder builds it from a sub-view rather than inflating it on its own.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;

public final class CounterViewHolder extends CellHolder {
    public final TextView counterView;
    public final TextView descriptionView;


    public CounterViewHolder(View view) {
        super(view);

        counterView = (TextView) view.findViewById(IdRes.textViewCounter);
        descriptionView = (TextView) view.findViewById(IdRes.textViewDescription);
    }
}
