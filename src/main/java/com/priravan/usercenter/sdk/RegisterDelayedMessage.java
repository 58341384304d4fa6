package com.priravan.usercenter.sdk;

class RegisterDelayedMessage implements Runnable {

    final RegisterActivity activity;

    private final Integer countDown;

    RegisterDelayedMessage(RegisterActivity registerActivity, Integer countDown) {
        this.activity = registerActivity;
        this.countDown = countDown;
    }

    @Override
    public void run() {
        // Passes countDown to the activity as message 1 once the delay has passed.
        activity.sendMessage(1,
                countDown);
    }

}
