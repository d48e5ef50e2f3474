package app.net.connection;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import app.text.StringHelper;
import okhttp3.ConnectionSpec;
import okhttp3.internal.Internal;

/**
 * <h1>ConnectionSpecSelector</h1>
 * Picks, in order, the connection specs to try on an SSL socket
 * and tracks whether a fallback to a later spec is possible.
 */
public final class ConnectionSpecSelector {
    /**
     * The connection specs to try, in order.
     */
    private final List<ConnectionSpec> connectionSpecs;
    /**
     * The position just after the last chosen spec. Each selection resumes here, so a spec is
     * never offered twice.
     */
    private int nextModeIndex = 0;
    private boolean isFallbackPossible;
    private boolean isFallback;

    /**
     * Stores all specs in connectionSpecs.
     *
     * @param connectionSpecs   The list of all connection specs.
     */
    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Picks the next spec the socket supports and applies it to the socket.
     *
     * @param sslSocket     The ssl socket.
     * @return              The connection spec.
     * @throws UnknownServiceException  if no remaining spec fits the socket.
     */
    public ConnectionSpec selectConnectionSpec(SSLSocket sslSocket) throws UnknownServiceException {
        ConnectionSpec tlsConfiguration = null;
        int i = nextModeIndex;
        // With specs [A, B, C] and A chosen, the next call starts its search at B.
        for (int size = connectionSpecs.size(); i < size; ++i) {
            final ConnectionSpec next = connectionSpecs.get(i);
            if (next.isCompatible(sslSocket)) {
                tlsConfiguration = next;
                nextModeIndex = i + 1;
                break;
            }
        }
        // Thrown when no remaining spec fits. The message includes whether this was a fallback and
        // the socket's enabled protocols.
        if (null == tlsConfiguration) {
            throw new UnknownServiceException(StringHelper.newBuilder("Unable to find acceptable protocols. isFallback=")
                    .append(isFallback)
                    .append(", modes=")
                    .append(connectionSpecs)
                    .append(", supported protocols=")
                    .append(Arrays.toString(sslSocket.getEnabledProtocols()))
                    .toString());
        }
        // This runs after nextModeIndex has moved forward, so it only asks whether a later spec
        // would fit this socket.
        isFallbackPossible = isFallbackPossible(sslSocket);
        Internal.instance.apply(tlsConfiguration, sslSocket, isFallback);
        return tlsConfiguration;
    }

    /**
     * Marks later connections as fallbacks and tells whether retrying with another spec may help.
     *
     * @param e  The ioexception
     * @return   Whether the failure may be recovered by falling back to a later spec.
     */
    public boolean isRecoverable(IOException e) {
        // Set before any check, so even a failure that cannot be recovered marks the next
        // selection as a fallback.
        isFallback = true;

        if (!isFallbackPossible) return false;

        if (e instanceof ProtocolException) return false;
        if (e instanceof InterruptedIOException) return false;
        // A handshake failure caused by a certificate problem cannot be helped by a different
        // spec.
        if (e instanceof SSLHandshakeException && null != e.getCause() && e.getCause() instanceof CertificateException) {
            return false;
        }
        if (e instanceof SSLPeerUnverifiedException) return false;
        // SSLPeerUnverifiedException and both handshake types are subclasses of SSLException, so
        // the exclusions above must come before this final test. Any other IOException gives
        // false.
        return e instanceof SSLHandshakeException || e instanceof SSLProtocolException || e instanceof SSLException;
    }


    /**
     * Same scan as selectConnectionSpec, but it does not move nextModeIndex.
     */
    private boolean isFallbackPossible(SSLSocket ssl) {
        int i = nextModeIndex;
        for (int size = connectionSpecs.size(); i < size; ++i) {
            if (connectionSpecs.get(i).isCompatible(ssl)) {
                return true;
            }
        }
        return false;
    }
}
