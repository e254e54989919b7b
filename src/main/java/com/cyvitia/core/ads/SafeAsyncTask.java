/*
 * Runs runTask in the background as an AsyncTask and never lets an exception escape: any failure
 * becomes a null result, with the cause kept in lastException and logged at a level chosen by its
 * kind. Subclasses hook onStart2 before execution and onResult after it. In onResult they can call
 * getException to tell a failure from a genuine null result.
 */
package com.cyvitia.core.ads;

import android.os.AsyncTask;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected abstract Result runTask(Params... args) throws Exception;

    protected Exception lastException;

    protected void onStart2() {
    }

    protected void onResult(Result result) {
    }

    @Override
    protected final void onPreExecute() {
        // Final, so onStart2 is the only pre-execute hook subclasses get.
        onStart2();
    }

    @Override
    protected void onPostExecute(Result result) {

        onResult(result);
    }

    public final Exception getException() {

        return lastException;
    }

    @Override
    @SafeVarargs
    protected final Result doInBackground(Params... args) {

        Result result = null;
        try {
            lastException = null;
            // Cleared before running, so the stored exception reflects only this run.
            result = runTask(args);

        } catch (HttpServerErrorException e) {
            lastException = e;

            HttpStatus status = e.getStatusCode();
            // A 502 is logged at debug level together with its response body; other server errors
            // are logged as exceptions.
            if (!HttpStatus.BAD_GATEWAY.equals(status)) {

                Logger.logException(getClass().getSimpleName(), "Connection failed (HttpServerErrorException): " + e.getResponseBodyAsString(), e);

            } else {

                Logger.logDebugException(getClass().getSimpleName(), "Connection failed (HttpServerErrorException): " + e.getResponseBodyAsString(), e);
            }

        } catch (HttpClientErrorException e) {
            lastException = e;

            HttpStatus status = e.getStatusCode();
            // 404s, and password errors parsed from the body, go to debug logging; other client
            // errors are logged as exceptions.
            if (!HttpStatus.NOT_FOUND.equals(status)) {
                NetUtils.SERVER_ERROR srvError = NetUtils.SERVER_ERROR.parseError(e);

                if ((srvError == NetUtils.SERVER_ERROR.INVALID_PASSWORD)
                        || (srvError == NetUtils.SERVER_ERROR.INCORRECT_PASSWORD)) {

                    Logger.logDebugException(getClass().getSimpleName(), "Connection failed (HttpClientErrorException): " + e.getResponseBodyAsString(), e);

                } else {

                    Logger.logException(getClass().getSimpleName(), "Connection failed (HttpClientErrorException): " + e.getResponseBodyAsString(), e);
                }

            } else {
                Logger.logDebugException(getClass().getSimpleName(), "Connection failed (HttpClientErrorException): " + e.getResponseBodyAsString(), e);
            }

        } catch (ResourceAccessException e) {
            lastException = e;

            // Unknown-host failures are not logged; other access failures are logged at debug
            // level.
            if (!e.contains(UnknownHostException.class))
                Logger.logDebugException(getClass().getSimpleName(), "Connection failed (ResourceAccessException)", e);

        } catch (HttpStatusCodeException e) {
            // Only reached for status exceptions that are neither client nor server errors,
            // because those subclasses are caught first; Java requires this catch to come after
            // them.
            lastException = e;

            Logger.logException(getClass().getSimpleName(), "Failed send/receive request. Response body: " + e.getResponseBodyAsString(), e);
        } catch (CancellationException e) {
            lastException = e;

            Logger.logDebugException(getClass().getSimpleName(), "Async task has been cancelled", e);

        } catch (Exception e) {
            lastException = e;

            Logger.logException(getClass().getSimpleName(), "Failed to run the task.", e);
        }

        return result;
    }
}
