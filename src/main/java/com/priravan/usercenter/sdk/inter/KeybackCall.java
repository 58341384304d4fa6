/*
 * A one-method listener whose implementers branch on the tag to know which screen closed.
 */
package com.priravan.usercenter.sdk.inter;

/**
 * Told when the SDK's screens are closed by the user, with the closing screen's tag
 * (ActivityTags: "Login", "UserCenter", "gamePay", ...).
 */
public interface KeybackCall {

	void KeybackCall(String activityTag);
}
