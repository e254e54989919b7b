/*
 * Base for list rows that wrap a CommentaryModel and map screen action callbacks onto a
 * ShareableItemListener. onStart reports a bookmark, onStop reports an open, and onViewBound shows
 * a share menu whose Facebook and Twitter entries forward the content. The listener is protected
 * and is not assigned in this class; while it is null, every callback is skipped.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.cyvitia.core.R;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.presentation.ui.listeners.ScreenActions;

public abstract class ShareableItem implements AdapterUtils.Item, ScreenActions {

    protected ModelContracts.CommentaryModel content;
    protected boolean expanded;
    protected ShareableItemListener listener;

    public ShareableItem(ModelContracts.CommentaryModel content) {
        this.content = content;
    }

    /**
     * expanded is always updated, but a null content keeps the current content.
     */
    public final void updateContent(boolean expanded, ModelContracts.CommentaryModel content) {
        this.expanded = expanded;
        if (content != null) this.content = content;
    }

    public final ModelContracts.CommentaryModel getContent() {
        return content;
    }

    @Override
    public final void onStart() {
        if (listener != null) listener.onBookmark(content);
    }

    @Override
    public final void onViewBound(View view) {
        PopupMenu pm = new PopupMenu(view.getContext(), view);
        pm.getMenuInflater().inflate(R.menu.social_share, pm.getMenu());

        final ShareableItem shareable = this;
        // The lambda reads listener and content at click time, so an updateContent call between
        // showing and clicking changes what gets shared.
        pm.setOnMenuItemClickListener(item -> {
            boolean isSharingFB = item.getItemId() == R.id.share_facebook;
            if (isSharingFB){
                if (shareable.listener != null) shareable.listener.onShareFacebook(shareable.content);
            } else {
                boolean isSharingTwitter = item.getItemId() == R.id.share_twitter;
                if (isSharingTwitter){
                    if (shareable.listener != null) shareable.listener.onShareTwitter(shareable.content);
                } else return false;
            }

            return true;
        });

        pm.show();
    }

    @Override
    public final void onStop() {
        if (listener != null) listener.onOpen(content);
    }

    public interface ShareableItemListener extends AdapterUtils.Listener {
        void onOpen(ModelContracts.CommentaryModel com);
        void onBookmark(ModelContracts.CommentaryModel com);
        void onShareFacebook(ModelContracts.CommentaryModel com);
        void onShareTwitter(ModelContracts.CommentaryModel com);
    }
}
