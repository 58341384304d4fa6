/*
 * Implemented by screens that register with FormValidator through addCountDownListener, so they
 * are told to count down once a code is sent.
 */
package com.priravan.usercenter.sdk;

/**
 * A screen that counts down after an auth code was sent: type 1 phone code, 10 email code,
 * 20 phone code sent again; count is the number of seconds (60).
 */
public interface AccountSafeCallback {

	void startCountDown(int type, int count);
}
