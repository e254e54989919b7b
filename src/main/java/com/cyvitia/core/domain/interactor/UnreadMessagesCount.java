package com.cyvitia.core.domain.interactor;

import java.util.concurrent.Callable;

/**
 * Callable that counts the unread chat messages of the signed-in user.
 */
public final class UnreadMessagesCount implements Callable<Integer> {
    private final MainActivityInteractor interactor;

    @Override
    public final Integer call() throws Exception {
        return interactor.countUnreadMessages();
    }

    private UnreadMessagesCount(MainActivityInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable<Integer> of(MainActivityInteractor interactor) {
        return new UnreadMessagesCount(interactor);
    }
}
