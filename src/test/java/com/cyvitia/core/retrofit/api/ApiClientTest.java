/*
 * Builds ApiClient on an OkHttp client whose interceptor records each requested url and answers
 * 200 with an empty JSON object. It then checks that a mobile api call lands under the api root
 * and an auth call under the auth root. execute() runs synchronously, so the list holds the urls
 * in call order.
 */
package com.cyvitia.core.retrofit.api;

import static org.junit.Assert.assertEquals;

import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The services of ApiClient go to the urls of the server settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {

    @Test
    public void appCallsGoToTheApiUrlAndAccountCallsToTheAuthUrl() throws Exception {
        final List<String> requested = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            requested.add(chain.request().url().toString());
            // An empty object gives the response converters a body to parse, so both calls
            // complete.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
        }).build();
        Gson gson = Providers.getGson();
        JsonAdapter.JsonURLs urls = gson.fromJson("{\"api\":\"http://api.test/v1\",\"auth\":\"http://auth.test/account\"}",
                JsonAdapter.JsonURLs.class);

        ApiClient apiClient = new ApiClient(client, urls, gson);
        apiClient.mobileApi.notifyAppClosed("tok").execute();
        apiClient.authService.resetPassword("c1", "a@b.test").execute();

        // The /v1 and /account segments of the roots are kept, with each endpoint path joined
        // after them.
        assertEquals("http://api.test/v1/app/close", requested.get(0));
        assertEquals("http://auth.test/account/password-reset", requested.get(1));
    }
}
