/*
 * Sends the game's player data once, on whatever thread runs it, as a session request to
 * "gameinfo" carrying the current session token. An anonymous subclass adds the four UserGameInfo
 * fields to the base request body before it is sent.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;

import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交玩家的游戏信息（带当前 sessiontoken）
 */
class SubmitGameInfoRunnable implements Runnable {

	final AnzhiUserCenter center;

	private final Context context;

	private final UserGameInfo gameInfo;

	SubmitGameInfoRunnable(AnzhiUserCenter anzhiUserCenter, Context context, UserGameInfo ugi) {
		this.center = anzhiUserCenter;
		this.context = context;
		this.gameInfo = ugi;
	}

	@Override
	public void run() {
		int code = new CleanupRunnable.SessionRequest(context, center.getCPInfo(), "gameinfo", center.getSessionToken()) {
			@Override
			public JSONObject buildRequestJson() {
				JSONObject jsonObject = super.buildRequestJson();
				try {
					jsonObject.put("nickName", gameInfo.getNickName());
					jsonObject.put("gameArea", gameInfo.getGameArea());
					jsonObject.put("gameLevel", gameInfo.getGameLevel());
					jsonObject.put("userRole", gameInfo.getUserRole());
				} catch (JSONException e) {
					Logger.e("SubmitGameInfoRunnable", e);
				}
				return jsonObject;
			}
		}.request();
		// The result code is only logged, so no caller learns of a failure.
		Logger.d("SubmitGameInfoRunnable", "gameinfo " + code);
	}
}
