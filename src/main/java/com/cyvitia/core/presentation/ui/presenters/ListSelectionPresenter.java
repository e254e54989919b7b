/*
 * Contract for choosing from a list of string options. The view shows the options, marks a
 * selected position and reports closing, while the presenter handles confirm and cancel.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.presentation.ui.activities.ContextAwarePresenter;

import java.util.List;

public abstract class ListSelectionPresenter extends ContextAwarePresenter<ListSelectionPresenter.ListSelectionView> {
    public ListSelectionPresenter(Context context) {
        super(context);
    }

    public abstract void confirm();

    public abstract void cancel();

    @SuppressWarnings("EmptyMethod")
    public interface ListSelectionView extends MvpView {
        void showOptions(List<String> options);

        void showSelected(int selectedPosition);

        void showClosed();
    }
}
