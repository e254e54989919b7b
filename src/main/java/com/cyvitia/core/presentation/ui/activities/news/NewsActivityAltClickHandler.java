/*
 * Click listener whose every click calls NewsActivity.sendComment with the activity and binding
 * captured when it was built. The constructor is private, so instances come only from create.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.view.View;

import com.cyvitia.core.binding.ActivityNewsBinding;

final class NewsActivityAltClickHandler implements View.OnClickListener {
    private final NewsActivity activity;
    private final ActivityNewsBinding dataHolder;

    private NewsActivityAltClickHandler(NewsActivity activity, ActivityNewsBinding dataHolder) {
        this.activity = activity;
        this.dataHolder = dataHolder;
    }

    public static View.OnClickListener create(NewsActivity activity, ActivityNewsBinding dataHolder) {
        return new NewsActivityAltClickHandler(activity, dataHolder);
    }

    @Override
    public final void onClick(View v) {
        NewsActivity.sendComment(activity, dataHolder);
    }
}
