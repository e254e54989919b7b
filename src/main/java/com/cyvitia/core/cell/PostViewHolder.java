/*
 * Base holder for post cells: it looks up the photo, comment and image caption views and wraps the
 * counters container with its three counters hidden. NewsHeaderPostViewHolder reuses it with its
 * own layout.
 */
package com.cyvitia.core.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;

public class PostViewHolder extends CellHolder {
    public final ImageView photoView;
    public final TextView commentView;
    public final TextView captionView;
    public final CountersHolder countersInfoHolder;


    public PostViewHolder(View view) {
        super(view);

        photoView = (ImageView)view.findViewById(IdRes.imageViewPhoto);
        commentView = (TextView)view.findViewById(IdRes.textViewComment);
        captionView = (TextView) view.findViewById(IdRes.textViewImageCaption);
        countersInfoHolder = new CountersHolder(view.findViewById(IdRes.container_counters_info));
        // Hidden once at construction, so subclasses and binding code start from hidden counters.
        countersInfoHolder.commentsCounter.setVisibility(View.GONE);
        countersInfoHolder.likesCounter.setVisibility(View.GONE);
        countersInfoHolder.sharesCounter.setVisibility(View.GONE);
    }
}
