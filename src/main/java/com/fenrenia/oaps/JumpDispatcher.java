/*
 * Maps a jump's path to a Game Center scheme string and hands it to SchemeLauncher.openScheme, and
 * separately reports which paths each tier supports. routeJump wraps the parameter map in
 * BaseRequest, compares getPath with a fixed set of paths, and builds an encoded query of
 * jump_from_where plus an optional detailId or url through JumpParamEncoder. Each scheme names a
 * host such as goto_gamedetail. isPathSupported picks one of the four static path tables by the
 * value ScreenDensity.getDensity returns, testing the highest threshold first.
 */
package com.fenrenia.oaps;

import android.content.Context;
import android.text.TextUtils;

import com.fenrenia.oaps.compat.gamecenter.bean.ActBean;
import com.fenrenia.oaps.compat.gamecenter.bean.StrategyBean;
import com.fenrenia.oaps.request.BaseRequest;
import com.fenrenia.oaps.request.DetailRequest;
import com.fenrenia.oaps.request.TopicRequest;

import java.util.Map;

/**
 * Game Center jump routing.
 * Routes OAPS protocol jumps to Game Center schemes.
 */
public final class JumpDispatcher {

	/**
	 * Used for values above 0 and below 1.2.
	 */
	static String[] basicPaths = {"/home"};

	/**
	 * Used for values from 1.2, within the tolerance below, up to under 2.0.
	 */
	static String[] mallPaths = {"/mall", "/home"};

	/**
	 * Used for values from 2.0 up to under 2.1.
	 */
	static String[] gcV2Paths = {
			"/home", "/mall", "/vip", "/dt", "/dtd", "/order/dt",
			"/topic", "/cardstyle", "/web", "/online/service", "/gifts"
	};

	/**
	 * Used for values of 2.1 and above.
	 */
	static String[] gcV21Paths = {
			"/home", "/mall", "/vip", "/dt", "/dtd", "/order/dt", "/topic",
			"/cardstyle", "/web", "/forum/posts/dt", "/gifts", "/coin/ticket", "/gifts/game",
			"/acts", "/acts/game", "/forum/board/dt"
	};

	/**
	 * Check if a path is supported by the current GC version.
	 */
	public static boolean isPathSupported(Context context, String path) {
		float density = ScreenDensity.getDensity(context);

		if (density >= 2.1f) {
			for (String p : gcV21Paths) {
				if (p.equals(path)) return true;
			}
			return false;
		}

		if (density >= 2.0f) {
			for (String p : gcV2Paths) {
				if (p.equals(path)) return true;
			}
			return false;
		}

		// A value within 1.0E-6 of 1.2 also counts, so a float just under it, such as 1.1999999,
		// still gets the mall paths.
		if (density >= 1.2f || Math.abs(density - 1.2f) < 1.0E-6) {
			for (String p : mallPaths) {
				if (p.equals(path)) return true;
			}
			return false;
		}

		// Zero or negative values match no table, so every path is reported unsupported.
		if (density > 0.0f) {
			for (String p : basicPaths) {
				if (p.equals(path)) return true;
			}
			return false;
		}

		return false;
	}

	/**
	 * Route the jump to the appropriate Game Center scheme.
	 */
	public static boolean routeJump(Context context, Map<String, Object> params) {
		BaseRequest params2 = BaseRequest.wrap(params);

		// /home, /point and /mall send only jump_from_where. For example, params "abc" encodes to
		// %26jump_from_where%3Dabc and opens host goto_maintab_page.
		if (params2.getPath().equals("/home")) {
			String encodedJumpFrom = JumpParamEncoder.encodeJumpFrom(params2.getParams());
			// The encoder returns null only if UTF-8 is unavailable. A null or empty result ends
			// in false instead of a launch.
			if (!TextUtils.isEmpty(encodedJumpFrom)) {
				return SchemeLauncher.openScheme(context,
						"?&scheme=gamecenter&host=goto_maintab_page&params=" + encodedJumpFrom);
			}
			return false;
		}

		if (params2.getPath().equals("/dt")) {
			// The id is read through a second wrapper over the same map. Id 42 with empty params
			// gives "&jump_from_where=-1&detailId=42" before encoding.
			DetailRequest paramsD = DetailRequest.wrap(params);
			long detailId = paramsD.getDetailId();
			String jumpParams = params2.getParams();
			String encodedJumpParams = JumpParamEncoder.encodeJumpParams(
					"&detailId=" + String.valueOf(detailId), jumpParams);
			if (!TextUtils.isEmpty(encodedJumpParams)) {
				return SchemeLauncher.openScheme(context,
						"?&scheme=gamecenter&host=goto_gamedetail&params=" + encodedJumpParams);
			}
			return false;
		}

		if (params2.getPath().equals("/giftbag")) {
			ActBean paramsA = ActBean.wrap(params);
			int resultCode = paramsA.readResultCode();
			long detailId = paramsA.getDetailId();
			// resultCode is appended right after "giftbag", so code 7 gives actCode=giftbag7. The
			// whole url text is then encoded with the other pairs.
			String url = "actCode=giftbag" + resultCode + "&actPage=GIFT_BAG_DETAIL#/actDetail";

			String encodedParams;
			// A positive id selects the game-linked host. Zero or below selects the
			// without_related_game host and leaves out detailId.
			if (detailId > 0L) {
				String jumpParams = params2.getParams();
				encodedParams = JumpParamEncoder.encodeJumpParams(
						"&detailId=" + String.valueOf(detailId) + "&url=" + url, jumpParams);
				if (!TextUtils.isEmpty(encodedParams)) {
					return SchemeLauncher.openScheme(context,
							"?&scheme=gamecenter&host=goto_gift_detail&params=" + encodedParams);
				}
				return false;
			} else {
				String jumpParams = params2.getParams();
				encodedParams = JumpParamEncoder.encodeJumpParams("&url=" + url, jumpParams);
				if (!TextUtils.isEmpty(encodedParams)) {
					return SchemeLauncher.openScheme(context,
							"?&scheme=gamecenter&host=goto_gift_detail_without_related_game&params=" + encodedParams);
				}
				return false;
			}
		}

		if (params2.getPath().equals("/active")) {
			ActBean paramsA2 = ActBean.wrap(params);
			int resultCode = paramsA2.readResultCode();
			long detailId = paramsA2.getDetailId();
			String url = "actCode=activity" + resultCode + "&actPage=ACTIVITY_DETAIL#/actDetail";

			String encodedParams;
			// Same split as the /giftbag branch, with the activity hosts and an activity actCode.
			if (detailId > 0L) {
				String jumpParams = params2.getParams();
				encodedParams = JumpParamEncoder.encodeJumpParams(
						"&detailId=" + String.valueOf(detailId) + "&url=" + url, jumpParams);
				if (!TextUtils.isEmpty(encodedParams)) {
					return SchemeLauncher.openScheme(context,
							"?&scheme=gamecenter&host=goto_active_detail&params=" + encodedParams);
				}
				return false;
			} else {
				String jumpParams = params2.getParams();
				encodedParams = JumpParamEncoder.encodeJumpParams("&url=" + url, jumpParams);
				if (!TextUtils.isEmpty(encodedParams)) {
					return SchemeLauncher.openScheme(context,
							"?&scheme=gamecenter&host=goto_active_detail_without_related_game&params=" + encodedParams);
				}
				return false;
			}
		}

		if (params2.getPath().equals("/topic")) {
			TopicRequest paramsBean = new TopicRequest(params);
			// The id is sent as is, so 0 becomes detailId=0.
			long detailId = paramsBean.getDetailId();
			String jumpParams = params2.getParams();
			String encodedParams = JumpParamEncoder.encodeJumpParams(
					"&detailId=" + String.valueOf(detailId), jumpParams);
			if (!TextUtils.isEmpty(encodedParams)) {
				return SchemeLauncher.openScheme(context,
						"?&scheme=gamecenter&host=goto_special&params=" + encodedParams);
			}
			return false;
		}

		if (params2.getPath().equals("/strategy")) {
			StrategyBean paramsBean2 = new StrategyBean(params);
			// tab is set on the bean before the id is read. The scheme string still carries only
			// jump_from_where and detailId.
			paramsBean2.put("tab", 1);
			long detailId = paramsBean2.getDetailId();
			String jumpParams = params2.getParams();
			String encodedParams = JumpParamEncoder.encodeJumpParams(
					"&detailId=" + String.valueOf(detailId), jumpParams);
			if (!TextUtils.isEmpty(encodedParams)) {
				return SchemeLauncher.openScheme(context,
						"?&scheme=gamecenter&host=goto_strategy&params=" + encodedParams);
			}
			return false;
		}

		if (params2.getPath().equals("/point")) {
			String encodedJumpFrom = JumpParamEncoder.encodeJumpFrom(params2.getParams());
			if (!TextUtils.isEmpty(encodedJumpFrom)) {
				return SchemeLauncher.openScheme(context,
						"?&scheme=gamecenter&host=goto_earn_nbean&params=" + encodedJumpFrom);
			}
			return false;
		}

		if (params2.getPath().equals("/mall")) {
			String encodedJumpFrom = JumpParamEncoder.encodeJumpFrom(params2.getParams());
			if (!TextUtils.isEmpty(encodedJumpFrom)) {
				return SchemeLauncher.openScheme(context,
						"?&scheme=gamecenter&host=goto_duiba&params=" + encodedJumpFrom);
			}
			return false;
		}

		// These paths appear in the support tables but are not launched here, so they return
		// false.
		if (params2.getPath().equals("/online/service")) {
			return false;
		}

		if (params2.getPath().equals("/web")) {
			return false;
		}

		return false;
	}
}
