/*
 * Holds the views of a comment row. The constructor resolves text, button and image views plus two
 * nested holders from the passed view, and bind(int) forwards the row position to those nested
 * holders and tags three views with it. The constructor is protected and there is no factory, so
 * instances come only from subclasses or code in this package.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;

public class CommentViewHolder extends CellHolder {
    public final TextView commentView;
    public final CountersHolder countersInfoHolder;
    public final ButtonBarHolder borderlessButtonsHolder;
    public final TextView likeCounterView;
    public final TextView senderView;
    public final ImageButton menuButton;
    public final ImageView profilePictureView;


    protected CommentViewHolder(View view) {
        super(view);

        commentView = (TextView) view.findViewById(IdRes.textViewComment);
        countersInfoHolder = new CountersHolder(view.findViewById(IdRes.container_counters_info));
        borderlessButtonsHolder = new ButtonBarHolder(view.findViewById(IdRes.container_borderless_buttons_bar));
        likeCounterView = (TextView) view.findViewById(IdRes.textViewLikeCounter);
        senderView = (TextView) view.findViewById(IdRes.textViewSender);
        menuButton = (ImageButton) view.findViewById(IdRes.imageButtonMenu);
        profilePictureView = (ImageView) view.findViewById(IdRes.imageViewProfilePicture);

    }


    @Override
    public void bind(int position) {
        super.bind(position);

        borderlessButtonsHolder.bind(position);
        // Each tag is keyed by the tag_id_position resource id and holds the position as a boxed
        // Integer; because holders are reused, each rebind overwrites the value left by the
        // previous row.
        menuButton.setTag(IdRes.tag_id_position, position);
        profilePictureView.setTag(IdRes.tag_id_position, position);
        likeCounterView.setTag(IdRes.tag_id_position, position);
        countersInfoHolder.bind(position);
    }
}
