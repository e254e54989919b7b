/*
 * Header variant of a post cell. CREATOR inflates the news header layout, and PostViewHolder's
 * constructor resolves every field against that layout, including hiding the three counters.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvitia.core.AppResources.LayoutRes;

public final class NewsHeaderPostViewHolder extends PostViewHolder {
    public static final Factory<NewsHeaderPostViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new NewsHeaderPostViewHolder(inflater.inflate(LayoutRes.cell_news_header_post, null));
        }
    };


    private NewsHeaderPostViewHolder(View view) {
        super(view);
    }
}
