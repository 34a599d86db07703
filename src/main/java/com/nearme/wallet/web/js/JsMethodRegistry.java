/*
 * Builds the table that maps each JavaScript action name to a reflected public method on the
 * bridge target, and answers lookups from it. The constructor only stores the target and an empty
 * map, so bind() must run before findMethod can find anything. bind() resolves each method by name
 * with the fixed signature (JSONObject, JsCallback) on the target's runtime class. It wraps each
 * one in a MethodInfoImpl with two boolean flags and an integer, whose meaning MethodInfoImpl
 * defines. findMethod is a plain map lookup that returns null for empty, null or unknown names.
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

/**
 * Js方法注册类
 */
public final class JsMethodRegistry implements JsMethodTable {

    /**
     * Keyed by the action string the page sends, and lookups are case-sensitive. Each key is
     * spelled exactly like the Java method it resolves to. Only bind() fills it, so it stays empty
     * until bind() runs.
     */
    private Map<String, MethodInfo> handlers;

    /**
     * Object whose public methods bind() looks up. The stored Method objects carry no receiver, so
     * invoking one needs an instance of this target's class.
     */
    private FragmentWebBridge target;

    /**
     * Registers nothing: the map starts empty. The target may be any FragmentWebBridge at this
     * point, because the narrower type is only checked when bind() casts it.
     */
    public JsMethodRegistry(final FragmentWebBridge target) {
        handlers = new HashMap<String, MethodInfo>();
        this.target = target;
    }

    /**
     * Fills the table in one pass. Calling it again looks up the same methods and overwrites each
     * key with a fresh MethodInfoImpl, so repeated calls leave the same set of names.
     */
    @Override
    public final void bind() {

        // The cast throws ClassCastException if the target is not a JSCommondMethod. A null target
        // passes the cast but throws NullPointerException at the first getClass() call.
        final JSCommondMethod t = (JSCommondMethod)this.target;

        // All lookups share this one try block, so the first name that is not found stops bind()
        // there. Entries put before it stay registered and every later one is skipped. Because the
        // map is a HashMap, the order of these statements only matters in that case.
        try {
            // getMethod searches only public methods, including inherited ones, on the runtime
            // class. A subclass that overrides one of these methods therefore resolves to its
            // override, while a non-public method of this name ends in NoSuchMethodException.
            Method openBrowser = t.getClass().getMethod("openBrowser",
                    new Class[] { JSONObject.class, JsCallback.class });
            // The two booleans and the integer pass straight through to MethodInfoImpl. No two
            // registrations in bind() share the same integer, so a new entry needs one that is not
            // already used here.
            handlers.put("openBrowser", new MethodInfoImpl(openBrowser, false, true, 11));

            Method setClientTitle = t.getClass().getMethod("setClientTitle",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("setClientTitle", new MethodInfoImpl(setClientTitle, false, false, 1));

            Method backControl = t.getClass().getMethod("backControl",
                    new Class[] { JSONObject.class, JsCallback.class });
            // The integer does not follow registration order. This entry uses 65 while its
            // neighbours use 1 and 12, so the order of the statements says nothing about the
            // codes.
            handlers.put("backControl", new MethodInfoImpl(backControl, false, false, 65));

            Method getToken = t.getClass().getMethod("getToken",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getToken", new MethodInfoImpl(getToken, false, false, 12));

            Method reqToken = t.getClass().getMethod("reqToken",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("reqToken", new MethodInfoImpl(reqToken, false, true, 13));

            Method getHeaderJson = t.getClass().getMethod("getHeaderJson",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getHeaderJson", new MethodInfoImpl(getHeaderJson, false, true, 3));

            Method showToast = t.getClass().getMethod("showToast",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("showToast", new MethodInfoImpl(showToast, false, true, 8));

            Method getClientContext = t.getClass().getMethod("getClientContext",
                    new Class[] { JSONObject.class, JsCallback.class });
            // One of four entries built with the first flag true; the others are
            // onPackageInstalled, getDeviceInfo and getCplc. Every other entry passes false there.
            handlers.put("getClientContext", new MethodInfoImpl(getClientContext, true, false, 2));

            Method getClientLocation = t.getClass().getMethod("getClientLocation",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getClientLocation", new MethodInfoImpl(getClientLocation, false, true, 9));

            Method onFinish = t.getClass().getMethod("onFinish",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("onFinish", new MethodInfoImpl(onFinish, false, true, 4));

            Method onFinishAll = t.getClass().getMethod("onFinishAll",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("onFinishAll", new MethodInfoImpl(onFinishAll, false, true, 5));

            Method statisticsDCS = t.getClass().getMethod("statisticsDCS",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("statisticsDCS", new MethodInfoImpl(statisticsDCS, false, false, 6));

            Method onStartSmsCode = t.getClass().getMethod("onStartSmsCode",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("onStartSmsCode", new MethodInfoImpl(onStartSmsCode, false, false, 7));

            Method returnToSpecificPage = t.getClass().getMethod("returnToSpecificPage",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("returnToSpecificPage", new MethodInfoImpl(returnToSpecificPage, false, true, 14));

            Method refresh = t.getClass().getMethod("refresh",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("refresh", new MethodInfoImpl(refresh, false, false, 15));

            Method onDomLoadFinish = t.getClass().getMethod("onDomLoadFinish",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("onDomLoadFinish", new MethodInfoImpl(onDomLoadFinish, false, false, 10));

            Method onPackageInstalled = t.getClass().getMethod("onPackageInstalled",
                    new Class[] { JSONObject.class, JsCallback.class });
            // Another entry with the first flag true. All four entries that set it pass false as
            // the second flag.
            handlers.put("onPackageInstalled", new MethodInfoImpl(onPackageInstalled, true, false, 16));

            Method onFaceDetect = t.getClass().getMethod("onFaceDetect",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("onFaceDetect", new MethodInfoImpl(onFaceDetect, false, true, 17));

            Method getRsaEncryptString = t.getClass().getMethod("getRsaEncryptString",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getRsaEncryptString", new MethodInfoImpl(getRsaEncryptString, false, false, 18));

            // Separate from getHeaderJson above: the two keys map to different Java methods with
            // different flags and integers.
            Method getHeader = t.getClass().getMethod("getHeader", new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getHeader", new MethodInfoImpl(getHeader, false, false, 19));

            Method onIDCardDetect = t.getClass().getMethod("onIDCardDetect",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("onIDCardDetect", new MethodInfoImpl(onIDCardDetect, false, true, 20));

            Method onIDCardScanTwoSides = t.getClass().getMethod("onIDCardScanTwoSides",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("onIDCardScanTwoSides", new MethodInfoImpl(onIDCardScanTwoSides, false, true, 21));

            Method scanIdCard = t.getClass().getMethod("scanIdCard",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("scanIdCard", new MethodInfoImpl(scanIdCard, false, true, 22));

            Method pickPhoto = t.getClass().getMethod("pickPhoto", new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("pickPhoto", new MethodInfoImpl(pickPhoto, false, true, 23));

            Method getDeviceInfo = t.getClass().getMethod("getDeviceInfo",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getDeviceInfo", new MethodInfoImpl(getDeviceInfo, true, false, 24));

            Method pickContact = t.getClass().getMethod("pickContact",
                    new Class[] { JSONObject.class, JsCallback.class });
            // The page reaches the target's pickContact through this key, so the string must match
            // the public method name exactly, including case.
            handlers.put("pickContact", new MethodInfoImpl(pickContact, false, true, 25));

            Method bankCardOCR = t.getClass().getMethod("bankCardOCR",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("bankCardOCR", new MethodInfoImpl(bankCardOCR, false, true, 26));

            Method handleLoading = t.getClass().getMethod("handleLoading",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("handleLoading", new MethodInfoImpl(handleLoading, false, true, 27));

            Method clearOpenAccountStatus = t.getClass().getMethod("clearOpenAccountStatus",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("clearOpenAccountStatus", new MethodInfoImpl(clearOpenAccountStatus, false, false, 28));

            Method showKeyBoard = t.getClass().getMethod("showKeyBoard",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("showKeyBoard", new MethodInfoImpl(showKeyBoard, false, false, 29));

            Method showFingerprint = t.getClass().getMethod("showFingerprint",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("showFingerprint", new MethodInfoImpl(showFingerprint, false, true, 30));

            Method isSupportFingerprint = t.getClass().getMethod("isSupportFingerprint",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("isSupportFingerprint", new MethodInfoImpl(isSupportFingerprint, false, true, 31));

            Method getCplc = t.getClass().getMethod("getCplc", new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getCplc", new MethodInfoImpl(getCplc, true, false, 32));

            Method deleteBankCardFromCup = t.getClass().getMethod("deleteBankCardFromCup",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("deleteBankCardFromCup", new MethodInfoImpl(deleteBankCardFromCup, false, true, 33));

            Method isSupportNfc = t.getClass().getMethod("isSupportNfc",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("isSupportNfc", new MethodInfoImpl(isSupportNfc, false, false, 34));

            Method setLoadingCancelable = t.getClass().getMethod("setLoadingCancelable",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("setLoadingCancelable", new MethodInfoImpl(setLoadingCancelable, false, true, 36));

            Method omsOAuth = t.getClass().getMethod("omsOAuth",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("omsOAuth", new MethodInfoImpl(omsOAuth, false, true, 37));

            Method getMSPOAuthCode = t.getClass().getMethod("getMSPOAuthCode",
                    new Class[] { JSONObject.class, JsCallback.class });
            // Another out-of-order code: 69 sits between 37 and 39 in this sequence.
            handlers.put("getMSPOAuthCode", new MethodInfoImpl(getMSPOAuthCode, false, true, 69));

            Method webviewForceDarkAllow = t.getClass().getMethod("webviewForceDarkAllow",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("webviewForceDarkAllow", new MethodInfoImpl(webviewForceDarkAllow, false, false, 39));

            Method getSsoIdHash = t.getClass().getMethod("getSsoIdHash",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getSsoIdHash", new MethodInfoImpl(getSsoIdHash, false, false, 40));

            Method getContactInfoByPhone = t.getClass().getMethod("getContactInfoByPhone",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getContactInfoByPhone", new MethodInfoImpl(getContactInfoByPhone, false, false, 66));
            Method getEyeState = t.getClass().getMethod("getEyeState",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getEyeState", new MethodInfoImpl(getEyeState, false, false, 41));

            Method setEyeState = t.getClass().getMethod("setEyeState",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("setEyeState", new MethodInfoImpl(setEyeState, false, false, 42));

            Method getUserIdHash = t.getClass().getMethod("getUserIdHash",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getUserIdHash", new MethodInfoImpl(getUserIdHash, false, true, 61));

            Method getHeytapID = t.getClass().getMethod("getHeytapID",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getHeytapID", new MethodInfoImpl(getHeytapID, false, false, 54));

            Method getScanBarCode = t.getClass().getMethod("getScanBarCode",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getScanBarCode", new MethodInfoImpl(getScanBarCode, false, true, 62));

            Method getClipboardContent = t.getClass().getMethod("getClipboardContent",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getClipboardContent", new MethodInfoImpl(getClipboardContent, false, true, 73));

            Method goAccountDetail = t.getClass().getMethod("goAccountDetail",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("goAccountDetail", new MethodInfoImpl(goAccountDetail, false, true, 70));

            Method getBankCardNumber = t.getClass().getMethod("getBankCardNumber",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("getBankCardNumber", new MethodInfoImpl(getBankCardNumber, false, true, 71));

            Method bankCardOCRUseFace = t.getClass().getMethod("bankCardOCRUseFace",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("bankCardOCRUseFace", new MethodInfoImpl(bankCardOCRUseFace, false, true, 72));

            Method useNativeCacheResource = t.getClass().getMethod("useNativeCacheResource",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("useNativeCacheResource", new MethodInfoImpl(useNativeCacheResource, false, true, 75));

            Method useNativeHeaderResource = t.getClass().getMethod("useNativeHeaderResource",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("useNativeHeaderResource", new MethodInfoImpl(useNativeHeaderResource, false, true, 76));

            Method useNativeInputResource = t.getClass().getMethod("useNativeInputResource",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("useNativeInputResource", new MethodInfoImpl(useNativeInputResource, false, true, 77));

            Method ajaxAgent = t.getClass().getMethod("ajaxAgent", new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("ajaxAgent", new MethodInfoImpl(ajaxAgent, false, false, 79));

            Method openFeedBackUtils = t.getClass().getMethod("openFeedBackUtils",
                    new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("openFeedBackUtils", new MethodInfoImpl(openFeedBackUtils, false, true, 81));

            Method updateHTML = t.getClass().getMethod("updateHTML", new Class[] { JSONObject.class, JsCallback.class });
            handlers.put("updateHTML", new MethodInfoImpl(updateHTML, false, true, 82));

            Method idCardAlbumSelectByUrl = t.getClass().getMethod("idCardAlbumSelectByUrl",
                    new Class[] { JSONObject.class, JsCallback.class });
            // Last registration, so a NoSuchMethodException on any earlier lookup means this one
            // never runs.
            handlers.put("idCardAlbumSelectByUrl", new MethodInfoImpl(idCardAlbumSelectByUrl, false, true, 83));

        } catch (NoSuchMethodException e) {
            // The failure is only printed and bind() returns normally. The caller gets no sign
            // that the table is partial, and findMethod returns null for the skipped names.
            e.printStackTrace();
        }
    }

    /**
     * Returns the MethodInfo registered under the exact action name. Returns null when the name is
     * null, empty or unknown, or was skipped by a failed bind().
     */
    @Override
    public final MethodInfo findMethod(String action) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the map.
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        // Every value bind() puts is a newly built MethodInfoImpl, so a null result from this
        // method always means the name is not registered.
        if (handlers.containsKey(action)) {
            return handlers.get(action);
        }
        return null;
    }
}
