/*
 * Creates HTTP requests from a swappable factory and logs each one at debug level. Subclasses call
 * createRequest, which asks getRequestFactory for the factory, so an override of that getter, as
 * in the filtering subclass, changes every request made.
 */
package app.requests;

import android.util.Log;

import org.springframework.http.HttpMethod;

import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;

import java.io.IOException;
import java.net.URI;

import app.text.StringHelper;
import org.springframework.util.Assert;

/**
 * Base for classes that build ApiRequests; the factory defaults to SimpleClientHttpRequestFactory and can
 * be swapped, but never set to null.
 */
public abstract class RequestCreator {
    private static final String TAG = "a";
    private ClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();

    protected RequestCreator() {
    }

    /**
     * Any IOException from the factory passes straight to the caller.
     */
    protected ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        ClientHttpRequest request = getRequestFactory().createRequest(uri, httpMethod);
        // The message is built only when debug logging is enabled for the tag, so no string work
        // is done otherwise.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, StringHelper.newBuilder("Created ").append(httpMethod.name()).append(" request for \"").append(uri).append("\"").toString());
        }
        return request;
    }

    public ClientHttpRequestFactory getRequestFactory() {
        return requestFactory;
    }

    public void setRequestFactory(ClientHttpRequestFactory requestFactory) {
        Assert.notNull(requestFactory, "'requestFactory' must not be null");
        this.requestFactory = requestFactory;
    }
}
