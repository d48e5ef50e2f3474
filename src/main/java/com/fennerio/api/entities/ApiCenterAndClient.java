package com.fennerio.api.entities;

import java.io.Serializable;

/**
 * Entity to represent a center and a client object
 * 
 *
 */
public class ApiCenterAndClient implements Serializable {

    // serial version id
    private static final long serialVersionUID = -6941838682265876425L;

    // a center
    private ApiCenter center;

    // a client
    private ApiClient client;

    /**
     * Either field may be null; the setters keep whatever is passed.
     */
    public ApiCenter getCenter() {
        return center;
    }

    public ApiClient getClient() {
        return client;
    }

    public void setCenter(ApiCenter center) {
        this.center = center;
    }

    public void setClient(ApiClient client) {
        this.client = client;
    }

}
