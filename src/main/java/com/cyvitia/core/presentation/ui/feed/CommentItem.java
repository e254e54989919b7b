/*
 * A list row for one comment post. Binding loads the author avatar, sets the display name and
 * text, keeps the adapter's listener if it handles comment events, and registers this item as the
 * click handler. A click opens a popup menu whose CommentMenuListener reads this item's listener
 * and post to forward a report. Equality and hash depend on the wrapped post, so two rows holding
 * equal posts compare equal.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvitia.core.R;
import com.cyvitia.core.binding.CellTextCommentBinding;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.presentation.ui.activities.StreamViewUtils;
import com.cyvitia.core.presentation.ui.listeners.ViewClickListener;

import java.util.Arrays;

public final class CommentItem implements AdapterUtils.Item, ViewClickListener {

    public Post item;
    /**
     * Package-private so CommentMenuListener can read it. It is reassigned on every bind and is
     * null when the passed listener is not a CommentListener.
     */
    CommentListener listener;

    public CommentItem(Post item) {
        this.item = item;
    }

    @Override
    public int getViewType() {
        return R.id.view_type_text_comment;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        // isInstance returns false for null, so a null listener also clears the field.
        if (CommentListener.class.isInstance(listener)) this.listener = (CommentListener) listener;
        else this.listener = null;

        CommentViewHolder h = AdapterUtils.castViewHolder(holder, this);
        CellTextCommentBinding b = h.binding;
        b.setViewClickListener(this);

        ImageView avatar = b.avatar;
        int     w = avatar.getMeasuredWidth(),
                h2 = avatar.getMeasuredHeight();
        // A freshly inflated row measures 0 by 0 before its first layout pass, so the load waits
        // for the layout callback below.
        if (w > 0 && h2 > 0) {
            StreamViewUtils.loadImage(
                    avatar, AuthorUtils.getAuthorAvatar(item.getAuthor()), R.drawable.user_profile_holder);
        } else {
            // not measured yet: load once the layout pass is done
            avatar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed before loading, so it fires once; otherwise
                        // every later layout of the tree would reload the avatar.
                        avatar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        StreamViewUtils.loadImage(avatar, AuthorUtils.getAuthorAvatar(item.getAuthor()), R.drawable.user_profile_holder);
                    }
            });
        }
        String displayName = AuthorUtils.formatAuthorName(item.getAuthor());
        b.author.setText(displayName);
        CharSequence ago = item.getText();
        b.content.setText(ago);
    }

    @Override
    public boolean equals(Object o) {
        if (this==o)return true;
        if (!(o instanceof CommentItem)) return false;
        CommentItem o1 = (CommentItem) o;

        // Compares only the wrapped posts; a null post in this item throws NullPointerException
        // here.
        return item.equals(o1.item);
    }

    @Override
    public int hashCode() {
        // Mixes the view type id with the post, so equal posts give equal hashes, as equals
        // requires.
        return Arrays.hashCode(new Object[]{ R.id.view_type_text_comment, item });
    }

    @Override
    public void onViewClick(View view) {
        // A new menu is built on every click and anchored to the clicked view.
        PopupMenu pm = new PopupMenu(view.getContext(), view);
        pm.getMenuInflater().inflate(R.menu.latest_post, pm.getMenu());
        pm.setOnMenuItemClickListener(new CommentMenuListener(this));
        pm.show();
    }

    public interface CommentListener extends AdapterUtils.Listener {
        void onReport(Post comment);
    }

    public static final class CommentViewHolder extends RecyclerView.ViewHolder {

        final CellTextCommentBinding binding;

        public CommentViewHolder(CellTextCommentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
