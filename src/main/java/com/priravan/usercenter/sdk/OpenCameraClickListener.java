/*
 * Camera choice for UserDetailActivity, writing the shot to that screen's cache head file.
 */
package com.priravan.usercenter.sdk;

/** 拍照 on the user detail screen, into its cache head file. */
class OpenCameraClickListener extends OpenCameraListener {

	OpenCameraClickListener(UserDetailActivity activity) {
		super(activity, activity.getCacheHeadFile());
	}
}
