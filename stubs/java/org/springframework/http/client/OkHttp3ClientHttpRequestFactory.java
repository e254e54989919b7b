// Replacement for Spring's OkHttp3ClientHttpRequestFactory (spring-android-rest-template 1.0.1 lacks it): makes the RestTemplate's requests over the OkHttp client it is given.
package org.springframework.http.client;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp3ClientHttpRequestFactory implements ClientHttpRequestFactory {
    private OkHttpClient client;

    public OkHttp3ClientHttpRequestFactory(OkHttpClient client) {
        this.client = client;
    }

    /** Connect timeout in milliseconds; 0 means none. */
    public void setConnectTimeout(int connectTimeout) {
        this.client = this.client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
    }

    /** Read timeout in milliseconds; 0 means none. */
    public void setReadTimeout(int readTimeout) {
        this.client = this.client.newBuilder().readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        return new OkHttp3ClientHttpRequest(client, uri, httpMethod);
    }

    /** Collects the body, then sends it in one call when executed. */
    private static final class OkHttp3ClientHttpRequest extends AbstractClientHttpRequest {
        private final OkHttpClient client;
        private final URI uri;
        private final HttpMethod method;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream(1024);

        OkHttp3ClientHttpRequest(OkHttpClient client, URI uri, HttpMethod method) {
            this.client = client;
            this.uri = uri;
            this.method = method;
        }

        @Override
        public HttpMethod getMethod() {
            return method;
        }

        @Override
        public URI getURI() {
            return uri;
        }

        @Override
        protected OutputStream getBodyInternal(HttpHeaders headers) {
            return body;
        }

        @Override
        protected ClientHttpResponse executeInternal(HttpHeaders headers) throws IOException {
            byte[] content = body.toByteArray();
            // A body written for GET or HEAD is dropped here, while Spring's factory passes any
            // non-empty body to OkHttp, which rejects a body for those methods.
            boolean permitsBody = method != HttpMethod.GET && method != HttpMethod.HEAD;
            boolean requiresBody = method == HttpMethod.POST || method == HttpMethod.PUT;
            RequestBody requestBody = null;
            if (permitsBody && (content.length > 0 || requiresBody)) {
                org.springframework.http.MediaType contentType = headers.getContentType();
                MediaType okContentType = contentType != null ? MediaType.parse(contentType.toString()) : null;
                requestBody = RequestBody.create(okContentType, content);
            }
            Request.Builder builder = new Request.Builder().url(uri.toURL()).method(method.name(), requestBody);
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue())
                    builder.addHeader(header.getKey(), value);
            }
            return new OkHttp3ClientHttpResponse(client.newCall(builder.build()).execute());
        }
    }

    private static final class OkHttp3ClientHttpResponse extends AbstractClientHttpResponse {
        private final Response response;
        private HttpHeaders headers;

        OkHttp3ClientHttpResponse(Response response) {
            this.response = response;
        }

        @Override
        public int getRawStatusCode() {
            return response.code();
        }

        @Override
        public String getStatusText() {
            return response.message();
        }

        @Override
        public HttpHeaders getHeaders() {
            if (headers == null) {
                HttpHeaders result = new HttpHeaders();
                for (String name : response.headers().names()) {
                    for (String value : response.headers(name))
                        result.add(name, value);
                }
                headers = result;
            }
            return headers;
        }

        @Override
        protected InputStream getBodyInternal() {
            ResponseBody body = response.body();
            return body != null ? body.byteStream() : new java.io.ByteArrayInputStream(new byte[0]);
        }

        @Override
        protected void closeInternal() {
            response.close();
        }
    }
}
