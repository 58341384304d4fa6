package com.priravan.usercenter.sdk;

/**
 * 发送延时到达消息
 *
 */
class PwdSettingClearDelayedMessage implements Runnable {

    final PwdSettingClearActivity activity;

    private final Integer countDown;

    /**
     * Runs after a delay and passes countDown to the activity as message 1.
     */
    PwdSettingClearDelayedMessage(PwdSettingClearActivity pwdSettingClearActivity, Integer countDown) {
        this.activity = pwdSettingClearActivity;
        this.countDown = countDown;
    }

    @Override
    public void run() {
        activity.sendMessage(1, countDown);
    }
}
