/* Stand-in server actions of one area (see StubServer). */
package stubserver;

final class FloatActions {

	private FloatActions() {
	}

	static void install(StubServer s) {
	}
}
