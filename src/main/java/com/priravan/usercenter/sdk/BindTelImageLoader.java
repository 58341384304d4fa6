/*
 * Loads the bitmap named by the activity's mUserInfo.getImage() through the shared ImageLoader
 * and, only if one comes back, hands it to the activity with sendMessage code 0; a null result
 * sends nothing.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.image.ImageLoader;

/**
 * 绑定手机页面载入图形验证码的任务
 * 
 */
class BindTelImageLoader implements Runnable {

	final BaseActivity activity;

	BindTelImageLoader(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		Bitmap picValidCode = ImageLoader.getInstance(activity)
				.loadBitmap(activity.mUserInfo.getImage());
		if (picValidCode != null) {
			activity.sendMessage(0, picValidCode);
		}
	}
}
