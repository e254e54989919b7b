/*
 * Binds a latest-image-post cell: a FrameLayout root around a RelativeLayout post container with
 * an avatar, a more button and three buttons, plus an image, title and subtitle texts, counters, a
 * separator, a like container and a circular progress bar. A ScreenListener presenter, set through
 * setPresenter or variable id 1, is the only bound input. executeBindings wraps it in six cached
 * click-listener classes and attaches one to each clickable view. Each listener forwards its tap
 * to a different presenter callback, and two of them pass the tapped view along. The image, texts
 * and counters are only looked up and exposed for callers to fill.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.core.presentation.ui.listeners.ScreenListener;
import com.cyvitia.thfcfanapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class CellNewLatestImagePostBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.cellTitle, 7);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.sender, 8);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.postImage, 9);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.likeCounter, 10);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.postTitleGraphics, 11);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.postTitle, 12);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.postSubTitleGraphics, 13);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.postSubTitle, 14);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.sharesCounter, 15);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.commentsCounter, 16);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.textViewInfo, 17);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.top_separator_buttons_bar, 18);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.container_buttons_bar, 19);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.container_like_button, 20);
        CellNewLatestImagePostBinding.sViewsWithIds.put(R.id.progressLike, 21);
    }

    public final Button buttonComment;
    public final Button buttonShare;
    public final Button buttonOpen;
    public final LinearLayout buttonsContainer;
    public final CircleImageView avatar;
    public final TextView commentsCounter;
    public final CircularProgressBar progressLike;
    public final FrameLayout likeContainer;
    public final TextView likeCounter;
    public final ImageButton moreButton;
    public final ImageView postImage;
    public final TextView postSubTitle;
    public final TextView postSubTitleGraphics;
    public final TextView postTitle;
    public final TextView postTitleGraphics;
    public final TextView senderText;
    public final TextView sharesCounter;
    public final TextView infoText;
    public final RelativeLayout postContainer;
    public final TextView titleText;
    public final View separatorView;
    /**
     * Bit 0x1 marks a new presenter and 0x2 a full invalidation; access is guarded by
     * synchronized(this), and the -1 start is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout rootFrame;
    private ScreenListener presenter;
    /**
     * These six listener objects live as long as the binding and are reused across rebinds, with
     * only their presenter reference replaced.
     */
    private ViewPostListener viewListener;
    private OpenPostListener openListener;
    private SharePostListener shareListener;
    private CommentPostListener commentListener;
    private LikePostListener likeListener;
    private MorePostListener moreListener;

    private CellNewLatestImagePostBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // 22 slots: the root and the six clickable views carry binding tags, which are cleared
        // below once mapped, and the rest come from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 22, sIncludes, sViewsWithIds);
        (this.buttonComment = (Button) bindings[5]).setTag((Object) null);
        (this.buttonShare = (Button) bindings[4]).setTag((Object) null);
        (this.buttonOpen = (Button) bindings[6]).setTag((Object) null);
        this.titleText = (TextView) bindings[7];
        this.commentsCounter = (TextView) bindings[16];
        this.buttonsContainer = (LinearLayout) bindings[19];
        this.postContainer = (RelativeLayout) bindings[1];
        this.postContainer.setTag((Object) null);
        this.likeContainer = (FrameLayout) bindings[20];
        this.moreButton = (ImageButton) bindings[3];
        this.moreButton.setTag((Object) null);
        this.avatar = (CircleImageView) bindings[2];
        this.avatar.setTag((Object) null);
        this.likeCounter = (TextView) bindings[10];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag((Object) null);
        this.postImage = (ImageView) bindings[9];
        this.postSubTitle = (TextView) bindings[14];
        this.postSubTitleGraphics = (TextView) bindings[13];
        this.postTitle = (TextView) bindings[12];
        this.postTitleGraphics = (TextView) bindings[11];
        this.progressLike = (CircularProgressBar) bindings[21];
        this.senderText = (TextView) bindings[8];
        this.sharesCounter = (TextView) bindings[15];
        this.infoText = (TextView) bindings[17];
        this.separatorView = (View) bindings[18];
        // Stores this binding on the root view so it can be fetched from that view later.
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static CellNewLatestImagePostBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        // Inflates without attaching to the parent, leaving that step to the caller.
        return (CellNewLatestImagePostBinding) DataBindingUtil.inflate(inflater, R.layout.cell_new_latest_image_post, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static CellNewLatestImagePostBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // Builds only over a root tagged for this layout; any other tag throws a RuntimeException
        // that includes the tag found.
        if ("layout/cell_new_latest_image_post_0".equals(view.getTag())) {
            return new CellNewLatestImagePostBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Together with the 0x1 from setPresenter this forms the 0x3 mask tested in
            // executeBindings.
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
            // Id 1 is the only variable; a value of another type fails the cast with
            // ClassCastException, and every other id returns false.
            case 1: {
                this.setPresenter((ScreenListener) o);
                break;
            }
        }
        return b;
    }

    public void setPresenter(final ScreenListener presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding see the presenter change, then schedules executeBindings
        // for the new value.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        ViewPostListener viewListener2;
        CommentPostListener commentListener2;
        SharePostListener shareListener2;
        OpenPostListener openListener2;
        LikePostListener likeListener2;
        MorePostListener moreListener2;
        synchronized (this) {
            // Snapshot and reset under the lock, so a presenter set during this pass raises a
            // fresh bit for the next one.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        viewListener2 = null;
        commentListener2 = null;
        shareListener2 = null;
        openListener2 = null;
        moreListener2 = null;
        likeListener2 = null;
        // Read once into a local so all six listeners below are wired to the same presenter value.
        final ScreenListener presenter = this.presenter;
        // Example: after setPresenter(null) the flags are 0x1, this test fails, all six locals
        // stay null, and the final block removes every click listener. With a non-null presenter
        // each cached listener is created on first use and retargeted on later passes.
        if ((mDirtyFlags & 0x3L) != 0x0L && presenter != null) {
            // Each of the six blocks follows one pattern: reuse the listener stored in its field
            // or create and store one, then point it at the current presenter.
            if (this.commentListener == null) {
                commentListener2 = new CommentPostListener();
                this.commentListener = commentListener2;
            } else {
                commentListener2 = this.commentListener;
            }
            commentListener2.presenter = presenter;
            if (presenter == null) {
                commentListener2 = null;
            }
            if (this.shareListener == null) {
                shareListener2 = new SharePostListener();
                this.shareListener = shareListener2;
            } else {
                shareListener2 = this.shareListener;
            }
            shareListener2.presenter = presenter;
            if (presenter == null) {
                shareListener2 = null;
            }
            if (this.openListener == null) {
                openListener2 = new OpenPostListener();
                this.openListener = openListener2;
            } else {
                openListener2 = this.openListener;
            }
            openListener2.presenter = presenter;
            if (presenter == null) {
                openListener2 = null;
            }
            if (this.likeListener == null) {
                likeListener2 = new LikePostListener();
                this.likeListener = likeListener2;
            } else {
                likeListener2 = this.likeListener;
            }
            likeListener2.presenter = presenter;
            if (presenter == null) {
                likeListener2 = null;
            }
            if (this.moreListener == null) {
                moreListener2 = new MorePostListener();
                this.moreListener = moreListener2;
            } else {
                moreListener2 = this.moreListener;
            }
            moreListener2.presenter = presenter;
            if (presenter == null) {
                moreListener2 = null;
            }
            if (this.viewListener == null) {
                viewListener2 = new ViewPostListener();
                this.viewListener = viewListener2;
            } else {
                viewListener2 = this.viewListener;
            }
            viewListener2.presenter = presenter;
            if (presenter == null) {
                viewListener2 = null;
            }
        }
        // Entered on any presenter change or full invalidation, so a null presenter also detaches
        // the listeners attached earlier.
        if ((mDirtyFlags & 0x3L) != 0x0L) {
            // Tap routing: buttonComment to LikePostListener, buttonShare to ViewPostListener,
            // buttonOpen to SharePostListener, postContainer to MorePostListener, moreButton to
            // CommentPostListener and avatar to OpenPostListener.
            this.buttonComment.setOnClickListener((View.OnClickListener) likeListener2);
            this.buttonShare.setOnClickListener((View.OnClickListener) viewListener2);
            this.buttonOpen.setOnClickListener((View.OnClickListener) shareListener2);
            this.postContainer.setOnClickListener((View.OnClickListener) moreListener2);
            this.moreButton.setOnClickListener((View.OnClickListener) commentListener2);
            this.avatar.setOnClickListener((View.OnClickListener) openListener2);
        }
    }

    /**
     * Attached to buttonShare and calls onResume with no arguments; its presenter is assigned only
     * from a non-null value, so onClick does not check it.
     */
    public static final class ViewPostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onResume();
        }
    }

    /**
     * Attached to the avatar and calls onDestroy with no arguments.
     */
    public static final class OpenPostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onDestroy();
        }
    }

    /**
     * Attached to the whole postContainer, so a tap on the post body not handled by a child calls
     * onRefresh.
     */
    public static final class MorePostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onRefresh();
        }
    }

    /**
     * Attached to buttonComment and calls onPause with no arguments.
     */
    public static final class LikePostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onPause();
        }
    }

    /**
     * Attached to buttonOpen and passes that tapped view to onViewAttached.
     */
    public static final class SharePostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onViewAttached(view);
        }
    }

    /**
     * Attached to moreButton and passes that tapped view to onViewDetached.
     */
    public static final class CommentPostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onViewDetached(view);
        }
    }
}
