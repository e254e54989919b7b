package com.cyvitia.core.domain.interactor;

import java.util.concurrent.Callable;

/**
 * Callable that counts the unread notifications of the signed-in user.
 */
public final class UnreadNotificationsCount implements Callable<Integer> {
    private final MainActivityInteractor interactor;

    @Override
    public final Integer call() throws Exception {
        return interactor.countUnreadNotifications();
    }

    private UnreadNotificationsCount(MainActivityInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable<Integer> of(MainActivityInteractor interactor) {
        return new UnreadNotificationsCount(interactor);
    }
}
