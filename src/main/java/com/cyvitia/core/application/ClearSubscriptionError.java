/*
 * Rx error callback that ignores the throwable and sets the Environment's subscription field to
 * null.
 */
package com.cyvitia.core.application;

final class ClearSubscriptionError implements rx.functions.Action1<Throwable>
{

    private final Environment environment;

    @Override
    public void call(Throwable throwable)
    {
        environment.subscription = null;
    }

    ClearSubscriptionError(Environment environment)
    {
        this.environment = environment;
    }
}
