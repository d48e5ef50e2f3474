package app.net.connection;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * <h1>RequestInterceptor</h1>
 * Opens the connection for a request before passing it on down the chain;
 * requests other than GET get the extensive health checks.
 */
public final class RequestInterceptor implements Interceptor {
    public final OkHttpClient client;

    /**
     * Constructs an instance of the <code>RequestInterceptor</code> class.
     */
    public RequestInterceptor(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // This assumes the chain is a RealInterceptorChain. Any other implementation throws ClassCastException
        // here.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        StreamAllocation streamAllocation = realChain.streamAllocation();
        // The comparison is exact and case-sensitive, so only "GET" skips the extensive health
        // checks.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");
        return realChain.proceed(request, streamAllocation, streamAllocation.newStream(client, chain, doExtensiveHealthChecks), streamAllocation.connection());
    }
}
