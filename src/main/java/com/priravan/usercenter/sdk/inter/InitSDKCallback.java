/*
 * Lets the SDK tell the game that initialization has finished.
 */
package com.priravan.usercenter.sdk.inter;

public interface InitSDKCallback {

	/**
	 * 返回初始化成功的回调,防止游戏出现流程Bug,初始化未完成就操作.
	 */
	void ininSdkCallcack();
}
