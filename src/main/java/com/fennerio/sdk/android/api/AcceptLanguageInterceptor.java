package com.fennerio.sdk.android.api;

import http.HttpRequest;

import client.ApiRequest;
import client.RequestChain;
import client.RequestFilter;
import client.ApiResponse;

import java.io.IOException;

/**
 * Adds the Accept-Language header to every request passing through the chain.
 */
class AcceptLanguageInterceptor implements RequestFilter {

    private String language;

    /**
     * Constructor.
     * @param language
     *      2 chars ISO language code.
     */
    public AcceptLanguageInterceptor(String language) {
        this.language = language;
    }

    @Override
    public ApiResponse intercept(HttpRequest request, byte[] body, RequestChain chain) throws IOException {
        // Assumes every request is an ApiRequest; any other type fails with a ClassCastException.
        ApiRequest apiRequest = (ApiRequest) request;
        // Set replaces any earlier Accept-Language value instead of adding a second one.
        apiRequest.getHeaders().set("Accept-Language", this.language);
        return chain.execute(apiRequest, body);
    }

}
