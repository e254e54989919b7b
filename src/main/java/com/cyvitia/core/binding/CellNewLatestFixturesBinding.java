/*
 * Binds a latest-fixtures card: a CardView root with an ImageView and a ViewPager. A SimpleAction
 * presenter set through setPresenter or variable id 1 is wrapped in a reused FixtureClickListener.
 * executeBindings attaches that listener to the image, so a tap runs the presenter. The pager is
 * only looked up by id and exposed; nothing here fills it.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvitia.core.presentation.ui.listeners.SimpleAction;
import com.cyvitia.thfcfanapp.R;

public final class CellNewLatestFixturesBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.viewpager, 2);
    }

    public final CardView card;
    public final ImageView image;
    public final ViewPager pager;
    /**
     * Created on the first bind that has a presenter and kept for later rebinds, where only its
     * presenter reference is swapped.
     */
    private FixtureClickListener clickListener;
    private long mDirtyFlags = -1L;
    private SimpleAction presenter;

    private CellNewLatestFixturesBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        final Object[] mapBindings = ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds);
        (this.image = (ImageView) mapBindings[1]).setTag((Object) null);
        (this.card = (CardView) mapBindings[0]).setTag((Object) null);
        this.pager = (ViewPager) mapBindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static CellNewLatestFixturesBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        return (CellNewLatestFixturesBinding) DataBindingUtil.inflate(layoutInflater, R.layout.cell_new_latest_fixtures, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static CellNewLatestFixturesBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if ("layout/cell_new_latest_fixtures_0".equals(view.getTag())) {
            return new CellNewLatestFixturesBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means full rebind; together with the 0x1 from setPresenter it forms the 0x3
            // mask tested in executeBindings.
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
            // Id 1 is the presenter; an object of another type fails the cast with
            // ClassCastException.
            case 1: {
                this.setPresenter((SimpleAction) o);
                break;
            }
        }
        return b;
    }

    public void setPresenter(final SimpleAction presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the presenter changed, then schedules
        // executeBindings.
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
        FixtureClickListener presenter2;
        SimpleAction presenter;
        synchronized (this) {
            // Snapshot and reset under the lock so a presenter set mid-pass raises a fresh bit for
            // the next pass.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        presenter2 = null;
        presenter = this.presenter;
        // Example: after setPresenter(null) the flags are 0x1, this test fails on the null
        // presenter, presenter2 stays null, and the image below gets a null listener, which
        // removes the tap action.
        if ((mDirtyFlags & 0x3L) != 0x0L && presenter != null) {
            if (this.clickListener == null) {
                presenter2 = new FixtureClickListener();
                this.clickListener = presenter2;
            } else {
                presenter2 = this.clickListener;
            }
            presenter2.presenter = presenter;
            if (presenter == null) {
                presenter2 = null;
            }
        } else {
            presenter2 = null;
        }
        if ((mDirtyFlags & 0x3L) != 0x0L) {
            // Runs on any presenter change or full invalidation, so a stale listener is replaced
            // or detached.
            this.image.setOnClickListener((View.OnClickListener) presenter2);
        }
    }

    /**
     * Its presenter is assigned only from a non-null value in executeBindings, so run() in onClick
     * has a target.
     */
    public static final class FixtureClickListener implements View.OnClickListener {
        SimpleAction presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.run();
        }
    }
}
