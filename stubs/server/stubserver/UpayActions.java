/* Stand-in server actions of one area (see StubServer). */
package stubserver;

final class UpayActions {

	private UpayActions() {
	}

	static void install(StubServer s) {
	}
}
