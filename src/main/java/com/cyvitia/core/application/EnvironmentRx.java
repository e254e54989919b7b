/*
 * Builds and holds the app environment (preferences, stored or fetched server settings, API
 * client, group customers) and hands it out as cached RxJava observables. init only wires up the
 * flows; the first subscription to getCurrent runs the constructor and any needed network load on
 * the io scheduler. Renewal, clearing and customer switching each run as their own cached flow.
 * While one of them runs, currentObservable points at it so getCurrent subscribers receive its
 * result, and afterwards it is pointed back at an earlier flow. clear and renew fail with
 * IllegalStateException until a successful init has stored the instance.
 */
package com.cyvitia.core.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.maps.MapsInitializer;
import com.google.gson.Gson;
import com.cyvitia.core.AppConfig.PrefKeys;
import com.cyvitia.core.AppResources.StringIds;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.datatype.json.ImmutableJsonServerSettings;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonEnquiryForm;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonServerSettings;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonUserGroup;
import com.cyvitia.core.domain.interactor.EventSyncInteractor;
import com.cyvitia.core.domain.interactor.SyncEventsCallable;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.retrofit.UrlUtils;
import com.cyvitia.core.retrofit.api.ApiClient;
import com.cyvitia.core.retrofit.api.Gateway;
import com.cyvitia.core.rest.CustomerRemoteImpl;
import com.cyvitia.core.storage.GroupCustomersRepository;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.ContextHolder;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;
import com.google.common.collect.ImmutableList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class EnvironmentRx {

    private static final String TAG = "EnvironmentRx";
    /**
     * Holds the cached construction flow until construction succeeds, then a ready Observable.just
     * of the instance; clearCache points currentObservable back at it.
     */
    private static final AtomicReference<Observable<EnvironmentRx>> initObservable = new AtomicReference<>();
    /**
     * Returned by the static getters while their flow is unset, so subscribers get an error
     * instead of a null observable.
     */
    private static final Observable<EnvironmentRx> notInitError =
            Observable.error(new IllegalStateException("Call EnvironmentRx.init() first when the app starts"));
    /**
     * The flow getCurrent returns; clear, renew and applyCustomer point it at their own flow while
     * they run, so getCurrent callers in that time get that flow's result.
     */
    private static final AtomicReference<Observable<EnvironmentRx>> currentObservable = new AtomicReference<>();
    /**
     * Holds the flow built on clear() followed by clearCache(); getRenewing returns it.
     */
    private static final AtomicReference<Observable<EnvironmentRx>> renewObservable = new AtomicReference<>();
    private static final AtomicReference<Observable<EnvironmentRx>> switchObservable = new AtomicReference<>();
    /**
     * Holds the flow built on renew(), which reloads the settings; getClearing returns it.
     */
    private static final AtomicReference<Observable<EnvironmentRx>> clearObservable = new AtomicReference<>();
    /**
     * Set only inside init after construction and the initial load succeed; clear, renew and
     * applyCustomer read the environment from here.
     */
    private static final AtomicReference<EnvironmentRx> instance = new AtomicReference<>();

    private final String appId;
    private final AtomicReference<AppPrefs> preferences = new AtomicReference<>();
    /**
     * settingsRef and apiRef are replaced together, in the constructor and on each successful
     * remote load.
     */
    private final AtomicReference<JsonServerSettings> settingsRef = new AtomicReference<>();
    private final AtomicReference<ApiClient> apiRef = new AtomicReference<>();
    private final AtomicReference<Collection<GroupCustomer>> groupCustomersRef = new AtomicReference<>();
    private final OkHttpClient httpClient;
    private final String apiBaseUri;
    /**
     * Not final because loadRemoteSettings assigns it only after new settings are saved; when
     * empty, init works through the app group's customers instead.
     */
    private String customerId;


    /**
     * Restores only local state: resources, preferences, stored settings, stored group customers
     * and the logged-in user. Network loads are left to init, and any exception thrown here
     * reaches init's catch and is passed to onError.
     */
    private EnvironmentRx(Context context) throws Exception {
        this.apiBaseUri = context.getString(StringIds.api_base_uri);
        // Feed contexts:
        new ContextHolder(context);
        // Initialize the database
        ActiveAndroid.initialize(context);
        SharedPreferences androidPrefs = context.getSharedPreferences("com.cyvitia.preferences", Context.MODE_PRIVATE);
        AppPrefs appPrefs = new AppPrefs(androidPrefs);
        preferences.set(appPrefs);

        String appIdString = context.getString(StringIds.app_id);
        // An empty app_id resource falls back to the last path segment of the settings URL, so a
        // URL whose path ends in /settings/xyz gives the id xyz.
        this.appId = TextUtils.isEmpty(appIdString) ? Uri.parse(context.getString(StringIds.application_settings_get_url)).getLastPathSegment() : appIdString;

        String customerIdString = context.getString(StringIds.customer_id);
        // Falls back to the id that loadRemoteSettings stored under group_customer_id, so a
        // customer chosen in an earlier run is restored.
        this.customerId = TextUtils.isEmpty(customerIdString) ? AppPrefs.getString("group_customer_id") : customerIdString;

        // Init maps NOW
        try {
            MapsInitializer.initialize(context);
        } catch (IllegalStateException excp) {
            // Only logged, so the environment is still built when maps cannot be initialised.
            Logger.logException(TAG, "Failed to initialise google maps.", excp);
        }
        // Final initializations:
        httpClient = Providers.getHttpClient();
        // Load saved settings.
        JsonServerSettings settings = loadStoredSettings(appPrefs, Providers.getGson());
        // With nothing valid stored, settings and API client stay null and init has to fetch them.
        if (settings != null) {
            settingsRef.set(settings);
            apiRef.set(new ApiClient(httpClient, settings.urls(), Providers.getGson()));
        }
        // Load group-customers
        if (!TextUtils.isEmpty(context.getString(StringIds.app_group_id))) {
            Collection<GroupCustomer> groupIds = new GroupCustomersRepository().findAll();
            // An empty table leaves the reference null, which init treats the same as nothing
            // stored.
            if (groupIds.size() > 0)
                groupCustomersRef.set(groupIds);
        }
        // Restore the stored user, or reset the storage if the user is gone:
        String userId = AppPrefs.getString(PrefKeys.USER_ID_KEY);
        if (!TextUtils.isEmpty(userId)) {
            DBUser user = DBUser.findByCyvitiaUserId(userId);
            // A stored user id with no matching row triggers a storage reset, which still keeps
            // the server settings, main league, obsolition flag and customer id.
            if (user != null)
                Logger.setUserInfo(user.email, (user.firstName + ' ' + user.lastName), user.cyvitiaUserId);
            else
                EnvironmentStorage.resetStorage(context, appPrefs);
        }
        // customerId can still be null here when neither the resource nor the preferences had one.
        AnalyticsReporter.init(context, customerId);
    }


    @org.jetbrains.annotations.Nullable
    public final JsonServerSettings getSettings() { return settingsRef.get(); }

    @org.jetbrains.annotations.Nullable
    private Collection<GroupCustomer> getGroupCustomers() { return groupCustomersRef.get(); }

    public final AppPrefs getPreferences() { return preferences.get(); }

    @org.jetbrains.annotations.Nullable
    public final ApiClient getApi() { return apiRef.get(); }

    @org.jetbrains.annotations.NotNull
    public static Observable<EnvironmentRx> getCurrent() {
        Observable<EnvironmentRx> observable =  currentObservable.get();
        return observable == null ? notInitError : observable;
    }

    @org.jetbrains.annotations.NotNull
    public final String getCustomerId() {
        return customerId != null ? customerId : "";
    }

    @org.jetbrains.annotations.NotNull
    public static Observable<EnvironmentRx> getRenewing() {
        Observable<EnvironmentRx> result = renewObservable.get();
        return result == null ? notInitError : result;
    }

    @org.jetbrains.annotations.NotNull
    public static Observable<EnvironmentRx> switchCustomer(@org.jetbrains.annotations.Nullable String customerId) {
        Observable<EnvironmentRx> result = switchObservable.get();
        if (result == null) {
            // Built on the first call and cached, so while a switch is pending every further call
            // returns the same flow and its customerId argument is not used; applyCustomer clears
            // the reference when done.
            result = Observable.fromCallable(() -> applyCustomer(customerId)).subscribeOn(Schedulers.io()).cache().single();
            switchObservable.set(result);
        }
        return result;
    }

    @org.jetbrains.annotations.NotNull
    private static EnvironmentRx applyCustomer(@org.jetbrains.annotations.Nullable String customerId) throws Exception {
        // Runs on first subscription, when switchObservable already holds this flow, so getCurrent
        // callers during the switch share its result; the old pointer is restored in the finally
        // block.
        Observable<EnvironmentRx> current = currentObservable.getAndSet(switchObservable.get());
        EnvironmentRx environment = instance.get();
        try {
            environment.loadRemoteSettings(customerId); // == apply the customer id
            // loadRemoteSettings swallows its own errors and sets the customer id only once the
            // new settings are applied, so failure shows as missing settings or the old customer.
            if (environment.getSettings() == null || !TextUtils.equals(customerId, environment.customerId))
                throw new IllegalStateException("Failed to reset customer id");
            // Analytics learns the new id only after both checks above pass.
            AnalyticsReporter.setCustomerId(customerId);
        } finally {
            // Cleared before the pointer is restored, so the next switchCustomer call, after
            // success or failure, builds a fresh flow.
            switchObservable.set(null);
            currentObservable.set(current);
        }
        return environment;
    }

    /**
     * Nothing runs until someone subscribes to getCurrent; once currentObservable has been set,
     * repeated calls change nothing.
     */
    public static void init(@NonNull final Context context) {
        // No double initialization:
        if (currentObservable.get() == null) {
            if (initObservable.get() == null) {
                Observable<EnvironmentRx> result = Observable.create(
                        (Subscriber<? super EnvironmentRx> subscriber) -> {
                            Context applicationContext = context.getApplicationContext();
                            Logger.logDebug(TAG, "Init on thread: " + Thread.currentThread().getName());
                            try {
                                EnvironmentRx env = new EnvironmentRx(applicationContext);
                                // Stored data is preferred in both branches, and a network load is
                                // tried only when nothing was stored and a network is available.
                                boolean updateRemote = false;
                                String appGroupId = context.getString(StringIds.app_group_id);
                                if (!TextUtils.isEmpty(env.customerId)) {
                                    boolean loaded = env.getSettings() != null;
                                    if (!loaded && NetUtils.isNetworkAvailable(context))
                                        env.loadRemoteSettings(env.customerId);
                                    if (env.getSettings() == null)
                                        throw new IllegalStateException("Failed to initialise the environmentRx");
                                    // A refresh follows only if stored settings were used: stored
                                    // settings plus network give true, while settings fetched just
                                    // above give false, so they are not fetched twice.
                                    updateRemote = loaded && NetUtils.isNetworkAvailable(context);

                                } else if (!TextUtils.isEmpty(appGroupId)) {
                                    boolean loaded = env.getGroupCustomers() != null;
                                    if (!loaded && NetUtils.isNetworkAvailable(context))
                                        env.loadGroupCustomers(appGroupId);
                                    if (env.getGroupCustomers() == null)
                                        throw new IllegalStateException("Failed to initialise the environmentRx");
                                    updateRemote = loaded && NetUtils.isNetworkAvailable(context);

                                } else
                                    throw new IllegalStateException("App group ID hasn't been specified");
                                instance.set(env);
                                // Replaces the cached create flow with a plain value, so flows
                                // that later point currentObservable back at initObservable
                                // deliver the instance without rerunning this block.
                                initObservable.set(Observable.just(env));
                                currentObservable.set(initObservable.get());
                                // Deliver the environment to the subscriber
                                if (!subscriber.isUnsubscribed()) {
                                    subscriber.onNext(env);
                                    subscriber.onCompleted();
                                }
                                // Then, update network customer settings with callback action...
                                try {
                                    if (!TextUtils.isEmpty(env.customerId)) {
                                        if (updateRemote) // customer or group
                                            env.loadRemoteSettings(env.customerId);
                                    } else {
                                        if (updateRemote) {
                                            env.loadGroupCustomers(appGroupId);
                                        }
                                    }
                                } catch (Throwable excp) {
                                    Logger.logException(TAG, "Failed to update remote settings or update group customers", excp);
                                }
                            } catch (Exception e) {
                                Logger.logException(TAG, "Failed to create environmentRx", e);
                                if (!subscriber.isUnsubscribed())
                                    subscriber.onError(e);
                            }
                        }
                );
                // cache() makes the constructor run only for the first subscription and replays
                // its value or its error to every later subscriber; single() turns a completion
                // without a value into an error.
                initObservable.set(result.subscribeOn(Schedulers.io()).cache().single());
            }
            // Renewal clears the storage, then the caches on the main thread.
            if (renewObservable.get() == null) {
                // Storage is reset on io, then memory caches are cleared on the main thread. The
                // renew flow is cached; clearCache installs a fresh one for the next renewal.
                Observable<EnvironmentRx> renew = Observable
                        .fromCallable(() -> clear(context))
                        .subscribeOn(Schedulers.io())
                        .flatMap((EnvironmentRx environment) ->
                                Observable.fromCallable(() -> clearCache(context, environment))
                                        .subscribeOn(AndroidSchedulers.mainThread()));
                renewObservable.set(renew.cache());
            }
            // Clear is a one-step observable.
            if (clearObservable.get() == null) {
                // No subscribeOn here, so renew, including its network request, runs on the thread
                // that subscribes.
                Observable<EnvironmentRx> clear = Observable.fromCallable(() -> renew(context));
                clearObservable.set(clear.cache());
            }
            // The current state should always be this init flow at this point
            currentObservable.set(initObservable.get());
        }
    }

    /**
     * Loads remote server settings from the server
     */
    private void loadRemoteSettings(String customerId) {
        // Every failure (network, bad response, missing URIs, storage) is logged and swallowed, so
        // callers can only tell by checking settings and customerId afterwards.
        try {
            Logger.logDebug(TAG, "AppId: " + this.appId);
            Logger.logDebug(TAG, "CustomerId: " + customerId);
            // The request goes to the api_base_uri resource, not to the URLs of the settings being
            // replaced.
            Gateway gateway = createGateway(this.apiBaseUri, this.httpClient);
            Call<JsonServerSettings> call = gateway.getServerSettings(this.appId, customerId);
            Response<JsonServerSettings> response = call.execute();
            NetUtils.checkResponse(response);

            JsonServerSettings newSettings = response.body();
            // A body without URLs or with an empty API URI is rejected before anything is saved.
            if (newSettings == null || newSettings.urls() == null || Uri.EMPTY.equals(newSettings.urls().api()))
                throw new IllegalStateException("Server hasn't supplied valid URIs");
            // Sort the enquiry forms by id
            List<JsonEnquiryForm> enquiryForms = newSettings.enquiryForms();
            if (enquiryForms != null)
                newSettings = ((ImmutableJsonServerSettings) newSettings).withEnquiryForms(ImmutableList.sortedCopyOf((form1, form2) -> form1.enquiryFormId().compareTo(form2.enquiryFormId()), enquiryForms));
            // Save settings
            AppPrefs prefs = preferences.get();
            // Persisted first, as the JSON that loadStoredSettings parses on the next start,
            // before any field in memory changes.
            prefs.putString(PrefKeys.SERVER_SETTINGS_KEY, Providers.getGson().toJson(newSettings, JsonServerSettings.class));
            prefs.putString("group_customer_id", customerId);
            prefs.commit();
            // Save the application customerId
            this.customerId = customerId;
            // Apply new settings
            apiRef.set(new ApiClient(httpClient, newSettings.urls(), Providers.getGson()));
            settingsRef.set(newSettings);
            // Save the user groups:
            Uri mediaRoot = newSettings.urls().media();
            List<JsonUserGroup> groups = newSettings.userGroups();
            if (groups != null)
                ProfileRepository.saveUserGroups(mediaRoot, groups);
            // Add leagues:
            EnvironmentStorage.saveLeagues(prefs, newSettings.leagues());
        } catch (Throwable throwable) {
            Logger.logException(TAG, "Failed to read remote settings.", throwable);
        }
    }

    /**
     * Generates fresh webservice gateway.
     */
    private static Gateway createGateway(String baseUrl, OkHttpClient httpClient) {
        // A new Retrofit instance is built on every call; Retrofit rejects base URLs without a
        // trailing slash, which ensureTrailingSlash provides.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlUtils.ensureTrailingSlash(baseUrl))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Providers.getGson()))
                .client(httpClient)
                .build();
        return retrofit.create(Gateway.class);
    }

    /**
     * Loads the group customers of the app group from the server
     */
    private void loadGroupCustomers(String appGroupId) {
        Gateway gw = createGateway(this.apiBaseUri, this.httpClient);
        // Runs synchronously on the calling thread because no scheduler is given. A non-empty
        // result replaces the stored list, while an empty result or an error leaves the previous
        // value in place.
        Observable.fromCallable((java.util.concurrent.Callable<Collection<GroupCustomer>>) SyncEventsCallable.create(new EventSyncInteractor(new GroupCustomersRepository(), new CustomerRemoteImpl(gw, appGroupId))))
                .subscribe(result -> {
                    if (result.size() > 0)
                        groupCustomersRef.set(result);
                }, throwable -> Logger.logException(TAG, "Failed to update group customer ids", throwable));
    }

    @Nullable
    private static JsonServerSettings loadStoredSettings(AppPrefs prefs, Gson gson) {
        // A missing key gives null; JSON that fails to parse also gives null and is removed, so
        // the next start does not try it again.
        if (AppPrefs.contains(PrefKeys.SERVER_SETTINGS_KEY)) {
            try {
                return gson.fromJson(AppPrefs.getString(PrefKeys.SERVER_SETTINGS_KEY), JsonServerSettings.class);
            } catch (Exception excp) {
                prefs.remove(PrefKeys.SERVER_SETTINGS_KEY).commit();
            }
        }
        return null;
    }

    /**
     * Clears the stored data of the environment, keeping the server settings.
     */
    @NonNull
    private static EnvironmentRx clear(@NonNull Context context) throws Exception {
        final EnvironmentRx environment = instance.get();
        if (environment == null)
            throw new IllegalStateException("Call EnvironmentRx.init() first when the app starts");
        Logger.logDebug(TAG, "Clearing environment on thread " + Thread.currentThread());
        // While storage is reset, getCurrent hands out the renew flow so callers wait for it;
        // clearCache points it back at the init flow.
        currentObservable.set(renewObservable.get());
        // Reset errors are dropped so the cache-clearing step on the main thread still runs.
        try {
            // Clear things up:
            EnvironmentStorage.resetStorage(context, environment.getPreferences());
        } catch (Throwable throwable) {
            // Intentionally ignored.
        }
        return environment;
    }

    @NonNull
    static EnvironmentRx clearCache(@NonNull Context context, @NonNull EnvironmentRx environment) throws Exception {
        // The finally block points getCurrent back at the init flow even when clearing a cache
        // throws.
        try {
            Logger.logDebug(TAG, "Clearing (should on main) memcache on thread " + Thread.currentThread());
            Providers.clearSessionCache();
            ImageLoader.clearMemory(context);
            FragmentUtils.TempBundleCache.reset();
        } finally {
            currentObservable.set(initObservable.get());
            // A fresh renew flow, so a later log out resets the storage again instead of replaying this result.
            renewObservable.set(Observable.fromCallable(() -> clear(context)).subscribeOn(Schedulers.io()).flatMap((EnvironmentRx env) -> Observable.fromCallable(() -> clearCache(context, env)).subscribeOn(AndroidSchedulers.mainThread())).cache());
        }
        return environment;
    }

    /**
     * Reloads the remote settings of the current customer, dropping the stored ones if that is not possible.
     */
    @NonNull
    private static EnvironmentRx renew(@NonNull Context context) throws Exception {
        final EnvironmentRx environment = instance.get();
        if (environment == null)
            throw new IllegalStateException("Call EnvironmentRx.init() first when the app starts");
        // The previous pointer is saved and restored in finally, so getCurrent hands out this flow
        // only while the reload runs.
        Observable<EnvironmentRx> cached = currentObservable.get();
        currentObservable.set(clearObservable.get());

        try {
            // Without a customer or network the settings can't be reloaded
            boolean loadFailed = TextUtils.isEmpty(environment.customerId) || !NetUtils.isNetworkAvailable(context);
            // Reload customer settings from server:
            if (!loadFailed) {
                try {
                    environment.loadRemoteSettings(environment.customerId);
                    Logger.logDebug(TAG, "Renewed remote server settings to new values");
                } catch (Throwable throwable) {
                    loadFailed = true;
                    Logger.logException(TAG, "Failed to renew server settings.", throwable);
                }
            }
            // Remove the stored settings if they weren't reloaded.
            if (loadFailed)
                environment.getPreferences().remove(PrefKeys.SERVER_SETTINGS_KEY).commit();
        } finally {
            // Restore the previous observable:
            currentObservable.set(cached);
            // A fresh cached flow replaces this one, so the next getClearing subscriber reloads
            // again instead of receiving this replayed result.
            clearObservable.set(Observable.fromCallable(() -> renew(context)).cache());
        }
        return environment;
    }

    @org.jetbrains.annotations.NotNull
    public static Observable<EnvironmentRx> getClearing() {
        Observable<EnvironmentRx> result = clearObservable.get();
        return result == null ? notInitError : result;
    }


}
