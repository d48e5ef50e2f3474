package app.requests;

import client.FilteringRequestFactory;
import client.RequestFactory;
import client.RequestFilter;

import java.util.List;

import util.CollectionUtils;

public abstract class FilteredRequestCreator extends RequestCreator {
    private List<RequestFilter> filters;

    @Override
    public RequestFactory getRequestFactory() {
        // A new FilteringRequestFactory wraps the base factory on every call; with a null or empty
        // filter list, the base factory is returned unchanged.
        RequestFactory requestFactory = super.getRequestFactory();
        // Wrap the base factory so the configured filters are applied
        if (!CollectionUtils.isEmpty(filters)) {
            requestFactory = new FilteringRequestFactory(requestFactory, filters);
        }
        return requestFactory;
    }

    public void setFilters(List<RequestFilter> filters) {
        // The list is stored as given, so later changes to it reach the next wrapped factory.
        this.filters = filters;
    }
}
