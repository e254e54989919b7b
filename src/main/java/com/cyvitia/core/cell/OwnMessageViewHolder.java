/*
 * Message cell built by CREATOR from the cell_message_me layout; MessageViewHolder resolves all
 * the views, so it differs from OtherMessageViewHolder only in its layout.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources.LayoutRes;

public final class OwnMessageViewHolder extends MessageViewHolder {
    public final static Factory CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new OwnMessageViewHolder(inflater.inflate(LayoutRes.cell_message_me, null));
        }
    };



    protected OwnMessageViewHolder(View view) {
        super(view);
    }
}
