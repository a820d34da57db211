/*
 * Keeps the devices that discovery reports, in arrival order, plus the one chosen for casting.
 * addDevice appends under the instance lock and posts the DeviceEvent only after releasing it. A
 * subscriber that then calls getClingDeviceList, which takes the same lock, gets a copy that
 * already holds the new device.
 */
package com.hn.screen.manager;

import com.hn.screen.entity.DeviceInfo;
import com.hn.screen.event.DeviceEvent;

import org.fourthline.cling.model.meta.Device;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理: the devices found so far and the one chosen to cast to. A DeviceEvent is posted
 * whenever the list changes.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    private final List<Device> clingDeviceList = new ArrayList<>();
    private DeviceInfo currClingDevice;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /**
     * A copy, so callers may keep it while discovery goes on.
     */
    public synchronized List<Device> getClingDeviceList() {
        return new ArrayList<>(clingDeviceList);
    }

    public void addDevice(Device device) {
        synchronized (this) {
            // There is no duplicate check, so a device reported twice is listed twice.
            clingDeviceList.add(device);
        }
        EventBus.getDefault().post(new DeviceEvent());
    }

    public DeviceInfo getCurrClingDevice() {
        return currClingDevice;
    }

    public void setCurrClingDevice(DeviceInfo currClingDevice) {
        this.currClingDevice = currClingDevice;
    }
}
