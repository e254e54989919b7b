/*
 * Shows a post or news item, followed by its comments, in one list fed by two loaders.
 * LOADER_DB_ID reads the stored rows into cells through CommentStreamHelper.DBCommentsLoader.
 * LOADER_REMOTE_ID fetches comments from the server, and a non-empty result makes the stored rows
 * be read again. The event id, post id and model class from createArguments drive both loaders.
 * While the fragment is started, an EventBus like result and a comments-modified broadcast each
 * trigger a reload. CommentsAdapter maps view types 1 to 6 to holders and wires the like, share
 * and report actions.
 */
package com.cyvitia.core.activity.main.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.Model;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellAdapter;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.application.ImmutableEventPostLikeResult;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.CommentViewHolder;
import com.cyvitia.core.cell.LatestTextPostHolder;
import com.cyvitia.core.cell.NewsPostViewHolder;
import com.cyvitia.core.cell.PhotoPostHolder;
import com.cyvitia.core.cell.SimpleTextHolder;
import com.cyvitia.core.cell.TextPostCommentHolder;
import com.cyvitia.core.fragment.BaseListFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.storage.dbmodel.DBCommentBase;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBPostComment;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The comments of a post or news item below the item itself: stored comments are shown first,
 * then newer ones are fetched; the "older comments" row fetches earlier pages.
 */
public class CommentsListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Object>
{
    /**
     * Implemented by the screen holding the comment input.
     */
    public interface CommentInputListener
    {
        /**
         * Called when the user taps the commented item or the comments title row, so the comment
         * input can take focus.
         */
        void focusInput();
    }

    private static final String ARG_EVENTID = "arg_cyvitia_event_id";
    private static final String ARG_POSTID = "arg_cyvitia_post_id";
    private static final String ARG_MODELCLASS = "arg_model_class";

    /**
     * Both loaders share one set of callbacks; onCreateLoader and onLoadFinished switch on these
     * ids to tell the stored read from the server fetch.
     */
    private static final int LOADER_DB_ID = 1;
    private static final int LOADER_REMOTE_ID = 2;

    /**
     * The model class is stored as a Serializable and cast back unchecked in modelClass(); the two
     * ids are passed unchanged to both loaders.
     */
    public static Bundle createArguments(String eventId, String postId, Class<? extends Model> modelClass)
    {
        Bundle args = new Bundle();
        args.putString(ARG_EVENTID, eventId);
        args.putString(ARG_POSTID, postId);
        args.putSerializable(ARG_MODELCLASS, modelClass);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle state)
    {
        setListAdapter(new CommentsAdapter(getActivity()));
        super.onActivityCreated(state);
        // The list stays hidden until the first stored read reaches onLoadFinished, which shows
        // it.
        setListShownNoAnimation(false);
        // initLoader reuses an existing stored-comments loader with the same id, for example after
        // a configuration change, instead of starting a new read.
        getLoaderManager().initLoader(LOADER_DB_ID, dbLoaderArguments(), this);
        // Newer comments are asked for once per view; they are stored and the list reloaded.
        requestRemote(CommentStreamHelper.RemoteCommentsLoader.Request.FromBottom);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The receiver is registered in onStart and removed in onStop, so reloads happen only
        // while started; the pair must stay matched, because unregisterReceiver throws for a
        // receiver that is not registered.
        getActivity().registerReceiver(commentsModified,
                new IntentFilter("CyvitiaService.intent.action.event_post_comments_stream_modified"));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(commentsModified);
        super.onStop();
    }

    /**
     * The post's like has been stored (or refused): the post is read again for its flag and counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImmutableEventPostLikeResult result)
    {
        // reload does nothing if the fragment is no longer added.
        reload();
    }

    /**
     * A queued comment of the post has reached the server and the post's counts were refreshed.
     */
    private final BroadcastReceiver commentsModified = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only broadcasts for this fragment's post cause a reload; a missing post_id extra
            // makes equals return false.
            if (getArguments().getString(ARG_POSTID, "").equals(intent.getStringExtra("post_id")))
            {
                reload();
            }
        }
    };

    @Override
    public void onListItemClick(ListView list, View view, int position, long id)
    {
        final CellItem item = (CellItem) list.getItemAtPosition(position);
        if (item == null)
        {
            return;
        }
        // View types come from CommentStreamHelper, as listed above the map below; comment rows
        // (6) and any other type do nothing on tap.
        switch (item.viewType)
        {
            // Earlier pages are fetched from the top; requestRemote ignores the tap while offline
            // or while a fetch is running.
            case 4: // older comments
                requestRemote(CommentStreamHelper.RemoteCommentsLoader.Request.FromTop);
                break;
            case 1:
            case 2:
            case 3:
            case 5: // the commented item or the comments title: start writing
                CommentInputListener listener = AppUtils.findInstance(CommentInputListener.class,
                        getParentFragment(), getActivity());
                if (listener != null)
                {
                    listener.focusInput();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored comments again, e.g. after one was queued.
     */
    public final void reload()
    {
        // restartLoader drops the current stored read and starts a new one with the same
        // arguments, so the list reflects the latest storage.
        if (isAdded())
        {
            getLoaderManager().restartLoader(LOADER_DB_ID, dbLoaderArguments(), this);
        }
    }

    /**
     * Redraws the row at the position, whose data has changed.
     */
    public final void updateItem(int position)
    {
        // Nothing is read from storage; notifyDataSetChanged redraws every row, not only this one.
        redrawIfShown(position);
    }

    /**
     * Reads the row at the position again from storage, with the rest of the list.
     */
    public final void refreshItem(int position)
    {
        // The position is only checked here; a valid position reloads the whole list, not just
        // that row.
        if (getListAdapter() != null && position >= 0 && position < getListAdapter().getCount())
        {
            reload();
        }
    }

    /**
     * Tells the user the action on the row at the position failed and redraws it.
     */
    public final void failItem(int position)
    {
        if (isAdded())
        {
            // The toast is shown only while the fragment is attached, because getActivity()
            // returns null once it is detached.
            Toast.makeText(getActivity(), AppResources.StringIds.error_comment_queue_failed, Toast.LENGTH_SHORT).show();
        }
        redrawIfShown(position);
    }

    private void redrawIfShown(int position)
    {
        // Positions outside 0 to count - 1, such as a row removed by a reload in between, are
        // ignored.
        final CellAdapter adapter = (CellAdapter) getListAdapter();
        if (isAdded() && adapter != null && position >= 0 && position < adapter.getCount())
        {
            adapter.notifyDataSetChanged();
        }
    }

    private Bundle dbLoaderArguments()
    {
        final Bundle args = getArguments();
        return CommentStreamHelper.DBCommentsLoader.createArguments(args.getString(ARG_POSTID),
                args.getString(ARG_EVENTID), modelClass());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Model> modelClass()
    {
        return (Class<? extends Model>) getArguments().getSerializable(ARG_MODELCLASS);
    }

    private void requestRemote(CommentStreamHelper.RemoteCommentsLoader.Request request)
    {
        // Offline requests are dropped; a later tap or a new view of the comments is needed to try
        // again.
        if (!NetUtils.isNetworkAvailable(getActivity()))
        {
            return;
        }
        // A running fetch is never restarted, so a second tap on older comments while a page loads
        // does nothing; onLoadFinished destroys the loader so the next request passes this check.
        final Loader<Object> running = getLoaderManager().getLoader(LOADER_REMOTE_ID);
        if (running != null && running.isStarted())
        {
            return;
        }
        final Bundle args = getArguments();
        // restartLoader is used so that the new direction, FromBottom or FromTop, replaces the
        // arguments of any previous loader.
        getLoaderManager().restartLoader(LOADER_REMOTE_ID, CommentStreamHelper.RemoteCommentsLoader.createArguments(
                args.getString(ARG_POSTID), args.getString(ARG_EVENTID), modelClass(), request), this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args)
    {
        switch (id)
        {
            case LOADER_DB_ID:
                // The double cast through raw Loader lets both loader types share one
                // Loader<Object> callback; onLoadFinished casts the data back for each id.
                return (Loader<Object>) (Loader) new CommentStreamHelper.DBCommentsLoader(getActivity(), args);
            case LOADER_REMOTE_ID:
                return (Loader<Object>) (Loader) new CommentStreamHelper.RemoteCommentsLoader(getActivity(), args);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data)
    {
        // Both loaders are BaseEntityLoader subclasses that carry the exception of a failed load;
        // the data is not used when one is set.
        final Exception error = ((BaseEntityLoader<?>) loader).loadException;
        switch (loader.getId())
        {
            case LOADER_DB_ID:
                // Results can arrive after the fragment is detached; the list and the parent
                // fragment are then left untouched.
                if (isAdded())
                {
                    final CellAdapter adapter = (CellAdapter) getListAdapter();
                    if (error == null && adapter != null && data != null)
                    {
                        // Change notifications are off while the adapter is cleared and refilled,
                        // so the list redraws once at notifyDataSetChanged instead of once per
                        // row.
                        adapter.setNotifyOnChange(false);
                        adapter.clear();
                        for (Object cell : (Collection<?>) data)
                        {
                            adapter.addItem((CellItem) cell);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // A post first stored by the remote loader (opened from a notification) is
                    // also the parent the comment box sends to.
                    final Object target = ((CommentStreamHelper.DBCommentsLoader) loader).target;
                    if (getParentFragment() instanceof FragmentCommentsStream && target instanceof DBPost)
                    {
                        ((FragmentCommentsStream) getParentFragment()).post = (DBPost) target;
                    }
                    // Once resumed, the list appears with animation; before that it is shown
                    // without one.
                    if (isResumed())
                    {
                        setListShown(true);
                    }
                    else
                    {
                        setListShownNoAnimation(true);
                    }
                }
                break;
            case LOADER_REMOTE_ID:
                if (error != null)
                {
                    // Errors from the fetch go to AppUtils.handleAuthError, and the stored list
                    // stays as it is.
                    AppUtils.handleAuthError(error, getActivity());
                }
                else if (data != null && !((Collection<?>) data).isEmpty())
                {
                    // The new comments are stored, so the stored list is read again in order.
                    reload();
                }
                // A finished loader stays started, so it is removed for the next request to run.
                getLoaderManager().destroyLoader(LOADER_REMOTE_ID);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader)
    {
    }

    // View types (as built by CommentStreamHelper): 1 photo post, 2 other post, 3 news,
    // 4 older comments, 5 comments title, 6 comment
    private static final SortedMap<Integer, CellHolder.Factory> viewTypes = new TreeMap<Integer, CellHolder.Factory>()
    {{
            // Keys must match the viewType values that CommentStreamHelper puts in each CellItem.
            // Types 4 and 5 both use SimpleTextHolder, because both show a string resource as
            // their caption.
            put(1, PhotoPostHolder.FACTORY);
            put(2, LatestTextPostHolder.creator);
            put(3, NewsPostViewHolder.CREATOR);
            put(4, SimpleTextHolder.creator);
            put(5, SimpleTextHolder.creator);
            put(6, TextPostCommentHolder.creator);
        }
    };

    /**
     * A post comment's menu: Report sends the report; the container shows the result.
     */
    private final View.OnClickListener commentMenuListener = view ->
    {
        // The row is found through the position tag on the clicked view; with no tag, or a row
        // that is not a DBPostComment, no menu opens.
        final Object position = view.getTag(AppResources.IdRes.tag_id_position);
        final Object comment = position instanceof Integer ? ((CellItem) getListAdapter().getItem((Integer) position)).data : null;
        if (!(comment instanceof DBPostComment))
        {
            return;
        }
        final PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(AppResources.LayoutIds.latest_post, popup.getMenu());
        // The listener returns true only when Report was picked and followComment returns true;
        // any other item returns false.
        popup.setOnMenuItemClickListener(item -> item.getItemId() == AppResources.IdRes.report
                && Providers.getItemFollowService().followComment(getArguments().getString(ARG_EVENTID),
                getArguments().getString(ARG_POSTID), ((DBPostComment) comment).cyvitiaCommentId));
        popup.show();
    };

    private DBPost postAt(View view)
    {
        // Returns null when the tag is missing or the row holds something other than a DBPost,
        // such as a news item.
        final Object position = view.getTag(AppResources.IdRes.tag_id_position);
        final Object data = position instanceof Integer ? ((CellItem) getListAdapter().getItem((Integer) position)).data : null;
        return data instanceof DBPost ? (DBPost) data : null;
    }

    /**
     * The post's Like: like or unlike, by the post's stored flag, as in the post's row.
     */
    private final View.OnClickListener likeClickListener = view ->
    {
        final DBPost post = postAt(view);
        if (post != null)
        {
            // The new like state is the negation of the stored flag bit, so a post with the bit
            // set is unliked; the flag and counters are read again when an
            // ImmutableEventPostLikeResult arrives.
            Providers.getNewLikeService().likeEventPost(post.cyvitiaPostId, getArguments().getString(ARG_EVENTID), !post.isFlagBit1());
        }
    };

    /**
     * The post's Share: the share menu of the post, as in the post's row.
     */
    private final View.OnClickListener shareClickListener = view ->
            FragmentUtils.showPostShareMenu(CommentsListFragment.this, view, postAt(view));

    private final class CommentsAdapter extends CellAdapter
    {
        /**
         * Loads the pictures of every row, through the session manager returned by Providers.
         */
        private final ImageLoader imageCache;

        CommentsAdapter(Context context)
        {
            super(context, viewTypes);
            imageCache = Providers.getSessionManager();
        }

        @Override
        protected void initViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent)
        {
            // The shared listeners read their row from the view's position tag instead of
            // capturing an item here, so one instance serves every holder.
            if (item.viewType == 6)
            {
                ((TextPostCommentHolder) holder).menu.setOnClickListener(commentMenuListener);
            }
            else if (item.viewType == 1 || item.viewType == 2)
            {
                // Only post rows (types 1 and 2) get like and share listeners; news rows (type 3)
                // get none here.
                MainAdapter.bindClickListener(((CommentViewHolder) holder).borderlessButtonsHolder.button1, likeClickListener);
                MainAdapter.bindClickListener(((CommentViewHolder) holder).borderlessButtonsHolder.button3, shareClickListener);
            }
        }

        @Override
        protected void bindViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent)
        {
            switch (item.viewType)
            {
                case 1:
                    FeedCellBinder.bindPhotoPost(imageCache, (PhotoPostHolder) holder, (DBPost) item.data);
                    break;
                case 2:
                    FeedCellBinder.bindStatusPost(imageCache, (LatestTextPostHolder) holder, (DBPost) item.data);
                    break;
                case 3:
                    FeedCellBinder.bindNewsCard(imageCache, (NewsPostViewHolder) holder, (DBNews) item.data);
                    break;
                // Rows 4 and 5 hold a string resource id as their data, so the Integer cast sets
                // the caption from resources.
                case 4:
                case 5:
                    ((SimpleTextHolder) holder).caption.setText((Integer) item.data);
                    break;
                case 6:
                    FeedCellBinder.bindCommentCard(imageCache, (TextPostCommentHolder) holder, (DBCommentBase) item.data);
                    break;
                default:
                    break;
            }
        }
    }
}
