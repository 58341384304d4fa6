/* Stand-in server actions of one area (see StubServer). */
package stubserver;

final class LoginActions {

	private LoginActions() {
	}

	static void install(StubServer s) {
	}
}
