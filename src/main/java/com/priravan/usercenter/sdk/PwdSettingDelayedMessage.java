package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * Runs after a delay. It logs countDown, then passes it to the activity as message 1.
 */
class PwdSettingDelayedMessage implements Runnable {

    final PwdSettingActivity activity;

    private final Integer countDown;

    PwdSettingDelayedMessage(PwdSettingActivity pwdSettingActivity, Integer countDown) {
        this.activity = pwdSettingActivity;
        this.countDown = countDown;
    }

    @Override
    public void run() {
        Logger.d("PwdSettingActivity",
                new StringBuilder("postDelayed:").append(countDown).toString());
        activity.sendMessage(1,
                countDown);
    }

}
