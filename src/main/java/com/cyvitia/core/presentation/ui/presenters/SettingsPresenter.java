/*
 * Contract for a settings screen: the presenter saves the settings and toggles sync, and the view
 * reports the save, the sync state or an error that takes no details.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.presentation.ui.activities.ContextAwarePresenter;

@SuppressWarnings("WeakerAccess")
public abstract class SettingsPresenter extends ContextAwarePresenter<SettingsPresenter.SettingsView> {
    public SettingsPresenter(Context context) {
        super(context);
    }

    public abstract void save();

    public abstract void setSyncEnabled(boolean enabled);

    public interface SettingsView extends MvpView {
        void showSaved();

        void showSyncEnabled(boolean enabled);

        void showError();
    }
}
