/*
 * Extends the request creator so each factory it hands out passes requests through a list of
 * interceptors set with setFilters. When that list is null or empty, the base factory is returned
 * unchanged.
 */
package app.requests;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.InterceptingClientHttpRequestFactory;

import java.util.List;

import org.springframework.util.CollectionUtils;

public abstract class FilteredRequestCreator extends RequestCreator {
    private List<ClientHttpRequestInterceptor> filters;

    @Override
    public ClientHttpRequestFactory getRequestFactory() {
        // A new wrapping factory is built on each call, so a list replaced through setFilters
        // takes effect on the next request.
        ClientHttpRequestFactory requestFactory = super.getRequestFactory();
        // Wrap the base factory so the configured filters are applied
        if (!CollectionUtils.isEmpty(filters)) {
            requestFactory = new InterceptingClientHttpRequestFactory(requestFactory, filters);
        }
        return requestFactory;
    }

    public void setFilters(List<ClientHttpRequestInterceptor> filters) {
        this.filters = filters;
    }
}
