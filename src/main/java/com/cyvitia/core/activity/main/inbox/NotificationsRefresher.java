/*
 * An Rx action that ignores its event and redraws the held fragment's notification rows on every
 * call.
 */
package com.cyvitia.core.activity.main.inbox;

import rx.functions.Action1;

final class NotificationsRefresher implements Action1<Object>
{
    private final FragmentNotifications notifications;

    NotificationsRefresher(FragmentNotifications notifications)
    {
        this.notifications = notifications;
    }

    @Override
    public void call(Object event)
    {
        FragmentNotifications.redrawRows(this.notifications);
    }
}
