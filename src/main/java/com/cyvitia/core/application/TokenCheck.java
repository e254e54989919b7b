/*
 * Rx source that checks a stored access token on the server and then emits the given
 * EnvironmentRx. If the server rejects the token with INVALID_ACCESS_TOKEN, the stored environment
 * data is reset; otherwise the event categories are refreshed. An empty token skips both steps.
 */
package com.cyvitia.core.application;

import android.content.Context;
import android.text.TextUtils;

import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.rest.ServerErrors;

import rx.Subscriber;

final class TokenCheck implements rx.Observable.OnSubscribe<Object>
{

    private final Environment environment;
    private final Context context;
    private final EnvironmentRx session;
    private final String token;

    @Override
    public void call(Subscriber obj)
    {
        Subscriber subscriber = (Subscriber)obj;
        boolean valid=true;
        if(!TextUtils.isEmpty(token))
        {
            //Check if the token is still valid.
            try
            {
                session.getApi().authService.checkToken(token);
            }
            catch(Throwable t)
            {
                // Only INVALID_ACCESS_TOKEN marks the token invalid. Any other failure, such as a
                // network error, leaves valid true, so the categories update is still attempted.
                final ServerErrors.ERROR_CODE errorCode = ServerErrors.codeOf(t);
                if(ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.equals(errorCode))
                {
                    valid = false;
                    EnvironmentStorage.resetStorage(context, session.getPreferences());
                }
            }

            if(valid)
                EventOperations.updateEventCategories(environment, token);
        }
        // Emission happens whatever the check decided, so subscribers are never given an error by
        // this source.
        if(!subscriber.isUnsubscribed())
        {
            subscriber.onNext(session);
            subscriber.onCompleted();
        }
    }

    TokenCheck(Environment environment, Context context1, EnvironmentRx environmentrx, String s)
    {
        this.environment = environment;
        context = context1;
        session = environmentrx;
        token = s;
    }
}
