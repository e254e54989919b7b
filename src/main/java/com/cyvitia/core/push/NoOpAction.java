/*
 * A single shared Rx action that ignores every value it receives, for subscriptions whose
 * emissions need no handling.
 */
package com.cyvitia.core.push;

import rx.functions.Action1;

final class NoOpAction implements Action1 {
    private static final NoOpAction instance = new NoOpAction();

    private NoOpAction() {}

    public static Action1 getInstance() {
        return instance;
    }

    @Override public final void call(Object o) {}
}
