/*
 * Handles clicks in the social share popup that FragmentUtils.showPostShareMenu builds for one
 * DBPost. The Facebook entry calls onPostAction and the Twitter entry calls onPostOpen on a
 * PostListener found for the fragment's activity. Both entries count as consumed even when no
 * listener is found, and any other item returns false.
 */
package com.cyvitia.core.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.MainCallbacks.PostListener;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.util.AppUtils;

/**
 * {@code DBPost} share menu listener.
 */
final class PostShareMenuListener implements PopupMenu.OnMenuItemClickListener {
    /*
     * The fragment and the Post to share.
     */
    private final Fragment fragment;
    private final DBPost post;

    /**
     * @param fragment The fragment.
     * @param post     The {@code DBPost}.
     */
    PostShareMenuListener(final Fragment fragment, final DBPost post) {
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        // Retrieve local variables.
        final Fragment fragment = this.fragment;
        final DBPost Post = this.post;
        // The listener is resolved on every click rather than once in the constructor.
        final PostListener listener = AppUtils.findInstance(PostListener.class,
                fragment.getActivity());

        // Sharing via Facebook?
        boolean result = false;

        if (item.getItemId() == AppResources.IdRes.share_facebook) {
            if (listener != null) {
                listener.onPostAction(Post);
            }
            result = true;
        } else if (item.getItemId() == AppResources.IdRes.share_twitter) {
            if (listener != null) {
                listener.onPostOpen(Post);
            }
            result = true;
        }

        // True for both share entries, even if no listener was found.
        return result;
    }
}
