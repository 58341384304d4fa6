/*
 * Wraps each getter's platform call in catch Throwable and passes the value through text(), so
 * callers never get null or an exception. Missing permissions, services or package entries all end
 * up as "". SDK_VERSION and currentDay need no Context.
 */
package com.priravan.usercenter.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.TimeZone;

/**
 * Device facts sent with every request. A missing permission, service or value gives "" instead of
 * an exception.
 */
public final class DeviceInfo {

	/** Must equal the ANZHIUSERCENTE_VERSIONS meta-data of LogoActivity in the manifest. */
	public static final String SDK_VERSION = "3.2";

	private DeviceInfo() {
	}

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	/** Days since 1970-01-01 in the local time zone. */
	public static int currentDay() {
		long now = System.currentTimeMillis();
		// Adding the zone offset before dividing makes the day change at local midnight. For
		// example, at 00:30 in UTC+8 the UTC clock is still on the previous day, but the sum has
		// passed midnight, so the new day number is returned.
		return (int) ((now + TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000));
	}

	public static String getDeviceId(Context context) {
		try {
			// A missing resolver or a security error ends in the catch as "".
			return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getNetType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network gives ""; otherwise the result is the type name, such as WIFI or
			// MOBILE.
			return info == null ? "" : text(info.getTypeName());
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		try {
			// A package that cannot be found throws NameNotFoundException, which is caught and
			// gives "".
			return text(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getTel(Context context) {
		try {
			// Without phone-state permission, the SecurityException here is caught and gives "".
			return text(telephony(context).getLine1Number());
		} catch (Throwable e) {
			return "";
		}
	}

	/** The carrier's name. */
	public static String getNetServer(Context context) {
		try {
			return text(telephony(context).getNetworkOperatorName());
		} catch (Throwable e) {
			return "";
		}
	}

	/** "width*height" in pixels. */
	public static String getScreen(Context context) {
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// The values follow the current orientation, so the same device reports width and
			// height swapped when rotated.
			return dm.widthPixels + "*" + dm.heightPixels;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return text(telephony(context).getSubscriberId());
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			// Taken from the application context, so the WifiManager is not tied to the caller's
			// activity.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return text(wm.getConnectionInfo().getMacAddress());
		} catch (Throwable e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		// The cast yields null when the service is absent; the calling getter then throws
		// NullPointerException, which its catch turns into "".
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
