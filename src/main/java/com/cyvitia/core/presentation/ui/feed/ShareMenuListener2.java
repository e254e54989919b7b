/*
 * Handles clicks on the news share popup built by NewsItem2. It forwards the Facebook or Twitter
 * choice, together with the owner's news model, to the owner's current listener.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.AppResources;

final class ShareMenuListener2 implements PopupMenu.OnMenuItemClickListener {
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Reads the owner's listener at click time, so the popup uses whichever listener the
        // latest bind set.
        final NewsItem2 owner = this.owner;
        if(item.getItemId() == AppResources.IdRes.share_facebook) {
            if(owner.listener != null) owner.listener.onShareFacebook(owner.news);
            // Returns true for both known entries, even when no listener is set, so the click
            // counts as handled.
            return true;
        } else if(item.getItemId() == AppResources.IdRes.share_twitter) {
            if(owner.listener != null) owner.listener.onShareTwitter(owner.news);
            return true;
        }
        // Any other menu entry is reported as unhandled.
        return false;
    }
    
    ShareMenuListener2(NewsItem2 m) {
        owner = m;
    }
    
    private final NewsItem2 owner;
    
}
