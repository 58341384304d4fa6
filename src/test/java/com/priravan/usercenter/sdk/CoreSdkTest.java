/*
 * Tests the user center's jobs against a stub server under Robolectric, with a plain Activity as
 * the game and the SDK reset before and after each test. Login is followed by building the
 * Activity of each Intent it starts. A failed init comes from emptying the server's app list. The
 * channel record comes from adding an extra asset APK through AssetManager reflection. Logout is
 * invoked by reflection, as the host calls it.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.elravik.framework.UserAnZhi;
import com.priravan.usercenter.sdk.config.UserDao;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.inter.InitSDKCallback;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserGameInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** Issue 2's SDK jobs through AnzhiUserCenter: login start, channel record, game info, logout. */
@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StubServer server;
	private Activity game;
	/**
	 * Login results as JSON, added by the callback that loginWithStoredSession sets; copy-on-write
	 * so waitFor can read while the callback adds.
	 */
	private final List<JSONObject> callbacks = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		TestSupport.resetSdk();
		server = TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.resetSdk();
	}

	@Test
	public void loginAfterInitOpensLogoThenLoginScreenWithoutStoredSession() {
		TestSupport.initSdk(game);
		AnzhiUserCenter.getInstance().login(game, true);

		// login only starts the logo screen; the rest of the flow runs once that Activity is
		// built.
		Intent logo = shadowOf(game).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
		LogoActivity logoActivity = Robolectric.buildActivity(LogoActivity.class, logo).setup().get();
		// With no stored session, the logo screen goes on to the login screen and finishes itself.
		TestSupport.waitFor("LoginActivity", () -> {
			Intent next = shadowOf(logoActivity).peekNextStartedActivity();
			return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
		assertTrue(logoActivity.isFinishing());
		// the server id was fetched on the way and kept
		assertEquals(server.data.get("core.serverid." + TestSupport.APP_KEY), AnzhiUserCenter.getInstance().getServerId());
	}

	@Test
	public void loginIsRefusedWhenInitFails() throws Exception {
		server.apps.clear(); // the server does not know the game: init answers 401
		AtomicBoolean inited = new AtomicBoolean();
		AnzhiUserCenter.getInstance().azinitSDK(game, testCpInfo(), new InitSDKCallback() {
			@Override
			public void ininSdkCallcack() {
				inited.set(true);
			}
		});
		TestSupport.waitFor("init request", () -> server.callsTo("/api/init").size() == 1);
		// waitFor only sees that the request arrived; the sleep gives the 401 answer time to be
		// handled before login is tried.
		Thread.sleep(300);

		AnzhiUserCenter.getInstance().login(game, true);
		// After a failed init, login starts nothing, shows a toast, and the init callback never
		// runs.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(inited.get());
	}

	@Test
	public void initRecordsTheChannelOfAnAzAsset() throws Exception {
		File apk = tmp.newFile("channel.apk");
		// A zip with one entry under assets/ is enough for the asset manager to serve it as an
		// asset of that name.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/az_test360"));
			zip.write('1');
			zip.closeEntry();
		}
		AssetManager assets = game.getResources().getAssets();
		Object[] original = addApkAssets(assets, apk);
		try {
			TestSupport.initSdk(game);
		} finally {
			// Restoring the original asset set in finally keeps the extra APK out of later tests,
			// even if init throws.
			setApkAssets(assets, original);
		}

		// The channel record is a JSON array string under key c; one az_ asset gives one entry
		// ending with the part after az.
		String c = game.getSharedPreferences("anzhi_sdkcfg", Context.MODE_PRIVATE).getString("c", null);
		JSONArray channels = new JSONArray(c);
		assertEquals(1, channels.length());
		assertTrue(channels.getString(0), channels.getString(0).endsWith("_test360"));
	}

	@Test
	public void submitGameInfoPostsItWithTheSessionToken() throws Exception {
		JSONObject account = server.addAccount("player2", "secret2");
		TestSupport.initSdk(game);
		// The server maps this token back to the account, which is why the stored info carries the
		// account's uid.
		AnzhiUserCenter.getInstance().setSessionToken(server.openSession("player2"));
		UserGameInfo info = new UserGameInfo();
		info.setNickName("Hero");
		info.setGameArea("S1");
		info.setGameLevel("12");
		info.setUserRole("mage");

		AnzhiUserCenter.getInstance().submitGameInfo(game, info);

		TestSupport.waitFor("game info at the server", () -> server.data.containsKey("core.gameinfos"));
		// The stub server keeps each game info it receives in a list under core.gameinfos; the
		// first entry is the one just sent.
		JSONObject got = ((List<JSONObject>) server.data.get("core.gameinfos")).get(0);
		assertEquals(account.getString("uid"), got.getString("uid"));
		assertEquals("Hero", got.getString("nickName"));
		assertEquals("S1", got.getString("gameArea"));
		assertEquals("12", got.getString("gameLevel"));
		assertEquals("mage", got.getString("userRole"));
	}

	@Test
	public void logoutClearsTheUserAndEndsTheSession() throws Exception {
		server.addAccount("player3", "secret3");
		String token = loginWithStoredSession("player3");
		assertEquals("player3", AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
		assertTrue(AnzhiUserCenter.islogin);
		List<String> got = new CopyOnWriteArrayList<>();
		UserAnZhi user = TestSupport.gameUser(game, got);

		// Invoking by name means the test fails if logout is not a public method without
		// arguments.
		UserAnZhi.class.getMethod("logout").invoke(user); // the host calls optional functions by name
		TestSupport.waitFor("game's logout result", () -> !got.isEmpty());
		assertEquals(List.of("7 logout success"), got);
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getUid());
		assertEquals("", AnzhiUserCenter.getInstance().getSessionToken());
		assertFalse(AnzhiUserCenter.islogin);
		assertEquals("", UserDao.getInstance(game).getSessionToken());
		// The server-side end is awaited separately, since it may still be in flight after the
		// local state is cleared and the game has its result.
		TestSupport.waitFor("session ended at the server", () -> !server.sessions.containsKey(token));
	}

	/** Stores a session for the account as an earlier login would, then runs LogoActivity's auto-login. */
	private String loginWithStoredSession(String loginName) throws Exception {
		TestSupport.initSdk(game);
		AnzhiUserCenter.getInstance().setCallback(new AnzhiCallback() {
			@Override
			public void onCallback(CPInfo cpInfo, String json) {
				try {
					callbacks.add(new JSONObject(json));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		String token = server.openSession(loginName);
		// With a token stored in UserDao, the logo screen logs in by itself instead of opening the
		// login screen.
		UserDao.getInstance(game).saveSessionToken(token);

		AnzhiUserCenter.getInstance().login(game, true);
		Robolectric.buildActivity(LogoActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		TestSupport.waitFor("login callback", () -> !callbacks.isEmpty());
		return token;
	}

	private static CPInfo testCpInfo() {
		CPInfo cp = new CPInfo();
		cp.setAppKey(TestSupport.APP_KEY);
		cp.setSecret(TestSupport.SECRET);
		return cp;
	}

	/** Adds an asset-only APK to the app's assets, as a game's own az_<channel> asset; returns the old set. */
	private static Object[] addApkAssets(AssetManager assets, File apk) throws Exception {
		// ApkAssets and its getter and setter are reached by reflection. The new APK is appended
		// after the existing entries, which keep their places.
		Class<?> type = Class.forName("android.content.res.ApkAssets");
		Object[] old = (Object[]) AssetManager.class.getMethod("getApkAssets").invoke(assets);
		Object[] all = (Object[]) Array.newInstance(type, old.length + 1);
		System.arraycopy(old, 0, all, 0, old.length);
		// loadFromPath is static, hence the null receiver.
		all[old.length] = type.getMethod("loadFromPath", String.class).invoke(null, apk.getPath());
		setApkAssets(assets, all);
		return old;
	}

	private static void setApkAssets(AssetManager assets, Object[] apkAssets) throws Exception {
		AssetManager.class.getMethod("setApkAssets", apkAssets.getClass(), boolean.class).invoke(assets, apkAssets, true);
	}
}
