/*
 * Robolectric tests of UserDao, the store of saved users and the session token in a database file
 * named ucenter. The first test checks the order of the user history and that a resave keeps a
 * stored token. The second shows that once SdkConfigStore holds a CachePath, the dao moves its
 * file to that folder, so values written before the switch are no longer read.
 */
package com.priravan.usercenter.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priravan.usercenter.sdk.item.UserInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	private static UserInfo user(String uid, String name, String token) {
		UserInfo u = new UserInfo();
		u.setUid(uid);
		u.setLoginName(name);
		u.setUserToken(token);
		return u;
	}

	@Test
	public void historyPutsLastSavedFirstAndKeepsStoredToken() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserDao dao = UserDao.getInstance(ctx);
		dao.saveUserInfo(user("1", "alice", "alicetoken1"));
		dao.saveUserInfo(user("2", "bob", "bobtoken22"));
		// a session login saves alice again without a token
		dao.saveUserInfo(user("1", "alice", ""));

		// Three saves of two uids give two entries, latest first: the repeated uid 1 replaced its
		// entry and moved ahead of bob.
		List<UserInfo> users = dao.getAllUsers();
		assertEquals(2, users.size());
		assertEquals("alice", users.get(0).getLoginName());
		// The resave carried an empty token, yet the stored one survived.
		assertEquals("alicetoken1", users.get(0).getUserToken());
		assertEquals("bob", users.get(1).getLoginName());
		assertEquals("alice", dao.getLastUser().getLoginName());
		// no CachePath yet: the db is the app's files/ucenter
		assertTrue(new File(ctx.getFilesDir(), "ucenter").exists());
	}

	@Test
	public void followsCachePathOnceLogoActivitySetsIt() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserDao dao = UserDao.getInstance(ctx);
		dao.saveToken("sid-old");
		File cache = new File(ctx.getFilesDir(), "anzhi_usercenter");
		new SdkConfigStore(ctx).putString("CachePath", cache.getAbsolutePath());

		// Null because reads now go to the ucenter file under the cache folder, where sid-old was
		// never written.
		assertEquals(null, dao.getSessionToken());
		dao.saveToken("sid-new");
		assertEquals("sid-new", dao.getSessionToken());
		assertTrue(new File(cache, "ucenter").exists());
	}
}
