/*
 * Rx action that runs on each emission of a token renewal. It ignores the emitted value,
 * broadcasts a token-lost intent through the presenter's Context when one is available, and hides
 * the view's content. The presenter and view are fixed when handleError creates it.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;
import android.content.Intent;

final class TokenLostAction implements rx.functions.Action1 {
    private final ErrorHandlingPresenter presenter;
    private final ErrorHandlingPresenter.ErrorView view;

    TokenLostAction(ErrorHandlingPresenter presenter, ErrorHandlingPresenter.ErrorView view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public final void call(Object state) {
        final ErrorHandlingPresenter presenter = this.presenter;
        final ErrorHandlingPresenter.ErrorView view = this.view;

        // Inform that the token was lost
        Context context = presenter.getContext();

        // With no Context the broadcast is skipped, but the content is still hidden.
        if (context != null) {
            context.sendBroadcast(new Intent("com.cyvitia.intent.TOKEN_LOST"));
        }

        // Hide content
        view.hideContent();
    }
}
