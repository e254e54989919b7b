package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.AppResources;

/**
 * This class calls {@link LatestForumTopic.ForumTopicListener} when the user
 * picks the report option from the report popup menu.
 */
final class ReportMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * The listener and topic are read when the item is clicked.
     */
    private final LatestForumTopic owner;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Only the report id is consumed; every other id returns false.
        if (item.getItemId() == AppResources.IdRes.report) {
            if (owner.listener != null)
                owner.listener.onReport(owner.topic);
            return true;
        }
        return false;
    }

    ReportMenuListener(LatestForumTopic owner) {
        this.owner = owner;
    }
}
