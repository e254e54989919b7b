/*
 * Holds what REST calls need: the Spring RestTemplate, the settings loader whose server settings
 * supply the API base URL, the initialisation state and a BehaviorSubject through which loaders
 * arrive. buildUri works only after settingsLoader has been assigned and returns settings.
 * NetworkChangeReceiver and triggerPendingQueue start CyvitiaService's pending-queue action once
 * the network is up and settings are available.
 */
package com.cyvitia.core.application;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.SubscriptionHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.springframework.web.client.RestTemplate;

import rx.Subscription;

/**
 * Holds and initialises objects required to perform REST requests.
 * <p>
 * This is the main class from which rest url builder, rest template and server settings can be
 * obtained.
 */
public final class Environment {

    /**
     * The initialisation state of the environment retrieved from the server
     */
    public enum INITIALISATION_STATE {
        NOT_INITIALISED, INITIALISED, INITIALISATION_FAILED
    }

    /**
     * Starts as NOT_INITIALISED; buildUri includes the current value in its error message.
     */
    public INITIALISATION_STATE initialisationState = INITIALISATION_STATE.NOT_INITIALISED;

    /*
     * The Spring REST client
     */
    public RestTemplate restTemplate;
    /**
     * Null until assigned elsewhere in the package; while it is null, getServerSettings returns
     * null and buildUri throws.
     */
    EnvironmentRx settingsLoader;
    Subscription subscription = null;
    rx.subjects.BehaviorSubject<EnvironmentRx> settingsSubject = rx.subjects.BehaviorSubject.create();
    /**
     * SimpleDateFormat is not thread-safe, so formatDate locks on this instance. With the UTC zone
     * set in the constructor, the literal 'Z' suffix matches the real offset.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.US);

    Environment() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public final String formatDate(Date date) {
        if (date == null) {
            return "";
        }

        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    public final JsonAdapter.JsonServerSettings getServerSettings() {
        return settingsLoader != null ? settingsLoader.getSettings() : null;
    }

    /**
     * Uri.withAppendedPath appends the path without encoding it, so placeholders such as {eventid}
     * reach RestTemplate intact for expansion. For example, a base of .../api plus "users/follow"
     * gives .../api/users/follow.
     */
    public final Uri buildUri(String path) {
        JsonAdapter.JsonServerSettings settings = getServerSettings();
        if (settings == null) {
            throw new IllegalStateException(
                    "Server settings haven't been initialised. Current state: " + initialisationState);
        }

        Uri apiUrl = settings.urls().api();
        Uri apiResource = Uri.withAppendedPath(apiUrl, path);
        return apiResource;
    }

    /**
     * Broadcast receiver to trigger the sending of queued items once network responds
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (NetUtils.isNetworkAvailable(context)) {
                // The holder lets the callbacks unsubscribe their own subscription. Loaders whose
                // settings are still null are skipped, and the subscription stays open until one
                // has settings or an error arrives.
                final SubscriptionHolder holder = new SubscriptionHolder();
                holder.subscription = EnvironmentRx.getCurrent()
                        .subscribe(
                                loader -> {
                                    JsonAdapter.JsonServerSettings settings = loader.getSettings();
                                    if (settings != null) {
                                        holder.unsubscribe();
                                        triggerPendingQueue(context);
                                    }
                                },
                                throwable -> {
                                    holder.unsubscribe();
                                    Logger.logDebug("Environment$NetworkChangeReceiver",
                                            "Cyvitia environment is not available. " +
                                            String.valueOf(throwable));
                                });
            }
        }
    }

    /**
     * Request to initiate pending items send process.
     */
    static void triggerPendingQueue(Context context) {
        if (NetUtils.isNetworkAvailable(context)) {
            Intent pendingQueueIntent = new Intent(context, CyvitiaService.class);
            pendingQueueIntent.setAction("CyvitiaService.intent.action.sendpendingqueue");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this service
            // action. send() starts CyvitiaService, and a cancelled intent is only logged.
            PendingIntent pendingQueue = PendingIntent.getService(context, 0,
                    pendingQueueIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                pendingQueue.send();
            } catch (PendingIntent.CanceledException ex) {
                Logger.logDebug("Environment", "Failed to issue pending service start request.");
            }
        }
    }

    /**
     * Event payload that carries a new initialisation state.
     */
    public static class StateChanged {
        public INITIALISATION_STATE state;
    }
}
