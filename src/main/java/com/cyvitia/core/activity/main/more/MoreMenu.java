/*
 * Fills the more menu once the current environment arrives from EnvironmentRx on the main thread.
 * The subscription is tracked in the fragment's subscriptions through a SubscriptionHolder and
 * removed again on the first result or error. Menu rows are added only when the environment has
 * server settings, and the referral row also depends on those settings.
 */
package com.cyvitia.core.activity.main.more;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.android.schedulers.AndroidSchedulers;

public class MoreMenu extends MoreMenuFragment {

    @Override
    protected final void loadMenuItems(MenuAdapter adapter) {

        final MoreMenu menu = this;
        // The holder exists before subscribing, so both callbacks can remove the subscription they
        // belong to.
        SubscriptionHolder holder = new SubscriptionHolder();
        holder.subscription = EnvironmentRx.getCurrent()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(environment -> {
                    // Removing the holder first drops the finished subscription from the
                    // fragment's list before any rows are added.
                    holder.removeFrom(menu.subscriptions);
                    JsonAdapter.JsonServerSettings serverSettings = environment.getSettings();
                    // Without server settings no rows are added and the menu stays empty.
                    if (serverSettings != null) {
                        // Rows are appended in display order: featured profiles, info, invite to
                        // app, the optional referral, vouchers and log out, each a view-type 2
                        // MenuItem2 with a string, an icon and an id.
                        adapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.featured_profiles, AppResources.Drawables.ic_coach_connect, AppResources.Ids.more_menu_featured_profile)));
                        adapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.info, AppResources.Drawables.ic_info, AppResources.Ids.more_menu_info)));
                        adapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.invite_to_app, AppResources.Drawables.ic_teamprofile, AppResources.Ids.more_menu_invite_to_app)));
                        // the referral entry is only offered while a referral promo is configured
                        if (serverSettings.referralPromo() != null) {
                            adapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.refer_friend, AppResources.Drawables.ic_refer_friend, AppResources.Ids.more_menu_refer_friend)));
                        }
                        adapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.vouchers, AppResources.Drawables.ic_vouchers, AppResources.Ids.more_menu_voucher)));
                        adapter.addItem(new CellAdapters.CellItem(2, new MenuItem2(AppResources.StringIds.log_out, AppResources.Drawables.ic_logout, AppResources.Ids.more_menu_logout)));
                    }
                }, throwable -> {
                    holder.removeFrom(menu.subscriptions);
                    // On failure only a debug message is logged, and no menu rows are added.
                    Logger.logDebug("FragmentHealthClubMoreMenu", "Failed to get Environment RX");
                });
        // Registering the holder keeps the pending request in the fragment's subscriptions until
        // one of the callbacks removes it.
        holder.addTo(subscriptions);
    }
}
