/*
 * Click listener whose every click calls NewsActivity.closeScreen with the activity and binding
 * captured when it was built. The constructor is private, so instances come only from create.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.view.View;

import com.cyvitia.core.binding.ActivityNewsBinding;

final class NewsActivityClickHandler implements View.OnClickListener {
    private final NewsActivity activity;
    private final ActivityNewsBinding dataHolder;

    private NewsActivityClickHandler(NewsActivity activity, ActivityNewsBinding dataHolder) {
        this.activity = activity;
        this.dataHolder = dataHolder;
    }

    public static View.OnClickListener create(NewsActivity activity, ActivityNewsBinding dataHolder) {
        return new NewsActivityClickHandler(activity, dataHolder);
    }

    @Override
    public final void onClick(View v) {
        NewsActivity.closeScreen(activity, dataHolder);
    }
}
