/*
 * Read permissions requested when FacebookSession starts a Facebook login.
 */
package com.cyvitia.core.social;

import java.util.Arrays;
import java.util.List;

public final class FacebookPermissions {

    public static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile,email,user_friends");

}
