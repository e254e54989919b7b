/*
 * Date section header row: CREATOR inflates the message date-section layout, and its single text
 * view is looked up once in the private constructor.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class DateSectionViewHolder extends CellHolder {
    public final static Factory CREATOR = new Factory() {
        @Override
        public CellHolder create(LayoutInflater inflater) {
            // A null parent means the root's layout params from the layout file are not attached
            // here.
            return new DateSectionViewHolder(inflater.inflate(LayoutRes.cell_message_date_section, null));
        }
    };


    public final TextView textView;


    private DateSectionViewHolder(View view) {
        super(view);

        textView = (TextView)view.findViewById(IdRes.textViewText);
    }
}
