/*
 * Outbox row: CREATOR inflates the outbox layout, the constructor looks up a picture and the title
 * and message texts, and bind(int) tags only the picture with the row position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class OutboxEntryViewHolder extends CellHolder {
    public static final Factory<OutboxEntryViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new OutboxEntryViewHolder(inflater.inflate(LayoutRes.cell_outbox_entry, null));
        }
    };

    public final ImageView pictureView;
    public final TextView titleView;
    public final TextView messageView;


    protected OutboxEntryViewHolder(View view) {
        super(view);

        pictureView = (ImageView)view.findViewById(IdRes.imageViewPicture);
        titleView = (TextView)view.findViewById(IdRes.textViewTitle);
        messageView = (TextView)view.findViewById(IdRes.textViewMessage);
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        // Only the picture is tagged, so it is the only view here that can report its row; the
        // text views hold no position.
        pictureView.setTag(IdRes.tag_id_position, position);
    }
}
