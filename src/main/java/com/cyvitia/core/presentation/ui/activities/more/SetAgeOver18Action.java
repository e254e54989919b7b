package com.cyvitia.core.presentation.ui.activities.more;

import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;

import rx.functions.Action1;

/**
 * Writes the age flag as true and commits it; nothing here ever sets it back to false.
 */
final class SetAgeOver18Action implements Action1<EnvironmentRx> {
    private static final SetAgeOver18Action INSTANCE = new SetAgeOver18Action();

    private SetAgeOver18Action() {
    }

    public static Action1<EnvironmentRx> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(EnvironmentRx environment) {
        final AppPrefs prefs = environment.getPreferences();
        prefs.putBoolean("age_over_18", true);
        prefs.commit();
    }
}
