/*
 * run loads the profile on a background thread, fills the shared UserInfo, then fetches the avatar
 * and sends each result to the screen as a message. The static post is the request helper that
 * SubmitInfoTask and UploadHeaderTask also use. It adds fields to the envelope, posts it signed
 * with the app key and secret, and decrypts the reply's msg in place.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.image.ImageLoader;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.net.HttpClient2;
import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import org.json.JSONObject;

/**
 * 加载用户详细信息: posts the screen's envelope (buildUserJson) to "userdetail", copies the
 * answer into the shared user info and hands it to the screen as message 0, then the avatar as
 * message 1.
 */
class UserDetailLoader implements Runnable {

	final UserDetailActivity activity;

	UserDetailLoader(UserDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JSONObject reply = post(activity, activity.buildUserJson(), "userdetail");
		// No reply, or a status other than 200, ends quietly, and the screen gets no message.
		if (reply == null || reply.optInt("sc") != 200) {
			return;
		}
		JSONObject msg = reply.optJSONObject("msg");
		// The shared instance is changed in place, so every other holder of it sees the new
		// values.
		UserInfo user = AnzhiUserCenter.getInstance().getUserInfo();
		user.setNickname(msg.optString("nickname"));
		user.setSex(msg.optInt("sex"));
		user.setAddress(msg.optString("address"));
		user.setBirthday(msg.optString("birthday"));
		user.setStar(msg.optString("star"));
		user.setMsn(msg.optString("msn"));
		user.setImage(msg.optString("headurl"));
		// Sent before the avatar download, so the text fields can fill in while the image is still
		// loading.
		activity.sendMessage(0, user);
		// Blocks this thread until the download ends. A missing or failed image sends no message
		// 1.
		Bitmap header = ImageLoader.getInstance(activity).loadBitmap(user.getImage());
		if (header != null) {
			activity.sendMessage(1, header);
		}
	}

	/**
	 * Adds the name/value pairs to body.msg of an envelope the screens build by hand, posts it to
	 * the action and returns the reply {sc, st, msg} with msg decrypted, or null without a reply.
	 */
	static JSONObject post(Context context, String envelope, String action, Object... fields) {
		try {
			// The envelope must hold body.msg as an object, or the lookup throws and the catch
			// returns null.
			JSONObject request = new JSONObject(envelope);
			JSONObject msg = request.getJSONObject("body").getJSONObject("msg");
			// fields alternates name and value, so ("type", 5, "info", "12345") adds type=5 and
			// info=12345. An odd count runs past the end of the array, and the catch turns that
			// into null.
			for (int i = 0; i < fields.length; i += 2) {
				msg.put((String) fields[i], fields[i + 1]);
			}
			CPInfo cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
			String text = HttpClient2.getInstance(context).post(request.toString(),
					cpInfo.getAppKey(), cpInfo.getSecret(), UrlConfig.getApiUrl() + action);
			if (text == null) {
				return null;
			}
			JSONObject reply = new JSONObject(text);
			String plain = CryptoUtil.decrypt(reply.optString("msg"), cpInfo.getSecret());
			// An msg that cannot be decrypted becomes an empty object, so callers always find an
			// object under msg.
			reply.put("msg", plain == null ? new JSONObject() : new JSONObject(plain));
			return reply;
		} catch (Exception e) {
			Logger.e("UserDetailLoader", e);
			return null;
		}
	}
}
