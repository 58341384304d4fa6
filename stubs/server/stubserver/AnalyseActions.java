/* Stand-in server actions of one area (see StubServer). */
package stubserver;

final class AnalyseActions {

	private AnalyseActions() {
	}

	static void install(StubServer s) {
	}
}
