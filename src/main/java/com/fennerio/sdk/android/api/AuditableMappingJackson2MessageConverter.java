/*
 * Jackson HTTP message converter that can log the raw JSON body before it is deserialized.
 * readInternal picks between the parent's streaming read and an audit read, based on
 * auditResponseEnabled. The audit read buffers the whole body, logs it and parses the string.
 */
package com.fennerio.sdk.android.api;

import android.util.Log;

import com.fasterxml.jackson.databind.JavaType;

import org.springframework.http.HttpInputMessage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.FileCopyUtils;

import java.io.InputStreamReader;

public class AuditableMappingJackson2MessageConverter extends MappingJackson2HttpMessageConverter {

    private static final String TAG = AuditableMappingJackson2MessageConverter.class.getSimpleName();

    /**
     * Starts false, so readInternal uses the parent's path unless this field is changed.
     */
    private boolean auditResponseEnabled = false;

    private Object readInternalAndAudit(Class<?> clazz, HttpInputMessage inputMessage) {
        JavaType javaType = getJavaType(clazz);
        try {
            InputStream inputStream = inputMessage.getBody();
            // Reads the whole body using the platform default charset, not any charset from the
            // message headers. The stream is used up here, so parsing must work from the string.
            String responseJson = FileCopyUtils.copyToString(new InputStreamReader(inputStream, Charset.defaultCharset()));
            Log.d(TAG, "AUDIT JSON: " + responseJson);
            return this.getObjectMapper().readValue(responseJson, javaType);
        } catch (IOException ex) {
            // IOException is rethrown as the unchecked HttpMessageNotReadableException, which is
            // why this method declares no checked exception.
            throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
        }
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException {
        /* AUDIT-MODE */
        if (this.auditResponseEnabled) {
            return this.readInternalAndAudit(clazz, inputMessage);
        } else {
            return super.readInternal(clazz, inputMessage);
        }
    }

}
