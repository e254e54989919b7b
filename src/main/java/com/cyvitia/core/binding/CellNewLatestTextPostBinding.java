/*
 * Wraps the inflated latest-text-post cell, keeps typed references to its mapped views, and wires
 * six of them to click listeners that call a ScreenListener presenter. Setting the presenter,
 * directly or through setVariable with id 1, sets dirty bit 0x1 and requests a rebind;
 * invalidateAll sets bit 0x2 instead. executeBindings takes and clears the flags under the
 * object's lock. It then creates each listener once, points it at the current presenter and
 * attaches it to its view. Clicks go to the presenter's onRefresh, onDestroy, onResume, onPause,
 * onViewAttached and onViewDetached.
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
import android.widget.TextView;

import com.cyvitia.core.presentation.ui.listeners.ScreenListener;
import de.hdodenhof.circleimageview.CircleImageView;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for the latest text post cell; its clickable views call the ScreenListener set as presenter.
 */
public final class CellNewLatestTextPostBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings has no nested bindings to create inside this cell.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for the views found by id; here that is slots 7
     * to 15, filled in the static block below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.cellTitle, 7);
        CellNewLatestTextPostBinding.sViewsWithIds.put(R.id.postTitle, 8);
        CellNewLatestTextPostBinding.sViewsWithIds.put(R.id.postSubTitleGraphics, 9);
        CellNewLatestTextPostBinding.sViewsWithIds.put(R.id.postSubTitle, 10);
        CellNewLatestTextPostBinding.sViewsWithIds.put(R.id.likeCounter, 11);
        CellNewLatestTextPostBinding.sViewsWithIds.put(R.id.commentsCounter, 12);
        CellNewLatestTextPostBinding.sViewsWithIds.put(R.id.sharesCounter, 13);
        CellNewLatestTextPostBinding.sViewsWithIds.put(R.id.textViewInfo, 14);
        CellNewLatestTextPostBinding.sViewsWithIds.put(R.id.progressLike, 15);
    }

    public final LinearLayout container;
    public final CircleImageView avatar;
    public final Button buttonLike;
    /**
     * The views in slots 4 to 6 stay private because they are only used as click targets in
     * executeBindings and are never read from outside.
     */
    private final Button mboundView4;
    private final Button mboundView5;
    private final ImageButton mboundView6;
    /**
     * titleText is filled from slot 7, which the static block ties to R.id.cellTitle; infoText is
     * likewise slot 14, R.id.textViewInfo.
     */
    public final TextView titleText;
    public final TextView postTitle;
    public final TextView postSubTitleGraphics;
    public final TextView postSubTitle;
    public final TextView likeCounter;
    public final TextView commentsCounter;
    public final TextView sharesCounter;
    public final TextView infoText;
    public final CircularProgressBar progressLike;
    /**
     * Bit 0x1 marks a presenter change and 0x2 a full rebind; the starting -1 is overwritten with
     * 2 by the constructor's invalidateAll. Every read and write holds the lock on this object.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout rootView;
    private ScreenListener presenter;
    /**
     * These six listener objects are created lazily in executeBindings and then kept, so later
     * rebinds only swap their presenter field.
     */
    private OpenPostListener openPostListener;
    private AuthorPostListener authorPostListener;
    private LikePostListener likePostListener;
    private CommentPostListener commentPostListener;
    private SharePostListener sharePostListener;
    private ReportPostListener reportPostListener;

    /**
     * The 0 passed to the base constructor means no observable local fields are tracked, which is
     * why onFieldChange can simply return false.
     */
    private CellNewLatestTextPostBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // Returns a 16-slot array: slot 0 is the root, slots 1 to 6 are the bound views whose tags
        // are cleared below, and slots 7 to 15 come from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 16, sIncludes, sViewsWithIds);
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag((Object) null);
        this.avatar = (CircleImageView) bindings[2];
        this.avatar.setTag((Object) null);
        this.buttonLike = (Button) bindings[3];
        this.buttonLike.setTag((Object) null);
        this.mboundView4 = (Button) bindings[4];
        this.mboundView4.setTag((Object) null);
        this.mboundView5 = (Button) bindings[5];
        this.mboundView5.setTag((Object) null);
        this.mboundView6 = (ImageButton) bindings[6];
        this.mboundView6.setTag((Object) null);
        this.titleText = (TextView) bindings[7];
        this.postTitle = (TextView) bindings[8];
        this.postSubTitleGraphics = (TextView) bindings[9];
        this.postSubTitle = (TextView) bindings[10];
        this.likeCounter = (TextView) bindings[11];
        this.commentsCounter = (TextView) bindings[12];
        this.sharesCounter = (TextView) bindings[13];
        this.infoText = (TextView) bindings[14];
        this.progressLike = (CircularProgressBar) bindings[15];
        // Stores this binding on the root view so later lookups from that view return the same
        // instance.
        this.setRootTag(root);
        // Schedules the first executeBindings; if no presenter has been set by then, that pass
        // gives every clickable view a null listener.
        this.invalidateAll();
    }

    /**
     * Inflates with attachToParent false, so viewGroup only supplies layout parameters and the
     * caller must add the returned root to a parent itself.
     */
    public static CellNewLatestTextPostBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        return (CellNewLatestTextPostBinding) DataBindingUtil.inflate(inflater, R.layout.cell_new_latest_text_post, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a root tagged "layout/cell_new_latest_text_post_0" is accepted; any other tag,
     * including null, throws RuntimeException, since equals is called on the constant.
     */
    public static CellNewLatestTextPostBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if ("layout/cell_new_latest_text_post_0".equals(view.getTag())) {
            return new CellNewLatestTextPostBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, which drops a pending 0x1; this loses nothing because
            // 0x2 also falls inside executeBindings' 0x3 mask.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // setPresenter until the next pass.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        // Only id 1 is handled, and the cast throws ClassCastException for a value that is not a
        // ScreenListener; any other id leaves the binding unchanged and returns false.
        switch (n) {
            case 1: {
                this.setPresenter((ScreenListener) o);
                return true;
            }
        }
        return false;
    }

    public void setPresenter(final ScreenListener presenter) {
        // The field is written outside the lock; only the dirty-flag update is synchronized.
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 1 changed before the rebind is scheduled.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing in one locked step means a setter that runs during this pass
            // sets a fresh bit and gets another rebind rather than being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OpenPostListener openPostListener2 = null;
        AuthorPostListener authorPostListener2 = null;
        LikePostListener likePostListener2 = null;
        CommentPostListener commentPostListener2 = null;
        SharePostListener sharePostListener2 = null;
        ReportPostListener reportPostListener2 = null;
        final ScreenListener presenter = this.presenter;
        // With no presenter every click listener is cleared.
        if ((dirtyFlags & 0x3L) != 0L && presenter != null) {
            // Example: setPresenter(p) leaves flags at 0x1; 0x1 & 0x3 is nonzero and p is not
            // null, so each of the six listeners is created if absent and pointed at p.
            if (this.openPostListener == null) {
                this.openPostListener = new OpenPostListener();
            }
            openPostListener2 = this.openPostListener;
            openPostListener2.presenter = presenter;
            if (this.authorPostListener == null) {
                this.authorPostListener = new AuthorPostListener();
            }
            authorPostListener2 = this.authorPostListener;
            authorPostListener2.presenter = presenter;
            if (this.likePostListener == null) {
                this.likePostListener = new LikePostListener();
            }
            likePostListener2 = this.likePostListener;
            likePostListener2.presenter = presenter;
            if (this.commentPostListener == null) {
                this.commentPostListener = new CommentPostListener();
            }
            commentPostListener2 = this.commentPostListener;
            commentPostListener2.presenter = presenter;
            if (this.sharePostListener == null) {
                this.sharePostListener = new SharePostListener();
            }
            sharePostListener2 = this.sharePostListener;
            sharePostListener2.presenter = presenter;
            if (this.reportPostListener == null) {
                this.reportPostListener = new ReportPostListener();
            }
            reportPostListener2 = this.reportPostListener;
            reportPostListener2.presenter = presenter;
        }
        // This block runs even when the presenter is null, so setPresenter(null) leaves flags 0x1
        // and every setOnClickListener below receives null.
        if ((dirtyFlags & 0x3L) != 0L) {
            // container calls onRefresh, avatar onDestroy, buttonLike onResume, slot 4 onPause,
            // slot 5 onViewAttached and slot 6 onViewDetached.
            this.container.setOnClickListener(openPostListener2);
            this.avatar.setOnClickListener(authorPostListener2);
            this.buttonLike.setOnClickListener(likePostListener2);
            this.mboundView4.setOnClickListener(commentPostListener2);
            this.mboundView5.setOnClickListener(sharePostListener2);
            this.mboundView6.setOnClickListener(reportPostListener2);
        }
    }

    /**
     * Its presenter is set only in executeBindings, and the listener is attached only after that
     * field has been given a non-null value.
     */
    public static final class OpenPostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onRefresh();
        }
    }

    /**
     * Calls presenter.onDestroy on a click on the avatar; the clicked view is not used.
     */
    public static final class AuthorPostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onDestroy();
        }
    }

    /**
     * Calls presenter.onResume on a click on buttonLike.
     */
    public static final class LikePostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onResume();
        }
    }

    /**
     * Calls presenter.onPause on a click on the button in slot 4.
     */
    public static final class CommentPostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onPause();
        }
    }

    /**
     * Passes the clicked button, slot 5, on to presenter.onViewAttached.
     */
    public static final class SharePostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onViewAttached(view);
        }
    }

    /**
     * Passes the clicked image button, slot 6, on to presenter.onViewDetached.
     */
    public static final class ReportPostListener implements View.OnClickListener {
        ScreenListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onViewDetached(view);
        }
    }
}
