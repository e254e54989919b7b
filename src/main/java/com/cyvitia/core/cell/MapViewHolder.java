/*
 * Map cell: CREATOR inflates the map layout, and the constructor picks out a container view group
 * and two text views for the address and summary.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class MapViewHolder extends CellHolder {
    public static final Factory<MapViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new MapViewHolder(inflater.inflate(LayoutRes.cell_map, null));
        }
    };

    public final ViewGroup containerView;
    public final TextView addressView;
    public final TextView summaryView;


    private MapViewHolder(View view) {
        super(view);

        // The cast to ViewGroup throws ClassCastException at construction if the layout puts a
        // view that is not a group under this id.
        containerView = (ViewGroup) view.findViewById(IdRes.container_map);
        addressView = (TextView) view.findViewById(IdRes.textViewAddress);
        summaryView = (TextView) view.findViewById(IdRes.textViewSummary);
    }
}
