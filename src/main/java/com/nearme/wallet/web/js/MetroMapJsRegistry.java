/*
 * Binds a single script-callable method, metroMap, from a JSMetroMapMethod bridge into a lookup
 * table. bind() fills the table by reflection and findMethod() then returns the entry by name, or
 * null.
 */
package com.nearme.wallet.web.js;

import android.text.TextUtils;

import com.nearme.webview.jsbridge.FragmentWebBridge;
import com.nearme.webview.jsbridge.JsCallback;
import com.nearme.webview.jsbridge.JsMethodTable;
import com.nearme.webview.jsbridge.MethodInfo;
import com.nearme.webview.jsbridge.MethodInfoImpl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MetroMapJsRegistry implements JsMethodTable {

	private FragmentWebBridge target;
	private Map<String, MethodInfo> handlers = new HashMap<String, MethodInfo>();

	public MetroMapJsRegistry(FragmentWebBridge request) {
		target = request;
	}

	@Override
	public final void bind() {
		// A bridge that is not a JSMetroMapMethod throws ClassCastException here, and that
		// exception is not caught below.
		JSMetroMapMethod ipmiJs = (JSMetroMapMethod) target;
		try {

			Method metroMap = ipmiJs
					.getClass()
					.getMethod(
							"metroMap",
							new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("metroMap",
					new MethodInfoImpl(metroMap, false, false, 74));

		} catch (NoSuchMethodException excep) {
			// If metroMap(JSONObject, JsCallback) is absent, the table stays empty and every
			// lookup returns null.
			excep.printStackTrace();
		}

	}

	@Override
	public final MethodInfo findMethod(String methodName) {
		if (!TextUtils.isEmpty(methodName)) {
			if (handlers.containsKey(methodName)) {
				return handlers.get(methodName);
			}
		}
		return null;
	}
}
