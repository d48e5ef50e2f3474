/*
 * Declares one callback that receives a temperature reading in degrees Celsius.
 */
package com.fennerio.admin.apps.devices.elnofen.thermometer;

public interface ThermometerCallback {

    void onTemperature(double celcius);
}
