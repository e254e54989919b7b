/*
 * Adds Facebook link sharing, social sign-in helpers and analytics reporting on start and stop to
 * the MVP base activity. share either shares at once when a Facebook user is present, or starts a
 * login and parks the share data in pendingShareBundle. The login listener then dismisses the
 * progress dialog and shares the parked data on success, or shows a warning dialog on failure. The
 * parked bundle is saved and restored with instance state, so it survives activity recreation
 * during the login.
 */
package com.cyvitia.core.activity.base;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.social.FacebookSession;
import com.cyvitia.core.social.GoogleSignInHelper;
import com.cyvitia.core.social.SocialUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

public abstract class MvpSocialNetActivityBase<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivityBase<V, P> {

    public final FacebookSession facebookSession;
    public final GoogleSignInHelper socialSession;
    /**
     * Share data waiting for a Facebook login to finish. The login listener takes and clears it
     * whatever the outcome.
     */
    private Bundle pendingShareBundle;

    {
        // The instance initializer runs after the superclass field initializers, so
        // lifecycleDispatcher already exists when both helpers are built with it.
        facebookSession = new FacebookSession(lifecycleDispatcher);
        socialSession = new GoogleSignInHelper(lifecycleDispatcher);

        facebookSession.loginListener = new FacebookSession.LoginListener() {
            @Override
            public void onLoginResult(FacebookSession.FacebookUser me, Exception exception) {
                Logger.logDebug("MvpSocialNetActivityBase", "FB session changed: me: " + me + ", exception: " + exception);
                FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
                        "mvp_social_progress_dialogue", false, null);

                Bundle bundle = pendingShareBundle;
                pendingShareBundle = null;

                // A missing user counts as failure even without an exception. A cancelled login
                // gets no dialog, and in every failure case the parked share is dropped.
                if (exception != null || me == null) {
                    if (exception instanceof FacebookOperationCanceledException) {
                        /* ignore */
                    } else {
                        String message = getString(AppResources.StringIds.error_fb_authentication);
                        FragmentUtils.showActivityDialog(MvpSocialNetActivityBase.this,
                                "mvp_social_dialogue_tag", AppResources.StringIds.warning,
                                message, DIALOGUE_ID.CannotConnectFB);
                    }

                    return;
                }

                if (bundle != null) {
                    shareLink(bundle); // share now after connecting
                }
            }
        };
    }

    public MvpSocialNetActivityBase() {
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsReporter.reportVisibility(getApplicationContext());
        AnalyticsReporter.reportAppVisibility(getApplicationContext());

        AnalyticsReporter.logScreenViewed(getClass());
    }

    @Override
    public void onStop() {
        AnalyticsReporter.reportAppVisibility(getApplicationContext());

        AnalyticsReporter.reportVisibility(getApplicationContext());

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Application.getBus returns a LeakCanary RefWatcher here. Watching after super.onDestroy
        // flags the activity if it stays reachable once destroyed.
        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(this);
        refWatcher.watch(this);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Sets null when nothing was parked. The platform only calls this method with a non-null
        // bundle.
        pendingShareBundle = savedInstanceState.getBundle("mvp_social_facebook_share_bundle");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBundle("mvp_social_facebook_share_bundle", pendingShareBundle);
    }


    /**
     * Returns true when a share was made or a login was started to make one. Returns false after a
     * no-network or login-failure dialog, or when already logged in with null data.
     */
    public final boolean share(Bundle data) {
        boolean didShare = false;

        if (!NetUtils.isNetworkAvailable(this)) {
            String message = getString(AppResources.StringIds.warning_internet_needed);
            FragmentUtils.showActivityDialog(this, "mvp_social_dialogue_tag",
                    AppResources.StringIds.warning, message, DIALOGUE_ID.NoInternet);
        } else {
            if (facebookSession.user == null) {
                if (facebookSession.login(this)) {
                    // Parked until the login listener fires; the listener shares it and dismisses
                    // this progress dialog.
                    pendingShareBundle = data;
                    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
                            "mvp_social_progress_dialogue", true, null);

                    didShare = true;
                } else {
                    String message = getString(AppResources.StringIds.error_fb_authentication);
                    FragmentUtils.showActivityDialog(this,
                            "mvp_social_dialogue_tag", AppResources.StringIds.warning,
                            message, DIALOGUE_ID.CannotConnectFB);
                }
            } else if (data != null) {
                shareLink(data);
                didShare = true;
            }
        }

        return didShare;
    }

    private void shareLink(Bundle data) {
        if (data != null) {
            // short_url and image_uri are read as Uri parcelables, and title and message as
            // strings. An absent key leaves that field null.
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl((Uri) data.getParcelable("short_url"))
                    .setContentTitle(data.getString("title"))
                    .setContentDescription(data.getString("message"))
                    .setImageUrl((Uri) data.getParcelable("image_uri"))
                    .build();

            // show the share dialog only when no share is pending
            if (facebookSession.shareContent == null && ShareDialog.canShow(shareContent.getClass())) {
                ShareDialog dialog = new ShareDialog(this);
                dialog.registerCallback(facebookSession.callbackManager, facebookSession.shareCallback);
                dialog.show(shareContent);
                // Marks a share as in flight, so further calls skip the dialog until
                // facebookSession clears shareContent.
                facebookSession.shareContent = shareContent;
            }

            if (data.containsKey("share_type")) {
                // share_type holds the enum ordinal: 0 maps to the first SHARE_TYPE constant, and
                // an int outside the values array throws.
                SocialUtils.SHARE_TYPE shareType = SocialUtils.SHARE_TYPE.values()[
                       data.getInt("share_type")];
                String cyvitiaId = data.getString("cyvitia_id");

                // The notification is sent whenever a share type and id are present, even when the
                // dialog was skipped above.
                if (cyvitiaId != null) {
                    SocialUtils.submitShareNotification("facebook", shareType,
                            cyvitiaId, data.getString("event_id"));
                }
            }
        }
    }

    /**
     * Identifies which warning dialog was shown and is passed along with the dialog tag.
     */
    private enum DIALOGUE_ID {
        CannotConnectFB,
        NoInternet
    }

}
