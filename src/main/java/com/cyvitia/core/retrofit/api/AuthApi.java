/*
 * Signs and sends login and registration requests to the auth server, wrapping each blocking
 * Retrofit call in an RxJava Observable. The public methods only choose between the password and
 * the provider variant. loginInternal and registerInternal each read the environment settings,
 * device UUID, customer id and consumer key and secret, build a query URL under the auth base, and
 * hash it with the consumer secret into a signature. They then pass the same values plus the
 * signature to authService. Each Observable does its work when subscribed, then either emits one
 * response body and completes, or logs and emits a single error.
 */
package com.cyvitia.core.retrofit.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.ContextHolder;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

public class AuthApi {

    private static final String logTag = AuthApi.class.getName();

    /**
     * Provider login: the password is passed as null, so the signed URL carries an empty password
     * parameter. appId, accessToken and provider go only to authService, not into the signed URL.
     */
    public static Observable<JsonAdapter.JsonLogin> loginWithProvider(final Context context, final EnvironmentRx env, final String username, final String appId, final String accessToken, final String provider) {
        return loginInternal(context, env, username, null, appId, accessToken, provider);
    }

    /**
     * Password login: the provider fields are null and reach authService as null.
     */
    public static Observable<JsonAdapter.JsonLogin> login(final Context context, final EnvironmentRx env, final String username, final String password) {
        return loginInternal(context, env, username, password, null, null, null);
    }

    private static Observable<JsonAdapter.JsonLogin> loginInternal(final Context context, final EnvironmentRx env, final String username, final String password, final String fbAppId, final String fbAccessToken, final String fbProvider) {
        // Nothing runs until subscription. Then the whole request, including call.execute(), runs
        // synchronously on the subscribing thread, so the caller must subscribe off the Android
        // main thread.
        return Observable.create((Observable.OnSubscribe<JsonAdapter.JsonLogin>) subscriber -> {
            // Holds the first failure so that onError is sent once, after the try, and only if the
            // subscriber is still listening.
            Throwable t = null;
            try {
                JsonAdapter.JsonServerSettings sp = env.getSettings();
                // The settings supply the auth base URL, so without them the request cannot be
                // built; this is reported through onError like any other failure.
                if (sp == null) {
                    throw new IllegalStateException("Environment not initialised.");
                }

                final UUID uuid = new ContextHolder(context).getUUID();
                final String customerId = env.getCustomerId();
                final String consumerKey = context.getString(AppResources.StringIds.consumer_key);
                final String consumerSecret = context.getString(AppResources.StringIds.consumer_secret);
                final String udid = (uuid != null) ? uuid.toString() : null;
                // Whole seconds since the epoch, with the division truncating: 1234567 ms gives
                // "1234". Choosing the UTC zone does not change the epoch count.
                final String timeStamp = String.valueOf(GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000L);
                // The nonce is derived from the username and the timestamp, so it changes every
                // second and differs per user.
                final String nonce = AppUtils.hmacSha1(username, timeStamp);
                final String actionLogin = "login";
                final String mode = "app_auth";
                final String version = "3";
                final String os = "android";

                // The query parameters are appended in alphabetical order. The signature below is
                // computed over this exact string, so adding, renaming or reordering a parameter
                // changes it.
                final Uri.Builder uriBuilder = sp.urls().auth().buildUpon();
                uriBuilder.appendPath(actionLogin);
                uriBuilder.appendQueryParameter("consumerkey", consumerKey);
                uriBuilder.appendQueryParameter("email", username);
                uriBuilder.appendQueryParameter("mode", mode);
                uriBuilder.appendQueryParameter("nonce", nonce);
                // A null or empty password both become an empty value, so the password key is
                // always present in the signed URL.
                if (TextUtils.isEmpty(password)) {
                    uriBuilder.appendQueryParameter("password", "");
                } else {
                    uriBuilder.appendQueryParameter("password", password);
                }
                uriBuilder.appendQueryParameter("timestamp", timeStamp);
                uriBuilder.appendQueryParameter("version", version);

                final String url = uriBuilder.build().toString();
                // The signature is the hash of the full URL string with the consumer secret; it
                // travels as its own argument alongside the raw values.
                final String signature = AppUtils.hmacSha1(url, consumerSecret);

                // customerId, udid, os and the provider fields are sent but are not part of the
                // signed URL. A null udid is passed when ContextHolder has no UUID.
                final Call<JsonAdapter.JsonLogin> call = env.getApi().authService.login(consumerKey, customerId, udid, username, mode, nonce, fbAccessToken, fbAppId, fbProvider, password, timeStamp, os, signature, version);
                final Response<JsonAdapter.JsonLogin> resp = call.execute();
                // If this check throws, the catch blocks below log the exception and send it to
                // onError instead of emitting a body.
                NetUtils.checkResponse(resp);

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(resp.body());
                    subscriber.onCompleted();
                }
            } catch (UnsupportedEncodingException e) {
                t = e;
                Logger.logException(logTag, "Unsupported encoding", e);
            } catch (NoSuchAlgorithmException e) {
                t = e;
                Logger.logException(logTag, "No hashing support", e);
            } catch (InvalidKeyException e) {
                t = e;
                Logger.logException(logTag, "Invalid hashing key", e);
            } catch (Throwable e) {
                t = e;
                Logger.logException(logTag, "Failed to login", e);
            }

            if (t != null && !subscriber.isUnsubscribed()) {
                subscriber.onError(t);
            }
        });
    }

    /**
     * Password registration; the provider fields are null.
     */
    public static Observable<JsonAdapter.JsonRegister> register(final Context context, final EnvironmentRx env, final String firstName, final String lastName, final String username, final String pass, final boolean updates, final String gender, final Iterable<String> interests) {
        return registerInternal(context, env, firstName, lastName, username, pass, null, null, null, updates, gender, interests);
    }

    /**
     * Provider registration: the password is null, so the signed URL gets an empty password value.
     */
    public static Observable<JsonAdapter.JsonRegister> registerWithProvider(final Context context, final EnvironmentRx env, final String firstName, final String lastName, final String username, final String appId, final String accessToken, final String provider, final boolean updates, final String gender, final Iterable<String> interests) {
        return registerInternal(context, env, firstName, lastName, username, null, appId, accessToken, provider, updates, gender, interests);
    }

    private static Observable<JsonAdapter.JsonRegister> registerInternal(final Context context, final EnvironmentRx env, final String firstName, final String lastName, final String username, final String password, final String appId, final String accessToken, final String provider, final boolean updates, final String gender, final Iterable<String> interests) {
        // Same subscription contract as loginInternal: synchronous work on subscribe, then either
        // one body and completion, or one error.
        return Observable.create((Observable.OnSubscribe<JsonAdapter.JsonRegister>) subscriber -> {
            Throwable t = null;
            try {
                final JsonAdapter.JsonServerSettings sp = env.getSettings();
                if (sp == null) {
                    throw new IllegalStateException("ENvironment not initialised.");
                }

                // Only "male", "female" or "unspecified" pass. A null gender fails too, since
                // equals is called on the literals, and the exception reaches the subscriber
                // through onError.
                if (!"male".equals(gender) && !"female".equals(gender) && !"unspecified".equals(gender)) {
                    throw new IllegalArgumentException("Invalid gender value");
                }

                // Joins interests with commas, so ["golf", "tennis"] gives "golf,tennis". A null
                // or empty iterable leaves interestsString null, because v is only created inside
                // the loop. A leading empty string adds no comma, since the separator depends on v
                // already having content: ["", "golf"] gives "golf".
                String interestsString = null;
                if (interests != null) {
                    StringBuilder v = null;
                    for (final String s : interests) {
                        if (v == null) {
                            v = new StringBuilder();
                        }
                        if (v.length() > 0) {
                            v.append(",");
                        }
                        v.append(s);
                    }
                    if (v != null) {
                        interestsString = v.toString();
                    }
                }

                final UUID uuid = new ContextHolder(context).getUUID();
                final String customerId = env.getCustomerId();
                final String consumerKey = context.getString(AppResources.StringIds.consumer_key);
                final String consumerSecret = context.getString(AppResources.StringIds.consumer_secret);
                final String udid = (uuid != null) ? uuid.toString() : null;
                final String timeStamp = String.valueOf(GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000L);
                final String nonce = AppUtils.hmacSha1(username, timeStamp);
                final String actionRegister = "register";
                final String mode = "app_reg";
                final String os = "android";
                final String version = "3";
                // The updates flag becomes "yes" or "no" and is sent both as the agecheck query
                // parameter and as the optIn argument.
                final String optIn = (updates) ? "yes" : "no";

                // Uses the same alphabetical, signed URL scheme as login, with the registration
                // fields added. Interests are not part of the URL, so the signature does not cover
                // them.
                final Uri.Builder uriBuilder = sp.urls().auth().buildUpon();
                uriBuilder.appendPath(actionRegister);
                uriBuilder.appendQueryParameter("agecheck", optIn);
                uriBuilder.appendQueryParameter("consumerkey", consumerKey);
                uriBuilder.appendQueryParameter("email", username);
                uriBuilder.appendQueryParameter("firstname", firstName);
                uriBuilder.appendQueryParameter("gender", gender);
                uriBuilder.appendQueryParameter("lastname", lastName);
                uriBuilder.appendQueryParameter("mode", mode);
                uriBuilder.appendQueryParameter("nonce", nonce);
                if (TextUtils.isEmpty(password)) {
                    uriBuilder.appendQueryParameter("password", "");
                } else {
                    uriBuilder.appendQueryParameter("password", password);
                }
                uriBuilder.appendQueryParameter("timestamp", timeStamp);
                uriBuilder.appendQueryParameter("version", version);

                final String url = uriBuilder.build().toString();
                final String signature = AppUtils.hmacSha1(url, consumerSecret);

                final Call<JsonAdapter.JsonRegister> call = env.getApi().authService.register(consumerKey, customerId, udid, username, mode, nonce, accessToken, appId, provider, password, timeStamp, os, signature, version, optIn, firstName, lastName, gender, interestsString);
                Response<JsonAdapter.JsonRegister> resp = call.execute();
                NetUtils.checkResponse(resp);

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(resp.body());
                    subscriber.onCompleted();
                }
            } catch (UnsupportedEncodingException e) {
                t = e;
                Logger.logException(logTag, "Unsupported encoding", e);
            } catch (NoSuchAlgorithmException e) {
                t = e;
                Logger.logException(logTag, "No hashing support", e);
            } catch (InvalidKeyException e) {
                t = e;
                Logger.logException(logTag, "Invalid hashing key", e);
            } catch (Throwable e) {
                t = e;
                Logger.logException(logTag, "Failed to register", e);
            }

            if (t != null && !subscriber.isUnsubscribed()) {
                subscriber.onError(t);
            }
        });
    }
}
