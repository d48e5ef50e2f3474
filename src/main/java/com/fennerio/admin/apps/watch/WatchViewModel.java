/*
 * Plain holder of watch values as ready-to-show strings. Setters store a value and getters return
 * it unchanged, with no parsing or formatting, and each field is null until it is set.
 */
package com.fennerio.admin.apps.watch;

/**
 * The watch values the watch screen binds: phone number, battery, position and last connection.
 */
public class WatchViewModel {

    private String phoneNumber;
    private String battery;
    /**
     * Coordinates are kept as text, so any number formatting is done by the caller before setting
     * them.
     */
    private String latitude;
    private String longitude;
    private String lastLocation;
    private String lastConnection;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public String getLastConnection() {
        return lastConnection;
    }

    public void setLastConnection(String lastConnection) {
        this.lastConnection = lastConnection;
    }
}
