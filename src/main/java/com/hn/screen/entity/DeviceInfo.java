/*
 * Wraps a Cling UPnP Device with two mutable flags, connected and check status. Both flags stay
 * false until a setter changes them, and setDevice can swap the device later.
 */
package com.hn.screen.entity;

import org.fourthline.cling.model.meta.Device;

public class DeviceInfo {
    private Device mDevice;
    private boolean connected;
    /**
     * The explicit false matches the field default, so a new DeviceInfo starts unchecked.
     */
    private boolean mCheckStatus = false;

    public DeviceInfo(Device device) {
        mDevice = device;
    }

    public void setDevice(Device device) {
        this.mDevice = device;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public Device getDevice() {
        return mDevice;
    }

    public boolean isCheckStatus() {
        return mCheckStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.mCheckStatus = checkStatus;
    }
}
