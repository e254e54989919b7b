/*
 * Shows the user's queued outgoing items as a list, read from the local database: posts, forum
 * topics, post comments, news comments and chat messages, optionally topped by a note the user can
 * dismiss. LocalDBLoader runs the queries and wraps each row in a CellItem tagged with a view
 * type. OutboxAdapter maps that type through viewTypes to a holder class and binds it by casting
 * item.data. onLoadFinished replaces the adapter's contents with the loaded cells. A broadcast
 * announcing a change in the outbox queue reloads the list while the fragment is visible.
 * Dismissing the note saves a preference and updates the arguments, so later loads leave it out.
 */
package com.cyvitia.core.activity.main.inbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.R;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellAdapter;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.ForumNoteHolder;
import com.cyvitia.core.cell.OutboxEntryViewHolder;
import com.cyvitia.core.fragment.BaseListFragment;
import com.cyvitia.core.storage.dbmodel.DBChatUser;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBOutboxComment;
import com.cyvitia.core.storage.dbmodel.DBOutboxForum;
import com.cyvitia.core.storage.dbmodel.DBOutboxMessage;
import com.cyvitia.core.storage.dbmodel.DBOutboxPost;
import com.cyvitia.core.storage.dbmodel.DBPostComment;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.ViewUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FragmentOutbox extends BaseListFragment implements LoaderManager.LoaderCallbacks<Object>
{

    /**
     * hide_note is copied from the preference when the arguments are built; the loader reads it
     * from these arguments, not from the preference.
     */
    public static Bundle createArguments(String userId)
    {
        Bundle args = new Bundle();
        args.putString("arg_user_id", userId);
        args.putBoolean("hide_note", AppPrefs.getBoolean("hide_outbox_note", false));
        return args;
    }

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        // Listen for changes to the outbox and reload the data
        IntentFilter filter = new IntentFilter("CyvitiaService.intent.action.outbox_queue_changed");
        // Registered on the activity here and unregistered in onDestroy, so the receiver lives
        // exactly as long as the fragment instance.
        getActivity().registerReceiver(queueChangedReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        getActivity().unregisterReceiver(queueChangedReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle state)
    {
        // The adapter is installed before the loader starts, so onLoadFinished always finds a
        // CellAdapter to fill; the placeholder uses view type 6, whose holder shows the
        // list_empty_outbox text.
        OutboxAdapter adapter = new OutboxAdapter(getActivity());
        adapter.setPlaceholder(6, R.string.list_empty_outbox);
        setListAdapter(adapter);

        super.onActivityCreated(state);
        // The list stays hidden until the first load finishes; onLoadFinished shows it.
        setListShownNoAnimation(false);
        getListView().setVerticalScrollBarEnabled(false);
        LoaderManager loaderManager = getLoaderManager();
        // initLoader reuses an existing loader with this ID; the arguments carry the user id and
        // the hide_note flag.
        loaderManager.initLoader(LOADER_OUTBOX_ID, getArguments(), this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args)
    {
        switch (id)
        {
            case LOADER_OUTBOX_ID:
                // The cast through the raw Loader type adapts LocalDBLoader to the Loader<Object>
                // this callback interface requires.
                return (Loader<Object>) (Loader) new LocalDBLoader(getActivity(), args);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data)
    {
        switch (loader.getId())
        {
            case LOADER_OUTBOX_ID:
                BaseEntityLoader entityLoader = (BaseEntityLoader) loader;
                @SuppressWarnings("unchecked")
                List<CellItem> cells = (List<CellItem>) data;
                // When the load failed or returned no list, the adapter keeps its old rows, but
                // the list is still shown below.
                Exception error = entityLoader.loadException;
                // The loader can deliver after the fragment has been detached, when there is no
                // list to update.
                if (isAdded())
                {
                    CellAdapter adapter = (CellAdapter) getListAdapter();
                    if (error == null && !(adapter == null) && !(cells == null))
                    {
                        int position;
                        final int sz = cells.size();
                        // A saved position is used once, and only for a non-empty result; removing
                        // the key makes later reloads keep the current selection instead.
                        if (sz > 0 && state.containsKey(":list_pos"))
                        {
                            // Restore the last selected position
                            position = state.getInt(":list_pos");
                            state.remove(":list_pos");
                        }
                        else
                        {
                            position = getListView().getSelectedItemPosition();
                        }

                        // Notifications stay off while the adapter is cleared and refilled, so
                        // notifyDataSetChanged redraws the list once instead of after every
                        // change.
                        adapter.setNotifyOnChange(false);
                        adapter.clear();
                        for (CellItem cell : cells)
                        {
                            adapter.addItem(cell);
                        }

                        // Redraw changes
                        adapter.notifyDataSetChanged();
                        // Restore the selected list position
                        getListView().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The runnable runs after the new rows are laid out, by which time
                                // the fragment's view may already be destroyed.
                                if (getView() != null)
                                {
                                    FragmentOutbox.this.setSelection(position);
                                }
                            }
                        });
                    }

                    // The list should now be shown.
                    if (isResumed())
                    {
                        // The list fades in only when the fragment is resumed; otherwise it
                        // appears without animation.
                        setListShown(true);
                    }
                    else
                    {
                        setListShownNoAnimation(true);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader)
    {
    }

    // View types: 1 post, 2 post comment, 3 news comment, 4 forum, 5 message, 6 empty placeholder, 7 outbox note
    private static final SortedMap<Integer, CellHolder.Factory> viewTypes = new TreeMap<Integer, CellHolder.Factory>()
    {{
            // The TreeMap keeps its keys sorted, so the order of these puts has no effect.
            put(7, ForumNoteHolder.creator);
            // All five entry types share one holder class; bindViewHolder tells them apart by
            // viewType.
            put(1, OutboxEntryViewHolder.CREATOR);
            put(2, OutboxEntryViewHolder.CREATOR);
            put(3, OutboxEntryViewHolder.CREATOR);
            put(4, OutboxEntryViewHolder.CREATOR);
            put(5, OutboxEntryViewHolder.CREATOR);
            put(6, EmptyListHolder.creator);
        }
    };

    /**
     * Inner class, so its listeners can reach FragmentOutbox.this to update preferences, arguments
     * and the user listener.
     */
    final class OutboxAdapter extends CellAdapter
    {
        private final ImageLoader imageCache;

        public OutboxAdapter(Context context)
        {
            super(context, viewTypes);
            // This ImageLoader is passed to every FeedCellBinder call in bindViewHolder.
            imageCache = Providers.getSessionManager();
        }

        @Override
        protected void initViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent)
        {
            // Listeners are attached once per holder. Because holders are reused across rows, the
            // listeners find their row through the view's tag_id_position tag and not through the
            // position passed here.
            switch (item.viewType)
            {
                // Only post and message rows carry a user to open, so types 2 to 4 get no picture
                // listener.
                case 1: // post
                case 5: // message
                    OutboxEntryViewHolder outvh = (OutboxEntryViewHolder) holder;
                    outvh.pictureView.setOnClickListener(userClickListener);
                    break;

                case 6: // empty placeholder
                    EmptyListHolder placeholderHolder = (EmptyListHolder) holder;
                    // The placeholder fills the list's visible area: a parent measured at 1080 by
                    // 1600 with a top list padding of 48 gives a minimum size of 1080 by 1552.
                    final int viewWidth = parent.getMeasuredWidth();
                    int viewHeight = parent.getMeasuredHeight();

                    if (parent instanceof ListView)
                    {
                        ListView list = (ListView) parent;
                        final int paddingTop = list.getListPaddingTop();
                        viewHeight -= paddingTop;
                    }
                    placeholderHolder.itemView.setMinimumHeight(viewHeight);
                    placeholderHolder.itemView.setMinimumWidth(viewWidth);
                    break;

                case 7: // outbox note
                    final ForumNoteHolder noteHolder = (ForumNoteHolder) holder;
                    noteHolder.closeButton.setOnClickListener(hideNoteListener);
                    // The holder is stored on the button so hideNoteListener can reach the whole
                    // row view and animate it.
                    noteHolder.closeButton.setTag(R.id.tag_id_parent_view_container, noteHolder);
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void bindViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent)
        {
            // Each case casts item.data to the model class that LocalDBLoader stores for that view
            // type; a type paired with another class would throw ClassCastException.
            OutboxEntryViewHolder outvh;
            switch (item.viewType)
            {
                case 1: // post
                    outvh = (OutboxEntryViewHolder) holder;
                    DBOutboxPost post = (DBOutboxPost) item.data;
                    FeedCellBinder.bindOutboxPostRow(outvh, imageCache, post);
                    break;

                case 2: // post comment
                    outvh = (OutboxEntryViewHolder) holder;
                    DBPostComment comment = (DBPostComment) item.data;
                    FeedCellBinder.bindPostCommentRow(outvh, imageCache, comment);
                    break;

                case 3: // news comment
                    outvh = (OutboxEntryViewHolder) holder;
                    DBNewsComment newsComment = (DBNewsComment) item.data;
                    FeedCellBinder.bindNewsCommentRow(outvh, imageCache, newsComment);
                    break;

                case 4: // forum
                    outvh = (OutboxEntryViewHolder) holder;
                    DBOutboxForum forum = (DBOutboxForum) item.data;
                    FeedCellBinder.bindOutboxForumRow(outvh, imageCache, forum);
                    break;

                case 5: // message
                    outvh = (OutboxEntryViewHolder) holder;
                    DBMessage message = (DBMessage) item.data;
                    // For message rows the loader stores the other chat member in args[0].
                    DBUser user = (DBUser) item.args[0];
                    FeedCellBinder.bindMessageRow(outvh, imageCache, message, user);
                    break;

                case 6: // empty placeholder
                    // A placeholder with no text resource keeps whatever text its view already
                    // holds.
                    if (!(item.data == null))
                    {
                        EmptyListHolder placeholderHolder = (EmptyListHolder) holder;
                        final int textId = (Integer) item.data;
                        placeholderHolder.emptyView.setText(textId);
                    }
                    break;

                case 7: // outbox note
                    final ForumNoteHolder noteHolder = (ForumNoteHolder) holder;
                    // item.data here is a string resource ID, R.string.outbox_note as added by the
                    // loader.
                    noteHolder.message.setText((Integer) item.data);
                    break;

                default:
                    break;
            }
        }

        final View.OnClickListener hideNoteListener = new View.OnClickListener()
        {
            @Override
            public void onClick(final View button)
            {
                // The item is captured now and removed by identity when the animation ends, so
                // rows shifting in the meantime do not matter.
                final int position = (Integer) button.getTag(R.id.tag_id_position);
                final CellItem item = (CellItem) getItem(position);
                final ForumNoteHolder holder = (ForumNoteHolder) button.getTag(R.id.tag_id_parent_view_container);
                final FragmentOutbox outbox = FragmentOutbox.this;
                final View view = holder.itemView;
                AppPrefs prefs = Application.getPreferences();
                // The saved preference makes new instances built through createArguments leave the
                // note out.
                prefs.putBoolean("hide_outbox_note", true);
                prefs.commit();
                // Updating this fragment's own arguments makes its reloads, which pass
                // getArguments, leave the note out too.
                outbox.getArguments().putBoolean("hide_note", true);

                AnimatorSet collapseAnimator = ViewUtils.collapseAndFadeOut(view);
                collapseAnimator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // The animation can end after the fragment has been detached, when
                        // getActivity would return null.
                        if (outbox.isAdded())
                        {
                            outbox.getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    OutboxAdapter adapter = (OutboxAdapter) outbox.getListAdapter();
                                    adapter.remove(item);
                                }
                            });
                        }
                    }
                });
                collapseAnimator.start();
            }

        };

        final View.OnClickListener userClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Only post and message pictures get this listener: a post supplies its own user
                // field, a message the chat member stored in args[0].
                final int position = (Integer) view.getTag(R.id.tag_id_position);
                final CellItem item = (CellItem) getItem(position);
                final DBUser user;
                switch (item.viewType)
                {
                    case 1: // post
                        DBOutboxPost post = (DBOutboxPost) item.data;
                        user = post.user;
                        break;
                    case 5: // message
                        user = (DBUser) item.args[0];
                        break;
                    default:
                        user = null;
                        break;
                }
                if (!(user == null))
                {
                    // The listener is looked up on the parent fragments first, then the activity;
                    // with neither present the click is ignored.
                    MainCallbacks.UserListener l = AppUtils.findInstanceInFragments(MainCallbacks.UserListener.class,
                            FragmentOutbox.this.getParentFragment(), FragmentOutbox.this.getActivity());
                    if (!(l == null))
                    {
                        l.onUserSelected(user);
                    }
                }
            }

        };

    }

    /**
     * Static, so the loader holds no reference to the fragment; it reads everything it needs from
     * the extras bundle.
     */
    public static class LocalDBLoader extends BaseEntityLoader
    {
        public LocalDBLoader(Context context, Bundle args)
        {
            super(context, args);
        }

        @Override
        protected Object loadData() throws Exception
        {
            // Used only to leave this user out when finding the other member of each chat.
            String userId = this.extras.getString("arg_user_id");
            // Rows are grouped by kind in this order: note, posts, topics, post comments, news
            // comments, messages.
            List<CellItem> items = new LinkedList<CellItem>();
            // Add note?
            final boolean hideNote = extras.getBoolean("hide_note", false);
            if (!hideNote)
            {
                items.add(new CellItem(7, R.string.outbox_note));
            }
            // Add outbox posts
            From spostQuery = new Select().from(DBOutboxPost.class)
                    .where("(flags & ?)!=0", 2).and("(flags & ?)=0", 32);
            // Selects posts whose flags have bit 2 set and bit 32 clear.
            addQueryResults(spostQuery, items, 1);
            // Add outbox topics
            From sforumQuery = new Select().from(DBOutboxForum.class).where("flags & ? = 0", 1);
            // Selects topics whose flags have bit 1 clear.
            addQueryResults(sforumQuery, items, 4);

            // Add post comments
            From commentQuery = new Select().from(DBPostComment.class).innerJoin(DBOutboxComment.class)
                    .on("PostComment._id=OutboxComment.tableId")
                    .where("OutboxComment.type=?", DBOutboxComment.TYPE.Post.name())
                    .and("(OutboxComment.flags & ?)!= 0", 2)
                    .and("(OutboxComment.flags & ?)=0", 4);
            // Comments are found through their OutboxComment rows, matched on tableId, with the
            // type Post, bit 2 set and bit 4 clear; news comments below follow the same pattern.
            addQueryResults(commentQuery, items, 2);

            // Add news comments
            From newsCommentQuery = new Select().from(DBNewsComment.class).innerJoin(DBOutboxComment.class)
                    .on("NewsComment._id=OutboxComment.tableId")
                    .where("OutboxComment.type=?", DBOutboxComment.TYPE.News.name())
                    .and("(OutboxComment.flags & ?)!= 0", 2)
                    .and("(OutboxComment.flags & ?)=0", 4);
            addQueryResults(newsCommentQuery, items, 3);

            // Add out messages
            List<DBMessage> messages = new Select().from(DBMessage.class).innerJoin(DBOutboxMessage.class)
                    .on("OutboxMessage.message=Message._id").where("(OutboxMessage.flags & ?)=0", 1).execute();
            // Runs one extra user query for each queued message.
            for (DBMessage message : messages)
            {
                // executeSingle yields a single member whose cyvitiaUserId differs from userId, or
                // null when no such member exists.
                DBUser user = new Select().from(DBUser.class)
                        .innerJoin(DBChatUser.class).on("ChatUser.user=User._id")
                        .where("ChatUser.chat=?", message.chat.getId())
                        .and("User.cyvitiaUserId!=?", userId).executeSingle();
                // A message without such a member is logged and left out of the list.
                if (user == null)
                {
                    Logger.logDebug(getClass().getName(),
                            "Failed to find chat user for chat " + message.chat.getId());
                    continue;
                }
                CellItem cell = new CellItem(5, message, user);
                items.add(cell);
            }
            return items;
        }

        /**
         * Wraps every row of the query result in a CellItem with the given view type, appending in
         * result order.
         */
        private static void addQueryResults(From query, List<CellItem> items, int viewType)
        {
            List<? extends Model> result = query.execute();
            for (Model item : result)
            {
                CellItem cell = new CellItem(viewType, item);
                items.add(cell);
            }
            // The result list is emptied after its rows have been copied into the items list.
            result.clear();
        }
    }

    /**
     * Reloads at once only while this fragment is visible and its tab is the current one;
     * otherwise the loader is destroyed. The activity check skips destroying it once the fragment
     * is detached.
     */
    private final BroadcastReceiver queueChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isVisible() && getUserVisibleHint())
            {
                FragmentOutbox.this.getLoaderManager().restartLoader(LOADER_OUTBOX_ID, getArguments(),
                        FragmentOutbox.this);
            }
            else if (!(getActivity() == null))
            {
                getLoaderManager().destroyLoader(LOADER_OUTBOX_ID);
            }
        }
    };

    /**
     * The single loader ID, shared by initLoader, restartLoader, destroyLoader and both loader
     * callback switches.
     */
    private static final int LOADER_OUTBOX_ID = 1;

}
