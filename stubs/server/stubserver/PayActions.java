/* Stand-in server actions of one area (see StubServer). */
package stubserver;

final class PayActions {

	private PayActions() {
	}

	static void install(StubServer s) {
	}
}
