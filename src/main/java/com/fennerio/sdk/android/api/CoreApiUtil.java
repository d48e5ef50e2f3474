package com.fennerio.sdk.android.api;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.fennerio.api.response.ApiResult;
import com.fennerio.api.response.ApiResultMeta;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import http.HttpStatus;

import client.ClientRequestFactory;
import client.RequestFilter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import converter.MessageConverter;

import json.JacksonConverter;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

import rest.ApiClient;

/**
 * Static helpers that set up ApiClient headers, JSON mapping, the connection pool and error
 * handling.
 */
public class CoreApiUtil {

    /** Tag for loggin. */
    private static final String TAG = CoreApiUtil.class.getSimpleName();

    /** Maximum number of concurrent connections. */
    private static final int DEFAULT_MAX_TOTAL_CONNECTIONS = 100;

    /** Defines the maximum number of concurrent connections per route. */
    private static final int DEFAULT_MAX_CONNECTIONS_PER_ROUTE = 5;

    /** Read timeout. */
    private static final int DEFAULT_READ_TIMEOUT_MILLISECONDS = 60 * 1000;

    /**
     * Configures Basic Auth in the Authorization header and the Accept-Language header of the client.
     * @param client
     *      The client object.
     * @param username
     *      The username for authentication.
     * @param password
     *      The password for authentication.
     */
    public static void configureAuthAndLanguageHeaders(ApiClient client, String username, String password) {
        /* Configure Authorization. */
        RequestFilter authInterceptor = new HttpAuthBasicInterceptor(username, password);

        /* Required request headers */
        String systemLanguage = Locale.getDefault().getLanguage();

        // Language is read once, at setup; later locale changes are not seen by the interceptor.
        Log.d(TAG, "configureAuthAndLanguageHeaders() - Configuring 'Accept-Language' header. Default system language: " + systemLanguage);

        RequestFilter acceptLanguageInterceptor = new AcceptLanguageInterceptor(systemLanguage);

        // This replaces any interceptors already set on the client. Auth runs before the language
        // header.
        List<RequestFilter> interceptors = Arrays.asList(authInterceptor, acceptLanguageInterceptor);

        client.setInterceptors(interceptors);
    }

    /**
     * Configures the Jackson2MessageConverter used for JSON Serialization/Deserialization.
     * @param apiClient
     *      The api client.
     */
    public static void configureJackson2MessageConverter(ApiClient apiClient) {
        /* List of supported converters. */
        List<MessageConverter> messageConverters = apiClient.getMessageConverters();

        /* Configure Jackson2MessageConverter. */
        for (MessageConverter converter : messageConverters) {

            // Only Jackson converters are adjusted; the other converters are left unchanged.
            if (converter instanceof JacksonConverter) {
                /* Cast to Jackson2MessageConverter and get the ObjectMapper. */
                JacksonConverter jackson2Converter = (JacksonConverter) converter;
                // The mapper is changed in place, so the settings apply to every use of this
                // converter.
                ObjectMapper mapper = jackson2Converter.getObjectMapper();

                /* Serialization will not include fields with:
                 * - null: This value prevents fields to be serialized when they're null.
                 * - ''  : Prevents fields to be serialized when they're empty (strings in this case).
                 */
                mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

                /* Deserialization will not fail on unknown properties. */
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            }
        }
    }

    /**
     * Configura la factory de peticiones.
     * Para que soporte conexiones HTTP y HTTPS, configura el HostnameVerifier y configura el pool de conexiones.
     * @param apiClient
     *          El objeto cliente.
     */
    public static void configureRequestFactory(ApiClient apiClient) {
        /* Hostname verifier that checks the certificate matches the requested host. */
        X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

        // Registers plain HTTP on port 80 and HTTPS on port 443 for the pooled client.
        SchemeRegistry schemeRegsitry = new SchemeRegistry();
        schemeRegsitry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        /* Getting the SSLSocketFactory and overriding the hostnameVerifier. */
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        // Changes the hostname verifier on the shared default socket factory instance.
        sslSocketFactory.setHostnameVerifier(hostnameVerifier);
        schemeRegsitry.register(new Scheme("https", sslSocketFactory, 443));

        /* Setup pool parameters. */
        BasicHttpParams params = new BasicHttpParams();
        // The pool limits are set on params after the manager is built; this only works because
        // the same params object is shared with it.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegsitry);

        // Up to 100 connections in total, with at most 5 per host route.
        ConnManagerParams.setMaxTotalConnections(params, DEFAULT_MAX_TOTAL_CONNECTIONS);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(DEFAULT_MAX_CONNECTIONS_PER_ROUTE);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        // Null params: client-level settings such as the read timeout constant are not applied
        // here.
        DefaultHttpClient httpClient = new DefaultHttpClient(cm, null);

        /* Configure hostnameVerifier for the URL connections. */
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        /* Create a request factory instance with the previous client and configure it. */
        ClientRequestFactory clientRequestFactory = new ClientRequestFactory(httpClient);
        // Replaces the client's request factory; call this before issuing requests.
        apiClient.setRequestFactory(clientRequestFactory);
    }

    /**
     * Returns the media or MIME type of a given file based on its URI.
     *
     * @param imageUrl
     *          The URL of the image file, including protocol and any query/hash strings.
     * @return The media type or null if it can't be determined.
     */
    public static String getMimeType(String imageUrl) {

        // Uses the extension of the URL path, for example "a/b.png?x=1" gives "png". The result
        // may be empty, which then maps to null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl);

        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;

    }

    /**
     * Checks if the result metada contains some error.
     * @param result
     *          The result wrapper obtained from api response.
     * @throws ElderApiException.
     */
    public static void handleResult(ApiResult<?> result) {
        // result must not be null; the meta is read without any check.
        ApiResultMeta meta = result.getMeta();
        // Any status other than 200 is treated as an error, including other 2xx codes.
        if (hasError(meta)) {
            handleError(meta);
        }
    }

    /**
     * Handles an api error as an {@link ElderApiException}.
     * @param meta
     *          Error meta information.
     */
    public static void handleError(ApiResultMeta meta) {
        // Always throws; this method never returns normally.
        throw new ElderApiException(meta);
    }

    /**
     * Determines if meta object contains some error.
     * @param meta
     *          Meta object to check.
     * @return true if the status is other than OK, in other case, false.
     */
    public static boolean hasError(ApiResultMeta meta) {
        // valueOf throws IllegalArgumentException for a status code it does not know.
        return HttpStatus.valueOf(meta.getStatus()) != HttpStatus.OK;
    }

}
