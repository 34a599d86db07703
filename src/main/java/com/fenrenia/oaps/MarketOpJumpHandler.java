/*
 * Handles "mk_op" jumps when the version code of the package named by the Base64 string is below
 * 2000000; an absent package reads as 0 and qualifies. open then branches on path: /dt, /search
 * and /home each launch through OpMarketLauncher, but only after OpMarketChecker.isAvailable
 * passes. Any other outcome in that case returns false. canOpen reports false under the same
 * condition, and both methods defer to DefaultJumpHandler otherwise.
 */
package com.fenrenia.oaps;

import android.content.Context;

import com.fenrenia.oaps.request.DetailRequest;
import com.fenrenia.oaps.request.SearchRequest;

import java.util.Map;

// handler for mk_op jumps
public final class MarketOpJumpHandler implements JumpHandler {
	@Override
	public final boolean open(Context context, Map<String, Object> params) {
		UriConfig config = UriConfig.of(params);
		if ("mk_op".equals(config.getHost()) && PackageUtils.getVersionCode(context, Base64Decoder.decodeBase64("Y29tLm9uZXBsdXMubWFya2V0")) < 2000000) {
			UriConfig uri = UriConfig.of(params);
			if (uri.getPath().equals("/dt")) {
				DetailRequest dtBean = DetailRequest.wrap(uri.getParams());
				if (OpMarketChecker.isAvailable(context, Base64Decoder.decodeBase64("Y29tLm9uZXBsdXMubWFya2V0"), 1)) {
					long detailId = dtBean.getDetailId();
					String keyword = dtBean.getKeyword();
					boolean missingKeyword = (keyword == null || keyword.isEmpty());
					boolean preview = dtBean.isPreview();
					// True only for the exact string "1".
					boolean from = "1".equals(dtBean.getFrom());
					int source = OpSourceParser.parseSource(dtBean.getSource());
					// A positive id takes priority over the keyword. If the id is 0 or less and
					// the keyword is null or empty, control passes to the later path checks, none
					// of which match /dt, so the result is false.
					if (detailId > 0L) {
						return OpMarketLauncher.openDetail(context, detailId, preview, from, source);
					}
					if (!missingKeyword) {
						return OpMarketLauncher.openDetail(context, keyword, preview, from, source);
					}
				}
			}
			if (uri.getPath().equals("/search")) {
				SearchRequest searchBean = SearchRequest.wrap(uri.getParams());
				if (OpMarketChecker.isAvailable(context, Base64Decoder.decodeBase64("Y29tLm9uZXBsdXMubWFya2V0"), 1)) {
					return OpMarketLauncher.openSearch(context, searchBean.getKeyword(), searchBean.getDetailId(), OpSourceParser.parseSource(searchBean.getSource()));
				}
			}
			if (uri.getPath().equals("/home") && OpMarketChecker.isAvailable(context, Base64Decoder.decodeBase64("Y29tLm9uZXBsdXMubWFya2V0"), 1)) {
				return OpMarketLauncher.openHome(context);
			}
			return false;
		}
		return new DefaultJumpHandler().open(context, params);
	}

	@Override
	public final boolean canOpen(Context context, Map<String, Object> params) {
		UriConfig config = UriConfig.of(params);
		if ("mk_op".equals(config.getHost()) && PackageUtils.getVersionCode(context, Base64Decoder.decodeBase64("Y29tLm9uZXBsdXMubWFya2V0")) < 2000000) {
			return false;
		}
		return new DefaultJumpHandler().canOpen(context, params);
	}
}
