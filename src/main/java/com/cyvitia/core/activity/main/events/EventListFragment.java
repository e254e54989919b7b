/*
 * Turns server events into cached DBEvent rows and list cells, and connects the event list's cells
 * to bookmark clicks and paging. toEventItems converts each event through
 * EventOperations.toDbEvent, saves it, records a DBBookmarkedEvent for the cached user and picks
 * the cell with EventOperations.createEventItem. The inner EventListAdapter attaches click
 * listeners when cells are set up and, when it binds a cell of view type 19 with no data, asks the
 * fragment to load more.
 */
package com.cyvitia.core.activity.main.events;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.activeandroid.query.Select;
import com.cyvitia.core.R;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.cell.ButtonContainerHolder;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.MatchEventViewHolder;
import com.cyvitia.core.cell.SimpleEventViewHolder;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.storage.dbmodel.DBBookmarkedEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;

public class EventListFragment extends BaseEventListFragment {


    /**
     * @return the user id passed in the fragment arguments, or null when there are no arguments
     */
    @Override
    protected final String getKeySuffix() {
        Bundle args = getArguments();
        return (args != null) ? args.getString("arg_user_id") : null;
    }

    /**
     * Returns cells only for events the cached user had not bookmarked yet, or for every event
     * when trackScroll is set. cachedUser and its cyvitiaUserId must be non-null, because equals
     * is called on that id. Every event is saved, and each one found without a bookmark is left
     * with a bookmark row for the user.
     */
    public static LinkedList<CellItem> toEventItems(List<Event> serverEvents, DBUser cachedUser, String serverUserId, Uri serverMediaUrl, boolean trackScroll) {
        LinkedList<CellItem> items = new LinkedList<>();
        boolean equalUserIds = cachedUser.cyvitiaUserId.equals(serverUserId);

        for (Event serverEvent : serverEvents) {

            DBEvent dbEvent = EventOperations.toDbEvent(serverEvent, serverMediaUrl);

            // check if user has bookmarked this event
            DBBookmarkedEvent bookmarkedEvent;
            // The lookup is skipped when tracking scrolls or when the event has no database id
            // yet, since an event without an id cannot be referenced by a stored bookmark.
            if ((trackScroll || dbEvent.getId() == null)) {
                bookmarkedEvent = null;
            } else {
                bookmarkedEvent = new Select()
                        .from(DBBookmarkedEvent.class)
                        .where("event = ?", dbEvent.getId())
                        .and("user = ?", cachedUser.getId())
                        .executeSingle();
            }
            // tag the event when the cached user is the requested user
            if (equalUserIds && !dbEvent.isFlag4()) {
                dbEvent.setFlag4(true);
            }
            // save the event to cache
            dbEvent.saveWithRelated();
            // add to list of items if user has not bookmarked the event or if we're tracking scrolls
            boolean addBookmarkedEvent = trackScroll || bookmarkedEvent == null;
            // addBookmarkedEvent is computed before this point because the variable is replaced
            // here by a new record, after which it would no longer show whether a bookmark
            // existed. A bookmark row is created whenever none was found, including when the
            // lookup was skipped.
            if (bookmarkedEvent == null) {
                bookmarkedEvent = new DBBookmarkedEvent();
                bookmarkedEvent.event = dbEvent;
                bookmarkedEvent.user = cachedUser;
                bookmarkedEvent.saveWithRelations();
            }
            if (addBookmarkedEvent) {
                items.add(EventListFragment.createEventItem(dbEvent));
            }
        }
        return items;
    }

    protected final class EventListAdapter extends MainAdapter {
        public EventListAdapter(Context context, SortedMap<Integer, CellHolder.Factory> viewHolderFactories) {
            super(context, viewHolderFactories);
        }

        /**
         * Listener for the action button of view type 29 cells; it reads the cell position stored
         * under tag_id_position on the clicked view and passes the button and that cell's DBEvent
         * to onBookmarkButtonClick.
         */
        private final View.OnClickListener imageButtonClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View viewClicked) {
                // position of the clicked cell
                Integer position = (Integer)viewClicked.getTag(R.id.tag_id_position);
                CellItem cellItem = (CellItem) EventListAdapter.this.getItem(position);
                EventListFragment.this.onBookmarkButtonClick((ImageButton) viewClicked, (DBEvent) cellItem.data);
            }
        };

        /**
         * Listener for the booking container of view type 28 cells; besides the position tag it
         * needs the ButtonContainerHolder stored under tag_id_parent_view_container, which is
         * passed with the cell's DBEvent to onBookmarkClick.
         */
        private final View.OnClickListener parentClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View viewClicked) {
                // position of the clicked cell
                Integer position = ((Integer)viewClicked.getTag(R.id.tag_id_position));
                CellItem cellItem = (CellItem) EventListAdapter.this.getItem(position);
                ButtonContainerHolder booking = (ButtonContainerHolder) viewClicked.getTag(R.id.tag_id_parent_view_container);
                EventListFragment.this.onBookmarkClick(booking, (DBEvent)cellItem.data);
            }
        };

        @Override
        protected final void initViewHolder(CellHolder cellHolder, CellItem cellItem, int position, ViewGroup parent) {
            // Listeners are attached once per holder here rather than on every bind, and the same
            // two listener instances serve all cells of this adapter.
            super.initViewHolder(cellHolder, cellItem, position, parent);
            switch (cellItem.viewType) {
                case 28: {
                    MatchEventViewHolder matchEventViewHolder = (MatchEventViewHolder) cellHolder;
                    matchEventViewHolder.bookingHolder.setClickListener(parentClickListener);
                    break;
                }
                case 29: {
                    SimpleEventViewHolder srcViewHolder = (SimpleEventViewHolder) cellHolder;
                    srcViewHolder.actionButton.setOnClickListener(imageButtonClickListener);

                    break;
                }
                default:
                    break;
            }
        }

        @Override
        protected final void bindViewHolder(CellHolder cellHolder, CellItem cellItem, int position, final ViewGroup parent) {
            super.bindViewHolder(cellHolder, cellItem, position, parent);

            switch (cellItem.viewType) {
                case 19: {
                    // For view type 19 the cell data is passed to animateIn as a Boolean and may
                    // be null; binding such a cell while its data is null is what triggers paging
                    // through loadMore.
                    MainAdapter.animateIn(EventListFragment.EventListAdapter.this, cellHolder, cellItem, (Boolean)cellItem.data);
                    if (cellItem.data == null) {
                        // no more data potentially; load more
                        EventListFragment.this.loadMore();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }
}
