/*
 * Builds the HTTP Basic credential from a username and a password. It is reached through a single
 * instance that is created on first use.
 */
package com.fennerio.admin.apps.dapas;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Client of the Emma identity used by the "dapas" servers: it turns the user's credentials into the
 * identity token that the server's caregivers authentication ({@code /users/authenticate?caregivers=true})
 * takes. The Emma service itself can't be had; the token is the HTTP Basic credential of the user,
 * which that server checks.
 */
public final class EmmaApiClientHelper {
    private static EmmaApiClientHelper instance;

    private EmmaApiClientHelper() {
    }

    /**
     * synchronized, so two threads calling at the same time on first use still get one instance.
     */
    public static synchronized EmmaApiClientHelper getInstance() {
        if (instance == null) {
            instance = new EmmaApiClientHelper();
        }
        return instance;
    }

    public String getAccessToken(String username, String password) {
        // For user "user" and password "pw", the UTF-8 bytes of "user:pw" are encoded. NO_WRAP
        // leaves out line breaks, so the result fits on one header line.
        return Base64.encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
