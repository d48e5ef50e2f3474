/*
 * One named phone number from a watch contact list, filled by Gson and exposing only getters.
 */
package com.fennerio.admin.apps.watch;

import java.io.Serializable;

public class WatchContact implements Serializable {
    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
