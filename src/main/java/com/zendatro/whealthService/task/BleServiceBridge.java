/*
 * Exposes the connection controls of OnBLEService through a narrow facade; each method forwards
 * its call, and any result, to the service unchanged.
 */
package com.zendatro.whealthService.task;

import com.zendatro.whealthService.OnBLEService;

public class BleServiceBridge {

    private OnBLEService service;

    public BleServiceBridge(OnBLEService service){
        this.service = service;
    }

    public boolean connectDevice(String address) {
        return service.connectDevice(address);
    }

    public void disconnectDevice() {
        service.disconnectDevice();
    }

    public boolean isConnected() {
        return service.isConnected();
    }

    public void setAutoReconnect(boolean autoReconnect){
        service.setAutoReconnect(autoReconnect);
    }
}
