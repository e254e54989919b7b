/*
 * Sets up the process-wide services when the app starts and tears them down in onTerminate.
 * onCreate registers the main activity, starts Parse, initialises EnvironmentRx, and creates the
 * preferences and an Environment. That Environment's settingsSubject is fed by
 * EnvironmentRx.getCurrent() through InitObservableFunc, with InitialiseAction and
 * InitFailureAction handling results on the main thread. The static getters return null before
 * onCreate and after onTerminate.
 */
package com.cyvitia.core.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.ActiveAndroid;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.cyvitia.core.activity.ActivityFactory;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.analytics.AnalyticsReporter;

import rx.Observable;
import rx.Subscriber;

/**
 * The standard android Application extension.
 * <li>Initialise configuration</li>
 */
public class Application extends ApplicationBase {

    private static String PREFERENCES_NAME = "com.cyvitia.preferences";
    private static ApplicationPreferences preferences = null;
    private static Environment environment = null;
    private com.squareup.leakcanary.RefWatcher bus;

    /**
     * Retrieves the manager to retrieve and store preferences.
     */
    public static AppPrefs getPreferences() {
        return preferences;
    }

    /**
     * Retrieves the cyvitia environment object.
     * <p>
     * Contains REST template and server settings.
     * </p>
     */
    public static Environment getEnvironment() {
        return environment;
    }

    /**
     * Works only when the context's application object is this class, since otherwise the cast
     * fails. After onCreate the field holds the disabled watcher, so it is not null.
     */
    public static com.squareup.leakcanary.RefWatcher getBus(Context context) {
        return ((Application) context.getApplicationContext()).bus;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        bus = com.squareup.leakcanary.RefWatcher.DISABLED;
        // The main screen of this app; onTerminate clears the registration.
        ActivityFactory.activityClasses.put(ActivityFactory.CLASS_TAG.ActivityMain, SportsMainActivity.class);

        Parse.initialize(this);
        ParseInstallation.getCurrentInstallation().saveInBackground();

        EnvironmentRx.init(this);
        // Mode 0 opens the named preferences file privately to this app.
        preferences = new ApplicationPreferences(getSharedPreferences(PREFERENCES_NAME, 0));
        Environment environment = new Environment();
        // For the freshly built Environment the state is NOT_INITIALISED and the subscription is
        // null, so the wiring below runs on every onCreate.
        if (!Environment.INITIALISATION_STATE.INITIALISED.equals(environment.initialisationState)
                && environment.subscription == null) {
            final Context applicationContext = getApplicationContext();
            // The consumer subscribes to the subject before the source is connected; as a
            // BehaviorSubject, it also replays its latest value to later subscribers.
            environment.settingsSubject
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new InitialiseAction(environment, applicationContext),
                            new InitFailureAction(environment));

            // Each emitted loader passes through InitObservableFunc before reaching the
            // subject.
            Observable settingsObservable = EnvironmentRx.getCurrent()
                    .flatMap(new InitObservableFunc(environment, applicationContext));
            rx.subjects.BehaviorSubject settingsSubject = environment.settingsSubject;
            // Subscribes the settings subject to the settings observable
            environment.subscription = (Object) settingsSubject instanceof Subscriber
                    ? settingsObservable.subscribe((Subscriber) (Object) settingsSubject)
                    : settingsObservable.subscribe(settingsSubject);
        }
        Application.environment = environment;
    }

    @Override
    public void onTerminate() {
        NewLikeService likeSrv = Providers.getNewLikeService();
        likeSrv.getSubscriptions().clear();
        likeSrv.forumTopicLikes.clear();
        likeSrv.newsLikes.clear();
        likeSrv.eventPostLikes.clear();
        likeSrv.commentaryLikes.clear();

        AnalyticsReporter.logTerminated();
        AnalyticsReporter.reset();

        // A NullPointerException from dispose is ignored so the remaining teardown and
        // super.onTerminate still run.
        try {
            ActiveAndroid.dispose();
        } catch (NullPointerException ex) {
            // Not a problem.
        }

        if (environment != null) {
            environment = null;
        }

        preferences = null;
        ActivityFactory.clearCache();

        super.onTerminate();
    }

    private final class ApplicationPreferences extends AppPrefs {
        protected ApplicationPreferences(SharedPreferences preferences) {
            super(preferences);
        }
    }
}
