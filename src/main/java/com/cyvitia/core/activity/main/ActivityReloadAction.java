/*
 * RxJava Action1 that ignores the emitted value and calls MainActivityBase.reload with the
 * activity and PayloadBundle captured at construction, so a subscription can trigger a reload on
 * each emission.
 */
package com.cyvitia.core.activity.main;

import com.cyvitia.core.util.PayloadBundle;

import rx.functions.Action1;

final class ActivityReloadAction implements Action1 {
    private final MainActivityBase activity;
    private final PayloadBundle payloadBundle;

    ActivityReloadAction(MainActivityBase activity, PayloadBundle payloadBundle) {
        this.activity = activity;
        this.payloadBundle = payloadBundle;
    }

    @Override
    public final void call(Object result) {
        MainActivityBase.reload(activity, payloadBundle);
    }
}
