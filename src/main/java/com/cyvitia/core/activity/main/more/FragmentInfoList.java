package com.cyvitia.core.activity.main.more;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBInfoPage;
import com.cyvitia.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * List of the stored information pages, in their weight order; a tap opens the page through the
 * host's {@link Listener}. No server list of info pages is known, so a refresh reads the database
 * again.
 */
public class FragmentInfoList extends BaseLoaderListFragment {

    public static Bundle createArguments() {
        return buildArguments(DBLoaderInfoPages.class, new Bundle(), DBLoaderInfoPages.class, new Bundle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setListAdapter(new MainAdapter(getActivity(), MainAdapter.viewTypes));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        CellItem<?> item = (CellItem<?>) getListAdapter().getItem(position);
        // Only info page rows (type 21) open a page.
        if (item.viewType == 21) {
            Listener listener = AppUtils.findInstanceInFragments(Listener.class, getParentFragment(), getActivity());
            if (listener != null) {
                listener.showInfoDetails((DBInfoPage) item.data);
            }
        }
    }

    /**
     * Reads the stored info pages ordered by their stream weight.
     */
    public static class DBLoaderInfoPages extends BaseEntityLoader {

        public DBLoaderInfoPages(Context context, Bundle arguments) {
            super(context, arguments);
        }

        @Override
        protected final Object loadData() throws Exception {
            final List<DBInfoPage> pages = new Select()
                    .from(DBInfoPage.class)
                    .innerJoin(com.cyvitia.core.storage.dbmodel.DBInfoPageStream.class).on("InfoPageStream.infoPage = InfoPage._id")
                    .orderBy("InfoPageStream.weight asc")
                    .execute();

            if (isAbandoned() || isReset()) {
                throw new CancellationException("The loaded info pages are not needed anymore.");
            }

            final List<CellItem> items = new ArrayList<>(pages.size());
            for (DBInfoPage page : pages) {
                items.add(new CellItem<Object>(21, page));
            }
            return items;
        }
    }

    /**
     * Implemented by the host that shows an info page.
     */
    public interface Listener {
        void showInfoDetails(DBInfoPage page);
    }
}
