/*
 * Stateless singleton that maps an environment to a one-item stream holding the stored
 * "age_over_18" preference, false when it was never written; AgeCheckPresenter.save flatMaps
 * through it.
 */
package com.cyvitia.core.presentation.ui.activities.more;

import com.cyvitia.core.application.EnvironmentRx;

import rx.Observable;
import rx.functions.Func1;

final class AgeFlagFunc implements Func1<EnvironmentRx, Observable<Boolean>> {
    private static final AgeFlagFunc INSTANCE = new AgeFlagFunc();

    private AgeFlagFunc() {
    }

    public static Func1<EnvironmentRx, Observable<Boolean>> getInstance() {
        return INSTANCE;
    }

    @Override
    public Observable<Boolean> call(EnvironmentRx environment) {
        return Observable.just
                (environment.getPreferences().getBoolean("age_over_18", false));
    }
}
