/*
 * Picks a handler by exact, case-sensitive host match: "mk", "gc" and "mk_op" each get their own
 * handler, and null or any other host gets DefaultJumpHandler.
 */
package com.fenrenia.oaps;

// Returns appropriate JumpHandler based on host
public final class JumpHandlerFactory {
	public static JumpHandler create(String host) {
		if ("mk".equals(host)) {
			return new MarketJumpHandler();
		}
		if ("gc".equals(host)) {
			return new GameCenterJumpHandler();
		}
		if ("mk_op".equals(host)) {
			return new MarketOpJumpHandler();
		}
		return new DefaultJumpHandler();
	}
}
