/*
 * Runs one UserDetailLoader.post from a background thread, with type and info added to the
 * screen's envelope.
 */
package com.priravan.usercenter.sdk;

import org.json.JSONObject;

/**
 * 提交用户信息: sends one profile field (type 0 nickname, 1 sex, 2 address, 3 birthday, 4 star,
 * 5 QQ) to "submituserinfo"; a refusal is shown as the server's message.
 */
class SubmitInfoTask implements Runnable {

	final UserDetailActivity activity;

	private final int type;

	private final String info;

	SubmitInfoTask(UserDetailActivity activity, int type, String info) {
		this.activity = activity;
		this.type = type;
		this.info = info;
	}

	@Override
	public void run() {
		JSONObject reply = UserDetailLoader.post(activity, activity.buildUserJson(),
				"submituserinfo", "type", type, "info", info);
		// A null reply, from no answer or a failed request, shows nothing. Only a reply with a
		// status other than 200 gets a toast.
		if (reply != null && reply.optInt("sc") != 200) {
			activity.showToast(reply.optString("st"), 0);
		}
	}
}
