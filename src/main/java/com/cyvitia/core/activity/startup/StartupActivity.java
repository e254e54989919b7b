/*
 * Runs the app's first screen: it loads the environment, may show a sponsor image on the splash
 * screen, and then routes the user. A stored token opens the main screen; otherwise the group
 * selector and the login pager are added. Password, Facebook and Google login, registration and
 * password reset each run as an Rx chain that does its work on the io scheduler and delivers the
 * result on the main thread. Each chain is guarded by its own nullable Subscription field.
 * `currentState` records which flow is running so the result handlers can pick the analytics event
 * and the fallback screen. The shared "progress_dialogue" is shown when work starts and dismissed
 * by every result handler.
 */
package com.cyvitia.core.activity.startup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.R;
import com.cyvitia.core.activity.ActivityFactory;
import com.cyvitia.core.activity.base.MvpActivityBase;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.activity.main.forum.ForumDataManager;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.Presenters;
import com.cyvitia.core.presentation.ui.activities.startup.FragmentAppSelector;
import com.cyvitia.core.push.PushHandler;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.retrofit.api.AuthApi;
import com.cyvitia.core.social.FacebookSession;
import com.cyvitia.core.social.GoogleSignInHelper;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.SubscriptionHolder;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.web.client.HttpStatusCodeException;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Acts as the callback target for the login, register and reset-password fragments, the message
 * and choice dialogs, the startup pager and the group selector, so all of their user actions end
 * up in the methods below.
 */
public class StartupActivity extends MvpActivityBase<MvpView, Presenters.DefaultPresenter<MvpView>>
                             implements
                             FragmentLogin.LoginCallback,
                             FragmentRegister.RegisterCallback,
                             FragmentResetPassword.ResetPasswordCallback,
                             MessageDialog.ConfirmListener,
                             StartupPagerFragment.BackListener,
                             ChoiceDialogFragment.DialogueListener,
                             FragmentAppSelector.GymSelectorListener
{
  /**
   * Set once when `EnvironmentRx.getCurrent()` emits in onStart, and cleared in onDestroy; every
   * server call returns early while it is null.
   */
  private @Nullable EnvironmentRx
      environment = null;

  /**
   * Non-null while a login request is in flight; all three login paths return early when it is
   * set, so a repeated tap cannot start a second request. Both handlers clear it before calling
   * onLoginResult, so a failed attempt can be retried.
   */
  private @Nullable Subscription
      loginSubscription = null;

  /**
   * Guards registerUser the same way; it first holds the server registration and is then replaced
   * by the follow-up setup chain, so the guard covers both stages.
   */
  private @Nullable Subscription
      registerSubscription;

  /**
   * Left package-visible because the static onPasswordResetSucceeded, which receives the activity
   * as a parameter, has to clear it.
   */
  @Nullable Subscription
      resetPasswordSubscription = null;

  /**
   * Built at field initialisation from `lifecycleDispatcher`; its login listener is attached in
   * the constructor, before any lifecycle callback can fire.
   */
  private final @NonNull FacebookSession
      facebookSession = new FacebookSession(lifecycleDispatcher);

  private final @NonNull GoogleSignInHelper
      googleSession = new GoogleSignInHelper(lifecycleDispatcher);

  /**
   * Read by onLoginResult and onRegisterResult to choose the analytics event and the failure path,
   * and reset to Undefined there; it is persisted by ordinal across recreation.
   */
  private CURRENT_STATE currentState;

  /**
   * Enum: {@link CURRENT_STATE}
   *  Keeps track of currently executed process.
   */
  private enum CURRENT_STATE
  {
    /**
     * Means no flow is running; proceedAfterEnvironment adds the login screens only in this state.
     */
    Undefined,

    /**
     * Set by password login; the result handlers treat it through their default branches, the same
     * as Undefined.
     */
    UseCyvitia,

    UseFacebook,

    /**
     * Set by loginWithGoogle just before the server call is subscribed.
     */
    UseGooglePlus,

    /**
     * Set by requestPasswordReset; onPasswordResetResult resets it to Undefined.
     */
    ResetPassword
  }

  /**
   * Enum: {@link DIALOG_IDS}
   *  Identifiers of the dialogs shown by this activity.
   */
  protected enum DIALOG_IDS
  {
    /**
     * Used when the environment fails to load.
     */
    NO_NETWORK,

    /**
     * Confirming this dialog, like the other error ids grouped with it in onDialogueResult, only
     * dismisses it and leaves the user on the current screen.
     */
    ERROR_ACCOUNT_REGISTRATION,

    /**
     * Confirming this dialog opens the main screen, because the account and session already exist
     * at that point.
     */
    ERROR_PHOTO_UPLOAD,

    ERROR_FB_CANNOT_CONNECT,

    ERROR_LOGIN,

    ERROR_PASSWORD_RESET,

    ERROR_NO_GOOGLE_PLAY,

    /**
     * Has no case in onDialogueResult, so confirming it only dismisses the dialog.
     */
    SUCCESS_PASSWORD_RESET
  }

  /**
   * The listeners are wired here rather than in onCreate because both sessions are
   * field-initialised and must have their callbacks in place before any lifecycle event reaches
   * them.
   */
  public StartupActivity()
  {
    facebookSession.loginListener = new FacebookSession.LoginListener()
    {
      @Override
      public void onLoginResult(@Nullable final FacebookSession.FacebookUser me,
                                @Nullable Exception exception)
      {
        Logger.logDebug("StartupActivity", "FB session changed: me: " +
          me + ", exception: " + exception);
        // Both conditions are required: a null user with no exception still counts as a failure
        // and takes the error branch.
        if (exception == null && me != null)
        {
          loginWithFacebook(me);
        }
        else
        {
          FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
              "progress_dialogue", false, null);
          // A cancel by the user only dismisses the progress dialog; any other failure, including
          // a null exception with no user, shows the connection error.
          if (!(exception instanceof FacebookOperationCanceledException))
          {
            showErrorDialog(getString(
                    R.string.error_fb_user_cannot_load_fmt,
                    getString(R.string.app_name)
                ), DIALOG_IDS.ERROR_FB_CANNOT_CONNECT
            );
          }
        }
      }
    };

    // Only status 0 together with a non-null session proceeds to the server login; any other
    // status only dismisses the progress dialog that loginWithGooglePlus showed while waiting.
    googleSession.resolutionCallback = (session, statusCode) ->
    {
      FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
          "progress_dialogue", false, null);
      if (statusCode == 0 && session != null)
      {
        loginWithGoogle(session.plusProfile);
      }
    };
  }

  /**
   * Returns a default presenter bound to this activity; no presenter logic is used by the flows
   * here.
   */
  @NonNull
  @Override
  public final Presenters.DefaultPresenter<MvpView> createPresenter()
  {
    return new Presenters.DefaultPresenter<>(this);
  }

  @Override
  protected void onCreate(final @Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_startup);

    // Starts Undefined and is overwritten only when a saved ordinal exists.
    CURRENT_STATE state = CURRENT_STATE.Undefined;

    // -1 is the "nothing saved" default. onSaveInstanceState stores the ordinal, so a saved 2 maps
    // back through `values()[2]` to UseFacebook.
    final int currentState = stateBundle.getInt("startup_current_state", -1);
    if (currentState >= 0)
    {
      state = CURRENT_STATE.values()[currentState];
    }

    if (state != null)
    {
      // The key is removed after reading, so a later onCreate without a fresh save falls back to
      // the -1 default and starts at Undefined.
      stateBundle.remove("startup_current_state");
    }

    this.currentState = state;

    // Runs only on first creation: after recreation the fragment manager restores the existing
    // fragments, and the launch is logged once.
    if (savedInstanceState == null)
    {
      final FragmentManager fragmentManager = getSupportFragmentManager();
      // Checked by tag so that the splash fragment is never added twice into the container.
      if (fragmentManager.findFragmentByTag("splash_fragment") == null)
      {
        fragmentManager.beginTransaction().
            add(R.id.container, SplashFragment.newInstance(), "splash_fragment").
            commit();
      }

      AnalyticsReporter.logLaunched();
    }
  }
//------------------------------------------------------------------------------------------------
  @Override
  public void onStart()
  {
    super.onStart();

    // The environment is loaded once per activity instance; later onStart calls only make sure the
    // progress dialog is dismissed.
    if (environment == null)
    {
      // The holder is filled only after subscribe returns, so it lets the callbacks remove their
      // own subscription from `subscriptions` once they finish.
      final SubscriptionHolder holder = new SubscriptionHolder();
      holder.subscription = EnvironmentRx.getCurrent().
          observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
          subscribe(
              (environment) ->
              {
                holder.removeFrom(subscriptions);
                this.environment = environment;
                onEnvironmentLoaded(environment, null);
              },
              (ex) ->
              {
                holder.removeFrom(subscriptions);
                onEnvironmentLoaded(null, ex);
              }
          );
      holder.addTo(subscriptions);

      // Checked again after subscribing; the progress dialog is shown only if the environment is
      // still unset at this point.
      if (environment == null)
      {
        FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
            "progress_dialogue", true, null);
      }
    }
    else
    {
      FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
          "progress_dialogue", false, null);
    }

    AnalyticsReporter.reportVisibility(getApplicationContext());
    AnalyticsReporter.reportAppVisibility(getApplicationContext());
    AnalyticsReporter.logScreenViewed(getClass());
  }

  @Override
  public void onStop()
  {
    // Reports in the reverse order of onStart, app visibility first, before the base class stops.
    AnalyticsReporter.reportAppVisibility(getApplicationContext());
    AnalyticsReporter.reportVisibility(getApplicationContext());

    super.onStop();
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState)
  {
    // Stored as the enum ordinal and read back in onCreate; reordering the CURRENT_STATE constants
    // would change what a saved value means.
    stateBundle.putInt("startup_current_state", currentState.ordinal());

    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy()
  {
    // Clearing it makes every server method return early on its null check from this point on.
    environment = null;

    super.onDestroy();
  }
//------------------------------------------------------------------------------------------------
  private void onEnvironmentLoaded(
      @Nullable EnvironmentRx environment, @Nullable final Throwable ex)
  {
    // Reaches here from onStart's subscription: with no error, `environment` is the emitted value
    // and is non-null. Any error shows a dialog that ends the activity once confirmed.
    if (ex == null)
    {
      final FragmentManager fragmentManager = getSupportFragmentManager();
      final Fragment fragment = fragmentManager.findFragmentByTag("splash_fragment");
      // Settings may be null; then `splashImageEntry` and `sponsorImageUri` are null and the code
      // skips straight to proceedAfterEnvironment.
      final JsonAdapter.JsonServerSettings settings =
          environment.getSettings();
      final JsonAdapter.JsonSplash splashImageEntry =
          environment.getSettings() != null ? environment.getSettings().splash() : null;
      // The sponsor URI joins the media base URL with the image path from the splash entry; a null
      // result from createUriOrNull also means there is no splash image.
      final Uri sponsorImageUri = splashImageEntry != null ?
          DataTypeUtils.createUriOrNull(settings.urls().media(), splashImageEntry.image()) :
          null;
      // The container's measured size is used to size both the image download and the later image
      // load.
      final View container = findViewById(R.id.container);
      if (fragment != null && container != null && sponsorImageUri != null)
      {
        final SplashFragment spoFragment = ((SplashFragment)fragment);
        // Non-positive values fall back to defaults: timeout 0 gives 30 seconds, while a duration
        // of 10 is kept as 10 seconds.
        final long timeout = splashImageEntry.timeout() > 0 ?
            splashImageEntry.timeout() : 30L;
        final long displayTime = splashImageEntry.duration() > 0 ?
            splashImageEntry.duration() : 4L;
        final int width = container.getMeasuredWidth();
        final int height = container.getMeasuredHeight();
        final SubscriptionHolder holder = new SubscriptionHolder();
        // The callable runs on io, the timeout is timed on the computation scheduler, and the
        // result is delivered on the main thread. StartupRestoreAction receives everything needed
        // to show the image and later continue with this environment.
        holder.subscription =
            Observable.fromCallable(
                    StartupCallable.create(this, sponsorImageUri, width, height)
                )
                .timeout(timeout, TimeUnit.SECONDS, Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    new StartupRestoreAction(this, holder, spoFragment, sponsorImageUri, width,
                      height, displayTime, environment),
                    (throwable) ->
                    {
                      // A failed download or a timeout does not block startup; the flow continues
                      // exactly as if there were no splash image.
                      Logger.logException("StartupActivity",
                          "Failed to cache the sponsor image", (Throwable) throwable);

                      holder.removeFrom(subscriptions);
                      FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
                          "progress_dialogue", false, null);
                      proceedAfterEnvironment(environment);
                    }
                );
      }
      else
      {
        // No splash image, no splash fragment or no container: it continues at once.
        FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
            "progress_dialogue", false, null);
        proceedAfterEnvironment(environment);
      }
    }
    else
    {
      FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
          "progress_dialogue", false, null);
      // Tagged NO_NETWORK, so confirming this dialog finishes the activity in onDialogueResult.
      showErrorDialog(getString(R.string.error_environment_init), DIALOG_IDS.NO_NETWORK);
    }
  }

  /**
   * Routes the user after the environment is known. With no settings, only the group selector is
   * shown; a stored token leads to the main screen; otherwise the login screens are added, and the
   * obsolete-Android warning may be shown on top.
   */
  private void proceedAfterEnvironment(@NonNull final EnvironmentRx environment)
  {
    if (environment.getSettings() == null)
    {
      // No server settings yet.
      showAppGroupSelector();
    }
    else
    {
      environment.getPreferences();
      // The warning applies below API 17 (JELLY_BEAN_MR1) until the user has confirmed it once;
      // onConfirm stores "obsolition_shown".
      final boolean needsShowingObsoleteWarning =
          Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 &&
              !AppPrefs.getBoolean("obsolition_shown", false);

      // A stored user token marks a signed-in user, written earlier by saveSession.
      if (AppPrefs.contains(AppConfig.PrefKeys.USER_TOKEN_KEY))
      {
        Logger.logDebug("StartupActivity", "Using stored token");

        // Signed up user.
        if (needsShowingObsoleteWarning)
        {
          // Obsolete version of Android, show warning
          showObsoleteWarning();
        }
        else
        {
          openMainScreen();
        }
      }
      else
      {
        // Only a fresh start adds the screens; when a login or registration flow was restored, its
        // fragments are already in place.
        if (currentState == CURRENT_STATE.Undefined)
        {
          // There is no user token, show the login screen.
          final boolean needsSelectingGroup = !TextUtils.isEmpty(getString(R.string.app_group_id));
          // A non-empty app_group_id resource adds the group selector first. The login pager then
          // gets `hasGroup` true, so it slides in and goes on the back stack, and back returns to
          // the selector.
          if (needsSelectingGroup)
          {
            // Needs applying group
            showAppGroupSelector();
          }

          // Go to pager.
          showLoginScreen(needsSelectingGroup);
        }


        // Shown over the login screens; confirming it does not open the main screen here because
        // there is no token.
        if (needsShowingObsoleteWarning)
        {
          // Obsolete version of Android, show warning
          showObsoleteWarning();
        }
      }
    }
  }

  /**
   * The dialog cannot be cancelled, so the user has to answer it. Showing it after the state has
   * been saved throws IllegalStateException, and in that case the dialog is simply skipped.
   */
  private void showObsoleteWarning()
  {
    final String TAG = "obsolit_fragment";
    final FragmentManager fragmentManager = getSupportFragmentManager();
    if (fragmentManager.findFragmentByTag(TAG) == null)
    {
      final Bundle args = MessageDialog.newArguments(
          getString(R.string.warning_obsolition),
          getString(R.string.read_and_understood),
          getString(R.string.dismiss)
      );
      final MessageDialog dialog = new MessageDialog();
      dialog.setCancelable(false);
      dialog.setArguments(args);
      try
      {
        dialog.show(getSupportFragmentManager(), TAG);
      }
      catch (IllegalStateException ignored) {}
    }
  }

  /**
   * Interface: {@link MessageDialog.ConfirmListener}
   *  Result from modal dialog.
   *
   * @param dialog The dialog that was confirmed or dismissed.
   * @param modalResult Whether the user confirmed the warning.
   */
  @Override
  public final void onConfirm(final MessageDialog dialog,
                              final boolean modalResult)
  {
    // Confirmation dismisses the dialog both directly and by tag, and stores the flag whether or
    // not a token exists. Without a token the user stays on the login screens.
    if (modalResult)
    {
      dialog.dismiss();
      FragmentUtils.dismissDialog(getSupportFragmentManager(), "obsolit_fragment");

      final AppPrefs preferences = Application.getPreferences();
      if (AppPrefs.contains(AppConfig.PrefKeys.USER_TOKEN_KEY))
      {
        openMainScreen();
      }

      preferences.putBoolean("obsolition_shown", true);
      preferences.commit();
    }
    else
    {
      // On refusal a toast explains why, and the non-cancellable dialog stays on screen.
      Toast.makeText(this, R.string.confirm_warning, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Interface: {@link ChoiceDialogFragment.DialogueListener}
   *  Callback from modal dialog fragment.
   *
   * @param tag A tag object.
   * @param modalResult Result code from the dialog fragment.
   */
  @Override
  public final void onDialogueResult(final Serializable tag, final int modalResult)
  {
    // Tags that are not DIALOG_IDS values are ignored.
    if (tag instanceof DIALOG_IDS)
    {
      final DIALOG_IDS instanceId = (DIALOG_IDS)tag;

      // Every error and success dialog is shown under this tag by showErrorDialog or
      // onPasswordResetResult.
      FragmentUtils.dismissDialog(getSupportFragmentManager(), "fragment_dialogue");

      switch (instanceId)
      {
        // Without an environment nothing else can run, so the activity closes.
        case NO_NETWORK:
        {
          finish();
        }
        break;

        case ERROR_PHOTO_UPLOAD:
        {
          openMainScreen();
        }
        break;

        // These errors need no further action: the dialog is dismissed and the user stays on the
        // current screen to retry.
        case ERROR_ACCOUNT_REGISTRATION:
        case ERROR_FB_CANNOT_CONNECT:
        case ERROR_LOGIN:
        case ERROR_NO_GOOGLE_PLAY:
        case ERROR_PASSWORD_RESET:
        {

        }
      }
    }
  }

  /**
   * Interface: {@link ChoiceDialogFragment.DialogueListener}
   *  Callback from modal dialog fragment.
   */
  @Override
  public final void onDialogueItemsSelected(final Serializable tag,
                                      final int[] checkedColumnIds,
                                      final CharSequence[] checkedColumnNames)
  {
  }

  /**
   * Always finishes this activity, so back from the main screen does not return to startup.
   */
  private void openMainScreen()
  {
    // A notification or a view intent with data is forwarded to the main activity as it is.
    final Intent startupIntent = getIntent();
    // `&&` binds tighter than `||`: a notification-opened intent is forwarded whether or not it
    // has data, while a VIEW intent is forwarded only when it has data. A VIEW intent without data
    // gets the plain launch.
    if (startupIntent != null &&
        (("com.cyvitia.intent.NOTIFICATION_OPENED".equals(startupIntent.getAction())) ||
          (Intent.ACTION_VIEW.equals(startupIntent.getAction())) &&
            startupIntent.getData() != null))
    {
      // The copy keeps the action, data and extras; setClass only changes the target to the main
      // activity.
      final Intent i = new Intent(startupIntent);
      i.setClass(this, ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityMain));
      startActivity(i);
    }
    else // Standard launch.
    {
      startActivity(new Intent(this, ActivityFactory.getActivityClass(
                    ActivityFactory.CLASS_TAG.ActivityMain)));
    }

    finish();
  }

  /**
   * Function: {@link #showLoginScreen(boolean)}
   *  Adds the login pager unless it is shown already.
   */
  private void showLoginScreen(final boolean hasGroup)
  {
    // `hasGroup` picks the slide or the fade animation and decides whether the pager goes on the
    // back stack above the group selector.
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final Fragment fragment = fragmentManager.findFragmentByTag("login_fragment");
    try
    {
      if (fragment == null)
      {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (hasGroup)
        {
          transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
              R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else
        {
          transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
              android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // The pager receives `hasGroup` in its arguments.
        final Fragment f = new StartupPagerFragment();
        f.setArguments(StartupPagerFragment.createArguments(hasGroup));

        transaction.add(R.id.container, f, "login_fragment");

        if (hasGroup)
        {
          transaction.addToBackStack(null);
        }

        transaction.commit();
      }
    }
    catch (IllegalStateException ignored) {}
  }

  /**
   *  Back notification from the {@link StartupPagerFragment}.
   *
   */
  @Override
  public final void onBackClick()
  {
    // Lets the pager's own back control behave like the system back key, which pops the pager back
    // to the group selector when it was stacked.
    onBackPressed();
  }

  /**
   * Function: {@link #showAppGroupSelector()}
   *  When application starts new user needs to select
   *  the user group that will be used across the application.
   *
   */
  private void showAppGroupSelector()
  {
    // Added only once, by tag, with a fade; it is not put on the back stack, so it is the bottom
    // screen under the login pager.
    final String TAG = "customer_group_selector";
    final FragmentManager fragmentManager = getSupportFragmentManager();
    if (fragmentManager.findFragmentByTag(TAG) == null)
    {
      try
      {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        final Fragment fragment = new FragmentAppSelector();
        fragment.setArguments(FragmentAppSelector.newArguments());
        transaction.add(R.id.container, fragment, TAG).commit();
      }
      catch (IllegalStateException ignored) {}
    }
  }

  /**
   *  Logs in with the known Facebook user, or starts the Facebook session
   *  when there is none yet.
   * @see FacebookSession#login
   */
  @Override
  public final void loginWithFacebook()
  {
    // Logged before the login attempt, so every press counts, including those that fail to start.
    AnalyticsReporter.logFacebookLoginPressed();
    
    // A user already loaded by the session is reused for the server login; otherwise the session
    // login starts and the user arrives later through the listener wired in the constructor.
    final FacebookSession.FacebookUser facebookUser = facebookSession.user;
    if (facebookUser == null)
    {
      // A false return means the Facebook login could not be started, and the error dialog is
      // shown at once.
      if (!facebookSession.login(this))
      {
        showErrorDialog(getString(R.string.error_fb_user_cannot_load_fmt,
            getString(R.string.app_name)), DIALOG_IDS.ERROR_FB_CANNOT_CONNECT);
      }
    }
    else
    {
      loginWithFacebook(facebookUser);
    }
  }

  /**
   *  Connects the Google API client, or logs in with the loaded profile.
   * @see com.cyvitia.core.social.GoogleSignInHelper.PlusProfile#fromApiClient
   * @see #loginWithGoogle(GoogleSignInHelper.PlusProfile)
   */
  @Override
  public final void loginWithGooglePlus()
  {
    // The status encodes the outcome: -2 means there is no API client or Play services are not
    // available, and leads to the error dialog. -1 means a connection is pending, so progress is
    // shown and the constructor's resolutionCallback continues. 0 means the profile is ready, and
    // the server login starts now.
    final GoogleSignInHelper session = googleSession;
    int status = -2;

    if (session.apiClient == null ||
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS)
    {
      // Do not log
    }
    else if (session.apiClient.isConnected())
    {
      // Connected.
      if (session.plusProfile == null)
      {
        // The profile is loaded lazily, the first time the client is found connected.
        session.plusProfile = GoogleSignInHelper.PlusProfile.fromApiClient(session.apiClient);
      }

      if (session.plusProfile != null)
      {
        status = 0;
      }
      else
      {
        // Connected but still no profile: the client reconnects and the status waits as pending.
        session.apiClient.reconnect();
        status = -1;
      }
    }
    else
    {
      // Not connected.
      if (session.apiClient.isConnecting())
      {
        // A connection already in progress gets its error resolution started instead of a second
        // connect.
        session.resolveConnectionError();
      }
      else
      {
        session.apiClient.connect();
      }

      status = -1;
    }

    switch (status)
    {
      case -1:
      {
        AnalyticsReporter.logGoogleLoginPressed();
        FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
            "progress_dialogue", true, null);
      } break;
      case 0:
      {
        AnalyticsReporter.logGoogleLoginPressed();
        loginWithGoogle(googleSession.plusProfile);
      } break;
      default:
      {
        showErrorDialog(getString(R.string.error_no_google_play),
            DIALOG_IDS.ERROR_NO_GOOGLE_PLAY);
      }
    }
  }

  /**
   * Function: {@link #showRegisterScreen(String, String, Uri, DBUser.GENDER, String, String, String, String)}
   *  When standard/facebook/google fails
   *  user is taken to registration screen with fields that will prompts him to fill in all other
   *  that are needed
   *
   * @param firstName Name of the user.
   * @param lastName Last name of the user.
   * @param imageUri Image to be prompted in user profile.
   * @param gender User's gender.
   * @param customerId Identifier of the user at the identity provider.
   * @param identityProvider Name of the identity provider the user came from.
   * @param identityProviderToken Access token retrieved from the identity provider.
   * @param email E-mail of the user.
   */
  private void showRegisterScreen(@Nullable String firstName, @Nullable String lastName,
                                  @Nullable Uri imageUri, @Nullable DBUser.GENDER gender,
                                  @Nullable String customerId,
                                  @Nullable String identityProvider,
                                  @Nullable String identityProviderToken,
                                  @Nullable String email)
  {
    // Reads the settings from Application's environment rather than the `environment` field, and
    // returns silently when none exist. The terms URL and the user groups from the settings go
    // into the fragment's arguments.
    final JsonAdapter.JsonServerSettings serverSettings =
        Application.getEnvironment().getServerSettings();
    if (serverSettings == null)
    {
      // Not configured
      return;
    }
    final Uri terms = serverSettings.urls().termsAndConditions();
    final List<JsonAdapter.JsonUserGroup> availableGroups = serverSettings.userGroups();
    final Fragment fragment = new FragmentRegister();
    final Bundle args = FragmentRegister.createArguments(firstName, lastName, imageUri, gender,
        customerId, identityProvider, identityProviderToken, email, terms, availableGroups);
    fragment.setArguments(args);

    try
    {
      final FragmentManager fragmentManager = getSupportFragmentManager();
      final FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
          android.R.anim.fade_in, android.R.anim.fade_out);
      // Put on the back stack so that back returns to the login screens.
      transaction.add(R.id.container, fragment, "register_fragment").
          addToBackStack(null).
          commit();
    }
    catch (IllegalStateException ignored) {}
  }

  /**
   * Function: {@link #loginWithGoogle(com.cyvitia.core.social.GoogleSignInHelper.PlusProfile)}
   *  Called by Google session callback when user data are loaded.
   *  Performs server call to sign in a user with Google credentials
   *
   * @param plusProfile User data.
   */
  private void loginWithGoogle(@Nullable final GoogleSignInHelper.PlusProfile plusProfile)
  {
    // A null profile does nothing. An empty id skips the server call and opens registration
    // prefilled from the profile.
    if (plusProfile == null)
    {
      return;
    }

    if (TextUtils.isEmpty(plusProfile.id))
    {
      FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
          "progress_dialogue", false, null);
      showGoogleRegistration(plusProfile);
      return;
    }

    // No environment, or a login already in flight: the call is ignored.
    if (environment == null || loginSubscription != null)
    {
      return;
    }

    // Copied into a local variable so that the flatMap lambda uses the environment as it is at
    // call time, not the field, which onDestroy clears.
    final EnvironmentRx specifics = environment;
    // persistLogin runs inside the io chain, so the token is stored before the result reaches the
    // main thread and openMainScreen.
    final Observable<JsonAdapter.JsonLogin> obs =
        AuthApi.loginWithProvider(this, environment, plusProfile.id, "google", plusProfile.displayName, null)
            .flatMap(login -> persistLogin(specifics, login))
            .subscribeOn(Schedulers.io());

    // Set before subscribing, so that onLoginResult reads UseGooglePlus when the result arrives.
    currentState = CURRENT_STATE.UseGooglePlus;

    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
        "progress_dialogue", true, null);

    loginSubscription = obs
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                (result) ->
                {
                  subscriptions.remove(loginSubscription);
                  loginSubscription = null;
                  onLoginResult(result, null);
                },
                (ex) ->
                {
                  subscriptions.remove(loginSubscription);
                  loginSubscription = null;
                  onLoginResult(null, ex);
                }
            );
    subscriptions.add(loginSubscription);
  }

  /**
   * Function: {@link #loginWithFacebook(FacebookSession.FacebookUser)}
   *  Called by Facebook session callback when user data are loaded.
   *  Performs server call to sign in a user with Facebook credentials
   *
   * @param facebookUser User data.
   */
  private void loginWithFacebook(@NonNull final FacebookSession.FacebookUser facebookUser)
  {
    // Without an email no login is tried; registration opens prefilled from the Facebook user.
    if (TextUtils.isEmpty(facebookUser.email))
    {
      FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
          "progress_dialogue", false, null);
      showFacebookRegistration(facebookUser);
      return;
    }

    if (environment == null || loginSubscription != null)
    {
      return;
    }

    final EnvironmentRx specifics = environment;
    // Sends the email, the provider name "facebook", the Facebook user id and the business token
    // to the server.
    final Observable<JsonAdapter.JsonLogin> obs =
        AuthApi.loginWithProvider(this, environment, facebookUser.email, "facebook", facebookUser.userId,
            facebookUser.tokenForBusiness)
        .flatMap(login -> persistLogin(specifics, login))
        .subscribeOn(Schedulers.io());
    
    currentState = CURRENT_STATE.UseFacebook;

    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
        "progress_dialogue", true, null);

    loginSubscription = obs
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            (result) -> 
            {
              subscriptions.remove(loginSubscription);
              loginSubscription = null;
              onLoginResult(result, null);
            },
            (ex) -> 
            {
              subscriptions.remove(loginSubscription);
              loginSubscription = null;
              onLoginResult(null, ex);
            }
        );
    subscriptions.add(loginSubscription);
  }

  /**
   * Function: {@link #login(CharSequence, CharSequence)}
   *  Performs server call to sign in a user with the credentials
   * @see com.cyvitia.core.retrofit.api.AuthApi#login
   * @see #persistLogin(EnvironmentRx, JsonAdapter.JsonLogin)
   *
   * @param username Email/username
   * @param password User Password.
   */
  @Override
  public final void login(@NonNull final CharSequence username,
                    @NonNull final CharSequence password)
  {
    // The guard comes before the analytics call, so taps that are ignored are not logged.
    if (environment == null || loginSubscription != null)
    {
      return;
    }

    AnalyticsReporter.logStandardLoginPressed();
    
    final EnvironmentRx specifics = environment;
    final Observable<JsonAdapter.JsonLogin> obs =
        AuthApi.login(this, specifics, username.toString(), password.toString())
            .flatMap(login -> persistLogin(specifics, login))
            .subscribeOn(Schedulers.io());

    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
        "progress_dialogue", true, null);

    // Set before subscribing so that onLoginResult reports a standard login.
    currentState = CURRENT_STATE.UseCyvitia;
    loginSubscription = obs
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                (result) ->
                {
                  subscriptions.remove(loginSubscription);
                  loginSubscription = null;
                  onLoginResult(result, null);
                },
                (ex) ->
                {
                  subscriptions.remove(loginSubscription);
                  loginSubscription = null;
                  onLoginResult(null, ex);
                }
            );
    subscriptions.add(loginSubscription);
  }

  /**
   * Interface: {@link FragmentRegister.RegisterCallback}
   * Function: {@link #registerUser(FragmentRegister.RegistrationData)}
   *  Registration on server and configuration of push notifications,
   *  file upload, configuration of forum and event categories.
   *  called from {@link FragmentRegister}
   *
   * @param data User data.
   */
  @Override
  public final void registerUser(@NonNull final FragmentRegister.RegistrationData data)
  {
    // Runs in two stages. The server registration comes first; on success a second chain on io
    // derives the token, uploads the photo, saves the session and memberships, subscribes to push,
    // sets the logging user and refreshes the categories. Both stages report through
    // onRegisterResult.
    if (environment == null || registerSubscription != null)
    {
      return;
    }

    final EnvironmentRx environment1 = environment;
      // An empty providerId means a password registration; otherwise the provider name, id and
      // token are sent instead of a password.
      final Observable<JsonAdapter.JsonRegister> obs =
          TextUtils.isEmpty(data.providerId) ?
              AuthApi.register(this, environment1, data.firstName,
                  data.lastName, data.email, data.password,
                  data.birthDate, data.gender.name(), data.groupIds) :
              AuthApi.registerWithProvider(this, environment1, data.firstName,
                  data.lastName, data.email, data.provider, data.providerId,
                  data.providerToken, data.birthDate, data.gender.name(), data.groupIds);
    this.registerSubscription = obs.subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            (result) ->
            {
              subscriptions.remove(registerSubscription);
              registerSubscription = null;

              final Environment environment = Application.getEnvironment();
              registerSubscription = Observable.create(
                  (Observable.OnSubscribe<JsonAdapter.JsonRegister>)(subscriber) -> {
                    try
                    {
                      // Derived from authtoken and authsecret with AppUtils.hmacSha1, the same way
                      // persistLogin does it, so both paths store the same kind of token.
                      final String token = AppUtils.hmacSha1(result.authtoken(),
                          result.authsecret());
                      Uri uploadedImage = null;
                      // Uri.EMPTY is treated the same as no photo.
                      if (data.photoUri != null && !Uri.EMPTY.equals(data.photoUri))
                      {
                        try
                        {
                          // Upload the profile photo.
                          ProfileRepository.uploadPhoto(this, environment, token, result.userId(),
                              data.photoUri);
                          uploadedImage = data.photoUri;
                        }
                        catch (Exception ex)
                        {
                          // A failed photo upload is only logged; registration continues and
                          // `uploadedImage` stays null, so the local photo is not saved.
                          Logger.logException("StartupActivity",
                              "Failed to upload profile image. ", ex);
                        }
                      }

                      // saveSession commits the token and the user id to preferences, then fetches
                      // the user record that the steps below update.
                      final DBUser dbUser = saveSession(environment, result.userId(), token);

                      // Update the user and profile image and store it into
                      // database.
                      if (uploadedImage != null)
                      {
                        dbUser.userLocalPhoto = uploadedImage;
                        dbUser.saveWithRelations();
                      }

                      // The list is copied into an array; a null or empty list becomes null, for
                      // example ["a","b"] becomes {"a","b"}, and [] becomes null.
                      final String[] groupIds;
                      if (data.groupIds != null && data.groupIds.size() > 0)
                      {
                        groupIds = new String[data.groupIds.size()];
                        for (int i = 0; i < data.groupIds.size(); ++i)
                        {
                          groupIds[i] = data.groupIds.get(i);
                        }
                      }
                      else
                      {
                        groupIds = null;
                      }

                      ProfileRepository.saveGroupMemberships(dbUser, groupIds);

                      // Register for push notifications.
                      PushHandler.subscribeUserChannel(result.userId());

                      // Configure logging.
                      Logger.setUserInfo(result.email(),
                          result.firstName() + " "
                              + result.lastName(),
                          result.userId());

                      // Get the forum categories.
                      ForumDataManager.refreshForumCategories(
                          environment1, token);

                      // Get the event categories.
                      EventOperations.updateEventCategories(
                          environment, token);

                      // Emits only while still subscribed, so no result is delivered after an
                      // unsubscribe.
                      if (!subscriber.isUnsubscribed())
                      {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                      }
                    }
                    catch (Throwable ex)
                    {
                      // Any failure in this stage, including saveSession, reaches onRegisterResult
                      // as an error and shows the registration error dialog.
                      if (!subscriber.isUnsubscribed())
                      {
                        subscriber.onError(ex);
                      }
                    }
                  }
              )
              .subscribeOn(Schedulers.io())
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(
                  (registerResult) ->
                  {
                    subscriptions.remove(registerSubscription);
                    registerSubscription = null;
                    onRegisterResult(registerResult, null);
                  },
                  (ex) ->
                  {
                    subscriptions.remove(registerSubscription);
                    registerSubscription = null;
                    onRegisterResult(null, ex);
                  }
              );
            },
            (ex) ->
            {
              // A failed server registration clears the guard so that the user can submit again.
              subscriptions.remove(registerSubscription);
              registerSubscription = null;
              onRegisterResult(null, ex);
            }
        );
    // The progress dialog is shown after the chain is subscribed; every handler of either stage
    // dismisses it in onRegisterResult.
    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
        "progress_dialogue", true, null);

    subscriptions.add(registerSubscription);
  }

  private void onLoginResult(@Nullable final JsonAdapter.JsonLogin result,
                             @Nullable final Throwable ex)
  {
    // A null error implies a result, since both handlers pass exactly one of the two.
    if (ex == null)
    {
      // Register for push notifications.
      PushHandler.subscribeUserChannel(result.userId());
    }

    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
        "progress_dialogue", false, null);

    // The state is captured, then reset, so the next attempt starts at Undefined whatever the
    // outcome.
    final CURRENT_STATE usedState = currentState;
    currentState = CURRENT_STATE.Undefined;

    if (result != null)
    {
      switch (usedState)
      {
        case UseFacebook:
        {
          AnalyticsReporter.logLoggedInFacebook();
        }
        break;
        case UseGooglePlus:
        {
          AnalyticsReporter.logLoggedInGoogle();
        }
        break;
        default:
        {
          AnalyticsReporter.logLoggedInStandard();
        }
        break;
      }

      openMainScreen();
    }
    else
    {
      Logger.logDebugException("StartupActivity", "Logging-in failed for state: " +
        usedState, ex);

      // A failed Facebook or Google login falls back to registration prefilled from the provider;
      // a password login shows the error dialog instead.
      switch (usedState)
      {
        case UseFacebook:
        {
          showFacebookRegistration(facebookSession.user);
        }
        break;
        case UseGooglePlus:
        {
          showGoogleRegistration(googleSession.plusProfile);
        } break;
        default:
        {
          // An HTTP status error gets its message from NetUtils using the response; any other
          // error fills server_error_fmt with the resource chosen by ServerErrors, falling back to
          // error_logging_in.
          showErrorDialog(ex instanceof HttpStatusCodeException ?
                  NetUtils.getErrorMessage(getResources(), (HttpStatusCodeException)ex,
                      R.string.server_error_fmt, R.string.error_logging_in) :
                  getString(R.string.server_error_fmt,
                      getString(ServerErrors.messageResIdOf(ex, R.string.error_logging_in))),
              DIALOG_IDS.ERROR_LOGIN);
        }
        break;
      }
    }
  }

  /**
   * Function: {@link #persistLogin(EnvironmentRx, JsonAdapter.JsonLogin)}
   *  Saves the token, configures logging and starts fetching
   *  event and forum categories from the server.
   *
   * @param environment Environment object.
   * @param result Login result.
   * @return Observable emitting the login result.
   */
  @NonNull
  private static Observable<JsonAdapter.JsonLogin> persistLogin(
        @NonNull final EnvironmentRx environment,
        @NonNull final JsonAdapter.JsonLogin result)
  {
    // Static, so it holds no reference to the activity. It runs on the subscribing thread (io,
    // through subscribeOn), in order: derive the token, save the session, set the logging user,
    // refresh the forum and event categories, then emit the original login result.
    return Observable.create(
        (Observable.OnSubscribe<JsonAdapter.JsonLogin>)(subscriber) -> {
          try
          {
            final String token = AppUtils.hmacSha1(result.authtoken(),
                    result.authsecret());
            // Register the user session.
            final Environment app_environment =
                Application.getEnvironment();
            // Writes the token preference that proceedAfterEnvironment checks on later starts; if
            // it throws, the error goes to onError.
            saveSession(app_environment, result.userId(), token);

            // Configure logging.
            Logger.setUserInfo(result.email(),
                    result.firstName() + " "
                            + result.lastName(),
                    result.userId());

            // Get the forum categories.
            ForumDataManager.refreshForumCategories(environment, token);

            // Get the event categories.
            EventOperations.updateEventCategories(
                    app_environment, token);

            if (!subscriber.isUnsubscribed())
            {
              subscriber.onNext(result);
              subscriber.onCompleted();
            }
          }
          catch (Throwable ex)
          {
            if (!subscriber.isUnsubscribed())
            {
              subscriber.onError(ex);
            }
          }
        }
    );
  }

  /**
   * Function: {@link #showFacebookRegistration(FacebookSession.FacebookUser)}
   *  When all the attempts to login are unsuccessful
   *  a user is taken to the registration screen with parsed user data from facebook.
   * @see #showRegisterScreen(String, String, Uri, DBUser.GENDER, String, String, String, String) showRegisterScreen
   *
   * @param facebookUser User data.
   */
  private void showFacebookRegistration(@NonNull final FacebookSession.FacebookUser facebookUser)
  {
    // The gender is matched case-insensitively: "Male" gives male, "FEMALE" gives female, and
    // anything else or an empty value stays unspecified.
    DBUser.GENDER gender = DBUser.GENDER.unspecified;
    if (!TextUtils.isEmpty(facebookUser.gender))
    {
      if ("male".equalsIgnoreCase(facebookUser.gender))
      {
        gender = DBUser.GENDER.male;
      }
      else if ("female".equalsIgnoreCase(facebookUser.gender))
      {
        gender = DBUser.GENDER.female;
      }
    }

    // The Facebook user id and business token are passed as the provider id and token, so
    // registerUser takes the provider branch.
    showRegisterScreen(facebookUser.firstName, facebookUser.lastName, facebookUser.imageUri,
        gender, facebookUser.userId, "facebook", facebookUser.tokenForBusiness, facebookUser.email);
  }

  /**
   * Function: {@link #showGoogleRegistration(com.cyvitia.core.social.GoogleSignInHelper.PlusProfile)}
   *  Takes the user to the registration screen,
   *  prefilled with the data taken from the Google profile.
   * @see #showRegisterScreen(String, String, Uri, DBUser.GENDER, String, String, String, String) showRegisterScreen
   * @see GoogleSignInHelper#plusProfile
   * @see DBUser.GENDER#female
   * @see DBUser.GENDER#male
   * @see DBUser.GENDER#unspecified
   *
   * @param plusProfile User data.
   */
  private void showGoogleRegistration(@NonNull final GoogleSignInHelper.PlusProfile plusProfile)
  {
    // Numeric gender 0 maps to male, 1 to female, and any other value to unspecified.
    DBUser.GENDER gender;
        switch (plusProfile.gender)
        {
          case 0:
          {
            gender = DBUser.GENDER.male;
          }
          break;
          case 1:
          {
            gender = DBUser.GENDER.female;
          }
          break;
          default:
          {
            gender = DBUser.GENDER.unspecified;
          }
          break;
        }
    showRegisterScreen(plusProfile.tagline, plusProfile.occupation, plusProfile.imageUri,
        gender, plusProfile.displayName, "google", null, plusProfile.id);
  }

  /**
   * Function: {@link #register()}
   *  Registration via the credentials specified by the user. Takes user to the next screen for
   *  setting profile data and group membership.
   * @see #showRegisterScreen(String, String, Uri, DBUser.GENDER, String, String, String, String) showRegisterScreen
   *
   */
  @Override
  public final void register()
  {
    AnalyticsReporter.logRegistrationPressed();

    // Nothing is prefilled and there is no provider, so registerUser takes the password branch.
    showRegisterScreen(null, null, null, DBUser.GENDER.unspecified, null, null, null, null);
  }

  /**
   * Function: {@link #forgotPassword()}
   *  Shows password dialog
   */
  @Override
  public final void forgotPassword()
  {
    AnalyticsReporter.logResetPasswordPressed();

    final String TAG = "remind_fragment";
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // Added only once, by tag. It goes on the back stack so that onPasswordResetResult can remove
    // it with popBackStack after a successful reset.
    if (fragmentManager.findFragmentByTag(TAG) == null)
    {
      final Fragment fragment = new FragmentResetPassword();
      try
      {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
            android.R.anim.fade_in, android.R.anim.fade_out);

        transaction.add(R.id.container, fragment, TAG).
            addToBackStack(null).
            commit();
      }
      catch (IllegalStateException ignored) {}
    }
  }

  /**
   *  Closes the activity.
   */
  @Override
  public final void showLoadingError()
  {
    // Finishing is the only reaction to a loading error reported through this callback.
    finish();
  }

  /**
   *  Shows the login screen.
   */
  @Override
  public final void showConnectionRequired()
  {
    // Passes true, so the pager slides in and goes on the back stack.
    showLoginScreen(true);
  }

  /**
   * Function: {@link #onRegisterResult(JsonAdapter.JsonRegister, Throwable)}
   *  Handles the result of the registration: tracks the analytics
   *  and shows failure/success dialogs.
   *
   * @param regResult Registration result data.
   * @param imgUploadEx Error of the registration, if any.
   */
  private void onRegisterResult(@Nullable final JsonAdapter.JsonRegister regResult,
                                @Nullable final Throwable imgUploadEx)
  {
    // Resets the state after reading it. Success logs the registration by provider, then shows the
    // photo dialog or opens the main screen; failure shows the registration error dialog with the
    // same message rules as login.
    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
        "progress_dialogue", false, null);

    final CURRENT_STATE usedState = currentState;
    currentState = CURRENT_STATE.Undefined;

    if (regResult != null)
    {
      switch (usedState)
      {
        case UseFacebook:
        {
          AnalyticsReporter.logRegisteredFacebook();
        }
        break;
        case UseGooglePlus:
        {
          AnalyticsReporter.logRegisteredGoogle();
        }
        break;
        default:
        {
          AnalyticsReporter.logRegisteredStandard();
        }
        break;
      }

      if (imgUploadEx != null)
      {
        showErrorDialog(getString(R.string.error_profile_photo_upload_failed), DIALOG_IDS.ERROR_PHOTO_UPLOAD);
      }
      else
      {
        openMainScreen();
      }
    }
    else
    {
      showErrorDialog(imgUploadEx instanceof HttpStatusCodeException ?
              NetUtils.getErrorMessage(getResources(), (HttpStatusCodeException)imgUploadEx,
                  R.string.server_error_fmt, R.string.error_registration_failed) :
              getString(R.string.server_error_fmt,
                  getString(ServerErrors.messageResIdOf(imgUploadEx, R.string.error_registration_failed))
              ),
          DIALOG_IDS.ERROR_ACCOUNT_REGISTRATION);
    }
  }

  /**
   * Function: {@link #showErrorDialog(String, DIALOG_IDS)}
   *  Shows activity dialogs that will indicate a standard error occurrence
   *  and success or failure in contacting the server.
   *
   * @param message Message to be shown in dialog.
   * @param ids Identifier of the dialog, passed back with its result.
   */
  private void showErrorDialog(final String message, final DIALOG_IDS ids)
  {
    // All dialogs share the "fragment_dialogue" tag, which onDialogueResult dismisses; `ids` comes
    // back there as the result tag.
    FragmentUtils.showActivityDialog(this, "fragment_dialogue",
        R.string.warning, message, ids);
  }

  @Override
  public final void requestPasswordReset(@NonNull final String username)
  {
    // A reset already in flight, or no environment, means the call is ignored.
    if (environment == null || resetPasswordSubscription != null)
    {
      return;
    }

    final EnvironmentRx specifics = environment;
    // The customer id is read on the calling thread before the background work starts.
    final String customerId = specifics.getCustomerId();
    this.resetPasswordSubscription = Observable.create(
                (Observable.OnSubscribe<Object>)(subscriber) -> {
                  try
                  {
                    // `execute()` is a blocking call, run here on the io scheduler; checkResponse
                    // throws on a failed response, which sends the error to onError.
                    NetUtils.checkResponse(specifics.getApi().authService.
                        resetPassword(customerId, username).execute());

                    if (!subscriber.isUnsubscribed())
                    {
                      // Emits null only as a completion signal; no value is needed.
                      subscriber.onNext(null);
                      subscriber.onCompleted();
                    }
                  }
                  catch (Throwable ex)
                  {
                    if (!subscriber.isUnsubscribed())
                    {
                      subscriber.onError(ex);
                    }
                  }
                }
    )
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                new StartupActionTask(this),
                (ex) ->
                {
                  subscriptions.remove(resetPasswordSubscription);
                  resetPasswordSubscription = null;
                  onPasswordResetResult(ex);
                }
            );

    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
        "progress_dialogue", true, null);

    // Set after the request starts; onPasswordResetResult resets it to Undefined on both outcomes.
    currentState = CURRENT_STATE.ResetPassword;
  }

  /**
   * Function: {@link #onPasswordResetResult(Throwable)}
   *  displays progress/error dialogs
   * to the user depending on the message received from the server.
   *
   * @param ex Exception that may have occurred during the process.
   */
  private void onPasswordResetResult(@Nullable final Throwable ex)
  {
    FragmentUtils.showOrDismissDialog(getSupportFragmentManager(),
        "progress_dialogue", false, null);

    currentState = CURRENT_STATE.Undefined;

    // An error keeps the reset screen open behind the error dialog, so the user can correct the
    // name and retry.
    if (ex != null)
    {
      showErrorDialog(ex instanceof HttpStatusCodeException ?
              NetUtils.getErrorMessage(getResources(), (HttpStatusCodeException)ex,
                  R.string.server_error_fmt, R.string.error_reset_password) :
              getString(R.string.server_error_fmt, getString(
                  ServerErrors.messageResIdOf(ex, R.string.error_reset_password))),
          DIALOG_IDS.ERROR_PASSWORD_RESET);
    }
    else
    {
      try
      {
        // Pops the reset fragment that forgotPassword put on the back stack, then shows the
        // success dialog; if the state is already saved, both steps are skipped.
        getSupportFragmentManager().popBackStack();
        FragmentUtils.showActivityDialog(this, "fragment_dialogue",
            R.string.success, getString(R.string.reset_password_success), DIALOG_IDS.SUCCESS_PASSWORD_RESET);
      }
      catch (IllegalStateException ignored) {}
    }
  }

  /**
   * Function: {@link #saveSession(Environment, String, String)}
   *  Adds the recently created token to preferences
   *  Using the retrieved chained-token tries to fetch logged in users session.
   * @see ProfileRepository#fetchSelfUser(Environment, String, String)
   *
   * @param environment Environment object.
   * @param userId Id of the recently signed-in user.
   * @param token Chained token retrieved on signing in.
   * @return DBUser object.
   */
  private static DBUser saveSession(final Environment environment, final String userId, final String token)
          throws Exception
  {
    // The preferences are committed before the user is fetched, so the token stays stored even
    // when the fetch throws.
    final AppPrefs ap = Application.getPreferences();
    ap.putString(AppConfig.PrefKeys.USER_TOKEN_KEY, token);
    ap.putString(AppConfig.PrefKeys.USER_ID_KEY, userId);
    ap.commit();

    return ProfileRepository.fetchSelfUser(environment, token, userId);
  }

  /**
   *  Caches the sponsor image of the splash screen in the given size.
   */
  static File cacheSponsorImage(final StartupActivity activity, final Uri imageUri,
                                final int width, final int height)
  {
    // Static and takes the activity as a parameter. Any throwable from the download leaves through
    // sneakyThrow, so a checked exception can escape a method that declares none and reach the Rx
    // error handler.
    try
    {
      Providers.getSessionManager();
      return ImageLoader.downloadFile(activity.getApplicationContext(), imageUri, width, height);
    }
    catch (Throwable ex)
    {
      throw sneakyThrow(ex);
    }
  }

  /**
   *  Shows the cached sponsor image on the splash screen and
   *  proceeds once the display time has elapsed.
   */
  static void onSponsorImageCached(final StartupActivity activity, final SubscriptionHolder holder,
                                   final SplashFragment splashFragment, final Uri imageUri,
                                   final int width, final int height, final long displayTime,
                                   final EnvironmentRx environment)
  {
    // Removes the finished download subscription, dismisses the progress dialog, then shows the
    // image and starts the display timer.
    holder.removeFrom(activity.subscriptions);
    FragmentUtils.showOrDismissDialog(activity.getSupportFragmentManager(),
        "progress_dialogue", false, null);
    // The binding is null when the splash view was never created, and then the image is not
    // loaded; the timer still runs.
    if (splashFragment.binding != null)
    {
      Providers.getSessionManager();
      ImageLoader.loadImage(splashFragment.binding.image, imageUri, R.drawable.bg_splash,
          width, height);
    }

    final SubscriptionHolder timerHolder = new SubscriptionHolder();
    // The timer emits once after `displayTime` seconds, on RxJava's default computation scheduler
    // for timer. StartupUpdateAction receives the activity, its own holder and the environment to
    // continue with.
    timerHolder.subscription = Observable.timer(displayTime, TimeUnit.SECONDS).
        subscribe(new StartupUpdateAction(activity, timerHolder, environment));
    timerHolder.addTo(activity.subscriptions);
  }

  static void onPasswordResetSucceeded(final StartupActivity activity)
  {
    // Mirrors the error handler in requestPasswordReset: it clears the guard, then reports a null
    // error, which means success.
    activity.subscriptions.remove(activity.resetPasswordSubscription);
    activity.resetPasswordSubscription = null;
    activity.onPasswordResetResult(null);
  }

  static void onSplashDisplayed(final StartupActivity activity, final SubscriptionHolder holder,
                                final EnvironmentRx environment)
  {
    // Drops the finished timer subscription, then continues the routing exactly as the non-splash
    // path does.
    holder.removeFrom(activity.subscriptions);
    activity.proceedAfterEnvironment(environment);
  }

  /**
   *  Rethrows the given throwable without declaring it.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
  {
    // The cast to T is erased, so the original throwable is thrown unchanged; the declared return
    // type only lets callers write `throw sneakyThrow(ex)`, and the method never returns.
    throw (T) thrown;
  }
}
