/*
 * Forwards a share-menu click for a forum topic to its owner's listener, reading the owner's
 * listener and topic only when the click happens.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.AppResources;

/**
 * This class calls {@link LatestForumTopic.ForumTopicListener} when the user
 * picks an option from the share popup menu.
 */
final class ShareMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final LatestForumTopic owner;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The Facebook and Twitter entries return true as handled even when no listener is bound;
        // any other id returns false.
        if (item.getItemId() == AppResources.IdRes.share_facebook) {
            if (owner.listener != null)
                owner.listener.onShareFacebook(owner.topic);
            return true;
        } else if (item.getItemId() == AppResources.IdRes.share_twitter) {
            if (owner.listener != null)
                owner.listener.onShareTwitter(owner.topic);
            return true;
        }
        return false;
    }

    ShareMenuListener(LatestForumTopic owner) {
        this.owner = owner;
    }
}
