/*
 * Applies to host "mk" when PackageUtils.getMarketVersionCode reports below 5100, including 0 when
 * no package is found. In that case both calls go to MarketLauncher.launch, with mode 0 from open
 * and 1 from canOpen. Otherwise a new DefaultJumpHandler answers.
 */
package com.fenrenia.oaps;

import android.content.Context;

import java.util.Map;

// handler for mk (market) jumps, with legacy fallback for old market versions
public final class MarketJumpHandler implements JumpHandler {
	@Override
	public final boolean open(Context context, Map<String, Object> params) {
		UriConfig config = UriConfig.of(params);
		if ("mk".equals(config.getHost()) && PackageUtils.getMarketVersionCode(context) < 5100) {
			return MarketLauncher.launch(context, params, 0);
		}
		return new DefaultJumpHandler().open(context, params);
	}

	@Override
	public final boolean canOpen(Context context, Map<String, Object> params) {
		UriConfig config = UriConfig.of(params);
		if ("mk".equals(config.getHost()) && PackageUtils.getMarketVersionCode(context) < 5100) {
			return MarketLauncher.launch(context, params, 1);
		}
		return new DefaultJumpHandler().canOpen(context, params);
	}
}
