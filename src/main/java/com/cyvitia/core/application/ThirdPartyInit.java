/*
 * Rx source that sets up networking and third-party libraries off the caller's thread, then emits
 * the given EnvironmentRx. It creates the Environment's REST template and appends a Gson converter
 * backed by Providers.getGson, so REST bodies use the app's shared JSON settings. When context
 * resources are available and Fabric is not yet initialised, it starts Fabric with the Twitter
 * core, tweet composer and crash-reporting kits, reading the credentials from string resources.
 * Setup failures are logged and never reported as Rx errors. Unless the subscriber has already
 * unsubscribed, it then emits the session once and completes.
 */
package com.cyvitia.core.application;

import android.content.Context;
import android.content.res.Resources;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

import rx.Subscriber;

final class ThirdPartyInit implements rx.Observable.OnSubscribe<Object>
{

    private final Environment environment;
    private final Context context;
    private final EnvironmentRx session;

    @Override
    public void call(Subscriber obj)
    {
        Subscriber subscriber = (Subscriber)obj;
        try {
            environment.restTemplate = NetUtils.createRestTemplate();
            GsonHttpMessageConverter gsonhttpmessageconverter = new GsonHttpMessageConverter();
            gsonhttpmessageconverter.setGson(Providers.getGson());
            // The converter is added to the template's existing list rather than replacing it.
            environment.restTemplate.getMessageConverters().add(gsonhttpmessageconverter);
            Resources resources = context.getResources();
            // Without resources the library setup is skipped and only an error is logged; the REST
            // template above stays in place.
            if(resources != null)
            {
                // The isInitialized guard keeps repeated initialisation runs from starting Fabric
                // twice.
                if(!Fabric.isInitialized()) {
                    TwitterAuthConfig twitterauthconfig = new TwitterAuthConfig(resources.getString(AppResources.StringIds.twitter_token), resources.getString(AppResources.StringIds.twitter_token_secrete));
                    Fabric.Builder builder = new Fabric.Builder(context);
                    Fabric fabric = builder.debuggable(false).kits(
                            new TwitterCore(twitterauthconfig), new TweetComposer(),
                            (new Crashlytics.Builder().core((new CrashlyticsCore.Builder()).disabled(false).build())).build()
                    ).build();
                    Fabric.with(fabric);
                }
            }
            else
            {
                Logger.logError("Environment", "Failed to get context resources!!!");
            }
        } catch (Exception exc) {
            Logger.logException("Environment", "Failed to initialise third party libraries",
                    exc);
        }

        // The session is emitted even after a failure above, so subscribers receive a value and
        // completion rather than an error.
        if(!subscriber.isUnsubscribed())
        {
            subscriber.onNext(session);
            subscriber.onCompleted();
        }
    }

    ThirdPartyInit(Environment environment, Context context1, EnvironmentRx environmentrx)
    {
        this.environment = environment;
        context = context1;
        session = environmentrx;
    }
}
