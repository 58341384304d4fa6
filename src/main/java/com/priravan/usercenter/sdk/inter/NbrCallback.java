/*
 * A one-method hook that takes no arguments and returns nothing.
 */
package com.priravan.usercenter.sdk.inter;

/**
 * Hides the "new gift" marker of the gift list.
 */
public interface NbrCallback {

	void hideGiftView();
}
