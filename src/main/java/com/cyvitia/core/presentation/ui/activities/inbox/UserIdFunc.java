/*
 * Stateless singleton map function that reads the user id from AppPrefs for the environment
 * emitted by EnvironmentRx. A missing id becomes an IllegalArgumentException, which RxJava routes
 * to the subscriber's error action.
 */
package com.cyvitia.core.presentation.ui.activities.inbox;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.util.Logger;

import rx.functions.Func1;

final class UserIdFunc implements Func1 {
    private UserIdFunc() {
    }

    private static final UserIdFunc instance = new UserIdFunc();

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public final Object call(Object obj) {
        EnvironmentRx environment = (EnvironmentRx) obj;
        Logger.logDebug("InboxPresenterImpl", "map on thread " + Thread.currentThread()
                .getName());
        // The return value is discarded; only the call is made before AppPrefs is read.
        environment.getPreferences();
        String userId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("Acme Id");
        }
        return userId;
    }
}
