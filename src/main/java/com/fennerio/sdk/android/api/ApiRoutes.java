/*
 * Path templates for person-scoped endpoints, all under /v2/persons. Each contains a {personId}
 * placeholder that has to be filled in before the path is requested.
 */
package com.fennerio.sdk.android.api;

public class ApiRoutes {

    public static final String FIND_PERSON_WATCH = "/v2/persons/{personId}/devices/watch/find";

    public static final String ADD_WATCH_CONTACT = "/v2/persons/{personId}/devices/watch/contacts/add";

    public static final String REMOVE_WATCH_CONTACT = "/v2/persons/{personId}/devices/watch/contacts/remove";

    public static final String GET_PERSON_WATCH_LAST_TRACKING = "/v2/persons/{personId}/devices/watch/lasttracking";

    public static final String REQUEST_PERSON_WATCH_POSITION_TRACKING = "/v2/persons/{personId}/devices/watch/positionrequest";

    /**
     * This path is also the prefix of the other watch routes above, which add one or more segments
     * after it.
     */
    public static final String GET_PERSON_WATCH = "/v2/persons/{personId}/devices/watch";

    public static final String GET_PERSON_COGNITIVE_STIMULATION_DATA = "/v2/persons/{personId}/cognitivestimulation/data";

}
