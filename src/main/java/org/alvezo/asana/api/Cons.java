/*
 * Shared constants for API requests: the Asana API base URL, the authorization header name and its
 * value derived from the key, and the current-user path.
 */
package org.alvezo.asana.api;

public class Cons {
    public static final String BASE_URL = "https://app.asana.com/api/1.0";

    public static final String TEST_KEY = "YOUR_ASANA_API_KEY";
    public static final String AUTH_METHOD = "Authorization";
    public static final String AUTH_STR = Utils.userNamePasswordBase64(TEST_KEY,
            "");

    public static final String M_USER_ME = "/users/me";

}
