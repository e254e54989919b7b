/*
 * Base presenter that routes a Throwable to its view. Invalid-access-token errors start a renewal
 * through EnvironmentRx, whose emissions go to TokenLostAction; any other error goes to
 * view.showError. Subclass views extend ErrorView.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.presentation.ui.activities.ContextAwarePresenter;
import com.cyvitia.core.util.AppUtils;

/**
 * Presents information about errors.
 */
@SuppressWarnings({"WeakerAccess"})
public class ErrorHandlingPresenter<V extends ErrorHandlingPresenter.ErrorView> extends ContextAwarePresenter<V> {

    protected ErrorHandlingPresenter(Context context) {
        super(context);
    }

    public final void handleError(Throwable error) {
        // With no view attached the error is dropped.
        final ErrorView view = getView();

        if (view != null) {
            // Example: with an invalid token, each emission of the renewal makes TokenLostAction
            // broadcast and hide content, and the error itself is never shown.
            if (AppUtils.isInvalidAccessToken(error)) {
                // Renew token
                EnvironmentRx.getRenewing().subscribe(new TokenLostAction(this, view));
            }
            else {
                // Display other error
                view.showError(error);
            }
        }
    }

    public interface ErrorView extends MvpView {
        void showError(Throwable error);

        void setLoading(boolean loading);

        void setLoadingState(boolean loading, boolean refreshing);

        void hideContent();
    }
}
