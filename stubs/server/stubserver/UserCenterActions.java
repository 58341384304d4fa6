/* Stand-in server actions of one area (see StubServer). */
package stubserver;

final class UserCenterActions {

	private UserCenterActions() {
	}

	static void install(StubServer s) {
	}
}
