/*
 * Handles the comment popup menu. The report entry calls the owning item's listener with its post
 * when a listener is set and consumes the click even without one; any other entry returns false
 * and is left unconsumed.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.R;

final class CommentMenuListener  implements PopupMenu.OnMenuItemClickListener{

    private final CommentItem owner;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CommentItem i = owner;
        if (item.getItemId() == R.id.report) {
            // The listener is read at click time, so it reflects the owner's latest bind.
            if (i.listener != null) i.listener.onReport(i.item);
            return true;
        }
        return false;
    }

    CommentMenuListener(CommentItem owner) {
        this.owner = owner;
    }
}
