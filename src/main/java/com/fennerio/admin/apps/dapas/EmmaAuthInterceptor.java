/*
 * Adds an Authorization header to every request that passes through a Spring client with this
 * interceptor, then lets the request continue unchanged.
 */
package com.fennerio.admin.apps.dapas;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * Sends the Emma identity token (see {@link EmmaApiClientHelper}) as the HTTP Basic credential of
 * every request.
 */
public class EmmaAuthInterceptor implements ClientHttpRequestInterceptor {
    /**
     * Expected to be Base64 text already; nothing here encodes it again.
     */
    private final String identityToken;

    public EmmaAuthInterceptor(String identityToken) {
        this.identityToken = identityToken;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // set replaces any Authorization value the request already had instead of adding a second
        // one.
        request.getHeaders().set("Authorization", "Basic " + identityToken);
        return execution.execute(request, body);
    }
}
