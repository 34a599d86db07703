/*
 * Registers a bridge's recharge-related public methods so page scripts can call them by name.
 * bind() casts the bridge to RechargeNativeMethod, resolves each (JSONObject, JsCallback) method
 * by reflection and stores it with two flags and an integer code. findMethod() then serves lookups
 * from that table, so it must run after bind().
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

public final class RechargeJsRegistry implements JsMethodTable {

	private FragmentWebBridge target;
	private Map<String, MethodInfo> handlers = new HashMap<String, MethodInfo>();

	public RechargeJsRegistry(FragmentWebBridge request) {
		target = request;
	}

	@Override
	public final void bind() {
		// The cast fails with an uncaught ClassCastException for any other bridge type.
		RechargeNativeMethod ipmiJs = (RechargeNativeMethod) target;
		try {

			Method dial = ipmiJs
					.getClass()
					.getMethod(
							"dial",
							new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("dial",
					new MethodInfoImpl(dial, false, true, 44));

			Method showDialog = ipmiJs.getClass().getMethod(
					"showDialog",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("showDialog",
					new MethodInfoImpl(showDialog, false, true, 45));

			Method getContactName = ipmiJs.getClass().getMethod(
					"getContactName",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getContactName",
					new MethodInfoImpl(getContactName, false, true, 46));

			Method nativePay = ipmiJs.getClass().getMethod(
					"nativePay",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("nativePay", new MethodInfoImpl(nativePay, false,
					true, 48));

			Method showProgress = ipmiJs.getClass().getMethod(
					"showProgress",
					new Class[] { JSONObject.class, JsCallback.class });
			// Of the entries in this table, only showProgress passes false for both flags.
			handlers.put("showProgress", new MethodInfoImpl(showProgress,
					false, false, 47));

			Method pickContact = ipmiJs.getClass().getMethod(
					"pickContact",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("pickContact", new MethodInfoImpl(pickContact, false,
					true, 76));

		} catch (NoSuchMethodException excep) {
			// A missing method ends registration at that point, leaving only the entries put
			// before it.
			excep.printStackTrace();
		}

	}

	@Override
	public final MethodInfo findMethod(String methodName) {
		// Null or empty names and names never registered all yield null.
		if (!TextUtils.isEmpty(methodName)) {
			if (handlers.containsKey(methodName)) {
				return handlers.get(methodName);
			}
		}
		return null;
	}
}
