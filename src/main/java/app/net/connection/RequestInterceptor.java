package app.net.connection;

import y7.c0_2;
import y7.u_2;
import y7.w_2;
import y7.z_2;

/**
 * <h1>RequestInterceptor</h1>
 * Opens the connection for a request before passing it on down the chain;
 * requests other than GET get the extensive health checks.
 */
public final class RequestInterceptor implements u_2 {
    public final w_2 client;

    /**
     * Constructs an instance of the <code>RequestInterceptor</code> class.
     */
    public RequestInterceptor(w_2 client) {
        this.client = client;
    }

    @Override
    public c0_2 a(a_2 chain) {
        // This assumes the chain is a c8.f_2. Any other implementation throws ClassCastException
        // here.
        c8.f_2 realChain = (c8.f_2) chain;
        z_2 request = realChain.i();
        g_2 streamAllocation = realChain.j();
        // The comparison is exact and case-sensitive, so only "GET" skips the extensive health
        // checks.
        boolean doExtensiveHealthChecks = !request.g().equals("GET");
        return realChain.g(request, streamAllocation, streamAllocation.h(client, chain, doExtensiveHealthChecks), streamAllocation.d());
    }
}
