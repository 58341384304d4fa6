package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * Runs after a delay. It logs what, then passes it to the activity as message 1.
 */
class PwdSettingDelayedMessage implements Runnable {

    final PwdSettingActivity activity;

    private final Integer what;

    PwdSettingDelayedMessage(PwdSettingActivity pwdSettingActivity, Integer what) {
        this.activity = pwdSettingActivity;
        this.what = what;
    }

    @Override
    public void run() {
        Logger.d("PwdSettingActivity",
                new StringBuilder("postDelayed:").append(what).toString());
        activity.sendMessage(1,
                what);
    }

}
