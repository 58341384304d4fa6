package com.priravan.usercenter.sdk;

/**
 * 发送延时到达消息
 *
 */
class PwdSettingClearDelayedMessage implements Runnable {

    final PwdSettingClearActivity activity;

    private final Integer what;

    /**
     * Runs after a delay and passes what to the activity as message 1.
     */
    PwdSettingClearDelayedMessage(PwdSettingClearActivity pwdSettingClearActivity, Integer what) {
        this.activity = pwdSettingClearActivity;
        this.what = what;
    }

    @Override
    public void run() {
        activity.sendMessage(1, what);
    }
}
