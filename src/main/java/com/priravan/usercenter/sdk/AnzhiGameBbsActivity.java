/*
 * Reuses the feedback screen's message and tag, and changes only the page path and interface name
 * (both "bbs") and the title.
 */
package com.priravan.usercenter.sdk;

/**
 * 玩家论坛页面：与意见反馈相同的请求，换一个页面
 */
public class AnzhiGameBbsActivity extends FeedbackWebViewActivity {

    @Override
    public String getURL() {
        return "bbs";
    }

    @Override
    public String getInterfaceName() {
        return "bbs";
    }

    @Override
    public String getActionTitle() {
        return "玩家论坛";
    }
}
