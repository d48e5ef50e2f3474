/*
 * Sets the Accept-Language header on each outgoing request passed through a RestTemplate
 * interceptor chain, then hands the request on to the next step.
 */
package com.fennerio.sdk.android.api;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

public class AcceptLanguageInterceptor implements ClientHttpRequestInterceptor {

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
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution chain) throws IOException {
        HttpRequest apiRequest = request;
        // set replaces any Accept-Language value already on the request instead of adding a second
        // one; the body passes through unchanged.
        apiRequest.getHeaders().set("Accept-Language", this.language);
        return chain.execute(apiRequest, body);
    }

}
