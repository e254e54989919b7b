/*
 * Lazily builds process-wide shared objects: one Gson set up for the JSON model, one OkHttpClient,
 * one ImageLoader, and the like and follow services. Gson creation is serialised with a lock and a
 * second null check. The other getters build a candidate and publish it with compareAndSet, so
 * racing callers end up sharing the first stored instance. clearSessionCache resets only the like
 * and follow services; the Gson, HTTP client and image loader stay for the process lifetime.
 */
package com.cyvitia.core.application;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvitia.core.datatype.json.GsonAdaptersJsonAdapter;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.json.JsonLatestStreamEntryAdapter;
import com.cyvitia.core.datatype.json.JsonNotificationTargetAdapter;
import com.cyvitia.core.datatype.jsonmodel.EventStreamEntry;
import com.cyvitia.core.datatype.jsonmodel.LatestStreamContentEntry;
import com.cyvitia.core.datatype.jsonmodel.mapper.GmtDateTypeAdapter;
import com.cyvitia.core.datatype.jsonmodel.mapper.UriTypeAdapter;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

public final class Providers
{
    /**
     * Monitor used only to serialise creation of the Gson instance.
     */
    private static final Object lock = new Object();
    /**
     * Holds the ImageLoader returned by getSessionManager.
     */
    private static final AtomicReference<ImageLoader> sessionManager = new AtomicReference<>();
    private static final AtomicReference<NewLikeService> newLikeService = new AtomicReference<>();
    private static final AtomicReference<OkHttpClient> httpClient = new AtomicReference<>();
    private static final AtomicReference<ItemFollowService> itemFollowService = new AtomicReference<>();

    /**
     * Assigned only inside the synchronized block of getGson.
     */
    private static Gson gson=null;

    public static Gson getGson()
    {
        // The field is read once into a local, so the fast path returns without taking the lock.
        Gson g = gson;
        if(g==null)
        {
            synchronized (lock)
            {
                // The second check inside the lock makes threads that both saw null at the first
                // check build only one Gson.
                if(gson ==null)
                {
                    // Only fields marked with @Expose are serialised. The hierarchy adapters also
                    // apply to subclasses of each registered type.
                    gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                            .registerTypeHierarchyAdapter(LatestStreamContentEntry.class, new LatestStreamContentEntry.JsonMapper())
                            .registerTypeHierarchyAdapter(Uri.class, new UriTypeAdapter())
                            .registerTypeHierarchyAdapter(Date.class, new GmtDateTypeAdapter())
                            .registerTypeHierarchyAdapter(EventStreamEntry.class, new EventStreamEntry.JsonMapper())
                            .registerTypeAdapterFactory(new GsonAdaptersJsonAdapter())
                            .registerTypeHierarchyAdapter(JsonAdapter.JsonLatestStreamEntry.class,
                                                          new JsonLatestStreamEntryAdapter())
                            .registerTypeHierarchyAdapter(JsonAdapter.JsonNotificationTarget.class,
                                                          new JsonNotificationTargetAdapter())
                            .create();
                }
                g = gson;
            }
        }
        return g;
    }

    public static OkHttpClient getHttpClient()
    {
        OkHttpClient hc = httpClient.get();
        if(hc==null)
        {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect and read timeouts are 30000 ms each, that is 30 seconds.
            builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(30000L, TimeUnit.MILLISECONDS);

            hc=builder.build();
            // If another thread stored a client first, this one is dropped and the stored one is
            // returned, so every caller shares one client.
            if(!httpClient.compareAndSet(null, hc))
                hc=httpClient.get();

        }
        return hc;
    }

    public static ImageLoader getSessionManager()
    {
        ImageLoader result = sessionManager.get();
        if(result ==null)
        {
            result = ImageLoader.create();
            // The same publish-once pattern as getHttpClient: a losing candidate is discarded in
            // favour of the stored instance.
            if(!sessionManager.compareAndSet(null, result))
                result =sessionManager.get();
        }
        return result;
    }

    public static NewLikeService getNewLikeService()
    {
        NewLikeService result = newLikeService.get();
        if(result ==null)
        {
            result = new NewLikeService();
            // The same publish-once pattern: a losing candidate is discarded in favour of the
            // stored instance.
            if(!newLikeService.compareAndSet(null, result))
                result =newLikeService.get();
        }
        return result;
    }

    public static ItemFollowService getItemFollowService()
    {
        ItemFollowService result =  itemFollowService.get();
        if(result ==null)
        {
            result = new ItemFollowService();
            if(!itemFollowService.compareAndSet(null, result))
                result =itemFollowService.get();
        }
        return result;
    }

    /**
     * Drops the services that hold the signed-in user's pending requests, cancelling those
     * requests; the next getter call builds fresh ones.
     */
    public static void clearSessionCache()
    {
        // Swapping in null before clearing means a concurrent getter builds a new service instead
        // of receiving the one being cleared.
        final NewLikeService likes = newLikeService.getAndSet(null);
        if(likes!=null)
            likes.getSubscriptions().clear();
        final ItemFollowService follows = itemFollowService.getAndSet(null);
        if(follows!=null)
            follows.getSubscriptions().clear();
    }
}
