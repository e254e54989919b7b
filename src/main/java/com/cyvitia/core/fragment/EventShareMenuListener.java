package com.cyvitia.core.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.MainCallbacks.EventMenuListener;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.util.AppUtils;

/**
 * {@code DBEvent} share menu listener.
 */
final class EventShareMenuListener implements PopupMenu.OnMenuItemClickListener {
    /*
     * The fragment and the Event to share.
     */
    private final Fragment fragment;
    private final DBEvent event;

    /**
     * @param fragment The fragment.
     * @param event    The {@code DBEvent}.
     */
    EventShareMenuListener(final Fragment fragment, final DBEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        // Retrieve local variables.
        final Fragment fragment = this.fragment;
        final DBEvent Event = this.event;
        final EventMenuListener listener = AppUtils.findInstance(EventMenuListener.class,
                fragment.getActivity());

        // Sharing via Facebook?
        boolean result = false;

        // The share_facebook item calls onEventShare and share_twitter calls onEventBookmark. Both
        // items are reported as consumed even when no EventMenuListener is found.
        if (item.getItemId() == AppResources.IdRes.share_facebook) {
            if (listener != null){
                listener.onEventShare(Event);
            }
            result = true;
        } else if (item.getItemId() == AppResources.IdRes.share_twitter) {
            if (listener != null){
                listener.onEventBookmark(Event);
            }
           
            result = true;
        }

        // Any other item returns false so the click can be handled elsewhere.
        return result;
    }
}
