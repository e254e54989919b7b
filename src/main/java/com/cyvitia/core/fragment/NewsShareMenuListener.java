package com.cyvitia.core.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.presentation.ui.feed.NewsItem2.NewsListener;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.util.AppUtils;

/**
 * {@code DBNews} share menu listener.
 */
public final class NewsShareMenuListener implements PopupMenu.OnMenuItemClickListener {
    /*
     * The fragment and the News item to share.
     */
    private final Fragment fragment;
    private final DBNews news;

    /**
     * @param fragment The fragment.
     * @param news     The {@code DBNews}.
     */
    public NewsShareMenuListener(final Fragment fragment, final DBNews news) {
        this.fragment = fragment;
        this.news = news;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        // The result of the lookup is discarded, so no NewsListener is called.
        AppUtils.findInstance(NewsListener.class, fragment.getActivity());

        // The share items are consumed without further action.
        boolean result = false;

        // Both share items are consumed without any action, and any other item returns false.
        if (item.getItemId() == AppResources.IdRes.share_facebook) {
            result = true;
        } else if (item.getItemId() == AppResources.IdRes.share_twitter) {
            result = true;
        }

        return result;
    }
}
