/*
 * Starts the system camera with EXTRA_OUTPUT pointing at a given file, under request code 3 on the
 * given activity, whose result handler then reads that file.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** 拍照: the camera writes the shot to the screen's header file; request 3 then crops it. */
class OpenCameraListener implements DialogInterface.OnClickListener {

	final Activity activity;

	private final File headerFile;

	OpenCameraListener(UserCenterMainActivity activity) {
		// The target file comes from the user centre screen's createHeaderFile.
		this(activity, activity.createHeaderFile());
	}

	OpenCameraListener(Activity activity, File headerFile) {
		this.activity = activity;
		this.headerFile = headerFile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headerFile));
		// Request code 3 is what the activity's onActivityResult must match to find the shot in
		// headerFile.
		activity.startActivityForResult(intent, 3);
	}
}
