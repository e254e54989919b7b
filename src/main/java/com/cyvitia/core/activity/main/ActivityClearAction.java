/*
 * RxJava Action1 that ignores the emitted value and calls MainActivityBase.clearAction with the
 * activity and PayloadBundle captured at construction, so a subscription can trigger the clear on
 * each emission.
 */
package com.cyvitia.core.activity.main;

import com.cyvitia.core.util.PayloadBundle;

import rx.functions.Action1;

final class ActivityClearAction implements Action1 {
    private final MainActivityBase activity;
    private final PayloadBundle payloadBundle;

    ActivityClearAction(MainActivityBase activity, PayloadBundle payloadBundle) {
        this.activity = activity;
        this.payloadBundle = payloadBundle;
    }

    @Override
    public final void call(Object result) {
        MainActivityBase.clearAction(activity, payloadBundle);
    }
}
