/*
 * Binds the latest news cell and routes its four clickable views to a `DrawerListener` given as
 * the presenter variable. `setPresenter` or `setVariable` with id 1 stores it and flags a rebind.
 * On the next `executeBindings` one reusable listener object per click target is attached, each
 * calling a different presenter method. The text, image and counter views are only exposed for the
 * caller to fill, and nothing here writes to them.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.core.presentation.ui.listeners.DrawerListener;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for the latest news cell; its clickable views call the DrawerListener set as presenter.
 */
public final class CellNewLatestNewsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-mapped slots start at 5 because slots 1 to 4 are filled by tagged views, not by id.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.image, 5);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.title, 6);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.date, 7);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.likesCounter, 8);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.likeCount, 9);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.commentsCounter, 10);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.commentCount, 11);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.sharesCounter, 12);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.shareCount, 13);
        CellNewLatestNewsBinding.sViewsWithIds.put(R.id.expandedRow, 14);
    }

    public final LinearLayout container;
    public final Button likeButton;
    /**
     * These two buttons are private because the binding only wires their clicks, to the bookmark
     * and share listeners.
     */
    private final Button mboundView3;
    private final Button mboundView4;
    public final ImageView image;
    public final TextView title;
    public final TextView date;
    public final TextView likesCounter;
    public final TextView likeCount;
    public final TextView commentsCounter;
    public final TextView commentCount;
    public final TextView sharesCounter;
    public final TextView shareCount;
    public final LinearLayout expandedRow;
    private long mDirtyFlags = -1L;
    private final FrameLayout rootView;
    /**
     * Read in `executeBindings`. When null, every click listener is removed.
     */
    private DrawerListener presenter;
    /**
     * The four listener fields are created lazily and reused across rebinds.
     */
    private OpenNewsListener openNewsListener;
    private LikeNewsListener likeNewsListener;
    private BookmarkNewsListener bookmarkNewsListener;
    private ShareNewsListener shareNewsListener;

    private CellNewLatestNewsBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // Fifteen slots: the root at 0, the tagged container and three buttons at 1 to 4, and the
        // ten id-mapped views at 5 to 14.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 15, sIncludes, sViewsWithIds);
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.container = (LinearLayout) bindings[1];
        // The mapped views' layout tags are cleared once their slots are filled.
        this.container.setTag((Object) null);
        this.likeButton = (Button) bindings[2];
        this.likeButton.setTag((Object) null);
        this.mboundView3 = (Button) bindings[3];
        this.mboundView3.setTag((Object) null);
        this.mboundView4 = (Button) bindings[4];
        this.mboundView4.setTag((Object) null);
        this.image = (ImageView) bindings[5];
        this.title = (TextView) bindings[6];
        this.date = (TextView) bindings[7];
        this.likesCounter = (TextView) bindings[8];
        this.likeCount = (TextView) bindings[9];
        this.commentsCounter = (TextView) bindings[10];
        this.commentCount = (TextView) bindings[11];
        this.sharesCounter = (TextView) bindings[12];
        this.shareCount = (TextView) bindings[13];
        this.expandedRow = (LinearLayout) bindings[14];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static CellNewLatestNewsBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        return (CellNewLatestNewsBinding) DataBindingUtil.inflate(inflater, R.layout.cell_new_latest_news, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static CellNewLatestNewsBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if ("layout/cell_new_latest_news_0".equals(view.getTag())) {
            return new CellNewLatestNewsBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses bit 0x2 so a full invalidate stays distinct from the presenter bit 0x1. The
            // mask 0x3 in `executeBindings` reacts to either.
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
        // Id 1 is the presenter. Any other id is rejected with false and leaves the state
        // unchanged.
        switch (n) {
            case 1: {
                this.setPresenter((DrawerListener) o);
                return true;
            }
        }
        return false;
    }

    public void setPresenter(final DrawerListener presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // OR keeps any still-pending invalidate bit. For example, right after construction the
            // flags become 2 | 1 = 3.
            this.mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 1 before scheduling the rebind.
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
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OpenNewsListener openNewsListener2 = null;
        LikeNewsListener likeNewsListener2 = null;
        BookmarkNewsListener bookmarkNewsListener2 = null;
        ShareNewsListener shareNewsListener2 = null;
        final DrawerListener presenter = this.presenter;
        // With no presenter every click listener is cleared.
        if ((dirtyFlags & 0x3L) != 0L && presenter != null) {
            // Only the presenter field of each reused listener is replaced, so a new presenter
            // takes over in the same objects without allocating again.
            if (this.openNewsListener == null) {
                this.openNewsListener = new OpenNewsListener();
            }
            openNewsListener2 = this.openNewsListener;
            openNewsListener2.presenter = presenter;
            if (this.likeNewsListener == null) {
                this.likeNewsListener = new LikeNewsListener();
            }
            likeNewsListener2 = this.likeNewsListener;
            likeNewsListener2.presenter = presenter;
            if (this.bookmarkNewsListener == null) {
                this.bookmarkNewsListener = new BookmarkNewsListener();
            }
            bookmarkNewsListener2 = this.bookmarkNewsListener;
            bookmarkNewsListener2.presenter = presenter;
            if (this.shareNewsListener == null) {
                this.shareNewsListener = new ShareNewsListener();
            }
            shareNewsListener2 = this.shareNewsListener;
            shareNewsListener2.presenter = presenter;
        }
        // Example: after construction the flags are 2 and the presenter is null, so 2 & 3 is
        // non-zero and all four click listeners are set to null. After `setPresenter(p)` the flags
        // are 1, so the listeners are attached with p.
        if ((dirtyFlags & 0x3L) != 0L) {
            this.container.setOnClickListener(openNewsListener2);
            this.likeButton.setOnClickListener(likeNewsListener2);
            this.mboundView3.setOnClickListener(bookmarkNewsListener2);
            this.mboundView4.setOnClickListener(shareNewsListener2);
        }
    }

    /**
     * Set on the container. A click calls `onDrawerOpened`. It is attached only while a non-null
     * presenter is set.
     */
    public static final class OpenNewsListener implements View.OnClickListener {
        DrawerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onDrawerOpened();
        }
    }

    /**
     * Set on `likeButton`. A click calls `onDrawerStateChanged`.
     */
    public static final class LikeNewsListener implements View.OnClickListener {
        DrawerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onDrawerStateChanged();
        }
    }

    /**
     * Set on `mboundView3`. A click calls `onDrawerClosed`.
     */
    public static final class BookmarkNewsListener implements View.OnClickListener {
        DrawerListener presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onDrawerClosed();
        }
    }

    /**
     * Set on `mboundView4`. A click calls `onDrawerViewBound`.
     */
    public static final class ShareNewsListener implements View.OnClickListener {
        DrawerListener presenter;

        @Override
        public void onClick(final View view) {
            // Passes the clicked button itself to the presenter.
            this.presenter.onDrawerViewBound(view);
        }
    }
}
