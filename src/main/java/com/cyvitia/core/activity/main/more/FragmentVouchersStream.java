/*
 * Lists the user's vouchers from a local stream table and refills that table page by page from the
 * server's vouchers endpoint. The database loader turns every voucher joined to a stream row into
 * a view-type 39 row. The remote loader fetches 25 at a time, stores them in one transaction and
 * returns only vouchers that are new to the stream. The adapter triggers loadMore when the
 * view-type 19 footer row is bound with no value, and createArguments hands one shared arguments
 * bundle to both loaders.
 */
package com.cyvitia.core.activity.main.more;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.Voucher;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBVoucher;
import com.cyvitia.core.storage.dbmodel.DBVoucherStream;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.HttpStatus;

public class FragmentVouchersStream extends BaseLoaderListFragment {

    public static Bundle createArguments() {
        // both loaders share the same arguments bundle
        final Bundle args = new Bundle();
        return buildArguments(DBLoaderVouchers.class, args, RemoteLoaderVouchers.class, args);
    }

    @Override
    public final int getFooterViewType() {
        // View type 19 is the footer, which VouchersAdapter handles as the load-more row.
        return 19;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final VouchersAdapter adapter = new VouchersAdapter(getActivity());
        // When the list is empty, the view-type 17 placeholder shows the list_empty_no_vouchers
        // string.
        adapter.setPlaceholder(17, AppResources.StringIds.list_empty_no_vouchers);
        setListAdapter(adapter);
        super.onActivityCreated(savedInstanceState);
    }


    /*
     * ================================================================================================================
     * Adapters
     * ================================================================================================================
     */

    private final class VouchersAdapter extends MainAdapter {

        public VouchersAdapter(Context context) {
            // As an inner class, the adapter can pass the fragment's viewTypes and call the
            // fragment's loadMore.
            super(context, viewTypes);
        }

        @Override
        protected final void bindViewHolder(com.cyvitia.core.cell.CellHolder holder, CellAdapters.CellItem item, int position, ViewGroup parent) {
            super.bindViewHolder(holder, item, position, parent);
            // load-more row: a null value means the next page still has to be requested
            if (item.viewType == 19) {
                animateIn(this, holder, item, (Boolean) item.data);
                if (item.data == null) {
                    FragmentVouchersStream.this.loadMore();
                }
            }
        }
    }

    /*
     * ================================================================================================================
     * Database Vouchers Loader
     * ================================================================================================================
     */

    @SuppressWarnings("MethodMayBeStatic")
    public static class DBLoaderVouchers extends BaseEntityLoader {

        public DBLoaderVouchers(Context context, Bundle args) {
            super(context, args);
        }

        @Override
        protected final Object loadData() throws Exception {
            // The inner join limits the result to vouchers that have a stream row.
            final List<DBVoucher> vouchers = new Select().from(DBVoucher.class).innerJoin(DBVoucherStream.class).on("Voucher._id=VoucherStream.voucher").execute();
            final List<CellAdapters.CellItem> items;

            // Unlike the video list, no leading item is added, and each voucher becomes a
            // view-type 39 row.
            if (vouchers.size() > 0) {
                items = new ArrayList<>(vouchers.size());
                for (DBVoucher voucher : vouchers) {
                    items.add(new CellAdapters.CellItem(39, voucher));
                }

                // Clearing the query list does not affect items, which holds its own references to
                // the same DBVoucher objects.
                vouchers.clear();
            } else {
                items = Collections.emptyList();
            }
            return items;
        }
    }

    /*
     * ================================================================================================================
     * Remote Vouchers Loader
     * ================================================================================================================
     */

    public static class RemoteLoaderVouchers extends BaseEntityLoader {

        public RemoteLoaderVouchers(Context context, Bundle extras) {
            super(context, extras);
            // The page size of 25 is stored in extras and read back as the request limit.
            this.extras.putInt("arg_request_page_size", 25);
        }

        @Override
        protected final Object loadData() throws Exception {
            return loadVouchers();
        }

        private List<CellAdapters.CellItem> loadVouchers() throws Exception {

            final int direction = extras.getInt("arg_request_direction");
            final int limit = extras.getInt("arg_request_page_size");
            final int page;
            final boolean reset;

            // Directions 1 and 2 reload from page 0 and clear the stream table; any other
            // direction appends.
            switch (direction) {
                case 1:
                case 2:
                    page = 0;
                    reset = true;
                    break;
                default: {
                    // The next page is the stored row count divided by 25 with integer division: 0
                    // rows give page 0, 50 rows give page 2, and 60 rows also give page 2.
                    final int count = new Select().from(DBVoucherStream.class).count();
                    if (count != 0) {
                        page = count / limit;
                        reset = false;
                    } else {
                        page = 0;
                        reset = false;
                    }
                    break;
                }
            }


            final Environment environment = Application.getEnvironment();
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);

            // Invalid input fails before any request is made, so a missing environment or an empty
            // token ends the load with IllegalArgumentException.
            if (environment == null || TextUtils.isEmpty(token) || page < 0 || limit <= 0) {
                throw new IllegalArgumentException("Environment, token, limit or page are not valid");
            }

            // The request URI is the environment's vouchers URI with token, page and limit added
            // as query parameters, for example page=2 and limit=25.
            final Uri.Builder builder = environment.buildUri("vouchers").buildUpon();
            builder.appendQueryParameter("token", token);
            builder.appendQueryParameter("page", String.valueOf(page));
            builder.appendQueryParameter("limit", String.valueOf(limit));

            // restTemplate performs a GET on the built URI and parses the body as a Gson
            // JsonObject.
            final JsonObject jsonObject = environment.restTemplate.getForObject(builder.build().toString(), JsonObject.class);
            final Voucher[] vouchers;
            // A reply without a vouchers array is treated as an invalid server reply and thrown as
            // a client error with status 500.
            if (jsonObject.has("vouchers")) {
                vouchers = Providers.getGson().fromJson(jsonObject.getAsJsonArray("vouchers"), Voucher[].class);
            } else {
                throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
            }


            final List<CellAdapters.CellItem> items;
            // With no vouchers nothing is written, so a reset with an empty reply keeps the old
            // stream rows.
            if (vouchers.length > 0) {
                items = new LinkedList<>();
                try {

                    boolean add;
                    // Deletes and saves run in one transaction that commits only after the loop;
                    // an exception rolls all of them back when endTransaction runs in the finally
                    // block.
                    ActiveAndroid.beginTransaction();
                    if (reset) {
                        new Delete().from(DBVoucherStream.class).execute();
                    }


                    for (Voucher voucher : vouchers) {

                        // add is reset for each voucher and is set only when the voucher or its
                        // stream row is new.
                        add = false;

                        DBVoucher dbVoucher = DBVoucher.findByVoucherId(voucher.voucherId);
                        DBVoucherStream dbVoucherStream = null;

                        // A new voucher gets its ids from the reply and, since no stream lookup
                        // runs for it, always gets a new stream row.
                        if (dbVoucher == null) {
                            dbVoucher = new DBVoucher();
                            dbVoucher.voucherId = voucher.voucherId;
                            dbVoucher.promoId = voucher.promoId;
                            add = true;
                        } else if (reset == false) {
                            dbVoucherStream = new Select().from(DBVoucherStream.class).where("voucher=?", dbVoucher.getId()).executeSingle();
                        }

                        // Every voucher, new or known, is refreshed from the reply and saved
                        // before its stream row is written.
                        DataTypeUtils.populateFromJsonVoucher(dbVoucher, voucher);
                        dbVoucher.save();

                        // A voucher that already has a stream row keeps add false and is left out
                        // of the result, so a repeated page adds no duplicates.
                        if (dbVoucherStream == null) {
                            dbVoucherStream = new DBVoucherStream();
                            dbVoucherStream.voucher = dbVoucher;
                            if (dbVoucherStream.voucher != null && dbVoucherStream.voucher.getId() == null) {
                                dbVoucherStream.voucher.save();
                            }
                            dbVoucherStream.save();
                            add = true;
                        }

                        if (add) {
                            items.add(new CellAdapters.CellItem(39, dbVoucher));
                        }
                    }

                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            } else {
                items = Collections.emptyList();
            }
            return items;
        }
    }
}
