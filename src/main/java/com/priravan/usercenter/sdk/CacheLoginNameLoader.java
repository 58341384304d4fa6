/*
 * Background job for the registration screen that asks the server for a generated login name and
 * hands the outcome back to RegisterActivity as a message.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.RandomAccountProtocol;
import com.priravan.usercenter.sdk.util.Logger;

/**
 * 获取缓存登录名
 *
 */
class CacheLoginNameLoader implements Runnable {

    final RegisterActivity activity;

    CacheLoginNameLoader(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void run() {
        RandomAccountProtocol accountProtocol = new RandomAccountProtocol(activity,
                this.activity.cpInfo);
        // Only status 200 counts as success. The name is cached on the activity before message 0
        // carries it. Any other status sends message 2 with no payload.
        if (accountProtocol.request() == 200) {
            activity.cacheLoginName = accountProtocol.getLoginName();
            Logger.d("RegisterActivity",
                    new StringBuilder("mCacheLoginName:").append(
                            activity.cacheLoginName).toString());
            activity.sendMessage(0,
                    activity.cacheLoginName);
        } else {
            activity.sendMessage(2);
        }
    }
}
