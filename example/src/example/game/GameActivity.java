/*
 * Plays the host game's part. onCreate hands the app key pair, name and orientation to
 * PluginHelper, registers listeners for user and pay results, and only then constructs the user
 * and pay plugins. Every result is recorded in results for the Robolectric run to poll. Lifecycle
 * steps are forwarded to PluginWrapper: after super on resume, and before super on pause and
 * destroy.
 */
package example.game;

import android.app.Activity;
import android.os.Bundle;

import com.elravik.framework.IAPOnlineAnZhi;
import com.elravik.framework.IAPWrapper;
import com.elravik.framework.PluginHelper;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.UserAnZhi;
import com.elravik.framework.UserWrapper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The example game, doing the host framework's part: it hands in the developer parameters, creates
 * the user and pay plugins, logs in once init succeeds, prints every result code it receives, and
 * forwards its lifecycle to the plugins.
 */
public class GameActivity extends Activity {

	public static final String APP_KEY = "exampleGameKey";
	public static final String APP_SECRET = "exampleGameSecret0123456";

	/** Every result received, e.g. "user 0 init successed!". */
	public final List<String> results = new ArrayList<String>();
	private UserAnZhi user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("AnzhiAppKey", APP_KEY);
		params.put("AnzhiAppSecret", APP_SECRET);
		// The parameters and both listeners are all set before the plugins are constructed at the
		// end of this method.
		PluginHelper.setParamsInfo(params);
		PluginHelper.setApplicationName("Example game");
		PluginHelper.setApplicationOrientation("portrait");
		UserWrapper.setActionListener((plugin, code, msg) -> {
			print("user " + code + " " + msg);
			if (code == 0) {
				// user is the field assigned below; the lambda reads it when a result arrives, not
				// when the listener is registered.
				user.login();
			}
		});
		IAPWrapper.setResultListener((plugin, code, msg) -> print("pay " + code + " " + msg));
		user = new UserAnZhi(this);
		new IAPOnlineAnZhi(this);
	}

	private void print(String result) {
		// Entries take the form "user <code> <msg>" or "pay <code> <msg>", and the list is public
		// so the run can wait on its size.
		results.add(result);
		System.out.println("[game] " + result);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginWrapper.onResume();
	}

	@Override
	protected void onPause() {
		PluginWrapper.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		PluginWrapper.onDestroy();
		super.onDestroy();
	}
}
