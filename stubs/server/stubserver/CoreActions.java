/* Stand-in server actions of one area (see StubServer). */
package stubserver;

final class CoreActions {

	private CoreActions() {
	}

	static void install(StubServer s) {
	}
}
