/*
 * Checks how server error replies become the app's errors. parseError reads the JSON body of a
 * Spring client error and matches its text against the named errors. checkResponse turns a failed
 * Retrofit reply into an HttpRemoteException that carries the status and the body's text. Every
 * reply is built in memory, so no network is used.
 */
package com.cyvitia.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvitia.core.domain.remote.HttpRemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** How a server error body becomes the error the screens show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetUtilsTest {

    /**
     * Builds the exception a Spring REST call throws for this status, with the reason phrase as
     * status text and the body as UTF-8 bytes, so parseError reads exactly the body the server
     * sent.
     */
    private static HttpClientErrorException restError(HttpStatus status, String body) {
        return new HttpClientErrorException(status, status.getReasonPhrase(), body.getBytes(StandardCharsets.UTF_8),
                StandardCharsets.UTF_8);
    }

    @Test
    public void aNamedErrorCountsOnlyWithTheStatusItComesWith() {
        assertEquals(NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN, NetUtils.SERVER_ERROR.parseError(
                restError(HttpStatus.UNAUTHORIZED, "{\"code\":401,\"text\":\"INVALID_ACCESS_TOKEN\"}")));
        assertEquals(NetUtils.SERVER_ERROR.NO_SUCH_USER, NetUtils.SERVER_ERROR.parseError(
                restError(HttpStatus.NOT_FOUND, "{\"code\":404,\"text\":\"NO_SUCH_USER\"}")));
        assertEquals(NetUtils.SERVER_ERROR.TOO_SOON, NetUtils.SERVER_ERROR.parseError(
                restError(HttpStatus.BAD_REQUEST, "{\"code\":400,\"text\":\"TOO_SOON\"}")));
        // The same text under another status (INVALID_ACCESS_TOKEN with 400 instead of 401) must
        // give ERROR_UNKNOWN, because the name alone does not pick the error.
        assertEquals(NetUtils.SERVER_ERROR.ERROR_UNKNOWN, NetUtils.SERVER_ERROR.parseError(
                restError(HttpStatus.BAD_REQUEST, "{\"code\":400,\"text\":\"INVALID_ACCESS_TOKEN\"}")));
        // A text that names no known error also falls back to ERROR_UNKNOWN.
        assertEquals(NetUtils.SERVER_ERROR.ERROR_UNKNOWN, NetUtils.SERVER_ERROR.parseError(
                restError(HttpStatus.BAD_REQUEST, "{\"code\":400,\"text\":\"NOT_A_CODE\"}")));
        // A body that is not JSON, such as a gateway's HTML page, must not throw and gives
        // ERROR_UNKNOWN.
        assertEquals(NetUtils.SERVER_ERROR.ERROR_UNKNOWN, NetUtils.SERVER_ERROR.parseError(
                restError(HttpStatus.BAD_GATEWAY, "<html>Bad gateway</html>")));
    }

    @Test
    public void aRetrofitErrorCarriesTheBodysCodeAndTextElseTheStatus() {
        MediaType json = MediaType.parse("application/json");
        try {
            // checkResponse must throw on an error reply, so reaching fail means the reply was let
            // through.
            NetUtils.checkResponse(Response.error(400, ResponseBody.create(json, "{\"code\":400,\"text\":\"TOO_SOON\"}")));
            fail("an error reply passed");
        } catch (HttpRemoteException e) {
            assertEquals(400, e.httpErrorCode);
            // The message is the body's text field, TOO_SOON, not the HTTP reason phrase.
            assertEquals("TOO_SOON", e.getMessage());
        }
        try {
            NetUtils.checkResponse(Response.error(502, ResponseBody.create(json, "<html>Bad gateway</html>")));
            fail("an error reply passed");
        } catch (HttpRemoteException e) {
            assertEquals(502, e.httpErrorCode);
            // With no JSON body to read, the message is the raw reply's own message, which
            // Retrofit's Response.error sets to "Response.error()".
            assertEquals("Response.error()", e.getMessage());
        }
    }
}
