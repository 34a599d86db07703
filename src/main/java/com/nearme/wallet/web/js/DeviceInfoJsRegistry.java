/*
 * Exposes selected public methods of the bound web bridge to page scripts through a
 * name-to-handler table. The constructor only stores the bridge; bind() looks up each method by
 * reflection and records it with its flags and integer code, and findMethod() then answers lookups
 * by name from that table. Every registered method must be public and take exactly (JSONObject,
 * JsCallback). bind() must run before findMethod() can return anything.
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

public final class DeviceInfoJsRegistry implements JsMethodTable {

	/**
	 * Stored as given; bind() casts it to JSInterfaceMethod, so any other bridge type fails there
	 * with a ClassCastException.
	 */
	private FragmentWebBridge target;
	/**
	 * Keyed by the exact name a script calls; it is empty until bind() runs and is not
	 * synchronized.
	 */
	private Map<String, MethodInfo> handlers = new HashMap<String, MethodInfo>();

	public DeviceInfoJsRegistry(FragmentWebBridge request) {
		target = request;
	}

	@Override
	public final void bind() {
		// The ClassCastException from this cast is outside what the catch below handles, so it
		// propagates out of bind().
		JSInterfaceMethod ipmiJs = (JSInterfaceMethod) target;
		try {
			// getMethod searches the runtime class's public methods, including inherited ones, and
			// needs an exact parameter match, so an overload with other parameter types is not
			// picked up.
			Method getBaseDeviceInfo = ipmiJs
					.getClass()
					.getMethod(
							"getBaseDeviceInfo",
							new Class[] { JSONObject.class, JsCallback.class });
			// Both booleans and the integer are passed to MethodInfoImpl unchanged; each entry
			// below supplies its own combination.
			handlers.put("getBaseDeviceInfo", new MethodInfoImpl(
					getBaseDeviceInfo, true, false, 49));

			Method getSIMDeviceInfo = ipmiJs
					.getClass()
					.getMethod(
							"getSIMDeviceInfo",
							new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getSIMDeviceInfo", new MethodInfoImpl(
					getSIMDeviceInfo, true, false, 50));

			Method getNetDeviceInfo = ipmiJs
					.getClass()
					.getMethod(
							"getNetDeviceInfo",
							new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getNetDeviceInfo", new MethodInfoImpl(
					getNetDeviceInfo, true, false, 51));

			Method getStorageDeviceInfo = ipmiJs.getClass().getMethod(
					"getStorageDeviceInfo",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getStorageDeviceInfo", new MethodInfoImpl(
					getStorageDeviceInfo, true, false, 52));

			Method getLocationDeviceInfo = ipmiJs.getClass().getMethod(
					"getLocationDeviceInfo",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getLocationDeviceInfo", new MethodInfoImpl(
					getLocationDeviceInfo, false, true, 53));

			Method showPermissionDialogByType = ipmiJs.getClass().getMethod(
					"showPermissionDialogByType",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("showPermissionDialogByType", new MethodInfoImpl(
					showPermissionDialogByType, false, true, 55));

			Method reportCollectionData = ipmiJs.getClass().getMethod(
					"reportCollectionData",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("reportCollectionData", new MethodInfoImpl(
					reportCollectionData, false, true, 59));

			Method aesEncrypt = ipmiJs.getClass().getMethod(
					"aesEncrypt",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("aesEncrypt", new MethodInfoImpl(
					aesEncrypt, false, false, 57));

			Method aesDecrypt = ipmiJs.getClass().getMethod(
					"aesDecrypt",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("aesDecrypt", new MethodInfoImpl(
					aesDecrypt, false, false, 58));

			Method revokeEid = ipmiJs.getClass().getMethod(
					"revokeEid",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("revokeEid", new MethodInfoImpl(
					revokeEid, false, false, 56));

			Method getStatusBarHeight = ipmiJs.getClass().getMethod(
					"getStatusBarHeight",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getStatusBarHeight", new MethodInfoImpl(
					getStatusBarHeight, true, false, 60));
			Method getActionBarHeight = ipmiJs.getClass().getMethod(
					"getActionBarHeight",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getActionBarHeight", new MethodInfoImpl(
					getActionBarHeight, true, false, 68));

			Method getImei = ipmiJs.getClass().getMethod(
					"getImei",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getImei", new MethodInfoImpl(
					getImei, false, true, 63));

			Method openShareBoard = ipmiJs.getClass().getMethod(
					"openShareBoard",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("openShareBoard", new MethodInfoImpl(
					openShareBoard, false, true, 64));

			Method getAppList = ipmiJs.getClass().getMethod(
					"getAppList",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("getAppList", new MethodInfoImpl(
					getAppList, true, false, 67));

			Method useNativeStorage = ipmiJs.getClass().getMethod(
					"useNativeStorage",
					new Class[] { JSONObject.class, JsCallback.class });
			handlers.put("useNativeStorage", new MethodInfoImpl(
					useNativeStorage, false, false, 80));

		} catch (NoSuchMethodException excep) {
			// All lookups share one try block, so the first missing method stops registration
			// there: entries already put stay, and later ones are skipped.
			excep.printStackTrace();
		}

	}

	@Override
	public final MethodInfo findMethod(String methodName) {
		// A null, empty or unregistered name gives null, and so does every name before bind() has
		// filled the table.
		if (!TextUtils.isEmpty(methodName)) {
			if (handlers.containsKey(methodName)) {
				return handlers.get(methodName);
			}
		}
		return null;
	}
}
