/*
 * Stand-in for the host plugin framework's IActivityCallback: the game Activity's lifecycle,
 * forwarded by the host through PluginWrapper. The host program provides the real type.
 */
package com.elravik.framework;

import android.content.Intent;

public interface IActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onNewIntent(Intent intent);

	void onDestroy();
}
