/*
 * Serializable holder pairing an ApiApplication with a string-to-string map of its configuration
 * values.
 */
package com.fennerio.api.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Application config for a specific app
 * 
 *
 */
public class ApiAppConfig implements Serializable {

    // serial version id
    private static final long serialVersionUID = -5018820209242889273L;

    // application
    private ApiApplication application;

    // config map
    private Map<String, String> configs = new HashMap<String, String>();

    public ApiApplication getApplication() {
        return application;
    }

    /**
     * Returns the live map, so puts by callers change this object's configuration directly.
     */
    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setApplication(ApiApplication application) {
        this.application = application;
    }

    /**
     * Replaces the whole map; passing null makes getConfigs return null instead of the default
     * empty map.
     */
    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }

}
