/*
 * Serializable holder for a device id and a string-to-string map of details about that device.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Entity for a device and its info
 */
public class ApiDevice implements Serializable {

    /**
     * Serial version
     */
    private static final long serialVersionUID = -7594091997856515902L;

    /**
     * Starts as an empty map, so an object made with the no-argument constructor returns a
     * non-null map.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    private String id;

    /**
     * Constructor
     */
    public ApiDevice() {

    }

    public Map<String, String> getDeviceInfo() {
        return deviceInfo;
    }

    public String getId() {
        return id;
    }

    public void setDeviceInfo(Map<String, String> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Constructor with all fields
     * 
     * @param id
     * @param deviceInfo
     */
    public ApiDevice(String id, Map<String, String> deviceInfo) {
        // Stores the caller's map reference without copying it; a null argument leaves deviceInfo
        // null.
        super();
        this.id = id;
        this.deviceInfo = deviceInfo;
    }

}
