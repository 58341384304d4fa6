package com.priravan.usercenter.sdk;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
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
		int code = new GameInfoRequest(context, center.getCPInfo(), center.getSessionToken(), gameInfo).request();
		Logger.d("SubmitGameInfoRunnable", "gameinfo " + code);
	}

	/** 游戏信息请求 */
	static class GameInfoRequest extends BaseProtocol {

		private final String token;

		private final UserGameInfo gameInfo;

		GameInfoRequest(Context context, CPInfo cpInfo, String token, UserGameInfo gameInfo) {
			super(context, cpInfo);
			this.token = token;
			this.gameInfo = gameInfo;
		}

		@Override
		public String getActionName() {
			return "gameinfo";
		}

		@Override
		public JSONObject buildRequestJson() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sessiontoken", token);
				jsonObject.put("time", getTimeStamp());
				jsonObject.put("nickName", gameInfo.getNickName());
				jsonObject.put("gameArea", gameInfo.getGameArea());
				jsonObject.put("gameLevel", gameInfo.getGameLevel());
				jsonObject.put("userRole", gameInfo.getUserRole());
			} catch (JSONException e) {
				Logger.e("SubmitGameInfoRunnable", e);
			}
			return jsonObject;
		}

		@Override
		public JSONObject getExtraParams() {
			return null;
		}

		@Override
		public Object parseResponse(int result, JSONObject responseJson) {
			return null;
		}
	}
}
