package com.priravan.usercenter.sdk;

/**
 * The notice page's window.Android. The page calls nothing on it yet.
 */
class NoticeDetailActivity$NoticeDetailJsCallJava implements JsBridgeInterface {

    final NoticeDetailActivity activity;

    NoticeDetailActivity$NoticeDetailJsCallJava(NoticeDetailActivity activity) {
        this.activity = activity;
    }
}
