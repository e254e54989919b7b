/*
 * Shared base for message bubbles: it resolves the message text, time text and picture from the
 * given view, and OtherMessageViewHolder and OwnMessageViewHolder reuse it with different layouts.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;

public class MessageViewHolder extends CellHolder {
    public final TextView messageView;
    public final TextView timeView;
    public final ImageView pictureView;


    public MessageViewHolder(View view) {
        super(view);

        messageView = (TextView)view.findViewById(IdRes.textViewMessage);
        timeView = (TextView)view.findViewById(IdRes.textViewTime);
        pictureView = (ImageView)view.findViewById(IdRes.imageViewPicture);
    }
}
