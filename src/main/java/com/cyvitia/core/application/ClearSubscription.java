/*
 * Rx callback that, on any emitted value, sets the Environment's subscription field to null.
 */
package com.cyvitia.core.application;

final class ClearSubscription implements rx.functions.Action1<Object>
{

    private final Environment environment;

    @Override
    public void call(Object obj)
    {
        environment.subscription = null;
    }

    ClearSubscription(Environment environment)
    {
        this.environment = environment;
    }
}
