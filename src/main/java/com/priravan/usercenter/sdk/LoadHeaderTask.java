/*
 * Meant for a worker thread, because both the refresh request and the avatar load block.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.image.ImageLoader;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.RefreshUserInfoProtocol;

/**
 * 刷新用户中心: refreshes the shared user info from the server and hands it to the screen as
 * message 0, then the avatar as message 1.
 */
class LoadHeaderTask implements Runnable {

	final UserCenterMainActivity activity;

	LoadHeaderTask(UserCenterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RefreshUserInfoProtocol protocol = new RefreshUserInfoProtocol(activity,
				AnzhiUserCenter.getInstance().getCPInfo());
		// Any code other than 200 sends nothing, so the screen keeps what it already shows.
		if (protocol.request() != 200) {
			return;
		}
		// The user is read back from the shared center, relying on the refresh above to have
		// updated it there.
		UserInfo user = AnzhiUserCenter.getInstance().getUserInfo();
		activity.sendMessage(0, user);
		Bitmap header = ImageLoader.getInstance(activity).loadBitmap(user.getImage());
		// A failed avatar load skips only message 1; message 0 has already been sent.
		if (header != null) {
			activity.sendMessage(1, header);
		}
	}
}
