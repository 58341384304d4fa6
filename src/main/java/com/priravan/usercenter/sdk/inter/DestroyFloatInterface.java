package com.priravan.usercenter.sdk.inter;

/**
 * A listener a game may register on AnzhiUserCenter for the float icon's teardown. The SDK only
 * stores it.
 */
public interface DestroyFloatInterface {
}
