package com.fennerio.sdk.android.api;

import android.util.Log;

import com.fasterxml.jackson.databind.JavaType;

import http.HttpInputMessage;

import client.ApiInputMessage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import converter.MessageNotReadableException;

import json.JacksonConverter;

import util.StreamUtils;

/**
 * Jackson converter that can log the raw response body before parsing it.
 */
public class AuditableMappingJackson2MessageConverter extends JacksonConverter {

    private static final String TAG = AuditableMappingJackson2MessageConverter.class.getSimpleName();

    /**
     * Never set to true in this class, so audit mode stays off unless a subclass or reflection
     * changes it.
     */
    private boolean auditResponseEnabled = false;

    private Object readInternalAndAudit(Class<?> clazz, HttpInputMessage inputMessage) {
        JavaType javaType = getJavaType(clazz);
        try {
            InputStream inputStream = ((ApiInputMessage) inputMessage).getBody();
            // The whole body is buffered into a string so it can be logged and then parsed;
            // decoding uses the platform default charset.
            String responseJson = StreamUtils.read(inputStream, Charset.defaultCharset());
            Log.d(TAG, "AUDIT JSON: " + responseJson);
            return this.getObjectMapper().readValue(responseJson, javaType);
        } catch (IOException ex) {
            // Parse and read failures are rethrown unchecked, with the cause kept.
            throw new MessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
        }
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) {
        /* AUDIT-MODE */
        if (this.auditResponseEnabled) {
            return this.readInternalAndAudit(clazz, inputMessage);
        } else {
            return super.readInternal(clazz, inputMessage);
        }
    }

}
