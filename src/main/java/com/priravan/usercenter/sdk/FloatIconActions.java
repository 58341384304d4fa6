/*
 * Maps a float-icon menu action number to its screen. Numbers 5 and 0 go through the user-center
 * singleton's viewUserInfo and feedback methods. Numbers 2, 3 and 4 start the message, forum and
 * gift activities from the stored context, and the gift case also clears the menu's "gift" red
 * point. Any other number does nothing.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * 浮标各功能响应
 * 
 */
public class FloatIconActions {
	/**
	 * The switch labels need compile-time constants, which these final int fields with constant
	 * initializers are; actionReserved matches no case, so 1 falls to default.
	 */
	private final int actionFeedback = 0;
	private final int actionReserved = 1;
	private final int actionMessage = 2;
	private final int actionBbs = 3;
	private final int actionGift = 4;
	private final int actionUserInfo = 5;
	private String tag = "FloatIconAction";
	private Context context;

	FloatIconActions(Context context) {
		this.context = context;
	}

	public void handleAction(int what) {
		Intent activityIntent;
		switch (what) {
		case actionUserInfo:
			// 用户信息界面
			AnzhiUserCenter.getInstance().viewUserInfo(context);
			break;
		case actionFeedback:
			// 意见反馈
			AnzhiUserCenter.getInstance().feedback(context);
			break;
		case actionMessage:
			// 消息
			activityIntent = new Intent(context, MessageActivitty.class);
			context.startActivity(activityIntent);
			break;
		case actionBbs:
			// 玩家论坛
			activityIntent = new Intent(context, AnzhiGameBbsActivity.class);
			context.startActivity(activityIntent);
			break;
		case actionGift:
			// 游戏礼包
			activityIntent = new Intent(context, GameGiftActivity.class);
			context.startActivity(activityIntent);
			// The red point is cleared after the gift screen has been started, through the float
			// menu held by the FloatIconMgr singleton.
			FloatIconMgr.getInstance().menu.updateRedPoint(false, "gift");
			break;
		default:
			break;
		}
	}
}
