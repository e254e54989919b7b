/*
 * Rx error callback for initialisation: it ignores the throwable, clears the Environment's
 * subscription and sets its initialisation state to INITIALISATION_FAILED.
 */
package com.cyvitia.core.application;

final class InitFailureAction implements rx.functions.Action1<Throwable>
{

    private final Environment environment;

    @Override
    public void call(Throwable obj)
    {
        environment.subscription = null;
        environment.initialisationState = Environment.INITIALISATION_STATE.INITIALISATION_FAILED;
    }

    InitFailureAction(Environment environment)
    {
        this.environment = environment;
    }
}
