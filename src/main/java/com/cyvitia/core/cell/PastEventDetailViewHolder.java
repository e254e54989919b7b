/*
 * Event detail cell using the past-event layout. The constructor takes two plain buttons out of
 * the button bar and wraps the header and counters in nested holders. bind(int) forwards the
 * position to the counters and tags both buttons.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class PastEventDetailViewHolder extends CellHolder {
    public static final Factory<PastEventDetailViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new PastEventDetailViewHolder(inflater.inflate(LayoutRes.cell_simple_event_past, null));
        }
    };

    public final ImageView backgroundView;
    public final Button button1, button2;
    public final EventHolder headerHolder;
    public final CounterTrioHolder countersHolder;


    private PastEventDetailViewHolder(View view) {
        super(view);

        backgroundView = (ImageView) itemView.findViewById(IdRes.imageViewBackground);

        // The bar is searched directly instead of being wrapped in a ButtonTrioHolder, so only two
        // buttons are bound; if the bar is missing, the next two lookups throw
        // NullPointerException.
        View buttonsBarView = itemView.findViewById(IdRes.container_buttons_bar);

        button1 = (Button) buttonsBarView.findViewById(IdRes.button1);
        button2 = (Button) buttonsBarView.findViewById(IdRes.button2);

        headerHolder = new EventHolder(itemView.findViewById(IdRes.container_event_header));

        countersHolder = new CounterTrioHolder(itemView.findViewById(IdRes.container_counters));
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        countersHolder.bind(position);

        button1.setTag(IdRes.tag_id_position, position);
        button2.setTag(IdRes.tag_id_position, position);
    }
}
