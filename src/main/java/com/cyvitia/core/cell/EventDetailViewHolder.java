/*
 * Detail cell for an event. CREATOR inflates the event layout, and the constructor wraps the
 * button bar, header, counters and booking containers in nested holders. bind(int) passes the row
 * position down to the button bar, counters and booking holders and tags the more-info button with
 * it. The header holder and background image get no position, so this class gives them no per-row
 * tag.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class EventDetailViewHolder extends CellHolder {
    public static final Factory<EventDetailViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new EventDetailViewHolder(inflater.inflate(LayoutRes.cell_simple_event, null));
        }
    };

    public final ImageView backgroundView;
    public final ButtonTrioHolder buttonsBarHolder;
    public final EventHolder headerHolder;
    public final CounterTrioHolder countersHolder;
    public final ButtonContainerHolder bookingHolder;
    public final Button moreInfoButton;


    private EventDetailViewHolder(View view) {
        super(view);

        backgroundView = (ImageView) itemView.findViewById(IdRes.imageViewBackground);
        buttonsBarHolder = new ButtonTrioHolder(itemView.findViewById(IdRes.container_buttons_bar));
        headerHolder = new EventHolder(itemView.findViewById(IdRes.container_event_header));
        countersHolder = new CounterTrioHolder(itemView.findViewById(IdRes.container_counters));
        bookingHolder = new ButtonContainerHolder(itemView.findViewById(IdRes.containerButtonBooking));
        moreInfoButton = (Button) itemView.findViewById(IdRes.buttonMoreInfo);
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        buttonsBarHolder.bind(position);
        countersHolder.bind(position);
        bookingHolder.bind(position);

        // Keyed by the tag_id_position resource id; View.setTag(int, Object) requires the key to
        // be an application resource id.
        moreInfoButton.setTag(IdRes.tag_id_position, position);
    }
}
