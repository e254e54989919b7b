/*
 * Fragment screen for confirming the user is over 18, acting as the SettingsView for an
 * AgeCheckPresenter. After its first layout it asks the presenter to load the stored flag into the
 * checkbox, and the confirm button sends the checkbox state back. A successful confirmation is
 * passed to an AgeCheckListener looked up among the parent fragment and activity, together with
 * the "caller_args" bundle from this fragment's arguments.
 */
package com.cyvitia.core.presentation.ui.activities.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.binding.AgeCheckBinding;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.SettingsPresenter;
import com.cyvitia.core.util.AppUtils;

public final class FragmentAgeCheck extends MvpFragment
        implements SettingsPresenter.SettingsView {
    /**
     * Set in onCreateView and cleared in onDestroy; ConfirmClickListener and showSyncEnabled read
     * it directly.
     */
    AgeCheckBinding binding;

    private enum DIALOG_ID {
        Error
    }

    @Override
    public MvpPresenter createPresenter() {
        return new AgeCheckPresenter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        binding = AgeCheckBinding.inflate(inflater, container);
        binding.confirmButton.setOnClickListener(ConfirmClickListener.create(this));
        final View root = binding.getRoot();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before calling save makes the load run once per created
                // view instead of on every later layout pass.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((SettingsPresenter) getPresenter()).save();
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        binding = null;
        super.onDestroy();
        // The object from Application.getBus is used as a LeakCanary RefWatcher to check that this
        // fragment is garbage collected after destruction.
        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getContext());
        refWatcher.watch(this);
    }

    @Override
    public void showSyncEnabled(boolean enabled) {
        binding.ageCheckBox.setChecked(enabled);
    }

    @Override
    public void showSaved() {
        final AgeCheckListener listener = AppUtils.findInstanceInFragments(AgeCheckListener.class, getParentFragment(), getActivity());
        if (listener != null) {
            // getArguments must be non-null here; if "caller_args" is absent, getBundle yields
            // null and the listener receives null.
            listener.onAgeVerified(getArguments().getBundle("caller_args"));
        }
    }

    @Override
    public void showError() {
        // The child dialog is tagged "error_fragment" and keyed by DIALOG_ID.Error, with the
        // warning title and the must-be-over-18 message.
        FragmentUtils.showChildDialogWithResId(this, "error_fragment", AppResources.StringIds.warning, AppResources.StringIds.error_must_be_over_18, DIALOG_ID.Error);
    }

    public interface AgeCheckListener {
        void onAgeVerified(Bundle callerArgs);
    }
}
