/*
 * Base for album-post feed items. It holds the post, a liked flag and a PostListener, and maps the
 * ScreenListener callbacks onto post actions. Subclasses set the listener while binding, and
 * updateState changes liked, and optionally the post, before the next bind. The share and report
 * popups handle clicks through lambdas that read the listener and post at click time.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.model.User2;
import com.cyvitia.core.presentation.ui.listeners.ScreenListener;

/**
 * The social post item object used by social streams, such as event posts.
 *
 */
public abstract class SocialPostItem implements AdapterUtils.Item, ScreenListener {
    protected PostListener listener;
    protected ModelContracts.AlbumModel post;
    /**
     * Read by subclasses while binding to set the holder's state.
     */
    protected boolean liked;

    public SocialPostItem(ModelContracts.AlbumModel post) {
        this.post = post;
    }

    public final void updateState(boolean liked, ModelContracts.AlbumModel post) {
        this.liked = liked;
        // A null post keeps the current one, so the liked flag can be updated on its own.
        if (post != null)
            this.post = post;
    }

    public final ModelContracts.AlbumModel getPost() {
        return post;
    }

    @Override
    public final void onViewAttached(final View view) { // Share popup menu
        final PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.getMenuInflater().inflate(AppResources.LayoutIds.social_share, popup.getMenu());
        // The lambda reads listener and post when clicked, so values from a later bind or
        // updateState are the ones used.
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == AppResources.IdRes.share_facebook) {
                if (listener != null)
                    listener.onShareFacebook(post);
                // Share entries count as handled even when no listener is bound.
                return true;
            } else if (item.getItemId() == AppResources.IdRes.share_twitter) {
                if (listener != null)
                    listener.onShareTwitter(post);
                return true;
            }
            return false;
        });
        popup.show();
    }

    @Override
    public final void onViewDetached(final View view) { // Report popup menu
        final PopupMenu popup = new PopupMenu(view.getContext(), view);
        // Only the report entry is handled; any other id returns false.
        popup.getMenuInflater().inflate(AppResources.LayoutIds.latest_post, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == AppResources.IdRes.report) {
                if (listener != null)
                    listener.onReport(post);
                return true;
            }
            return false;
        });
        popup.show();
    }

    @Override
    public final void onResume() { // forwards a like
        // Every forwarding callback is a no-op until a subclass binds with a PostListener.
        if (listener != null)
            listener.onLike(post);

    }

    @Override
    public final void onPause() { // forwards a comment
        if (listener != null)
            listener.onComment(post);

    }

    @Override
    public final void onRefresh() { // opens the post
        if (listener != null)
            listener.onPostOpened(post);

    }

    /**
     * post.getAuthor() is the author passed on; post must be non-null here or this throws before the
     * listener check matters.
     */
    @Override
    public final void onDestroy() { // opens the post's author
        if (listener != null)
            listener.onAuthorClicked(post.getAuthor());

    }


    public interface PostListener extends AdapterUtils.Listener {
        void onPostOpened(ModelContracts.AlbumModel post);

        void onAuthorClicked(User2 user);

        void onLike(ModelContracts.AlbumModel post);

        void onComment(ModelContracts.AlbumModel post);

        void onShareFacebook(ModelContracts.AlbumModel post);

        void onShareTwitter(ModelContracts.AlbumModel post);

        void onReport(ModelContracts.AlbumModel post);
    }

}
