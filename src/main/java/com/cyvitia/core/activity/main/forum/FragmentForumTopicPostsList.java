package com.cyvitia.core.activity.main.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.application.ImmutableForumTopicLikeResult;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.ForumTextPostHolder;
import com.cyvitia.core.cell.TextPostCommentHolder;
import com.cyvitia.core.datatype.OutboxForumParcel;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.fragment.ForumTopicShareMenuListener;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A forum topic thread: the first post, then the replies oldest first, read from the database and
 * synced from the server by the ForumStreamHelper loaders. The first post's like button likes the
 * topic through NewLikeService, its reply button queues a reply through CyvitiaService. The menu
 * of a post reports it, the first post's menu the topic; the container shows the result.
 */
public class FragmentForumTopicPostsList extends BaseLoaderListFragment {

    /**
     * Handles the reply action of a topic thread.
     */
    public interface PostsActionListener {
        void onReplyRequested(String topicId);
    }

    /**
     * The raw Class casts let the generic loader classes be passed to buildArguments. "topic_id"
     * is read back by the key suffix, the reply action, the post menu and the like button.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Bundle createArguments(String topicId) {
        final Bundle args = buildArguments((Class) ForumStreamHelper.DBLoaderForumTopicPosts.class,
                ForumStreamHelper.DBLoaderForumTopicPosts.buildArguments(topicId),
                (Class) ForumStreamHelper.RemoteLoaderForumTopicPosts.class,
                ForumStreamHelper.RemoteLoaderForumTopicPosts.buildArguments(topicId));
        args.putString("topic_id", topicId);
        return args;
    }

    /**
     * Each topic's thread keeps its own list state.
     */
    @Override
    protected final String getKeySuffix() {
        // Null when the fragment was created without arguments.
        return getArguments() != null ? getArguments().getString("topic_id") : null;
    }

    /**
     * Passes the list's topic to the action handler.
     */
    static void onPostsClick(FragmentForumTopicPostsList postsList, PostsActionListener listener) {
        final String topicId = postsList.getArguments().getString("topic_id");
        // A null or empty topic id never reaches the listener.
        if (!TextUtils.isEmpty(topicId)) {
            listener.onReplyRequested(topicId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setListAdapter(new PostsAdapter(getActivity()));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Queued replies are stored locally by the outbox, so the thread is reloaded when it changes.
        getActivity().registerReceiver(outboxChangedReceiver,
                new IntentFilter("CyvitiaService.intent.action.outbox_queue_changed"));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Undoes onStart in reverse order, so neither the event bus nor the outbox broadcast
        // reloads the list while stopped.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(outboxChangedReceiver);
        super.onStop();
    }

    /** A like or unlike of a topic has been stored; the first post's row shows it after a reload. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForumTopicLikeResult(ImmutableForumTopicLikeResult result) {
        reloadLocalData();
    }

    /**
     * Asks for the reply text and queues it for the topic; an empty text is refused.
     */
    private final PostsActionListener replyAction = new PostsActionListener() {
        @Override
        public void onReplyRequested(final String topicId) {
            final Context context = getActivity();
            final EditText input = new EditText(context);
            new AlertDialog.Builder(context)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text is trimmed first, so whitespace alone counts as empty. The
                            // dialog still closes on OK, so refused text is not kept.
                            final String body = input.getText().toString().trim();
                            if (TextUtils.isEmpty(body)) {
                                Toast.makeText(context, AppResources.StringIds.enter_forum_message, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            final Intent serviceIntent = new Intent(context.getApplicationContext(), CyvitiaService.class);
                            serviceIntent.setAction("CyvitiaService.intent.action.sendforumtopic");
                            // Only the topic id and the body are set; the other two parcel fields
                            // stay null.
                            serviceIntent.putExtra("forum_parameter", new OutboxForumParcel(topicId, null, body, null));
                            context.startService(serviceIntent);
                            // This only confirms queueing. The reply appears when the outbox
                            // broadcast triggers a reload.
                            Toast.makeText(context, AppResources.StringIds.post_queued, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    };

    /**
     * A post's menu: Report sends the report of the post, or of the topic from its first post.
     */
    private final View.OnClickListener menuListener = view -> {
        final Object position = view.getTag(AppResources.IdRes.tag_id_position);
        // With no position tag, data is null and the report falls to the topic.
        final Object data = position instanceof Integer ? ((CellAdapters.CellItem) getListAdapter().getItem((Integer) position)).data : null;
        final String topicId = getArguments().getString("topic_id");
        final PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(AppResources.LayoutIds.latest_post, popup.getMenu());
        // Returns true only for the report item, and only when the service call returns true. The
        // first post's row holds a DBForumTopic rather than a DBForumPost, so it reports the
        // topic.
        popup.setOnMenuItemClickListener(item -> item.getItemId() == AppResources.IdRes.report
                && (data instanceof DBForumPost
                ? Providers.getItemFollowService().followForumPost(topicId, ((DBForumPost) data).cyvitiaPostId)
                : Providers.getItemFollowService().followTopic(topicId)));
        popup.show();
    };

    /**
     * The first post's Share: the share menu of the topic.
     */
    private final View.OnClickListener shareListener = view -> {
        // Wired only on the first post's row. That row must carry its position tag, and its
        // args[0] must be the DBForumPost.
        final CellAdapters.CellItem item = (CellAdapters.CellItem) getListAdapter().getItem((Integer) view.getTag(AppResources.IdRes.tag_id_position));
        final PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(AppResources.LayoutIds.social_share, popup.getMenu());
        popup.setOnMenuItemClickListener(new ForumTopicShareMenuListener(this, (DBForumTopic) item.data, (DBForumPost) item.args[0]));
        popup.show();
    };

    private final BroadcastReceiver outboxChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any outbox change reloads the list, including replies to other topics.
            reloadLocalData();
        }
    };

    private final class PostsAdapter extends MainAdapter {
        PostsAdapter(Context context) {
            super(context, viewTypes);
        }

        @Override
        public void initViewHolder(CellHolder holder, CellAdapters.CellItem cell, int at, ViewGroup parent) {
            super.initViewHolder(holder, cell, at, parent);
            // 24 is the first post of the thread; its first button likes or unlikes the topic, its
            // second replies to it, its third shares it. 25 is a reply.
            if (cell.viewType == 25) {
                ((TextPostCommentHolder) holder).menu.setOnClickListener(menuListener);
            }
            if (cell.viewType == 24) {
                ((ForumTextPostHolder) holder).menu.setOnClickListener(menuListener);
                ((ForumTextPostHolder) holder).buttonBar.button1.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The topic is read at click time, so the toggle uses the current flag
                        // rather than the one seen at bind. It must already be stored under this
                        // id.
                        DBForumTopic topic = DBForumTopic.findByCyvitiaTopicId(getArguments().getString("topic_id"));
                        // A flagged topic counts as liked, so each click sends the opposite state.
                        Providers.getNewLikeService().likeForumTopic(topic.cyvitiaTopicId, !topic.isFlagged());
                    }
                });
                ((ForumTextPostHolder) holder).buttonBar.button2.button.setOnClickListener(
                        TopicPostsClickListener.create(FragmentForumTopicPostsList.this, replyAction));
                ((ForumTextPostHolder) holder).buttonBar.button3.button.setOnClickListener(shareListener);
            }
        }
    }
}
