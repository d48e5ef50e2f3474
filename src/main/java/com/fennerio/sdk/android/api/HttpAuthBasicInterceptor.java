package com.fennerio.sdk.android.api;

import i9.i_2;

import j9.b_2;
import j9.d_2;
import j9.f_2;
import j9.g_2;

import java.io.IOException;
import java.util.Objects;

/**
 * Adds an Authorization header to every request that passes through, before it is handed on.
 */
class HttpAuthBasicInterceptor implements f_2 {

    /**
     * The credentials are fixed at construction, so every request carries the same pair.
     */
    private String username;
    private String password;

    HttpAuthBasicInterceptor(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    @Override
    public g_2 intercept(i_2 request, byte[] body, d_2 chain) throws IOException {
        b_2 req = (b_2)request;

        // The header is set on the request object itself, so the request forwarded below already
        // carries it.
        i9.d_2 headers = req.d();
        i9.b_2 credentials = new i9.b_2(username, password);
        // If the request exposes no header container, this throws NullPointerException and the
        // request is never sent.
        Objects.requireNonNull(headers);
        headers.h("Authorization", credentials.a());

        // The original body is forwarded unchanged; only the header is added.
        return chain.a(req, body);
    }
}
