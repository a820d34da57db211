/*
 * Stand-in for the maker's player module: what the components below share, a view over the
 * video that keeps the controller it is added to. Written from this app's calls.
 */
package com.qykj.videocontroller.component;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.qykj.videoplayer.controller.BaseVideoController;
import com.qykj.videoplayer.controller.IControlComponent;

abstract class ComponentView extends FrameLayout implements IControlComponent {

    protected BaseVideoController mController;

    ComponentView(Context context) {
        super(context);
    }

    @Override
    public void attach(BaseVideoController controller) {
        mController = controller;
    }

    @Override
    public View getView() {
        return this;
    }
}
