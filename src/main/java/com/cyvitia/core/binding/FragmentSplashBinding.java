/*
 * Binding for a splash screen holding an image and a bottom text line, with no variables. inflate
 * creates the layout through DataBindingUtil without attaching it to the parent. bind checks the
 * root's layout tag, after which the constructor finds the views by id through mapBindings. The
 * dirty flag only records whether the first rebind is still pending.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.R;

public final class FragmentSplashBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps the image id to slot 1 and the text id to slot 2; slot 0 is the root, so three slots
     * are requested below.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        viewIndexMap.put(R.id.image, 1);
        viewIndexMap.put(com.cyvitia.thfcfanapp.R.id.textBottom, 2);
    }

    public final ImageView image;

    public final TextView textBottom;

    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1L;

    private FragmentSplashBinding(final android.databinding.DataBindingComponent bindingComponent,
                                  final View view) {
        super(bindingComponent, view, 0);

        // Each looked-up view is cast to the field's type, so the layout must use matching view
        // classes at these ids.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, view, 3, includedLayouts,
                viewIndexMap);

        this.image = (ImageView) views[1];
        this.rootLayout = (RelativeLayout) views[0];
        // The root's layout tag is removed once it has been checked and mapped.
        this.rootLayout.setTag(null);
        this.textBottom = (TextView) views[2];

        setRootTag(view);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting the flag to 1 makes hasPendingBindings true until executeBindings runs.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // The layout has no variables, so every id returns false.
        boolean isVariableSet = false;

        return isVariableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        boolean isFieldChange = false;

        return isFieldChange;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    public static FragmentSplashBinding inflate(final LayoutInflater inflater,
                                                final ViewGroup root) {
        final int layoutResRid = com.cyvitia.thfcfanapp.R.layout.fragment_splash;

        // The inflated root is not attached to the parent; the caller adds it.
        return DataBindingUtil.inflate(inflater, layoutResRid, root, false,
                DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSplashBinding bind(final View view,
                                             final android.databinding.DataBindingComponent component) {
        final String str = "layout/fragment_splash_0";

        // Any tag other than this layout's tag, including none, causes a RuntimeException.
        if (!str.equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new FragmentSplashBinding(component, view);
    }
}
