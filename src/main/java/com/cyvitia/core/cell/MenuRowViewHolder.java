/*
 * Menu row holding one caption text view; CREATOR inflates the menu row layout, and the private
 * constructor keeps that factory as the only outside way to build one.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class MenuRowViewHolder extends CellHolder {
    public static final Factory CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new MenuRowViewHolder(inflater.inflate(LayoutRes.cell_menu_row, null));
        }
    };

    public final TextView captionView;


    private MenuRowViewHolder(View view) {
        super(view);

        captionView = (TextView) view.findViewById(IdRes.textViewCaption);
    }
}
