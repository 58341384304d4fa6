/*
 * A single callback through which the SDK reports results to the game, with one method serving
 * every event.
 */
package com.priravan.usercenter.sdk.inter;

import com.priravan.usercenter.sdk.item.CPInfo;

/**
 * The game's callback for login, logout and pay results. json is built by CallbackCode: its
 * "callback_key" (key_login, key_logout, key_pay) tells the event apart.
 */
public interface AnzhiCallback {

	void onCallback(CPInfo cpInfo, String json);
}
