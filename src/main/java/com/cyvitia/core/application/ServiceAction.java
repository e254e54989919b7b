package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

/**
 * Callback that tells CyvitiaService the held task has finished, whatever value it receives.
 */
final class ServiceAction implements rx.functions.Action1<Object>
{

    private final SubscriptionHolder task;

    @Override
    public void call(Object t0)
    {
        CyvitiaService.onTaskFinished(task);
    }

    ServiceAction(SubscriptionHolder subscriptionholder)
    {
        task = subscriptionholder;
    }
}
