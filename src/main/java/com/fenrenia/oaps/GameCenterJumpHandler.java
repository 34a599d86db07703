/*
 * Handles jumps whose host is "gc". When ScreenDensity.getDensity returns below 2.0 for such a
 * jump, open routes it through JumpDispatcher.routeJump and canOpen reports false. Every other
 * case goes to a new DefaultJumpHandler.
 */
package com.fenrenia.oaps;

import android.content.Context;

import java.util.Map;

// handler for gc (game center) jumps
public final class GameCenterJumpHandler implements JumpHandler {
	@Override
	public final boolean open(Context context, Map<String, Object> params) {
		UriConfig config = UriConfig.of(params);
		if ("gc".equals(config.getHost()) && ScreenDensity.getDensity(context) < 2.0f) {
			return JumpDispatcher.routeJump(context, params);
		}
		return new DefaultJumpHandler().open(context, params);
	}

	@Override
	public final boolean canOpen(Context context, Map<String, Object> params) {
		UriConfig config = UriConfig.of(params);
		if ("gc".equals(config.getHost()) && ScreenDensity.getDensity(context) < 2.0f) {
			return false;
		}
		return new DefaultJumpHandler().canOpen(context, params);
	}
}
