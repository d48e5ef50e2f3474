/*
 * Target type for Gson parsing of a device's JSON extra in WatchFragment, whose field names are
 * the JSON keys, so a key that is absent leaves its array null.
 */
package com.fennerio.admin.apps.watch;

import java.io.Serializable;

public class WatchExtra implements Serializable {
    private WatchContact[] contacts_sos;
    private WatchContact[] contacts_whitelist;
    private WatchContact[] contacts_phonebook;
    private Object deviceConfig;

    public WatchContact[] getContacts_phonebook() {
        return contacts_phonebook;
    }

    public WatchContact[] getContacts_sos() {
        return contacts_sos;
    }

    public WatchContact[] getContacts_whitelist() {
        return contacts_whitelist;
    }

    public Object getDeviceConfig() {
        return deviceConfig;
    }
}
