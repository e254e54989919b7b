/*
 * List row for a match event. CREATOR inflates the match list layout, and the constructor looks up
 * two logo images and the name and location texts and wraps the button container in a booking
 * holder. bind(int) forwards the position only to that holder.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class MatchEventViewHolder extends CellHolder {
    public static final Factory<MatchEventViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new MatchEventViewHolder(inflater.inflate(LayoutRes.cell_list_match_event, null));
        }
    };

    public final ImageView logo1View;
    public final ImageView logo2View;
    public final TextView nameView;
    public final TextView locationView;
    public final ButtonContainerHolder bookingHolder;


    /**
     * Public, so besides CREATOR any caller can wrap an already inflated view that carries these
     * ids.
     */
    public MatchEventViewHolder(View view) {
        super(view);

        logo1View = (ImageView) itemView.findViewById(IdRes.imageViewLogo1);
        logo2View = (ImageView) itemView.findViewById(IdRes.imageViewLogo2);
        nameView = (TextView) itemView.findViewById(IdRes.textViewName);
        locationView = (TextView) itemView.findViewById(IdRes.textViewLocation);
        bookingHolder = new ButtonContainerHolder(itemView.findViewById(IdRes.container_button));
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        bookingHolder.bind(position);
    }
}
