/*
 * Hosts the "More" tab as a stack of child fragments. A menu fragment is added once as the first
 * back-stack entry, and each menu choice or child-screen callback opens a detail fragment through
 * the inherited showFragment under its own tag. Several choices first wait for the current
 * environment from EnvironmentRx on the main thread, and the pending subscriptions are kept in a
 * shared composite that onDestroy cancels. The action-bar up indicator is switched on when a
 * detail screen opens and off when going back would land on the menu. Between onStart and onStop,
 * sticky bus events can also open a profile or the refer-a-friend screen.
 */
package com.cyvitia.core.activity.main.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.activeandroid.Model;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.base.FragmentProfileBase;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.activity.main.comment.FragmentCommentsStream;
import com.cyvitia.core.activity.main.fixtures.FragmentEventCheckedIn;
import com.cyvitia.core.activity.main.fixtures.FragmentEventStreamBase;
import com.cyvitia.core.activity.main.fixtures.FragmentEventsBookmarked;
import com.cyvitia.core.activity.main.profile.FragmentFeaturedProfiles;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.fragment.FragmentWebView;
import com.cyvitia.core.presentation.ui.activities.more.FragmentAgeCheck;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBInfoPage;
import com.cyvitia.core.storage.dbmodel.DBVideo;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listener interfaces of its child screens. Children that look up listeners in
 * their parent fragment, such as the menu, therefore route their clicks to this container.
 */
public class FragmentMoreContainer extends FragmentProfileBase implements MainCallbacks.EventShareListener, MainCallbacks.EventBookmarkListener, FragmentEventStreamBase.Listener, FragmentInfoList.Listener, FragmentVideosList.OnVideoClickListener, MoreMenuFragment.OnMenuItemListener, FragmentAgeCheck.AgeCheckListener {

    /**
     * Looked up in the parent fragment or host activity when the logout row is tapped; if neither
     * implements it, the tap does nothing.
     */
    public interface LogoutListener {
        void logout();
    }

    /**
     * Holds the environment subscriptions started by the team-profile and odds-check rows while
     * they are pending, so that onDestroy can cancel them all at once.
     */
    protected final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On recreation the child fragment manager restores the menu itself. The menu is therefore
        // added only on a fresh start, and only if no fragment already has the "fragment_menu"
        // tag, so a second menu is never stacked.
        if(null == savedInstanceState) {
            if (null == getChildFragmentManager().findFragmentByTag("fragment_menu")) {
                // The stored user id is passed to the menu so its loader can fetch that user's
                // record for the profile header.
                final String userId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
                Fragment fragment = new MoreMenuFragment();
                Bundle args = MoreMenuFragment.createArguments(userId);
                fragment.setArguments(args);

                int containerId = AppResources.IdRes.container_fragments;
                String backstackId = "Home";
                // Putting the menu on the back stack makes it entry one, and the up-indicator
                // checks in onStart and onBackPressed count from this entry.
                getChildFragmentManager().beginTransaction().add(containerId, fragment, "fragment_menu").addToBackStack(backstackId).commit();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final FragmentManager fm = getChildFragmentManager();
        final AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // With the menu as the first entry, a count above one means a detail screen is showing.
        // For example, the menu plus the info list gives 2, so the indicator is shown.
        final boolean canShowIndicator = fm.getBackStackEntryCount() > 1;
        FragmentUtils.updateHomeAsUp(appCompatActivity, canShowIndicator);

        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if(null != actionBar) {
            actionBar.setTitle(AppResources.StringIds.title_more);
        }

        // Registering here delivers any sticky ShowUserProfile or ShowReferFriend event that was
        // posted while the fragment was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }
    @Override
    public final boolean onBackPressed() {

        final FragmentManager fm = getChildFragmentManager();
        // A count of 2 means one detail screen sits above the menu, so going back returns to the
        // menu. The indicator is cleared before the base class handles the press.
        if (fm.getBackStackEntryCount() == 2) {

            FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), false);
        }

        return super.onBackPressed();
    }

    private void showReferFriend(final JsonAdapter.JsonReferralPromo promo) {

        final FragmentManager fm = getChildFragmentManager();
        final String tag = "fragment_refer_friend";

        // If a screen with this tag is already present, a second request (for example a menu tap
        // plus a sticky event) does not stack a duplicate.
        if(null != fm.findFragmentByTag(tag)) {
            return;
        }

        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        // The promo's id, title and description travel as arguments under fixed keys that the
        // refer-friend screen reads.
        final Fragment fragment = new FragmentReferFriend();
        final Bundle args = new Bundle();
        args.putString("arg_referral_id", promo.id());
        args.putString("arg_title", promo.title());
        args.putString("arg_description", promo.desc());
        fragment.setArguments(args);

        showFragment(fragment, tag, null);
    }

    /**
     * Dispatches a tapped menu row by its id and returns true when it is handled. It returns false
     * for an unknown id, and for the league row when the team id or user token is empty. The
     * refer-friend, team-profile and odds-check rows wait for the current environment, so their
     * screens appear only after it arrives; the other rows act at once.
     */
    @Override
    public final boolean onMenuItemSelected(final MenuItem2 item) {

        final int menuId = item.menuId;
        if(menuId == AppResources.IdRes.more_menu_info) {
            FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

            final Fragment fragment = new FragmentInfoList();
            fragment.setArguments(FragmentInfoList.createArguments());

            showFragment(fragment, "fragment_info_list", null);

        } else if(menuId == AppResources.IdRes.more_menu_invite_to_app) {
            FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

            final Fragment fragment = new FragmentInviteToApp();
            showFragment(fragment, "invite_to_app", null);

        } else if(menuId == AppResources.IdRes.more_menu_refer_friend) {

            // The screen opens only if the server settings carry a referral promo; a failure is
            // only written to the debug log.
            EnvironmentRx.getCurrent().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe((env) -> {

                final JsonAdapter.JsonServerSettings settings = env.getSettings();
                if(null != settings && null != settings.referralPromo()) {
                    showReferFriend(settings.referralPromo());
                }

            }, (error) -> {
                Logger.logDebugException("FragmentMoreContainer", "Failed to get environment RX", error);
            });

        } else if(menuId == AppResources.IdRes.more_menu_logout) {

            // Searches the parent fragment and the host activity for a LogoutListener.
            LogoutListener listener = AppUtils.findInstance(LogoutListener.class, new Object[]{getParentFragment(), getActivity()});
            if(null != listener) {
                listener.logout();
            }

        } else if(menuId == AppResources.IdRes.more_menu_video) {
            FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

            final Fragment fragment = new FragmentVideosList();
            fragment.setArguments(FragmentVideosList.createArguments());

            showFragment(fragment, "fragment_videos", null);

        } else if(menuId == AppResources.IdRes.more_menu_team_profile) {

            // The holder lets each callback remove its own subscription from the shared composite
            // once the environment arrives or fails. Until then, the composite lets onDestroy
            // cancel the request.
            final SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
            subscriptionHolder.subscription = EnvironmentRx.getCurrent().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(environment -> {

                final rx.subscriptions.CompositeSubscription subscriptions = this.subscriptions;
                subscriptionHolder.removeFrom(subscriptions);

                final JsonAdapter.JsonServerSettings settings = environment.getSettings();
                if(null != settings) {

                    // A team id sent by the server wins; otherwise the team_id string resource is
                    // used. With null settings no screen opens.
                    String teamId = (null != settings.teamId()) ? settings.teamId() : getString(AppResources.StringIds.team_id);
                    FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

                    final Fragment fragment = new FragmentTeamProfileList();
                    fragment.setArguments(FragmentTeamProfileList.newInstance(teamId));
                    showFragment(fragment, "team_profile", null);
                }

            }, (error) -> {
                Logger.logException("FragmentMoreContainer", "Failed to load own user", error);

                final rx.subscriptions.CompositeSubscription subscriptions = this.subscriptions;
                subscriptionHolder.removeFrom(subscriptions);
            });

            subscriptionHolder.addTo(subscriptions);

        } else if(menuId == AppResources.IdRes.more_menu_team_league) {

            final String teamId = getString(AppResources.StringIds.team_id);
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            if(!TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(token)) {
                // Example: team id "42" and token "t" produce the environment's
                // webview/leaguetable URI with "/42" appended to the path and token=t as the
                // query.
                Uri uri = Application.getEnvironment().buildUri("webview/leaguetable");

                Uri.Builder builder = uri.buildUpon();
                builder.appendPath(teamId);
                builder.appendQueryParameter("token", token);

                uri = builder.build();

                final Fragment fragment = new FragmentWebView();
                fragment.setArguments(FragmentWebView.createArguments(uri));
                showFragment(fragment, "team_league", null);
            } else {
                // Returning false reports the row as unhandled when either the team id or the
                // token is missing.
                return false;
            }
        } else if(menuId == AppResources.IdRes.more_menu_voucher) {
            FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

            final Fragment fragment = new FragmentVouchersStream();
            fragment.setArguments(FragmentVouchersStream.createArguments());
            showFragment(fragment, "fragment_vouchers_stream", null);

        } else if(menuId == AppResources.Ids.more_menu_featured_profile) {
            FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

            final Fragment fragment = new FragmentFeaturedProfiles();
            fragment.setArguments(FragmentFeaturedProfiles.buildArguments(FragmentFeaturedProfiles.DBLoaderFeaturedUsers.class, new Bundle(), FragmentFeaturedProfiles.RemoteLoaderFeaturedUsers.class, new Bundle()));
            showFragment(fragment, "fragment_featured_profiles", null);

        } else if(menuId == AppResources.IdRes.more_menu_settings) {

            FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);

            Uri.Builder builder = null;
            // Uses the server-provided comms URL when the settings, their URLs and the comms entry
            // all exist; otherwise a fixed fallback address is used.
            final JsonAdapter.JsonServerSettings settings = Application.getEnvironment().getServerSettings();
            if(null != settings && null != settings.urls() && null != settings.urls().comms()) {
                builder = settings.urls().comms().buildUpon();
            } else {
                builder = Uri.parse("https://account.service.example/settings-app/comms").buildUpon();
            }

            // Both parameters are added to either base URL, so the web page receives the platform
            // and the stored user token.
            builder.appendQueryParameter("platform", "android");
            builder.appendQueryParameter("token", token);

            final Fragment fragment = new FragmentWebView();
            fragment.setArguments(FragmentWebView.createArguments(builder.build()));

            showFragment(fragment, "fragment_settings", null);

        } else if(menuId == AppResources.IdRes.more_menu_odds_check) {

            final SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
            subscriptionHolder.subscription = EnvironmentRx.getCurrent().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(environment -> {

                environment.getPreferences();
                // The stored over-18 flag defaults to false, so a user who never passed the age
                // check is sent through it.
                final Boolean isOver18 = AppPrefs.getBoolean("age_over_18", false);

                final rx.subscriptions.CompositeSubscription subscriptions = this.subscriptions;
                subscriptionHolder.removeFrom(subscriptions);

                final JsonAdapter.JsonServerSettings settings = environment.getSettings();
                if(null != settings) {

                    // The odds URL from the settings wins; otherwise the odds_checker_uri string
                    // resource is used.
                    String uriString = (null != settings.urls().oddsChecker()) ? settings.urls().oddsChecker().toString() : getString(AppResources.StringIds.odds_checker_uri);
                    if(isOver18) {
                        // Users already verified go straight to the external URI without seeing
                        // the age screen.
                        AppUtils.openUri(getActivity(), Uri.parse(uriString));
                    } else {
                        // The age check hands these arguments back once the age is confirmed
                        final Bundle calleeArgs = new Bundle();
                        calleeArgs.putString("uri_arg", uriString);

                        Bundle args = new Bundle();
                        // onAgeVerified reads the URI back from the inner bundle under "uri_arg",
                        // so both key names must stay in step with that method.
                        args.putBundle("caller_args", calleeArgs);

                        final Fragment fragment = new FragmentAgeCheck();
                        fragment.setArguments(args);
                        showFragment(fragment, "fragment_age_check", null);
                    }
                }

            }, (error) -> {
                Logger.logException("FragmentMoreContainer", "Failed to load own user", error);

                final rx.subscriptions.CompositeSubscription subscriptions = this.subscriptions;
                subscriptionHolder.removeFrom(subscriptions);
            });

            subscriptionHolder.addTo(subscriptions);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Cancels the environment requests still pending from the team-profile and odds-check rows, so
     * their callbacks cannot open screens after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();

        super.onDestroy();
    }

    /**
     * Runs on the main thread. Because the subscription is sticky, an event posted before
     * registration is still delivered in onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final EventBusNotifications.ShowUserProfile event) {
        showUserProfile(event.dbUser);

        // Removing the sticky event stops it from reopening the profile at the next onStart.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final EventBusNotifications.ShowReferFriend event) {
        showReferFriend(event.promo);

        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public final void showInfoDetails(final DBInfoPage entity) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        final Fragment fragment = new FragmentWebView();
        fragment.setArguments(FragmentWebView.createArguments(entity.html));
        showFragment(fragment, "fragment_info_details", null);
    }

    /**
     * Opens the bookmarked-events list for the shared event's id.
     */
    @Override
    public final void onEventShare(final DBEvent entity) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        final Fragment fragment = new FragmentEventsBookmarked();
        fragment.setArguments(FragmentEventsBookmarked.buildArguments(entity.cyvitiaId));
        showFragment(fragment, "fragment_event_bookmarks", null);
    }

    /**
     * Opens the checked-in list for the event's id.
     */
    @Override
    public final void onEventBookmark(final DBEvent entity) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        final Fragment fragment = new FragmentEventCheckedIn();
        fragment.setArguments(FragmentEventCheckedIn.createArguments(entity.cyvitiaId));
        showFragment(fragment, "fragment_event_checkins", null);
    }

    @Override
    public final void showComments(final String identifier, final String entityType, final Class<? extends Model> targetType) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        final Fragment fragment = new FragmentCommentsStream();
        fragment.setArguments(FragmentCommentsStream.createArguments(identifier, entityType, targetType));
        showFragment(fragment, "fragment_post_comments", null);
    }

    /**
     * Acts only while the fragment is visible and the age screen returned its arguments with a
     * non-empty URI; otherwise the age screen stays in place.
     */
    @Override
    public final void onAgeVerified(final Bundle calleeArgs) {
        if (getUserVisibleHint() && null != calleeArgs) {

            final String uriString = calleeArgs.getString("uri_arg");
            if (!TextUtils.isEmpty(uriString)) {

                FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), false);

                // Synchronously removes the top back-stack entry, the age-check screen that called
                // back, before the URI is opened.
                getChildFragmentManager().popBackStackImmediate();

                // Open the URI once the age check has been removed
                final Handler handler = new Handler();
                // new Handler() binds to the calling thread's looper. The open therefore runs as a
                // later message on that thread, not inside the age screen's callback.
                handler.post(() -> AppUtils.openUri(getActivity(), Uri.parse(uriString)));
            }
        }
    }

    @Override
    public final void onVideoClick(DBVideo video) {
        try {
            // The video URL goes to whichever app handles ACTION_VIEW. Without one, the exception
            // is only logged and the tap has no visible effect.
            startActivity(new Intent(Intent.ACTION_VIEW, video.url));
        } catch (ActivityNotFoundException e) {
            Logger.logException(getClass().getName(), "Failed to play video.", e);
        }
    }
}
