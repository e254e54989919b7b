/*
 * Binds a latest-forum-topic cell: a FrameLayout root around a RelativeLayout topic container with
 * an avatar, a more button and three buttons, plus counters, texts, a separator, a like container
 * and a circular progress bar. A single PagerListener presenter, set through setPresenter or
 * variable id 10, is the only bound input. executeBindings wraps it in six cached click-listener
 * classes, one per clickable view. Each listener forwards its tap to a different presenter
 * callback, and two of them pass the tapped view along. Every other view is only looked up and
 * exposed for callers to fill; texts and counts are not bound here.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.core.presentation.ui.listeners.PagerListener;
import com.cyvitia.thfcfanapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class CellNewLatestForumTopicBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.cell_title, 7);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.textViewSubject, 8);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.textViewSender, 9);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.textViewResponses, 10);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.sharesCounter, 11);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.commentsCounter, 12);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.likesCounter, 13);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.textViewInfo, 14);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.top_separator_buttons_bar, 15);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.container_buttons_bar, 16);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.container_like_button, 17);
        CellNewLatestForumTopicBinding.sViewsWithIds.put(R.id.progressLike, 18);
    }

    public final Button buttonComment;
    public final LinearLayout buttonsContainer;
    public final Button buttonLike;
    public final Button buttonShare;
    public final CircleImageView avatar;
    public final TextView commentsCounter;
    public final CircularProgressBar progressLike;
    public final FrameLayout likeContainer;
    public final TextView likesCounter;
    public final ImageButton moreButton;
    public final TextView sharesCounter;
    public final TextView infoText;
    public final TextView responsesText;
    public final TextView senderText;
    public final TextView subjectText;
    public final RelativeLayout topicContainer;
    public final TextView titleText;
    public final View separatorView;
    /**
     * Bit 0x1 marks a new presenter and 0x2 a full invalidation; access is guarded by
     * synchronized(this), and the -1 start is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout rootFrame;
    private PagerListener presenter;
    /**
     * These six listener objects live as long as the binding and are reused on every rebind, with
     * only their presenter swapped.
     */
    private OpenTopicListener openListener;
    private EditTopicListener editListener;
    private LikeTopicListener likeListener;
    private CommentTopicListener commentListener;
    private MoreTopicListener moreListener;
    private ShareTopicListener shareListener;

    private CellNewLatestForumTopicBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // 19 slots: the root and the six clickable views carry binding tags, which are cleared
        // below once mapped, and the rest come from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 19, sIncludes, sViewsWithIds);
        (this.buttonLike = (Button) bindings[5]).setTag((Object) null);
        (this.buttonComment = (Button) bindings[4]).setTag((Object) null);
        (this.buttonShare = (Button) bindings[6]).setTag((Object) null);
        this.titleText = (TextView) bindings[7];
        this.commentsCounter = (TextView) bindings[12];
        this.buttonsContainer = (LinearLayout) bindings[16];
        this.topicContainer = (RelativeLayout) bindings[1];
        this.topicContainer.setTag((Object) null);
        this.likeContainer = (FrameLayout) bindings[17];
        this.moreButton = (ImageButton) bindings[2];
        this.moreButton.setTag((Object) null);
        this.avatar = (CircleImageView) bindings[3];
        this.avatar.setTag((Object) null);
        this.likesCounter = (TextView) bindings[13];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag((Object) null);
        this.progressLike = (CircularProgressBar) bindings[18];
        this.sharesCounter = (TextView) bindings[11];
        this.infoText = (TextView) bindings[14];
        this.responsesText = (TextView) bindings[10];
        this.senderText = (TextView) bindings[9];
        this.subjectText = (TextView) bindings[8];
        this.separatorView = (View) bindings[15];
        // Stores this binding on the root view so it can be fetched from that view later.
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static CellNewLatestForumTopicBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        // Inflates without attaching to the parent, leaving that step to the caller.
        return (CellNewLatestForumTopicBinding) DataBindingUtil.inflate(inflater, R.layout.cell_new_latest_forum_topic, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static CellNewLatestForumTopicBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // Builds only over a root tagged for this layout; any other tag throws a RuntimeException
        // that includes the tag found.
        if ("layout/cell_new_latest_forum_topic_0".equals(view.getTag())) {
            return new CellNewLatestForumTopicBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Together with the 0x1 from setPresenter this forms the 0x3 mask that executeBindings
            // tests before touching listeners.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        boolean b = true;
        switch (n) {
            default: {
                b = false;
                break;
            }
            // Id 10 is the only variable; a value of another type fails the cast with
            // ClassCastException, and every other id returns false.
            case 10: {
                this.setPresenter((PagerListener) o);
                break;
            }
        }
        return b;
    }

    public void setPresenter(final PagerListener presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding see the presenter change, then schedules executeBindings
        // for the new value.
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        OpenTopicListener openListener2;
        CommentTopicListener commentListener2;
        EditTopicListener editListener2;
        MoreTopicListener moreListener2;
        LikeTopicListener likeListener2;
        ShareTopicListener shareListener2;
        synchronized (this) {
            // Snapshot and reset under the lock, so a presenter set while listeners are being
            // attached raises a fresh bit instead of being lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        openListener2 = null;
        commentListener2 = null;
        editListener2 = null;
        moreListener2 = null;
        likeListener2 = null;
        shareListener2 = null;
        // Read once into a local so all six listeners below are wired to the same presenter value.
        final PagerListener presenter = this.presenter;
        // Example: after setPresenter(null) the flags are 0x1, this test fails, all six locals
        // stay null, and the final block clears every click listener. With a non-null presenter,
        // each cached listener is created on first use and retargeted on later passes.
        if ((mDirtyFlags & 0x3L) != 0x0L && presenter != null) {
            // Each of the six blocks follows one pattern: reuse the listener stored in its field
            // or create and store one, then point it at the current presenter.
            if (this.shareListener == null) {
                shareListener2 = new ShareTopicListener();
                this.shareListener = shareListener2;
            } else {
                shareListener2 = this.shareListener;
            }
            shareListener2.presenter = presenter;
            if (presenter == null) {
                shareListener2 = null;
            }
            if (this.likeListener == null) {
                likeListener2 = new LikeTopicListener();
                this.likeListener = likeListener2;
            } else {
                likeListener2 = this.likeListener;
            }
            likeListener2.presenter = presenter;
            if (presenter == null) {
                likeListener2 = null;
            }
            if (this.moreListener == null) {
                moreListener2 = new MoreTopicListener();
                this.moreListener = moreListener2;
            } else {
                moreListener2 = this.moreListener;
            }
            moreListener2.presenter = presenter;
            if (presenter == null) {
                moreListener2 = null;
            }
            if (this.editListener == null) {
                editListener2 = new EditTopicListener();
                this.editListener = editListener2;
            } else {
                editListener2 = this.editListener;
            }
            editListener2.presenter = presenter;
            if (presenter == null) {
                editListener2 = null;
            }
            if (this.commentListener == null) {
                commentListener2 = new CommentTopicListener();
                this.commentListener = commentListener2;
            } else {
                commentListener2 = this.commentListener;
            }
            commentListener2.presenter = presenter;
            if (presenter == null) {
                commentListener2 = null;
            }
            if (this.openListener == null) {
                openListener2 = new OpenTopicListener();
                this.openListener = openListener2;
            } else {
                openListener2 = this.openListener;
            }
            openListener2.presenter = presenter;
            if (presenter == null) {
                openListener2 = null;
            }
        }
        // Entered on any presenter change or full invalidation, so a null presenter also detaches
        // the listeners attached earlier.
        if ((mDirtyFlags & 0x3L) != 0x0L) {
            // Tap routing: buttonLike to OpenTopicListener, buttonComment to CommentTopicListener,
            // buttonShare to ShareTopicListener, topicContainer to LikeTopicListener, moreButton
            // to MoreTopicListener and avatar to EditTopicListener.
            this.buttonLike.setOnClickListener(openListener2);
            this.buttonComment.setOnClickListener(commentListener2);
            this.buttonShare.setOnClickListener(shareListener2);
            this.topicContainer.setOnClickListener(likeListener2);
            this.moreButton.setOnClickListener(moreListener2);
            this.avatar.setOnClickListener(editListener2);
        }
    }

    /**
     * Attached to buttonLike and calls onPageShow with no arguments; its presenter is assigned
     * only from a non-null value, so onClick does not check it.
     */
    public static final class OpenTopicListener implements View.OnClickListener {
        PagerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onPageShow();
        }
    }

    /**
     * Attached to the avatar and calls onPageReset with no arguments.
     */
    public static final class EditTopicListener implements View.OnClickListener {
        PagerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onPageReset();
        }
    }

    /**
     * Attached to buttonComment and calls onPageSelected with no arguments.
     */
    public static final class CommentTopicListener implements View.OnClickListener {
        PagerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onPageSelected();
        }
    }

    /**
     * Attached to moreButton and passes that tapped view to onPageUnbound.
     */
    public static final class MoreTopicListener implements View.OnClickListener {
        PagerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onPageUnbound(view);
        }
    }

    /**
     * Attached to the whole topicContainer, so a tap anywhere in the topic body not handled by a
     * child calls onPageHide.
     */
    public static final class LikeTopicListener implements View.OnClickListener {
        PagerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onPageHide();
        }
    }

    /**
     * Attached to buttonShare and passes that tapped view to onPageBound.
     */
    public static final class ShareTopicListener implements View.OnClickListener {
        PagerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onPageBound(view);
        }
    }
}
