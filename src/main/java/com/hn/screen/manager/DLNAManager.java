/*
 * Holds one process-wide UPnP service and the item chosen for casting. startClingService builds
 * the service lazily under the instance lock, then starts a search; each device the service
 * reports is logged and handed to DeviceManager, which posts the change. getControlPoint takes the
 * same lock, so once the service exists it sees it.
 */
package com.hn.screen.manager;

import com.hn.screen.entity.RemoteItem;
import com.hn.screen.utils.LogUtils;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;

/**
 * 投屏服务: the UPnP service, whose searches hand every found device to DeviceManager, and the
 * item being cast.
 */
public class DLNAManager {
    private static final DLNAManager INSTANCE = new DLNAManager();

    private UpnpServiceImpl upnpService;
    private RemoteItem remoteItem;

    public static DLNAManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the service on first use, then searches for devices.
     */
    public synchronized void startClingService() {
        if (upnpService == null) {
            upnpService = new UpnpServiceImpl((registry, device) -> {
                LogUtils.i("DLNAManager", "found " + device.getDetails().getFriendlyName());
                DeviceManager.getInstance().addDevice(device);
            });
        }
        // This runs on every call, so calling again repeats the search without building a second
        // service.
        upnpService.getControlPoint().search();
    }

    /**
     * Null until the service has started.
     */
    public synchronized ControlPoint getControlPoint() {
        return upnpService == null ? null : upnpService.getControlPoint();
    }

    public RemoteItem getRemoteItem() {
        return remoteItem;
    }

    public void setRemoteItem(RemoteItem remoteItem) {
        this.remoteItem = remoteItem;
    }
}
