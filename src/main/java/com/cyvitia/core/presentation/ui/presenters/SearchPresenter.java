/*
 * Contract for a search screen: the presenter offers only clear, and SearchView2 shows results for
 * a search string or the cleared state.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.presentation.ui.activities.ContextAwarePresenter;

public abstract class SearchPresenter extends ContextAwarePresenter<SearchPresenter.SearchView2> {
    public SearchPresenter(Context context) {
        super(context);
    }

    public abstract void clear();

    public interface SearchView2 extends MvpView {
        void showResults(String searchString);

        void showCleared();
    }
}
