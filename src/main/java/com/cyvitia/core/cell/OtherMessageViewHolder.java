/*
 * Message cell built by CREATOR from the cell_message_other layout; MessageViewHolder does all the
 * view lookups, so it differs from OwnMessageViewHolder only in its layout.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources.LayoutRes;

public final class OtherMessageViewHolder extends MessageViewHolder {
    public final static Factory CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new OtherMessageViewHolder(inflater.inflate(LayoutRes.cell_message_other, null));
        }
    };



    protected OtherMessageViewHolder(View view) {
        super(view);
    }
}
