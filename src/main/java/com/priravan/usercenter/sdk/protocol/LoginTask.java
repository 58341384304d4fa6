/*
 * Adds nothing to SessionLoginProtocol; only the name and constructor differ, so any change in
 * behaviour belongs in the parent.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;

/**
 * 用刚保存的 sessiontoken 登录（游戏老帐号登录后），与 SessionLoginProtocol 相同
 */
public class LoginTask extends SessionLoginProtocol {

	public LoginTask(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}
}
