/*
 * Binds one fixture page, exposing the home and away images, names and scores plus the status,
 * details and elapsed lines for the caller to fill. The only factory that inflates takes no parent
 * view, while `bind` checks the layout tag first. The constructor maps the root and nine id-mapped
 * views into fixed slots. `executeBindings` sets no values and only clears the dirty flags, so
 * every text and image is written directly by the caller.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for one fixture page of the latest fixtures cell: both teams, scores and status lines.
 */
public final class CellNewLatestMatchUpcomingEventBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 9 follow the order in this block: home image, home name, home score, away score,
     * away image, away name, then status, details and elapsed text. The casts in the constructor
     * depend on this order.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.homeImage, 1);
        CellNewLatestMatchUpcomingEventBinding.sViewsWithIds.put(R.id.homeName, 2);
        CellNewLatestMatchUpcomingEventBinding.sViewsWithIds.put(R.id.homeScore, 3);
        CellNewLatestMatchUpcomingEventBinding.sViewsWithIds.put(R.id.awayScore, 4);
        CellNewLatestMatchUpcomingEventBinding.sViewsWithIds.put(R.id.awayImage, 5);
        CellNewLatestMatchUpcomingEventBinding.sViewsWithIds.put(R.id.awayName, 6);
        CellNewLatestMatchUpcomingEventBinding.sViewsWithIds.put(R.id.statusText, 7);
        CellNewLatestMatchUpcomingEventBinding.sViewsWithIds.put(R.id.detailsText, 8);
        CellNewLatestMatchUpcomingEventBinding.sViewsWithIds.put(R.id.elapsedText, 9);
    }

    public final ImageView homeImage;
    public final TextView homeName;
    public final TextView homeScore;
    public final TextView awayScore;
    public final ImageView awayImage;
    public final TextView awayName;
    public final TextView statusText;
    public final TextView detailsText;
    public final TextView elapsedText;
    /**
     * Starts as all bits set; `invalidateAll` in the constructor sets it to 1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootView;

    private CellNewLatestMatchUpcomingEventBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // Ten slots: the root plus the nine id-mapped views.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 10, sIncludes, sViewsWithIds);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.homeImage = (ImageView) bindings[1];
        this.homeName = (TextView) bindings[2];
        this.homeScore = (TextView) bindings[3];
        this.awayScore = (TextView) bindings[4];
        this.awayImage = (ImageView) bindings[5];
        this.awayName = (TextView) bindings[6];
        this.statusText = (TextView) bindings[7];
        this.detailsText = (TextView) bindings[8];
        this.elapsedText = (TextView) bindings[9];
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * With a null parent and `attachToRoot` false, `LayoutInflater` ignores the root's `layout_`
     * attributes. The caller must supply layout params when it adds the view.
     */
    public static CellNewLatestMatchUpcomingEventBinding inflate(final LayoutInflater inflater) {
        return (CellNewLatestMatchUpcomingEventBinding) DataBindingUtil.inflate(inflater, R.layout.cell_new_latest_match_upcoming_event, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static CellNewLatestMatchUpcomingEventBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // Any other tag, including none, throws.
        if ("layout/cell_new_latest_match_upcoming_event_0".equals(view.getTag())) {
            return new CellNewLatestMatchUpcomingEventBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first `executeBindings` run.
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are consumed here without binding any value.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
