/*
 * Drives one scripted login end to end under Robolectric. StubServer is started and seeded with
 * the game's key pair and one account, and GameActivity is built so that its onCreate wires the
 * listeners and creates the plugins. The helper open waits for each SDK screen the code starts and
 * then builds it. The run fills the login form, taps the button, and waits until the game has
 * recorded its second result.
 */
package example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.priravan.usercenter.sdk.LoginActivity;
import com.priravan.usercenter.sdk.LogoActivity;
import com.priravan.usercenter.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Runs the example game under Robolectric (the Android host here) against the stand-in server, and
 * plays the player: logs in with a password on the SDK's login screen. Run: mvn -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() {
		StubServer server = StubServer.start();
		// The key and secret registered here are the same constants GameActivity passes in as
		// AnzhiAppKey and AnzhiAppSecret, and this account is the one typed into the form below.
		server.apps.put(GameActivity.APP_KEY, GameActivity.APP_SECRET);
		server.addAccount("player01", "secret01");
		System.out.println("[host] stand-in server at " + server.baseUrl() + ", account player01");

		// setup() runs create, start and resume, so the plugins and result listeners already exist
		// when this returns.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// The logo screen is only awaited and built, but open still has to consume its intent so
		// that the next wait finds the login screen.
		open(LogoActivity.class);
		Activity login = open(LoginActivity.class);
		((EditText) login.findViewById(id(login, "edit_user"))).setText("player01");
		((EditText) login.findViewById(id(login, "edit_pwd"))).setText("secret01");
		login.findViewById(id(login, "btn_login")).performClick();
		// The first recorded result is the user plugin's code 0 that triggers login, so waiting
		// for more than one entry means waiting for the login's own outcome.
		TestSupport.waitFor("the login result", () -> game.get().results.size() > 1);

		// Tearing down through pause, stop and destroy makes GameActivity forward each step to
		// PluginWrapper before the results are printed.
		game.pause().stop().destroy();
		System.out.println("[host] results: " + game.get().results);
	}

	/** Waits until the SDK starts the named screen, and runs it. */
	private static <T extends Activity> T open(Class<T> screen) {
		// A lambda can only capture effectively final locals, so the one-element array carries the
		// matched Intent back out of it.
		Intent[] started = new Intent[1];
		TestSupport.waitFor(screen.getSimpleName(), () -> {
			// Each poll pops the next started intent from the application's shadow queue, and
			// intents for other screens are dropped. Callers must therefore open screens in the
			// order the SDK starts them.
			started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return started[0] != null && screen.getName().equals(started[0].getComponent().getClassName());
		});
		System.out.println("[host] the SDK opened " + screen.getSimpleName());
		// Building the screen from the very intent the SDK started passes its extras through, and
		// setup drives it to the resumed state.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	private static int id(Activity a, String name) {
		// Looks up the view id by its resource name in the activity's package at run time, and
		// returns 0 when no such id exists.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}
}
