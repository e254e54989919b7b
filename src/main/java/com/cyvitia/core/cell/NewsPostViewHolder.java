/*
 * News list cell: CREATOR inflates the news post layout, and the constructor looks up the photo,
 * title and summary views and wraps the counters container, hiding its comment, like and share
 * counters up front.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class NewsPostViewHolder extends CellHolder {
    public static final Factory<NewsPostViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new NewsPostViewHolder(inflater.inflate(LayoutRes.cell_news_post, null));
        }
    };

    public final ImageView photoView;
    public final TextView titleView;
    public final TextView summaryView;
    public final CountersHolder countersInfoHolder;


    private NewsPostViewHolder(View view) {
        super(view);

        photoView = (ImageView) view.findViewById(IdRes.imageViewPhoto);
        titleView = (TextView) view.findViewById(IdRes.textViewTitle);
        summaryView = (TextView) view.findViewById(IdRes.textViewSummary);
        countersInfoHolder = new CountersHolder(view.findViewById(IdRes.container_counters_info));
        // GONE removes the counters from layout as well as from sight. Nothing here shows them
        // again, so any row that needs them must set them visible itself.
        countersInfoHolder.commentsCounter.setVisibility(View.GONE);
        countersInfoHolder.likesCounter.setVisibility(View.GONE);
        countersInfoHolder.sharesCounter.setVisibility(View.GONE);
    }
}
