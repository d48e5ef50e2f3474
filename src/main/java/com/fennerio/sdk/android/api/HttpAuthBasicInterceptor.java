/*
 * Adds an HTTP Basic Authorization header, built from a username and password fixed at
 * construction, to each request that passes through this RestTemplate interceptor, then hands the
 * request on.
 */
package com.fennerio.sdk.android.api;

import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;
import java.util.Objects;

class HttpAuthBasicInterceptor implements ClientHttpRequestInterceptor {

    private String username;
    private String password;

    HttpAuthBasicInterceptor(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution chain) throws IOException {
        HttpRequest req = request;

        HttpHeaders headers = req.getHeaders();
        HttpBasicAuthentication credentials = new HttpBasicAuthentication(username, password);
        Objects.requireNonNull(headers);
        // set replaces any Authorization header already on the request instead of adding a second
        // one.
        headers.set("Authorization", credentials.getHeaderValue());

        // Passes the request and its unchanged body to the next interceptor, or to the actual HTTP
        // call.
        return chain.execute(req, body);
    }
}
