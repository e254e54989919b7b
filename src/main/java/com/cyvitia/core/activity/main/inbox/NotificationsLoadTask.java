/*
 * Wraps FragmentNotifications.loadNotifications as a Callable that holds a session and a user ID,
 * so the load runs only when call() is invoked, on whichever thread invokes it.
 */
package com.cyvitia.core.activity.main.inbox;

import com.cyvitia.core.application.EnvironmentRx;

import java.util.concurrent.Callable;

@SuppressWarnings("rawtypes")
final class NotificationsLoadTask implements Callable
{
    private final EnvironmentRx session;
    private final String userId;

    private NotificationsLoadTask(EnvironmentRx session, String userId)
    {
        this.session = session;
        this.userId = userId;
    }

    public static Callable create(EnvironmentRx session, String userId)
    {
        return new NotificationsLoadTask(session, userId);
    }

    @Override
    public Object call() throws Exception
    {
        return FragmentNotifications.loadNotifications(this.session, this.userId);
    }
}
