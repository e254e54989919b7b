/*
 * List row for a simple event. CREATOR inflates the layout, and the constructor wraps the header
 * container in an EventHolder and looks up an action button and a background image. bind(int) tags
 * both of those views with the position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class SimpleEventViewHolder extends CellHolder {
    public static final Factory<SimpleEventViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new SimpleEventViewHolder(inflater.inflate(LayoutRes.cell_list_simple_event, null));
        }
    };

    public final EventHolder headerHolder;
    public final ImageButton actionButton;
    public final ImageView backgroundView;


    public SimpleEventViewHolder(View view) {
        super(view);

        headerHolder = new EventHolder(itemView.findViewById(IdRes.container_event_header));
        actionButton = (ImageButton) itemView.findViewById(IdRes.buttonAction);
        backgroundView = (ImageView) itemView.findViewById(IdRes.imageViewBackground);
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        // The background image is tagged as well as the button, so either can give its row; the
        // header gets no tag.
        actionButton.setTag(IdRes.tag_id_position, position);
        backgroundView.setTag(IdRes.tag_id_position, position);
    }
}
