/*
 * Row for a notification entry, built by CREATOR from the notification layout. The constructor
 * looks up the time and message texts plus a picture and a notification icon, and bind(int) tags
 * both images with the position.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class NotificationEntryViewHolder extends CellHolder {
    public static final Factory CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new NotificationEntryViewHolder(inflater.inflate(LayoutRes.cell_notification_entry, null));
        }
    };

    public final TextView timeView;
    public final TextView lastMessageView;
    public final ImageView pictureView;
    public final ImageView notificationView;


    /**
     * Same lookups as MessageEntryViewHolder minus the sender text, and the same ids for the views
     * the two share.
     */
    protected NotificationEntryViewHolder(View view) {
        super(view);

        timeView = (TextView)view.findViewById(IdRes.textViewTime);
        lastMessageView = (TextView)view.findViewById(IdRes.textViewLastMessage);
        pictureView = (ImageView)view.findViewById(IdRes.imageViewPicture);
        notificationView = (ImageView)view.findViewById(IdRes.imageViewChatNotification);
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        // Re-tagged on every bind so a reused row never reports the position it had before.
        notificationView.setTag(IdRes.tag_id_position, position);
        pictureView.setTag(IdRes.tag_id_position, position);
    }
}
