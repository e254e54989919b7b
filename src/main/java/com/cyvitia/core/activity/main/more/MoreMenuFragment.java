/*
 * Builds the "More" menu list: a profile header row at position 0, followed by menu rows chosen
 * from the current server settings, which arrive asynchronously. A loader reads the local user
 * record for the id in the arguments and fills the header when it finishes. Row taps go to an
 * OnMenuItemListener and header-button taps go to a UserListener; both are looked up in the parent
 * fragment or host activity.
 */
package com.cyvitia.core.activity.main.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.ads.EntityLoader;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.MenuRowViewHolder;
import com.cyvitia.core.cell.ViewProfileHolder;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import java.lang.ref.WeakReference;
import java.util.SortedMap;
import java.util.TreeMap;

public class MoreMenuFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Returns whether the row was handled, though the click handler here ignores the result.
     */
    public interface OnMenuItemListener {
        boolean onMenuItemSelected(MenuItem2 item);
    }

    /**
     * Maps row view types to holder factories: 1 is the profile header and 2 is a menu row. These
     * numbers must match the viewType of every CellItem added and the checks in the click and bind
     * code.
     */
    private static final SortedMap<Integer, CellHolder.Factory> itemTypes = new TreeMap<Integer, CellHolder.Factory>() {{
        put(1, ViewProfileHolder.creator);
        put(2, MenuRowViewHolder.CREATOR);
    }};

    /**
     * The id is read back under the same key in onCreateLoader, which receives these arguments
     * through initLoader.
     */
    public static Bundle createArguments(final String userId) {

        Bundle args = new Bundle();
        args.putString("arg_user_id", userId);

        return args;
    }

    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setId(AppResources.IdRes.container);

        final ListView listView = getListView();
        listView.setBackgroundResource(AppResources.ColorResources.default_listview_bg);
        listView.setCacheColorHint(getResources().getColor(AppResources.ColorResources.default_listview_bg));
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);

        final MenuAdapter menuAdapter = new MenuAdapter(this);
        // The header is added first and has no user yet, so it sits at position 0, where
        // onLoadFinished expects it.
        menuAdapter.addItem(new CellAdapters.CellItem(1, null));

        // The menu rows are appended only when the environment arrives, so at first only the
        // header shows.
        loadMenuItems(menuAdapter);
        setListAdapter(menuAdapter);
    }

    protected void loadMenuItems(final MenuAdapter menuAdapter) {

        // The holder's subscription is tracked in the composite so onDestroy can cancel a pending
        // request, and each callback removes it from there once it has run.
        final SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe((environment) -> {

            final rx.subscriptions.CompositeSubscription subscriptions = this.subscriptions;
            subscriptionHolder.removeFrom(subscriptions);

            final JsonAdapter.JsonServerSettings settings = environment.getSettings();
            environment.getPreferences();
            // With null settings no menu rows are added, and only the header remains.
            if(null != settings) {

                // Example: with a null team id in the settings and an empty team_id resource, both
                // team rows are skipped. If there is also no referral promo, the list is the
                // header plus odds, info, invite, settings and logout, six rows in all.
                final String teamId = (null != settings.teamId()) ? settings.teamId() : getString(AppResources.StringIds.team_id);
                if(!TextUtils.isEmpty(teamId)) {
                    menuAdapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.team_profile, AppResources.DrawableRes.ic_teamprofile, AppResources.IdRes.more_menu_team_profile)));

                    // The league row needs both a team id and a stored main league id.
                    String mainLeagueId = AppPrefs.getString("main_league_id");
                    if(!TextUtils.isEmpty(mainLeagueId)) {
                        menuAdapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.team_league, AppResources.DrawableRes.ic_league_table, AppResources.IdRes.more_menu_team_league)));
                    }
                }

                menuAdapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.odds_checker, AppResources.DrawableRes.ic_info, AppResources.IdRes.more_menu_odds_check)));
                menuAdapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.info, AppResources.DrawableRes.ic_info, AppResources.IdRes.more_menu_info)));
                menuAdapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.invite_to_app, AppResources.DrawableRes.ic_invite_to_app, AppResources.IdRes.more_menu_invite_to_app)));

                if(null != settings.referralPromo()) {
                    menuAdapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.refer_friend, AppResources.DrawableRes.ic_teamprofile, AppResources.IdRes.more_menu_refer_friend)));
                }

                menuAdapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.settings, AppResources.DrawableRes.ic_settings, AppResources.IdRes.more_menu_settings)));
                menuAdapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.log_out, AppResources.DrawableRes.ic_logout, AppResources.IdRes.more_menu_logout)));
            }

        }, (error) -> {

            final rx.subscriptions.CompositeSubscription subscriptions = this.subscriptions;
            subscriptionHolder.removeFrom(subscriptions);

            Logger.logException("FragmentMoreMenu", "Failed to get environment", error);
        });

        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Cancels a pending environment request so no rows are added after destruction. The destroyed
     * fragment is then handed to the application's leak watcher, which reports it if it stays
     * reachable.
     */
    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();

        super.onDestroy();

        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getContext());
        refWatcher.watch(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Only menu rows (type 2) are dispatched. Taps on the header row are ignored here because
        // its profile button has its own listener.
        CellAdapters.CellItem cellItem = (CellAdapters.CellItem)((MenuAdapter)getListAdapter()).getItem(position);
        if(cellItem.viewType == 2) {
            MenuItem2 item = (MenuItem2)cellItem.data;

            OnMenuItemListener listener = AppUtils.findInstance(OnMenuItemListener.class, new Object[]{getParentFragment(), getActivity()});
            if(null != listener) {
                listener.onMenuItemSelected(item);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final LoaderManager loaderManager = getLoaderManager();
        // Loader id 1 ties this call to onCreateLoader and onLoadFinished, and the fragment
        // arguments carry the user id.
        loaderManager.initLoader(1, getArguments(), this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {

        // Any id other than 1 gets a null loader.
        EntityLoader loader = null;

        switch(id) {
            case 1: {

                final String userId = args.getString("arg_user_id");

                // Selects the DBUser rows whose cyvitiaUserId equals the id from the arguments.
                From from = new Select().from(DBUser.class).where("cyvitiaUserId =?", new Object[]{userId});
                loader = new EntityLoader<>(getActivity(), from);

            } break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object value) {

        int loaderId = loader.getId();
        if(loaderId == 1) {
            // The user is stored in the header row at position 0 and the list is redrawn, so
            // bindViewHolder shows the name and picture. A null user leaves the header blank
            // because binding skips null data.
            DBUser user = (DBUser)value;

            final MenuAdapter adapter = (MenuAdapter)getListAdapter();
            final CellAdapters.CellItem item = (CellAdapters.CellItem)adapter.getItem(0);
            if(null != item) {
                item.data = user;

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    protected static final class MenuAdapter extends CellAdapters.CellAdapter {

        /**
         * Held weakly so the adapter and its click listener do not keep the fragment alive; every
         * use checks the reference for null.
         */
        final WeakReference<MoreMenuFragment> fragmentRef;
        final ImageLoader imageLoader = Providers.getSessionManager();
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MoreMenuFragment fragment = fragmentRef.get();
                if(null!=fragment) {
                    if (v.getId() == AppResources.IdRes.buttonViewProfile) {

                        // The row position comes from the button's tag under tag_id_position, so
                        // that tag must be present on the button when it is clicked.
                        final int position = (Integer)v.getTag(AppResources.IdRes.tag_id_position);

                        MainCallbacks.UserListener listener = AppUtils.findInstance(MainCallbacks.UserListener.class, new Object[]{fragment.getParentFragment(), fragment.getActivity()});
                        if(null != listener && null != fragment.getListAdapter() && fragment.getListAdapter().getCount() > 0) {
                            CellAdapters.CellItem cellItem = (CellAdapters.CellItem)((MenuAdapter)fragment.getListAdapter()).getItem(position);
                            // Acts only on the header row once the loader has put a DBUser into
                            // it, so a tap before the load finishes does nothing.
                            if(cellItem.viewType == 1 && DBUser.class.isInstance(cellItem.data)) {
                                DBUser user = (DBUser)cellItem.data;

                                listener.onUserSelected(user);
                            }
                        }
                    }
                }
            }
        };

        public MenuAdapter(final MoreMenuFragment fragment) {
            super(fragment.getContext(), itemTypes);
            fragmentRef = new WeakReference<MoreMenuFragment>(fragment);
        }

        /**
         * Attaches the shared click listener to the header's profile button. Menu rows get no
         * listener here because their taps reach onListItemClick.
         */
        @Override
        protected final void initViewHolder(final CellHolder holder, final CellAdapters.CellItem item, final int position, final ViewGroup parent) {
            switch (item.viewType) {
                case 1: {
                    final Fragment fragment = fragmentRef.get();
                    if (null != fragment) {

                        final ViewProfileHolder viewHolder = (ViewProfileHolder) holder;
                        viewHolder.button.setOnClickListener(clickListener);
                    }
                } break;

                default:
                    break;
            }
        }

        @Override
        protected final void bindViewHolder(final CellHolder holder, final CellAdapters.CellItem item, final int position, final ViewGroup parent) {
            switch (item.viewType) {

                case 1: {
                    final Fragment fragment = fragmentRef.get();
                    if (null != fragment) {

                        final ViewProfileHolder viewHolder = (ViewProfileHolder) holder;
                        final DBUser data = (DBUser)item.data;
                        if (null != data) {

                            viewHolder.name.setText(data.userName);

                            // The picture is requested as a square of the profile_picture_size
                            // dimension, with user_profile_holder as the placeholder.
                            final int size = (int)holder.itemView.getResources().getDimension(AppResources.DimenResources.profile_picture_size);
                            int pictureId = AppResources.DrawableRes.user_profile_holder;
                            ImageLoader.loadImage(fragment, viewHolder.picture, FeedCellBinder.userPhotoUri(data), pictureId, size, size);
                        }
                    }
                } break;

                case 2: {

                    final MenuRowViewHolder viewHolder = (MenuRowViewHolder) holder;
                    final MenuItem2 data = (MenuItem2)item.data;
                    // A positive titleRes wins; otherwise the literal titleText is shown.
                    if (data.titleRes > 0) {
                        viewHolder.captionView.setText(data.titleRes);
                    } else {
                        viewHolder.captionView.setText(data.titleText);
                    }

                    // Only a positive iconRes sets a left drawable; a value of zero leaves the
                    // caption's drawables unchanged.
                    if (data.iconRes > 0) {
                        viewHolder.captionView.setCompoundDrawablesWithIntrinsicBounds(data.iconRes, 0, 0, 0);
                    }

                } break;
            }
        }
    }
}
