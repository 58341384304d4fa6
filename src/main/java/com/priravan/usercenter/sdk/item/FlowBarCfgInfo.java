/*
 * Holds the settings tables for six flow bar entries, keyed by the string constants below. The
 * constructor fills two tables: one maps each key to an image background name, and the other maps
 * each key to an integer action id from 0 to 5. getInstance hands out one shared instance, created
 * on its first call.
 */
package com.priravan.usercenter.sdk.item;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowBarCfgInfo {

	// 游戏
	public final static String GAME = "game";
	// 安卓小秘
	public final static String USERVER = "userver";
	// 消息
	public final static String MESSAGE = "message";
	// 论坛
	public final static String FORUM = "forum";
	// 礼包
	public final static String GIFT = "gift";
	// 个人中心
	public final static String PERSONAL = "personal";

	public JSONObject jsonImageBgName;
	public JSONObject jsonActionID;
	/**
	 * These four tables start empty, and nothing in this class fills them.
	 */
	public JSONObject jsonOrder = new JSONObject();
	public JSONObject jsonDisplay = new JSONObject();
	public JSONObject jsonName = new JSONObject();
	public JSONObject jsonPolltime = new JSONObject();

	/**
	 * Stays null until the first getInstance call creates the shared instance.
	 */
	public static FlowBarCfgInfo info;

	public FlowBarCfgInfo() {
		createImageBgJson();
		createActionID();
	}

	/**
	 * USERVER gets id 0 and GAME gets id 1, so the ids do not follow the order in which the
	 * constants are declared.
	 */
	private void createActionID() {
		jsonActionID = new JSONObject();
		try {
			jsonActionID.put(FlowBarCfgInfo.USERVER, 0);
			jsonActionID.put(FlowBarCfgInfo.GAME, 1);
			jsonActionID.put(FlowBarCfgInfo.MESSAGE, 2);
			jsonActionID.put(FlowBarCfgInfo.FORUM, 3);
			jsonActionID.put(FlowBarCfgInfo.GIFT, 4);
			jsonActionID.put(FlowBarCfgInfo.PERSONAL, 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void createImageBgJson() {
		jsonImageBgName = new JSONObject();
		try {
			jsonImageBgName.put(GAME, "anzhi_game");
			jsonImageBgName.put(USERVER, "anzhi_uservice");
			jsonImageBgName.put(MESSAGE, "anzhi_message");
			jsonImageBgName.put(FORUM, "anzhi_forum");
			jsonImageBgName.put(GIFT, "anzhi_gift");
			jsonImageBgName.put(PERSONAL, "anzhi_personal");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static FlowBarCfgInfo getInstance() {
		if (FlowBarCfgInfo.info == null) {
			FlowBarCfgInfo.info = new FlowBarCfgInfo();
		}

		return FlowBarCfgInfo.info;
	}
}
