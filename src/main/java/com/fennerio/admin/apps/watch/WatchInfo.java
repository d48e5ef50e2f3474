/*
 * Holds five text fields for watch status, each written only through its setter; no getters are
 * declared, and WatchFragment fills a WatchViewModel rather than this class.
 */
package com.fennerio.admin.apps.watch;

/**
 * Stores watch info.
 */
public class WatchInfo {

    private String battery;
    private String lastLocation;
    private String lastSync;
    private String lastUpdate;
    private String phoneNumber;

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
