package com.cyvitia.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The session token the server checks: login and registration take HMAC-SHA1 of the auth token
 * (the value) keyed with the auth secret, as 40 lowercase hex digits.
 */
public class SessionTokenTest {

    @Test
    public void tokenIsLowercaseHexHmacSha1OfTheValueKeyedWithTheKey() throws Exception {
        // The value comes first and the key second. The result is 40 lowercase hex digits.
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                AppUtils.hmacSha1("The quick brown fox jumps over the lazy dog", "key"));
    }
}
