/*
 * Click handler for the confirm button that forwards the checkbox state to the presenter's
 * setSyncEnabled.
 */
package com.cyvitia.core.presentation.ui.activities.more;

import android.view.View;

import com.cyvitia.core.presentation.ui.presenters.SettingsPresenter;

final class ConfirmClickListener implements View.OnClickListener {
    private final FragmentAgeCheck check;

    private ConfirmClickListener(FragmentAgeCheck check) {
        this.check = check;
    }

    public static View.OnClickListener create(FragmentAgeCheck fragment) {
        return new ConfirmClickListener(fragment);
    }

    /**
     * Reads the fragment's binding field directly, so a click must arrive while the view exists
     * and before onDestroy clears binding.
     */
    @Override
    public void onClick(View v) {
        ((SettingsPresenter) check.getPresenter()).setSyncEnabled(check.binding.ageCheckBox.isChecked());
    }
}
