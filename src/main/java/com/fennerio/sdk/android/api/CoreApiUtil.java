package com.fennerio.sdk.android.api;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.fennerio.api.response.ApiResult;
import com.fennerio.api.response.ApiResultMeta;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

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
    public static void configureAuthAndLanguageHeaders(RestTemplate client, String username, String password) {
        /* Configure Authorization. */
        ClientHttpRequestInterceptor authInterceptor = new HttpAuthBasicInterceptor(username, password);

        /* Required request headers */
        String systemLanguage = Locale.getDefault().getLanguage();

        // Language is read once, at setup; later locale changes are not seen by the interceptor.
        Log.d(TAG, "configureAuthAndLanguageHeaders() - Configuring 'Accept-Language' header. Default system language: " + systemLanguage);

        ClientHttpRequestInterceptor acceptLanguageInterceptor = new AcceptLanguageInterceptor(systemLanguage);

        // This replaces any interceptors already set on the client. Auth runs before the language
        // header.
        List<ClientHttpRequestInterceptor> interceptors = Arrays.asList(authInterceptor, acceptLanguageInterceptor);

        client.setInterceptors(interceptors);
    }

    /**
     * Configures the Jackson2MessageConverter used for JSON Serialization/Deserialization.
     * @param apiClient
     *      The api client.
     */
    public static void configureJackson2MessageConverter(RestTemplate apiClient) {
        /* List of supported converters. */
        List<HttpMessageConverter<?>> messageConverters = apiClient.getMessageConverters();

        /* Configure Jackson2MessageConverter. */
        for (HttpMessageConverter<?> converter : messageConverters) {

            // Only Jackson converters are adjusted; the other converters are left unchanged.
            if (converter instanceof MappingJackson2HttpMessageConverter) {
                /* Cast to Jackson2MessageConverter and get the ObjectMapper. */
                MappingJackson2HttpMessageConverter jackson2Converter = (MappingJackson2HttpMessageConverter) converter;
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
    public static void configureRequestFactory(RestTemplate apiClient) {
        /* Hostname verifier that checks the certificate matches the requested host. */
        // The platform's default verifier matches the certificate against the host, as the
        // browser-compatible one did. android-all has no Apache HttpClient, so HttpURLConnection
        // carries the requests; it keeps up to 5 idle connections per host (http.maxConnections).
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        /* Configure hostnameVerifier for the URL connections. */
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        /* Create a request factory instance and configure it. */
        SimpleClientHttpRequestFactory clientRequestFactory = new SimpleClientHttpRequestFactory();
        clientRequestFactory.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLISECONDS);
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
