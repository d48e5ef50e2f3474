package app.requests;

import android.util.Log;

import http.HttpMethod;

import client.ApiRequest;
import client.DefaultRequestFactory;
import client.RequestFactory;

import java.net.URI;

import app.text.StringHelper;
import common.ResultCodes;

/**
 * Base for classes that build ApiRequests; the factory defaults to DefaultRequestFactory and can
 * be swapped, but never set to null.
 */
public abstract class RequestCreator {
    private static final String TAG = "a";
    private RequestFactory requestFactory = new DefaultRequestFactory();

    protected RequestCreator() {
    }

    protected ApiRequest createRequest(URI uri, HttpMethod httpMethod) {
        ApiRequest request = getRequestFactory().createRequest(uri, httpMethod);
        // The log message is built only when debug logging is enabled for this tag, so normal runs
        // skip the string work.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, StringHelper.newBuilder("Created ").append(httpMethod.name()).append(" request for \"").append(uri).append("\"").toString());
        }
        return request;
    }

    public RequestFactory getRequestFactory() {
        return requestFactory;
    }

    public void setRequestFactory(RequestFactory requestFactory) {
        // Rejecting null here keeps getRequestFactory from ever returning null.
        ResultCodes.notNull(requestFactory, "'requestFactory' must not be null");
        this.requestFactory = requestFactory;
    }
}
