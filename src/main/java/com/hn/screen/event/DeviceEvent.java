/*
 * Pairs a DeviceInfo with an int type that starts at 0.
 */
package com.hn.screen.event;

import com.hn.screen.entity.DeviceInfo;

/**
 * 连接的device
 */
public class DeviceEvent {
    private DeviceInfo clingDevice;
    private int type = 0;
}
