/*
 * Dialog fragment that inflates a layout whose id comes from its arguments and forwards clicks on
 * chosen child views to an OnDialogClickListener. createArguments builds the bundle that
 * onCreateView reads, so it must be set as the arguments before the view is created. The listener
 * is searched for among the parent fragment and activity.
 */
package com.cyvitia.core.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvitia.core.application.Application;
import com.cyvitia.core.util.AppUtils;

@SuppressWarnings({"WeakerAccess"})
public final class ClickableDialogFragment extends DialogFragment {

    // With no click ids the varargs array is empty, and onCreateView then attaches no listeners.
    public static Bundle createArguments(int layoutId, int... clickViewIds) {
        Bundle arguments = new Bundle();
        arguments.putInt("layout_id", layoutId);
        arguments.putIntArray("click_ids", clickViewIds);

        return arguments;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null here, so the fragment needs the bundle from
        // createArguments.
        View contentView = inflater.inflate(getArguments().getInt("layout_id"), container);

        // Set click listeners
        int[] clickViewIds = getArguments().getIntArray("click_ids");

        if (clickViewIds != null && clickViewIds.length > 0) {
            FragmentUtils.setClickListeners(contentView, clickViewIds, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is looked up on each click rather than stored, so it follows
                    // whichever host exists at that moment; if none is found the click is ignored.
                    OnDialogClickListener listener = AppUtils.findInstanceInFragments(OnDialogClickListener.class, getParentFragment(), getActivity());

                    if (listener != null) {
                        listener.onDialogClick(ClickableDialogFragment.this, view);
                    }
                }
            });
        }

        return contentView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getActivity());
        // Hands the destroyed dialog to the RefWatcher from Application.getBus.
        refWatcher.watch(this);
    }

    // The host tells which view was clicked from the view argument, for example by its id.
    public interface OnDialogClickListener {
        void onDialogClick(ClickableDialogFragment dialog, View view);
    }
}
