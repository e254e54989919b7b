/*
 * Runs a subclass's loadData on a background thread through the support AsyncTaskLoader, turning
 * any exception into a null result plus a stored loadException. The loader caches the last
 * delivered result: onStartLoading redelivers it or forces a fresh load, and deliverResult swaps
 * the cache and hands data over on the handler's thread. Cancelled data, replaced results and the
 * cache on reset all go through closeResult, which closes Closeable results and empties Collection
 * results. When a delivered result is null, callers read loadException to find the cause.
 */
package com.cyvitia.core.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.concurrent.CancellationException;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

public abstract class BaseEntityLoader<D> extends AsyncTaskLoader<D> {

    /**
     * Created on the thread that constructs the loader, so that thread's looper decides where
     * deliverResult hands data over; constructing on a thread without a looper makes the Handler
     * constructor throw.
     */
    private final Handler mainHandler = new Handler();
    protected abstract D loadData() throws Exception;
    /**
     * Reset to null at the start of every load and then set to whatever was caught, so after a
     * load it describes only that run.
     */
    public Exception loadException;
    /**
     * The last result passed to deliverResult; the loader owns it and closes it when it is
     * replaced or the loader is reset.
     */
    private D cachedResult = null;
    /**
     * Caller-supplied arguments for subclasses; the one-argument constructor supplies an empty
     * Bundle.
     */
    public final Bundle extras;

    public BaseEntityLoader(Context context) {
        this(context, new Bundle());
    }

    public BaseEntityLoader(Context context, Bundle extras) {
        super(context);

        this.extras = extras;
    }

    @Override
    public final D loadInBackground() {

        D result = null;
        loadException = null;

        // exceptions are logged and kept in loadException instead of being rethrown
        try {

            result = loadData();

        } catch (HttpServerErrorException e) {

            // A 502 from the server is logged only at debug level; every other server error is
            // logged as an exception.
            HttpStatus status = e.getStatusCode();

            if (!HttpStatus.BAD_GATEWAY.equals(status)) {

                Logger.logException(getClass().getSimpleName(), "Connection failed(HttpServerErrorException)", e);

            } else {

                Logger.logDebugException(getClass().getSimpleName(), "Connection failed(HttpServerErrorException)", e);
            }

            loadException = e;

        } catch (HttpClientErrorException e) {

            HttpStatus status = e.getStatusCode();

            // A 404 is logged at debug level; other client errors are parsed into a server error,
            // and invalid or incorrect password errors also stay at debug level while the rest are
            // logged as exceptions.
            if (!HttpStatus.NOT_FOUND.equals(status)) {

                NetUtils.SERVER_ERROR srvError = NetUtils.SERVER_ERROR.parseError(e);

                if ((srvError == NetUtils.SERVER_ERROR.INVALID_PASSWORD)
                        || (srvError == NetUtils.SERVER_ERROR.INCORRECT_PASSWORD)) {

                    Logger.logDebugException(getClass().getSimpleName(), "Connection failed (HttpClientErrorException): " + e.getResponseBodyAsString(), e);

                } else {

                    Logger.logException(getClass().getSimpleName(), "Connection failed (HttpClientErrorException): " + e.getResponseBodyAsString(), e);
                }

            } else {

                Logger.logDebugException(getClass().getSimpleName(), "Connection failed(HttpClientErrorException)", e);
            }

            loadException = e;

        } catch (ResourceAccessException e) {

            loadException = e;

            // Unknown-host failures are not logged at all; other access failures are logged at
            // debug level.
            if (!e.contains(UnknownHostException.class))
                Logger.logDebugException(getClass().getSimpleName(), "Connection failed (ResourceAccessException)", e);

        } catch (CancellationException e) {

            loadException = e;

            Logger.logDebugException(getClass().getSimpleName(), "Async loader task has been cancelled", e);
        } catch (Exception e) {

            loadException = e;

            Logger.logException(getClass().getSimpleName(), "Loader failed", e);
        }

        // Null whenever loadData threw, so a null result alone does not tell a failure from a load
        // that produced nothing.
        return result;
    }

    @Override
    protected void onStartLoading() {

        // The two checks are exclusive because deliverResult never clears the cache, so exactly
        // one branch runs: redeliver the cached value or start a new load.
        if (cachedResult != null) {
            Logger.logDebug(getClass().getSimpleName(), "onStartLoading - deliver existing result");

            // if there is an existing result at start, deliver a ready result
            deliverResult(cachedResult);
        }
        if (cachedResult == null)
        {
            Logger.logDebug(getClass().getSimpleName(), "onStartLoading - Issue new request");

            // at start, we don't have a result we can deliver
            // so go ahead and start loading
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        Logger.logDebug(getClass().getSimpleName(), "onStopLoading - cancel load");

        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public final void onCanceled(D data) {
        Logger.logDebug(getClass().getSimpleName(), "onCancel - close result");

        // Data from a cancelled load is never delivered, so it is released here instead.
        closeResult(data);
    }

    @Override
    protected void onReset() {
        // The cache is cleared before the old result is closed, so nothing later finds a closed
        // result still cached.
        Logger.logDebug(getClass().getSimpleName(), "onReset");

        // take cached result for closing
        D tmpResult = cachedResult;

        // reset cached first
        cachedResult = null;

        // close old cached data
        closeResult(tmpResult);
    }

    private void closeResult(D data) {
        // A Collection result is cleared in place, so any consumer still holding that same
        // collection sees it emptied; results of other types are left untouched.
        if (data != null) {
            if (Closeable.class.isInstance(data)) {
                try {
                    ((Closeable) data).close();

                } catch (IOException e) {
                    Logger.logError(getClass().getSimpleName(), "Failed to close result: " + e.getMessage());
                }
            } else if (Collection.class.isInstance(data)) {
                ((Collection<?>) data).clear();
            }
        }
    }

    @Override
    public void deliverResult(final D data) {

        // After a reset nothing is cached or delivered, and the incoming data is closed at once.
        if (isReset()) {
            closeResult(data);

        } else {
            D oldData = cachedResult;
            cachedResult = data;

            if (isStarted() && !isAbandoned()) {

                // The base delivery only runs on the handler's thread; from any other thread the
                // call is reposted and runs again, and the second pass finds the same object
                // already cached, so it is not closed.
                if (mainHandler.getLooper().getThread() == Thread.currentThread()) {

                    super.deliverResult(data);

                } else {

                    // re-deliver on the handler's thread
                    mainHandler.post(new Runnable() {
                        public void run() {
                            deliverResult(data);
                        }
                    });
                }

            } else {
                // The result stays cached even though it is not delivered, so the next
                // onStartLoading can redeliver it.
                Logger.logDebug(getClass().getSimpleName(), "deliverResult - loader not started or abandoned");
            }

            // invalidate the old data as we don't need it any more
            if ((oldData != null) && (oldData != data)) {

                // Example: delivering list B while list A is cached clears A; redelivering A
                // itself leaves it intact.
                closeResult(oldData);
            }
        }
    }
}
