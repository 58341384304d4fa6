package com.priravan.usercenter.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.priravan.usercenter.sdk.net.HttpClient2;

/**
 * Loads images (avatars, gift icons) from their URL, blocking; call it off the UI thread. Loaded
 * bitmaps are kept in a small memory cache. A failure gives null.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final Context context;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16);

	private ImageLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public Bitmap loadBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		byte[] bytes = HttpClient2.getInstance(context).getBytes(url);
		if (bytes == null) {
			return null;
		}
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
		return bitmap;
	}
}
