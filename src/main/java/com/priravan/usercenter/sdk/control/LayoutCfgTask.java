/*
 * Runs on the UI thread once CfgControl has applied its configuration: it marks the layout config
 * as received, attaches the floating icon to the control's activity, then shows the text-link
 * popup there.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.FloatIconMgr;
import com.priravan.usercenter.sdk.TextLinkPopup;

class LayoutCfgTask implements Runnable {
    private final CfgControl control;

    LayoutCfgTask(CfgControl control) {
        this.control = control;
    }

    @Override
    public void run() {
        
        AnzhiUserCenter.getInstance().setGetlayoutCfg(true);
        /* 创建悬浮窗口 */
        FloatIconMgr.getInstance().attach(control.activity);
        TextLinkPopup.getInstance().show(control.activity);
        
    }

}
