/*
 * Gives all payment screens one static way to turn resource names into ids and strings.
 */
package com.unionpay.upomp.tbow.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the card-payment screens. Resources are looked up by name, statically, so that the panels
 * can resolve their ids in field initialisers: the lookup goes through the context of the last
 * screen created.
 */
public class MyBaseActivity extends Activity {

	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the application context is kept, so the static field holds no screen, and each
		// later onCreate overwrites it.
		sContext = getApplicationContext();
	}

	/**
	 * At least one screen's onCreate must have run first, or sContext is null. getIdentifier
	 * returns 0 for an unknown name.
	 */
	public static int getResourceId(String type, String name) {
		return sContext.getResources().getIdentifier(name, type,
				sContext.getPackageName());
	}

	public static String getResourceString(String name) {
		// An unknown name yields id 0, which getString rejects with Resources.NotFoundException.
		return sContext.getString(getResourceId("string", name));
	}
}
