package example.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.priravan.usercenter.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Runs the example game under Robolectric (the Android host here) against the stand-in server:
 * mvn -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() {
		StubServer server = StubServer.start();
		server.apps.put(GameActivity.APP_KEY, GameActivity.APP_SECRET);
		System.out.println("[host] stand-in server at " + server.baseUrl());

		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		TestSupport.waitFor("the SDK's login screen",
				() -> shadowOf(game.get()).peekNextStartedActivity() != null);
		Intent login = shadowOf(game.get()).getNextStartedActivity();
		System.out.println("[host] login() opened " + login.getComponent().getClassName());

		game.pause().stop().destroy();
		System.out.println("[host] results: " + game.get().results);
	}
}
