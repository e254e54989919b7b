/*
 * Contract for a screen that lists GroupCustomer items. The presenter refreshes the list or
 * updates one item, and the view shows the items or one of the empty, retry, offline or syncing
 * states, along with a loading flag.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.presentation.ui.activities.ContextAwarePresenter;

import java.util.Collection;

@SuppressWarnings("WeakerAccess")
public abstract class CollectionPresenter extends ContextAwarePresenter<CollectionPresenter.CollectionView> {

    public CollectionPresenter(Context context) {
        super(context);
    }

    public abstract void refresh();

    public abstract void updateGroupCustomers(GroupCustomer item);

    public interface CollectionView extends MvpView {
        void showItems(Collection<GroupCustomer> itemList);

        void setLoading(boolean isLoading);

        void showEmpty();

        void showRetry();

        void showOffline();

        void showSyncing();
    }
}
