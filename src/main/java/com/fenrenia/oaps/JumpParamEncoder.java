/*
 * Builds the URL-encoded params string used in Game Center schemes. jump_from_where is set to the
 * given params, or to -1 when they are null or empty, and any extra pairs follow. For example,
 * ("&detailId=5", null) encodes "&jump_from_where=-1&detailId=5". Both methods return null if
 * UTF-8 is unavailable.
 */
package com.fenrenia.oaps;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding helper for jump params.
 */
public final class JumpParamEncoder {

	static String encodeJumpFrom(String params) {
		String jumpFrom = TextUtils.isEmpty(params) ? "-1" : params;
		try {
			return URLEncoder.encode("&jump_from_where=" + jumpFrom, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	static String encodeJumpParams(String additionalParams, String params) {
		String jumpFrom = TextUtils.isEmpty(params) ? "-1" : params;
		try {
			return URLEncoder.encode("&jump_from_where=" + jumpFrom + additionalParams, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
