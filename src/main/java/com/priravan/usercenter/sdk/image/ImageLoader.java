/*
 * A process-wide loader that downloads bytes with HttpClient2 and decodes them with BitmapFactory,
 * with no caching between calls.
 */
package com.priravan.usercenter.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.net.HttpClient2;

/**
 * Loads images (the avatar) from their URL, blocking; call it off the UI thread. A failure
 * gives null.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final Context context;

	private ImageLoader(Context context) {
		// The application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		// Only the first caller's context is used, and later contexts are ignored.
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public Bitmap loadBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		byte[] bytes = HttpClient2.getInstance(context).getBytes(url);
		// Bytes that don't decode also give null.
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
