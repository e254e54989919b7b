/*
 * Row for a conversation entry. CREATOR inflates the entry layout, and the constructor looks up
 * the time, sender and last-message texts plus a picture and a notification icon. bind(int) tags
 * the two images with the row position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class MessageEntryViewHolder extends CellHolder {
    public static final Factory CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new MessageEntryViewHolder(inflater.inflate(LayoutRes.cell_message_entry, null));
        }
    };

    public final TextView timeView;
    public final TextView senderView;
    public final TextView lastMessageView;
    public final ImageView pictureView;
    public final ImageView notificationView;


    /**
     * Protected, but the class is final, so in effect only this class and code in its package can
     * call it.
     */
    protected MessageEntryViewHolder(View view) {
        super(view);

        timeView = (TextView)view.findViewById(IdRes.textViewTime);
        senderView = (TextView)view.findViewById(IdRes.textViewSender);
        lastMessageView = (TextView)view.findViewById(IdRes.textViewLastMessage);
        pictureView = (ImageView)view.findViewById(IdRes.imageViewPicture);
        notificationView = (ImageView)view.findViewById(IdRes.imageViewChatNotification);
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        // Both images get the position under the same key, and the text views get none; the tags
        // are rewritten on each bind so a reused row does not keep its old position.
        notificationView.setTag(IdRes.tag_id_position, position);
        pictureView.setTag(IdRes.tag_id_position, position);
    }
}
