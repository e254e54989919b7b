/*
 * Shared RxJava action that, given the current environment, sets the messages_count_invalid
 * preference flag to true and commits it. It is subscribed on the io scheduler when a message push
 * arrives.
 */
package com.cyvitia.core.push;

import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;

import rx.functions.Action1;

/**
 * Stateless, so the single instance built in the static block is reused by every subscription.
 */
final class InvalidateMessagesAction implements Action1<EnvironmentRx> {
    private final static InvalidateMessagesAction INSTANCE;

    static {
        INSTANCE = new InvalidateMessagesAction();
    }

    private InvalidateMessagesAction() {
    }

    public static Action1<EnvironmentRx> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(EnvironmentRx environment) {
        AppPrefs preferences = environment.getPreferences();
        preferences.putBoolean("messages_count_invalid", true);
        preferences.commit();
    }
}
