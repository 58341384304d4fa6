/*
 * Gallery choice bound to UserDetailActivity, with no change to OpenPicListener.
 */
package com.priravan.usercenter.sdk;

/** 相册 on the user detail screen. */
class OpenPictureClickListener extends OpenPicListener {

	OpenPictureClickListener(UserDetailActivity activity) {
		super(activity);
	}
}
