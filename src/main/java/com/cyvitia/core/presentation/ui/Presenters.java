/*
 * Holds DefaultPresenter, a concrete ContextAwarePresenter for any MvpView type that only passes
 * its Context to the superclass and adds no behaviour.
 */
package com.cyvitia.core.presentation.ui;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.presentation.ui.activities.ContextAwarePresenter;

@SuppressWarnings("unused")
public final class Presenters {
    public static final class DefaultPresenter<V extends MvpView> extends ContextAwarePresenter<V> {
        public DefaultPresenter(Context context) {
            super(context);
        }
    }
}
