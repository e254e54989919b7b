/*
 * Shows the information pages as list rows of view type 21, filling the list through two loaders
 * that the base list fragment takes from the arguments: a database loader and a remote loader. The
 * remote loader fetches every page, updates or creates the stored page records, and rewrites the
 * weight table in one transaction. The database loader rebuilds the same rows by joining pages to
 * that weight table. Because of the join, only pages present in the latest reply are shown, even
 * though pages from older replies stay stored. A tap hands the page record to whichever host
 * implements the listener.
 */
package com.cyvitia.core.activity.main.more;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.InfoPage;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBInfoPage;
import com.cyvitia.core.storage.dbmodel.DBInfoPageStream;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.springframework.http.HttpStatus;

/**
 * List of the information pages, in their weight order, read first from the database and then
 * refreshed from the server; a tap opens the page through the host's {@link Listener}.
 */
public class FragmentInfoList extends BaseLoaderListFragment {

    /**
     * Neither loader needs parameters, so both get empty bundles; the database loader is
     * registered as the first argument and the remote loader as the second.
     */
    public static Bundle createArguments() {
        return buildArguments(DBLoaderInfoPages.class, new Bundle(), RemoteLoaderInfoPages.class, new Bundle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setListAdapter(new MainAdapter(getActivity(), MainAdapter.viewTypes));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Every row the loaders produce is a CellItem, so the cast holds for any position the
        // adapter reports.
        CellItem<?> item = (CellItem<?>) getListAdapter().getItem(position);
        // Only info page rows (type 21) open a page.
        if (item.viewType == 21) {
            // When neither the parent fragment nor the activity implements Listener, the lookup
            // gives null and the tap does nothing.
            Listener listener = AppUtils.findInstanceInFragments(Listener.class, getParentFragment(), getActivity());
            if (listener != null) {
                listener.showInfoDetails((DBInfoPage) item.data);
            }
        }
    }

    /**
     * Loads all info pages from the server and stores them in place of the stored list.
     */
    public static class RemoteLoaderInfoPages extends BaseEntityLoader {

        public RemoteLoaderInfoPages(Context context, Bundle arguments) {
            super(context, arguments);
        }

        @Override
        protected final Object loadData() throws Exception {
            final Environment environment = Application.getEnvironment();
            // The {TOKEN} placeholder is filled by the URI variable passed to getForObject, which
            // here is the stored user token.
            final Uri uri = environment.buildUri("info-pages?token={TOKEN}");
            final JsonObject root = environment.restTemplate.getForObject(uri.toString(), JsonObject.class,
                    AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY));
            // A reply without the infoPages array is reported as an invalid server reply rather
            // than read as an empty list.
            if (!root.has("infoPages")) {
                throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
            }
            final InfoPage[] pages = Providers.getGson().fromJson(root.getAsJsonArray("infoPages"), InfoPage[].class);

            final Uri media = environment.getServerSettings().urls().media();
            final List<CellItem> items = new ArrayList<>(pages.length);
            // Runs the delete and all saves in one transaction, so a failure part-way leaves the
            // previous stored list in place.
            ActiveAndroid.beginTransaction();
            try {
                // Only the weight rows are cleared; page records are kept and matched by server id
                // below, so existing local ids stay valid.
                new Delete().from(DBInfoPageStream.class).execute();
                for (InfoPage page : pages) {
                    DBInfoPage dbPage = DBInfoPage.findByCyvitiaInfoPageId(page.infoPageId);
                    if (dbPage == null) {
                        dbPage = new DBInfoPage();
                        dbPage.cyvitiaInfoPageId = page.infoPageId;
                    }
                    DataTypeUtils.populateFromJsonInfoPage(dbPage, page, media);
                    dbPage.save();
                    final DBInfoPageStream entry = new DBInfoPageStream();
                    entry.infoPage = dbPage;
                    // This weight is what the database loader sorts by.
                    entry.weight = page.weight;
                    entry.save();
                    // The rows come out in the server reply's order, while later database loads
                    // use weight order.
                    items.add(new CellItem<Object>(21, dbPage));
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            return items;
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
            // The inner join drops pages without a weight row, which means pages missing from the
            // last reply.
            final List<DBInfoPage> pages = new Select()
                    .from(DBInfoPage.class)
                    .innerJoin(com.cyvitia.core.storage.dbmodel.DBInfoPageStream.class).on("InfoPageStream.infoPage = InfoPage._id")
                    .orderBy("InfoPageStream.weight asc")
                    .execute();

            // Results that arrive after the loader has been abandoned or reset are discarded by
            // throwing, not returned.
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
