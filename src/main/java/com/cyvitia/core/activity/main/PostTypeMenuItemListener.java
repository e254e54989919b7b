/*
 * Maps a clicked create-post menu item to a POST_TYPE and passes it to the listener along with the
 * stored string. It returns true only for the photo and text item ids. Other items return false
 * and notify no one.
 */
package com.cyvitia.core.activity.main;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.post.CreatePostActivity;

final class PostTypeMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final CreatePostMenu.PostTypeListener listener;
    private final String text;

    PostTypeMenuItemListener(CreatePostMenu.PostTypeListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled;
        final CreatePostMenu.PostTypeListener listener = this.listener;
        final String postId = this.text;

        CreatePostActivity.POST_TYPE type = null;
        if (menuItem.getItemId() == AppResources.IdRes.create_photo_post) {
            type = CreatePostActivity.POST_TYPE.Photo;
            handled = true;
        } else if (menuItem.getItemId() == AppResources.IdRes.create_text_post) {
            type = CreatePostActivity.POST_TYPE.Text;
            handled = true;
        } else handled = false;

        // A null listener is allowed: the item is still reported as handled, but nobody is told.
        if (type != null && listener != null) {
            listener.onPostTypeSelected(type, postId);
        }

        return handled;
    }
}
