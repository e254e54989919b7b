/*
 * Shared error action paired with the messages-invalidation action, so that the RxJava
 * subscription has an error handler. A failure is logged as a debug exception under the receiver's
 * tag.
 */
package com.cyvitia.core.push;

import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class InvalidateMessagesErrorAction implements Action1<Throwable> {
    private final static InvalidateMessagesErrorAction INSTANCE;

    static {
        INSTANCE = new InvalidateMessagesErrorAction();
    }

    private InvalidateMessagesErrorAction() {
    }

    public static Action1<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.logDebugException(PushNotificationReceiver.TAG, "Failed to invalidate messages counter", throwable);
    }
}
