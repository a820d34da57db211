package com.hn.screen.manager;

import com.hn.screen.callback.ControlCallback;
import com.hn.screen.entity.DeviceInfo;
import com.hn.screen.entity.RemoteItem;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;

/**
 * 投屏控制: plays and stops media on the current device (DeviceManager) through its AVTransport
 * service.
 */
public class ControlManager {
    private static final int ERROR_NO_DEVICE = 1;
    private static final int ERROR_ACTION = 2;

    private static final ControlManager INSTANCE = new ControlManager();

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Tells the device the item's url, then to play it.
     */
    public void playCast(RemoteItem item, final ControlCallback callback) {
        final ControlPoint controlPoint = DLNAManager.getInstance().getControlPoint();
        final Service service = avTransport(controlPoint, callback);
        if (service == null) {
            return;
        }
        controlPoint.execute(new SetAVTransportURI(service, item.getUrl()) {
            @Override
            public void success(ActionInvocation invocation) {
                controlPoint.execute(new Play(service) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        callback.onSuccess();
                    }

                    @Override
                    public void failure(ActionInvocation invocation, String defaultMsg) {
                        callback.onError(ERROR_ACTION, defaultMsg);
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                callback.onError(ERROR_ACTION, defaultMsg);
            }
        });
    }

    public void stopCast(final ControlCallback callback) {
        ControlPoint controlPoint = DLNAManager.getInstance().getControlPoint();
        Service service = avTransport(controlPoint, callback);
        if (service == null) {
            return;
        }
        controlPoint.execute(new Stop(service) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.onSuccess();
            }

            @Override
            public void failure(ActionInvocation invocation, String defaultMsg) {
                callback.onError(ERROR_ACTION, defaultMsg);
            }
        });
    }

    /**
     * The current device's AVTransport service; null (and callback told) when there is none.
     */
    private Service avTransport(ControlPoint controlPoint, ControlCallback callback) {
        DeviceInfo info = DeviceManager.getInstance().getCurrClingDevice();
        Service service = controlPoint == null || info == null ? null
                : info.getDevice().findService(new UDAServiceType("AVTransport"));
        if (service == null) {
            callback.onError(ERROR_NO_DEVICE, "没有可投屏的设备");
        }
        return service;
    }
}
