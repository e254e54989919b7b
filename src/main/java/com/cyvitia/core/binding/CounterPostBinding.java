/*
 * Binds a news summary header to a ScreenCallbacks presenter. setPresenter stores the presenter
 * and marks the binding dirty, then executeBindings wraps it in four click listeners and attaches
 * them to the share, comment, view and like buttons. The listeners are created once and reused,
 * and their presenter field is rewritten on every pass. The other views are looked up once in the
 * constructor and exposed as fields for callers to fill. inflate and bind are the entry points,
 * and bind checks the root's tag first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.core.presentation.ui.listeners.ScreenCallbacks;
import com.cyvitia.thfcfanapp.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * An inflated binding class for news_summary_header
 * with variables bound: presenter.
 * All the views bound:
 * views: newsImage, overlayNewsTitle, newsContent, publishDate, source, shareButton, commentButton, viewButton, likeButton, sharesCounter, commentsCounter, likesCounter, progressLike, buttonsContainer, textViewInfo, topSeparatorBar
 */
public final class CounterPostBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Ids for slots 5 to 16. Slots 1 to 4 hold the four buttons, which are found through their
     * layout tags instead and so need no entry here.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        viewIndexMap.put(R.id.newsImage, 5);
        viewIndexMap.put(R.id.overlayNewsTitle, 6);
        viewIndexMap.put(R.id.sharesCounter, 7);
        viewIndexMap.put(R.id.commentsCounter, 8);
        viewIndexMap.put(R.id.likesCounter, 9);
        viewIndexMap.put(R.id.textViewInfo, 10);
        viewIndexMap.put(R.id.top_separator_buttons_bar, 11);
        viewIndexMap.put(R.id.container_buttons_bar, 12);
        viewIndexMap.put(R.id.progressLike, 13);
        viewIndexMap.put(R.id.publishDate, 14);
        viewIndexMap.put(R.id.newsContent, 15);
        viewIndexMap.put(R.id.source, 16);
    }
    // views
    public final Button shareButton;
    public final Button commentButton;
    public final Button viewButton;
    public final TextView commentsCounter;
    public final LinearLayout buttonsContainer;
    public final TextView likesCounter;
    public final TextView newsContent;
    public final ImageView newsImage;
    public final TextView overlayNewsTitle;
    public final CircularProgressBar progressLike;
    public final TextView publishDate;
    public final Button likeButton;
    public final TextView sharesCounter;
    public final TextView source;
    public final TextView textViewInfo;
    public final View topSeparatorBar;
    // variables
    private ScreenCallbacks presenter;
    // listeners
    private ViewClickListener viewClickListener;
    /**
     * Cached listener instances; each stays null until the first executeBindings pass that has a
     * presenter.
     */
    private CommentClickListener commentClickListener;
    private LikeClickListener likeClickListener;
    private ShareClickListener shareClickListener;
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    private CounterPostBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seventeen slots: the root, the four tagged buttons and the twelve mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, includedLayouts, viewIndexMap);
        this.shareButton = (Button) bindings[2];
        // Clears the binding tag that let mapBindings find the button.
        this.shareButton.setTag(null);
        this.commentButton = (Button) bindings[1];
        this.commentButton.setTag(null);
        this.viewButton = (Button) bindings[3];
        this.viewButton.setTag(null);
        // Views found by id carry no binding tag, so nothing is cleared for them.
        this.commentsCounter = (TextView) bindings[8];
        this.buttonsContainer = (LinearLayout) bindings[12];
        this.likesCounter = (TextView) bindings[9];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.newsContent = (TextView) bindings[15];
        this.newsImage = (ImageView) bindings[5];
        this.overlayNewsTitle = (TextView) bindings[6];
        this.progressLike = (CircularProgressBar) bindings[13];
        this.publishDate = (TextView) bindings[14];
        this.likeButton = (Button) bindings[4];
        this.likeButton.setTag(null);
        this.sharesCounter = (TextView) bindings[7];
        this.source = (TextView) bindings[16];
        this.textViewInfo = (TextView) bindings[10];
        this.topSeparatorBar = (View) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit and 0x1 the presenter bit, so executeBindings
                // checks mask 0x3 to react to either.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings clears the flags.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 10 :
                setPresenter((ScreenCallbacks) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the presenter before the locked flag update, then announces property 10 and asks for
     * a rebind. Null is accepted, and on the next pass every button listener is cleared.
     */
    public void setPresenter(ScreenCallbacks presenter) {
        this.presenter = presenter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        ShareClickListener shareListener = null;
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // presenter
        ScreenCallbacks presenter = this.presenter;
        ViewClickListener viewListener;
        LikeClickListener likeListener;
        CommentClickListener commentListener;
        // Listeners are built only when a dirty bit is set and the presenter is non-null. With a
        // null presenter, all four stay null and the buttons lose their listeners. For example,
        // setPresenter(p) sets 0x1, and 0x1 & 0x3 is nonzero, so the listeners below are built or
        // reused, each pointing at p, and attached. A pass with no bits set leaves the buttons as
        // they are.
        if ((dirtyFlags & 0x3L) != 0 && presenter != null) {
            // presenter != null ? viewClickListener : null
            if (this.viewClickListener == null) {
                // Reusing the cached listener means a button already holding it calls the new
                // presenter as soon as the field below is rewritten.
                viewListener = new ViewClickListener();
                this.viewClickListener = viewListener;
            } else {
                viewListener = this.viewClickListener;
            }
            viewListener.presenter = presenter;
            if (presenter == null) {
                viewListener = null;
            }
            // presenter != null ? likeClickListener : null
            if (this.likeClickListener == null) {
                likeListener = new LikeClickListener();
                this.likeClickListener = likeListener;
            } else {
                likeListener = this.likeClickListener;
            }
            likeListener.presenter = presenter;
            if (presenter == null) {
                likeListener = null;
            }
            // presenter != null ? commentClickListener : null
            if (this.commentClickListener == null) {
                commentListener = new CommentClickListener();
                this.commentClickListener = commentListener;
            } else {
                commentListener = this.commentClickListener;
            }
            commentListener.presenter = presenter;
            if (presenter == null) {
                commentListener = null;
            }
            // presenter != null ? shareClickListener : null
            ShareClickListener share;
            if (this.shareClickListener == null) {
                share = new ShareClickListener();
                this.shareClickListener = share;
            } else {
                share = this.shareClickListener;
            }
            share.presenter = presenter;
            if (presenter != null) {
                shareListener = share;
            }
        } else {
            commentListener = null;
            likeListener = null;
            viewListener = null;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Clicks reach the presenter as follows: shareButton calls onLoad, commentButton calls
            // onShow, viewButton calls onViewReady with the clicked view, and likeButton calls
            // onHide.
            this.shareButton.setOnClickListener(commentListener);
            // The listener names do not tell the actions: onShow asks for a comment, onHide
            // likes, onLoad opens the source and onViewReady the share menu.
            this.commentButton.setOnClickListener(likeListener);
            this.viewButton.setOnClickListener(viewListener);
            this.likeButton.setOnClickListener(shareListener);
        }
    }
    // Listener Stub Implementations
    public static final class ViewClickListener implements View.OnClickListener{
        /**
         * Set by executeBindings before the listener is attached; onClick uses it without a null
         * check.
         */
        ScreenCallbacks presenter;
        @Override
        public void onClick(View arg0) {
            // Passes the clicked view on, while the other three listeners drop it.
            this.presenter.onViewReady(arg0);
        }
    }
    public static final class CommentClickListener implements View.OnClickListener{
        ScreenCallbacks presenter;
        @Override
        public void onClick(View arg0) {
            this.presenter.onLoad();
        }
    }
    public static final class LikeClickListener implements View.OnClickListener{
        ScreenCallbacks presenter;
        @Override
        public void onClick(View arg0) {
            this.presenter.onShow();
        }
    }
    public static final class ShareClickListener implements View.OnClickListener{
        ScreenCallbacks presenter;
        @Override
        public void onClick(View arg0) {
            this.presenter.onHide();
        }
    }
    /**
     * Inflates news_summary_header without attaching it to root, using the default binding
     * component.
     */
    public static CounterPostBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return (CounterPostBinding) DataBindingUtil.inflate(inflater, R.layout.news_summary_header, root, false, DataBindingUtil.getDefaultComponent());
    }
    public static CounterPostBinding bind(View root, DataBindingComponent bindingComponent) {
        // Rejects a root whose tag is not this layout's, with the actual tag in the message.
        if (!"layout/news_summary_header_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new CounterPostBinding(bindingComponent, root);
    }
}
