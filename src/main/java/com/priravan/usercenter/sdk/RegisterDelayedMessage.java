package com.priravan.usercenter.sdk;

class RegisterDelayedMessage implements Runnable {

    final RegisterActivity activity;

    private final Integer what;

    RegisterDelayedMessage(RegisterActivity registerActivity, Integer what) {
        this.activity = registerActivity;
        this.what = what;
    }

    @Override
    public void run() {
        // Passes what to the activity as message 1 once the delay has passed.
        activity.sendMessage(1,
                what);
    }

}
