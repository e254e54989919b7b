/*
 * Handles the news share popup menu. The Facebook and Twitter entries call the owning NewsItem's
 * listener with its feed when one is set, and they are consumed either way. Any other entry
 * returns false.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.R;

final class NewsShareMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final NewsItem owner;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        NewsItem o = owner;
        boolean isSharingFacebook = item.getItemId() == R.id.share_facebook;
        if (isSharingFacebook) {
            // The listener is read at click time, so it reflects the owner's most recent bind.
            if (o.listener != null) o.listener.onShareFacebook(o.item);
        } else {
            boolean isSharingTwitter = item.getItemId() == R.id.share_twitter;
            if (isSharingTwitter) {
                if (o.listener != null) o.listener.onShareTwitter(o.item);
            } else return false;
        }
        return true;
    }

    NewsShareMenuListener(NewsItem owner) {
        this.owner = owner;
    }
}
