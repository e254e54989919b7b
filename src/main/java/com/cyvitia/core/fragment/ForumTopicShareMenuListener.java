/*
 * Maps the two entries of the social share popup to forum actions for one topic. The Facebook
 * entry calls onTopicAction and the Twitter entry calls onTopicOpen on a ForumListener found for
 * the fragment's activity at click time. Both entries report the click as consumed even when no
 * listener is found.
 */
package com.cyvitia.core.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.MainCallbacks.ForumListener;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.util.AppUtils;

public final class ForumTopicShareMenuListener implements PopupMenu.OnMenuItemClickListener {
    /*
     * The fragment and the topic to share.
     */
    private final Fragment fragment;
    private final DBForumTopic topic;
    private final DBForumPost post;

    /**
     * @param fragment The fragment.
     * @param topic    The {@code DBForumTopic}.
     * @param post     The {@code DBForumPost}.
     */
    public ForumTopicShareMenuListener(final Fragment fragment, final DBForumTopic topic, final DBForumPost post) {
        this.fragment = fragment;
        this.post = post;
        this.topic = topic;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        // Retrieve local variables.
        final Fragment fragment = this.fragment;
        final DBForumTopic Topic = this.topic;
        // The lookup runs on every click, so it follows whichever activity the fragment is
        // attached to at that moment.
        final ForumListener listener = AppUtils.findInstance(ForumListener.class,
                fragment.getActivity());

        // Sharing via Facebook?
        boolean result = false;

        // Despite the item's name, this entry calls onTopicAction rather than a share method.
        if (item.getItemId() == AppResources.IdRes.share_facebook) {
            if (listener != null) listener.onTopicAction(Topic);
            result = true;
        } else if (item.getItemId() == AppResources.IdRes.share_twitter) {
            if (listener != null) {
                listener.onTopicOpen(Topic);
            }
            result = true;
        }

        // Stays false only for item IDs other than the two share entries.
        return result;
    }
}
