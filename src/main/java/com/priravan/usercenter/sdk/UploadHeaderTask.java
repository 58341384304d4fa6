/*
 * Each constructor builds the envelope from its own screen when the task is created, on the
 * creating thread. run then posts that envelope through UserDetailLoader.post with the image
 * added.
 */
package com.priravan.usercenter.sdk;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 上传头像: sends the compressed avatar (Base64) with the screen's envelope to "uploadheader"; the
 * screen already shows it. A refusal is shown as the server's message.
 */
class UploadHeaderTask implements Runnable {

	final BaseActivity activity;

	private final String envelope;

	private final ByteArrayOutputStream image;

	UploadHeaderTask(UserCenterMainActivity activity, ByteArrayOutputStream image) {
		// The main screen supplies its envelope through buildRequestJson, while the detail screen
		// below uses buildUserJson.
		this(activity, activity.buildRequestJson(), image);
	}

	UploadHeaderTask(UserDetailActivity activity, ByteArrayOutputStream image) {
		this(activity, activity.buildUserJson(), image);
	}

	private UploadHeaderTask(BaseActivity activity, String envelope, ByteArrayOutputStream image) {
		this.activity = activity;
		this.envelope = envelope;
		this.image = image;
	}

	@Override
	public void run() {
		JSONObject reply = UserDetailLoader.post(activity, envelope, "uploadheader", "image",
				Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
		// A null reply, from no answer or a failed request, shows nothing, and only a status other
		// than 200 gets a toast.
		if (reply != null && reply.optInt("sc") != 200) {
			activity.showToast(reply.optString("st"), 0);
		}
	}
}
