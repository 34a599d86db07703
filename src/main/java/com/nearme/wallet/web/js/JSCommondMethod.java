/*
 * Gives web pages native features through a JavaScript bridge. Most public methods take the page's
 * JSON arguments and a JsCallback, do one device, account, NFC, OCR, network or UI action, and
 * answer through JsCallback.invoke. Changes that belong to the hosting page are not made here;
 * they are posted on EventBus as events tagged with fragmentWebManager.resultCode, so only the
 * matching page acts on them. Flows that wait on another screen (login, scan, album pick, NFC card
 * read) add a ResultCallback to EventBusDelegate.handlers under an event name before that screen
 * starts. State shared across calls is the fragmentWebManager set through setFragmentWebManager
 * and the static sClientContext and sHeaderJson.
 */
package com.nearme.wallet.web.js;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.heytap.EncryptionSwitch;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.oauth.bean.OAuthCodeResponse;
import com.heytap.msp.oauth.bean.OAuthRequest;
import com.heytap.msp.oauth.bean.OAuthTokenResponse;
import com.heytap.msp.sdk.OAuthSdk;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.opnearmesdk.PackageUtils;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.pelrofen.ccrengine.CCREngine;
import com.nearme.ComponentManager;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.RuntimeEnvironment;
import com.nearme.common.lib.eventbus.JSClientTitleEvent;
import com.nearme.common.lib.eventbus.JSDomLoadFinishEvent;
import com.nearme.common.lib.eventbus.JSFinishAllEvent;
import com.nearme.common.lib.eventbus.JSFinishEvent;
import com.nearme.common.lib.eventbus.ReloadTokenEvent;
import com.nearme.common.lib.eventbus.ShowKeyBroadEvent;
import com.nearme.common.lib.eventbus.WebviewForceDarkAllow;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.Base64Helper;
import com.nearme.common.util.BrandUtils;
import com.nearme.common.util.DeviceUtil;
import com.nearme.imagepicker.CompressOptions;
import com.nearme.imagepicker.CropConfig;
import com.nearme.imagepicker.ImagePicker;
import com.nearme.lib.common.CommonLibraryService;
import com.nearme.living.LivenessDetector;
import com.nearme.livingauth.IdCardLauncher;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.body.StringRequestBody;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.request.TypedRequest;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.LogInOperateService;
import com.nearme.router.LogOutOperateService;
import com.nearme.router.Router;
import com.nearme.utils.Base64Util;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.FeedbackLauncher;
import com.nearme.utils.HttpHeaderUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.R;
import com.nearme.wallet.MspInitializer;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.bank.IdCardTestDemo.OperateBean;
import com.nearme.wallet.bank.IdCardTestDemo.ScanProxyActivity;
import com.nearme.wallet.bank.IdCardTestDemo.IdCardResultHolder;
import com.nearme.wallet.bank.event.MessageHolder;
import com.nearme.wallet.bank.openaccount.ocr.BankCardOcrHelper;
import com.nearme.wallet.common.DeviceStatusDispatcher;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.telephonemanager.sim.SystemInfoHelper;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.common.util.RootDetector;
import com.nearme.wallet.common.util.UCDeviceInfoUtil;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.rsp.OcrBankCardRspVO;
import com.nearme.wallet.event.JSReturn2SpacificPageEvent;
import com.nearme.wallet.event.LogoutEvent;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.keyguard.KeyGuardAuthCallback;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.photo.albumselect.PhotoSelector;
import com.nearme.wallet.photo.albumselect.event.IdAlbumSelectUrlEvent;
import com.nearme.wallet.scan.zxingscanner.ScanCodeEvent;
import com.nearme.wallet.utils.DialogUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.OuidHelper;
import com.nearme.wallet.utils.RsaHelper;
import com.nearme.wallet.utils.RsaKeyProvider;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.wallet.web.LoadingWebActivity;
import com.nearme.wallet.web.PickContactActivity;
import com.nearme.wallet.web.contact.ContactBridge;
import com.nearme.wallet.web.delegate.DeleteQrHandler;
import com.nearme.wallet.web.delegate.DeleteQrRunnable;
import com.nearme.wallet.web.delegate.NfcDeleteTask;
import com.nearme.wallet.web.delegate.ResultCallback;
import com.nearme.wallet.web.delegate.EventBusDelegate;
import com.nearme.webview.event.JSBackControlParams;
import com.nearme.webview.jsbridge.FragmentWebBridge;
import com.nearme.webview.jsbridge.JsCallback;
import com.nearme.webview.jsbridge.WebManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state beyond fragmentWebManager. Listeners created inside handlers capture the
 * page callback and, where needed, the Activity, so a result that arrives later still reaches the
 * page that asked for it.
 */
public class JSCommondMethod extends FragmentWebBridge {
    /**
     * Manifest meta-data key. getoAuthRequest reads its integer value as the default OAuth appId
     * when the page sends none.
     */
    public static final String MSP_CLIENT_APPID = "com.heytap.msp.client.appid";
    /**
     * Static cache filled by fomatClientContext on the first getClientContext call and then shared
     * by every instance. Later calls rewrite only the language fields.
     */
    private static JSONObject sClientContext;
    /**
     * Static header JSON served by getHeaderJson. While it is null, that handler reports failure
     * and returns null.
     */
    private static JSONObject sHeaderJson;
    /**
     * 取版本号信息
     */
    public static final int METHOD_VERSIONCODE = 1;

    public static final int COMMAND_SHOWORHIDE_ACTIONBAR = 603;
    public static final int COMMAND_SET_STATUSBAR_COLOR = 604;
    static final String TAG = JSCommondMethod.class.getSimpleName();


    /**
     * Stores the manager that every handler uses for context, getActivity() and resultCode. It
     * must be set before any handler runs, because the handlers dereference it without a null
     * check.
     */
    @Override
    public void setFragmentWebManager(WebManager fragmentWebManager) {
        this.fragmentWebManager = fragmentWebManager;
    }

    /**
     * Opens the page's url in an external viewer through ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is
     * set because the launch uses fragmentWebManager.context rather than an Activity. A failed
     * launch is only logged, and the callback still reports success. A null argument produces no
     * callback.
     */
    public void openBrowser(JSONObject obj, JsCallback callback) {
        if (null != obj) {
            String url = obj.optString("url");
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragmentWebManager.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JsCallback.invoke(callback, true, null, null);
        }
    }


    /**
     * 根据窗体ID 设置标题显示
     */
    public void setClientTitle(JSONObject paramJson, JsCallback callback) {
        // The title bar is not touched here. The options go out as a JSClientTitleEvent tagged
        // with resultCode, and only the matching page applies them. By default the back icon is
        // shown and the right icon is hidden. rightButtonEnable and useCenterTitle travel as the
        // strings "true" or "false", and absent string fields become "". No callback is invoked.
        if (null != paramJson) {
            EventBus.getDefault().post(JSClientTitleEvent.Builder.newBuilder()
                    .setSubscribeHash(fragmentWebManager.resultCode)
                    .setTitle(paramJson.optString("title", ""))
                    .setNeedBackIcon(paramJson.optBoolean("isNeedBackIcon", true))
                    .setBackText(paramJson.optString("backText", ""))
                    .setNextText(paramJson.optString("nextText", ""))
                    .setNeedRightIcon(paramJson.optBoolean("isNeedRightIcon", false))
                    .setTitleColor(paramJson.optString("titleColor"))
                    .setStatusbarTint(paramJson.optString("statusbarTint"))
                    .setHomeAsUpIndicator(paramJson.optString("homeAsUpIndicator"))
                    .setHomeAsUpIndicatorColor(paramJson.optString("homeAsUpIndicatorColor"))
                    .setHomeAsUpIndicatorUrl(paramJson.optString("homeAsUpIndicatorUrl"))
                    .setmRightButtonEnable(paramJson.optString("rightButtonEnable", "true"))
                    .setmUseCenterTitle(paramJson.optString("useCenterTitle", "false"))
                    .setMenuIconUrl(paramJson.optString("menuIconUrl"))
                    .createEvent());
        }
    }

    /**
     * Maps the page's back-navigation switches onto a JSBackControlParams event for this page.
     * back_enable defaults to true and every intercept, refresh and return flag defaults to false,
     * so an empty object {} keeps normal back behaviour. A null argument posts nothing.
     */
    public void backControl(JSONObject paramJson, JsCallback callback) {
        if (paramJson == null) return;
        JSBackControlParams params = new JSBackControlParams();
        params.subscribeHash = fragmentWebManager.resultCode;
        params.canGoBack = paramJson.optBoolean("back_enable", true);
        params.interceptBack = paramJson.optBoolean("intercept_web_back", false);
        params.interceptBackKey = paramJson.optBoolean("intercept_back", false);
        params.onBackRefresh = paramJson.optBoolean("back_refresh", false);
        params.returnToWalletIndex = paramJson.optBoolean("return_to_index", false);
        EventBus.getDefault().post(params);
    }

    /**
     * 获取token数据
     */
    public String getToken(JSONObject obj, JsCallback callback) {
        // Reports the cached auth token both through the callback and as the return value, so
        // synchronous and asynchronous page calls both work. The token starts as "", so a failure
        // path still returns a string.
        String token = "";
        try {
            token = AccountManager.AccountManagerHolder.INSTANCE.authToken;
            // An empty cached token while AccountUtils still reports a login triggers
            // restoreLoginState. The token is read again only if the restore succeeded; otherwise
            // "" is sent.
            if (TextUtils.isEmpty(token) && AccountUtils.checkLogin(AppUtil.getAppContext())) {
                boolean isSuc = AccountUtils.restoreLoginState(
                        AppUtil.getAppContext());
                if (isSuc) {
                    token = AccountManager.AccountManagerHolder.INSTANCE.authToken;
                }
            }
            JSONObject result = new JSONObject();
            result.put("token", token);
            JsCallback.invoke(callback, true, result, null);
        } catch (Throwable t) {
            t.printStackTrace();
            JsCallback.invoke(callback, false, null, null);
        }
        return token;
    }

    /**
     * 重新登录请求token
     */
    public void reqToken(JSONObject obj, final JsCallback callback) {
        // The result callback is added before the login request starts, so an immediate result is
        // not missed. A logged-out user goes through requestToken and a logged-in one through
        // requestReSignin. This method never calls the JS callback.
        LoginHandler loginHandler = LoginHandler.getInstance();
        loginHandler.addResultCallback(new LoginHandler.ResultCallback() {
            @Override
            public final void onResult(boolean isSuccess) {
                // Only a successful result reaches the page, as a ReloadTokenEvent for this
                // resultCode. A failure is not reported to the page at all.
                if (isSuccess) {
                    EventBus.getDefault().post(new ReloadTokenEvent(fragmentWebManager.resultCode));
                }
                // After any result, removeCallbacksAndMessages(null) drops everything still queued
                // on the login handler.
                loginHandler.removeCallbacksAndMessages(null);
            }

        });
        if (!AccountManager.AccountManagerHolder.INSTANCE.isLoggedIn()) {
            AccountUtils.requestToken(AppUtil.getAppContext(), loginHandler);
        } else {
            AccountUtils.requestReSignin(AppUtil.getAppContext(), loginHandler);
        }
    }

    /**
     * 获取headerJson
     */
    public String getHeaderJson(JSONObject obj, JsCallback callback) {
        // The success flag mirrors whether sHeaderJson is set. The same JSON is returned as a
        // string for synchronous callers.
        JsCallback.invoke(callback, null != sHeaderJson, sHeaderJson, null);
        return sHeaderJson == null ? null : sHeaderJson.toString();
    }


    /**
     * Also used by onFinish and onFinishAll, so a "message" field on those calls shows a toast
     * too. An empty or missing message is ignored, and no callback is invoked.
     */
    public void showToast(JSONObject obj, JsCallback callback) {
        if (null != obj) {
            String toast = obj.optString("message");
            if (!TextUtils.isEmpty(toast)) {
                ToastUtils.showToast(toast);
            }
        }
    }

    public String getClientContext(JSONObject obj, JsCallback callback) {
        // The device fields are computed only once per process, from the context of the first page
        // that asks. Later pages reuse them.
        if (sClientContext == null) {
            sClientContext = fomatClientContext(fragmentWebManager.context);
        }
        try {
            // The language values are rewritten on every call, so a locale change made after the
            // cache was built still reaches the page. A JSON error here only skips this refresh.
            sClientContext.put("language", UCDeviceInfoUtil.getLanguage());
            sClientContext.put("languageTag", UCDeviceInfoUtil.getLanguageTag());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        JsCallback.invoke(callback, true, sClientContext, null);
        return sClientContext.toString();
    }

    public void getClientLocation(JSONObject obj, final JsCallback callback) {
        // When RuntimeEnvironment.sIsExp is true, the page gets an immediate failure and no
        // location is requested.
        if (RuntimeEnvironment.sIsExp) {
            JsCallback.invoke(callback, false, null, null);
            return;
        }
        LocationHelper helper = new LocationHelper();
        // The listener is attached before the Activity check, so with no Activity the method
        // returns without ever calling back. A null or unavailable entity is reported as failure.
        helper.callback = new LocationHelper.LocationCallback() {
            @Override
            public final void onLocationResult(LocationInfoEntity entity, boolean success) {
                if (entity == null || !entity.isAvailable()) {
                    JsCallback.invoke(callback, false, null, null);
                } else {
                    // The key spellings, including "provice" and "coorType", are what the page
                    // receives and must be kept as written.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("address", entity.getAddress());
                        object.put("provice", entity.getProvice());
                        object.put("city", entity.getCity());
                        object.put("latitude", entity.getLatitude());
                        object.put("longitude", entity.getLongitude());
                        object.put("coorType", entity.getCoorType());
                        object.put("countryCode", entity.getCountryCode());
                        LogUtil.e("object = " + object.toString());
                        JsCallback.invoke(callback, true, object, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        JsCallback.invoke(callback, false, null, null);
                    }
                }
            }
        };
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }
        // refreshLocation needs an Activity. The result arrives later through helper.callback.
        helper.refreshLocation(activity);
    }

    /**
     * Takes a plain String instead of JSON and only writes it to the debug log. The callback is
     * not used.
     */
    public void printLog(String msg, JsCallback callback) {
        LogUtil.d("js callback printLog = " + msg);
    }

    /**
     * Shows the optional message toast first, then asks the page with this resultCode to close by
     * posting a JSFinishEvent. operate is parsed only when needResult is true and the string is
     * non-empty. closeOperate is copied either way. A null argument still posts a bare close
     * event.
     */
    public void onFinish(JSONObject obj, JsCallback callback) {
        showToast(obj, callback);
        JSFinishEvent event = new JSFinishEvent(fragmentWebManager.resultCode);
        if (null != obj) {
            boolean needResult = obj.optBoolean("needResult");
            event.needResult = needResult;
            if (needResult) {
                String operateJson = obj.optString("operate");
                if (!TextUtils.isEmpty(operateJson)) {
                    event.operate = JSFinishEvent.JSFinishOperate.fromGson(operateJson);
                }
            }
            event.closeOperate = obj.optString("closeOperate");
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Closes the web stack through a JSFinishAllEvent. When needResult is true and operate holds
     * JSON, the default event is replaced by one parsed from that JSON. Otherwise an empty event
     * is posted. Unlike onFinish, the event carries no resultCode, and no callback is invoked.
     */
    public void onFinishAll(JSONObject obj, JsCallback callback) {
        showToast(obj, callback);
        JSFinishAllEvent event = new JSFinishAllEvent();
        if (null != obj) {
            boolean needResult = obj.optBoolean("needResult");
            if (needResult) {
                String operateJson = obj.optString("operate");
                if (!TextUtils.isEmpty(operateJson)) {
                    event = JSFinishAllEvent.fromGson(operateJson);
                }
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Maps the whole argument object onto StatisticsEntity by field name and forwards it to the
     * statistics sender. Success is reported only after that completes. A parse or send error is
     * logged and produces no callback.
     */
    public void statisticsDCS(JSONObject obj, JsCallback callback) {
        if (obj != null) {
            try {
                JsonUtils.getInstance();
                StatisticsEntity entity = JsonUtils.fromJson(obj.toString(),
                        StatisticsEntity.class);
                entity.statisticsCommon();
                JsCallback.invoke(callback, true, null, null);
            } catch (Exception e) {
                LogUtil.detailE("exception = " + e.getMessage());
            }
        }

    }

    /**
     * Waits for an SMS verification code whose length is given under "smsLenght", the key as the
     * page sends it. A length of 0 or less, a missing key, a null argument or a missing Activity
     * registers nothing and never calls back.
     */
    public void onStartSmsCode(JSONObject obj, final JsCallback callback) {
        if (null != obj) {
            final int smsLength = obj.optInt("smsLenght");
            final Activity activity = fragmentWebManager.getActivity();
            if (activity == null) {
                LogUtil.d(TAG, "activity = null");
                return;
            }
            if (smsLength > 0) {
                // Any registration made earlier under this page's resultCode is removed before the
                // new one is added.
                DeviceStatusDispatcher.getInstance(activity).removeReceiver(fragmentWebManager.resultCode);
                DeviceStatusDispatcher dispatcher = DeviceStatusDispatcher.getInstance(activity);
                int resultCode = fragmentWebManager.resultCode;
                DeviceStatusDispatcher.SmsCodeListener listener = new DeviceStatusDispatcher.SmsCodeListener() {
                    @Override
                    public final void onSmsCode(final int resultHashCode, final String smsCode) {
                        // Codes meant for another page (a different resultHashCode) and empty
                        // codes are ignored. Once the first matching code is delivered the
                        // registration is removed, so each call yields at most one code.
                        if (TextUtils.isEmpty(smsCode) || fragmentWebManager.resultCode != resultHashCode) {
                            return;
                        }
                        JSONObject object = new JSONObject();
                        try {
                            object.put("smsCode", smsCode);
                            JsCallback.invoke(callback, true, object, null);
                            DeviceStatusDispatcher.getInstance(activity).removeReceiver(
                                    fragmentWebManager.resultCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JsCallback.invoke(callback, false, null, null);
                        }
                    }
                };
                if (smsLength > 0) {
                    // 按页面标识登记短信验证码监听
                    dispatcher.receiverParams.append(resultCode,
                            dispatcher.new SMSReceiverParam(resultCode, smsLength, listener));
                }
            }
        }
    }

    /**
     * Posts a JSReturn2SpacificPageEvent for this page with keyWord, url and message, where
     * message defaults to "". A non-empty message is also shown as a toast here. A null argument
     * does nothing and gets no callback.
     */
    public final void returnToSpecificPage(JSONObject data, JsCallback callback) {
        LogUtil.i("returnToSpecificPage data:" + data);

        if (null == data) {
            return;
        }

        EventBus.getDefault().post(
                new JSReturn2SpacificPageEvent(fragmentWebManager.resultCode, data.optString("keyWord"),
                        data.optString("url"), data.optString("message", "")));
        if (data.has("message")) {
            String message = data.optString("message");
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(message);
            }
        }
        JsCallback.invoke(callback, true, null, null);
    }

    /**
     * Posts the same ReloadTokenEvent that a successful reqToken posts, so the page can reload
     * without a new login. Success is reported at once.
     */
    public final void refresh(JSONObject data, JsCallback callback) {
        EventBus.getDefault().post(new ReloadTokenEvent(fragmentWebManager.resultCode));
        JsCallback.invoke(callback, true, null, null);
    }

    /**
     * Tells the hosting page, through an event keyed by resultCode, that the web DOM has finished
     * loading. Success is reported immediately.
     */
    public final void onDomLoadFinish(JSONObject data, JsCallback callback) {
        EventBus.getDefault().post(new JSDomLoadFinishEvent(fragmentWebManager.resultCode));
        JsCallback.invoke(callback, true, null, null);
    }

    /**
     * Reads the installed version code of packageName through AppInfoUtil and returns it as
     * versionCode. The result also holds an entry whose key and value are both the package name. A
     * null argument or a missing packageName field is reported as failure.
     */
    public final void onPackageInstalled(JSONObject data, JsCallback callback) {
        if (data != null) {
            if (data.has("packageName")) {
                String packageName = data.optString("packageName");
                JSONObject result = new JSONObject();
                try {
                    int versionCode = AppInfoUtil.getVersionCodeOf(fragmentWebManager.context, packageName);
                    result.put("versionCode", versionCode);
                    result.put(packageName, packageName);
                    JsCallback.invoke(callback, true, result, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JsCallback.invoke(callback, false, null, null);
                }
                return;
            }
        }
        JsCallback.invoke(callback, false, null, null);
    }

    /**
     * Hands the page's arguments unchanged to LivenessDetector. Success returns the detector's
     * JSON. Error and cancel both report a bare failure, so the page cannot tell them apart. A
     * missing Activity means no callback.
     */
    public void onFaceDetect(JSONObject data, final JsCallback callback) {
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }
        LivenessDetector.startLivenessDetection(activity, data,
                new LivenessDetector.LivenessCallback() {
                    @Override
                    public final void onSuccess(final JSONObject data) {
                        JsCallback.invoke(callback, true, data, null);
                    }

                    @Override
                    public final void onError(final String msg) {
                        JsCallback.invoke(callback, false, null, null);
                    }

                    @Override
                    public final void onCancel() {
                        JsCallback.invoke(callback, false, null, null);
                    }
                });
    }

    /**
     * Encrypts originalStr with RSA and returns it base64-encoded as encryptStr. An empty
     * publicKey falls back to RsaKeyProvider's default key, and an empty originalStr is a failure.
     * Any exception during encryption is logged and reported as failure. A null argument gets no
     * callback.
     */
    public void getRsaEncryptString(JSONObject data, JsCallback callback) {
        if (null == data) {
            return;
        }
        try {
            String publicKey = data.optString("publicKey");
            String originalStr = data.optString("originalStr");
            if (TextUtils.isEmpty(publicKey)) {
                publicKey = RsaKeyProvider.getDefaultPublicKey();
            }
            if (TextUtils.isEmpty(originalStr)) {
                JsCallback.invoke(callback, false, null, null);
                return;
            }
            String encryptStr = RsaHelper.encryptRsaBase64(originalStr, publicKey);
            JSONObject result = new JSONObject();
            result.put("encryptStr", encryptStr);
            JsCallback.invoke(callback, true, result, null);
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage());
            JsCallback.invoke(callback, false, null, null);
        }
    }

    /**
     * Works out the headers the app's own networking would attach to a request, without sending
     * it. A method of "get" in any case gives request type 0; anything else, including a missing
     * method, gives 1. For example "GET" gives 0, and "post" or "" gives 1. Only calls with a url
     * field get a reply, and an exception while building ends with no callback.
     */
    public void getHeader(JSONObject data, JsCallback callback) {
        LogUtil.d("JSCommondMethod", "getHeader called");
        if (data != null) {
            if (data.has("url")) {
                String url = data.optString("url");
                String method = data.optString("method");
                String accept = data.optString("accept");
                int httpMethod = "get".equalsIgnoreCase(method) ? 0 : 1;
                NetRequest request = new NetRequest(httpMethod, url);
                request.addHeader("Accept", accept);
                JSONObject result = null;
                String key;
                try {
                    result = new JSONObject();
                    HashMap<String, String> headers = HttpHeaderUtil.buildHeaders(request);
                    // Copies every header pair into the result. The order follows HashMap
                    // iteration, so the page must not rely on key order.
                    for (Iterator iterator = headers.keySet().iterator(); iterator.hasNext(); ) {
                        key = (String) iterator.next();
                        result.put(key, headers.get(key));
                    }
                    JsCallback.invoke(callback, true, result, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * cardSide is 1 when no arguments are passed, but 0 when an object without cardSide is passed,
     * because the optInt fallback is 0. isPortrait defaults to false.
     */
    public void onIDCardDetect(JSONObject data, final JsCallback callback) {
        int cardSide = 1;
        if (data != null) {
            cardSide = data.optInt("cardSide", 0);
        }
        boolean isPorTrait = false;
        if (data != null) {
            isPorTrait = data.optBoolean("isPortrait");
        }

        final Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }

        IdCardLauncher.scanIdCard(activity, cardSide, isPorTrait,
                new IdCardLauncher.IdCardCallback() {
                    @Override
                    public final void onSuccess(final JSONObject data) {
                        JsCallback.invoke(callback, true, data, null);
                    }

                    // A cancel is reported as success carrying the scanner's message object, so
                    // the page must read the payload to tell a cancel from a scan. Only onError
                    // gives failure.
                    @Override
                    public final void onCancel(final JSONObject message) {
                        JsCallback.invoke(callback, true, message, null);
                    }

                    @Override
                    public final void onError(final Exception exception) {
                        JsCallback.invoke(callback, false, null, "onIDCardDetect exception");
                    }
                });
    }

    /**
     * Unlike onIDCardDetect, portrait defaults to true and is overridden only when the key is
     * present, because optBoolean alone would turn a missing key into false. isSelectFromtAlbum,
     * spelled as the page sends it, switches to picking from the album.
     */
    public void onIDCardScanTwoSides(JSONObject data, final JsCallback callback) {
        boolean isAlbumSelect = false;
        boolean isPorTrait = true;
        if (data != null) {
            isAlbumSelect = data.optBoolean("isSelectFromtAlbum");
        }
        if (data != null && data.has("isPortrait")) {
            isPorTrait = data.optBoolean("isPortrait");
        }

        final Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }

        IdCardLauncher.scanIdCardAuto(activity, isAlbumSelect, isPorTrait,
                new IdCardLauncher.AutoScanCallback() {
                    @Override
                    public final void onSuccess(final JSONObject data) {
                        JsCallback.invoke(callback, true, data, null);
                    }

                    // A cancel again counts as success, returning the scanner's payload together
                    // with the text "scan canceled".
                    @Override
                    public final void onCancel(final JSONObject message) {
                        JsCallback.invoke(callback, true, message, "scan canceled");
                    }

                    @Override
                    public final void onError(Exception exception) {
                        JsCallback.invoke(callback, false, null, "onIDCardScanTwoSides exception");
                    }
                });
    }

    /**
     * 供H5页面调用实名认证时是否需要返回值的动作
     */
    public void scanIdCard(JSONObject data, JsCallback callback) {
        // needResult is read as a string. Boolean.valueOf is true only for "true" in any case, and
        // a JSON true also works because optString turns it into "true". Any other value ends the
        // call silently. When needResult is true, the call expects an "operate" object, which is
        // converted to an OperateBean.
        if (data == null) {
            return;
        }
        boolean needResult = Boolean.valueOf(data.optString("needResult"));

        if (needResult) {
            OperateBean bean = OperateBean
                    .fromGson(data.optJSONObject("operate").toString());

            if (bean != null) {
                Context context = fragmentWebManager.getActivity();
                if (context == null) {
                    LogUtil.d(TAG, "activity = null");
                    return;
                }
                IdCardResultHolder.ResultCallback resultCallback = new IdCardResultHolder.ResultCallback() {
                    @Override
                    public final void onResult(JSONObject jsonObject) {
                        JsCallback.invoke(callback, true, jsonObject, null);
                    }
                };

                // The local receiver for ACTION_IDCARD_DETECT_RESULT is registered before
                // ScanProxyActivity starts, so the result broadcast cannot arrive before anyone is
                // listening. The receiver gets the broadcast manager and the resultCallback that
                // forwards the JSON to the page.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                        .getInstance(context.getApplicationContext());
                android.content.BroadcastReceiver receiver = new com.nearme.wallet.bank.IdCardTestDemo.IdCardResultReceiver(
                        localBroadcastManager, resultCallback);
                IntentFilter filter = new IntentFilter();
                filter.addAction("ACTION_IDCARD_DETECT_RESULT");
                localBroadcastManager.registerReceiver(receiver, filter);

                // The parsed OperateBean is passed to the proxy activity under the extra "data".
                Intent intent = new Intent(context, ScanProxyActivity.class);
                intent.putExtra("data", bean);
                context.startActivity(intent);
            }
        }
    }

    /**
     * pickSource is 1 when there are no arguments. Otherwise it is takeType, which defaults to 0.
     */
    public void pickPhoto(JSONObject data, JsCallback callback) {
        int pickFrom = 1;

        if (data != null) {
            pickFrom = data.optInt("takeType", 0);
        }

        ImagePicker picker = new ImagePicker();
        if (data != null) {
            // Cropping is configured only when isCrop is present. outputX and outputY of 0 are
            // passed through unchanged.
            if (data.has("isCrop")) {
                CropConfig config = new CropConfig();
                config.enabled = data.optBoolean("isCrop");
                config.outputWidth = data.optInt("outputX", 0);
                config.outputHeight = data.optInt("outputY", 0);
                picker.cropOptions = config;
            }

            CompressOptions options = new CompressOptions();
            options.quality = data.optInt("quality", 80);

            // 限制在 10 ~ 100 之间
            int format = data.optInt("compressFormat", 0);
            // Worked example: compressFormat 5 becomes 10, 150 becomes 100, and a missing key (0)
            // becomes 10. quality defaults to 80 and is not clamped.
            if (format > 100) {
                format = 100;
            } else if (format < 10) {
                format = 10;
            }

            options.format = format;
            picker.compressOptions = options;
        }
        // resultType is fixed at 2. The callback below forwards only a String result with
        // requestCode 1, placing it under "photo". Any other result sends nothing to the page.
        picker.resultType = 2;
        picker.pickSource = pickFrom;

        picker.callback = new ImagePicker.PickCallback() {
            @Override
            public final void onResult(final int requestCode, final int resultCode, final Object is) {
                try {
                    if (requestCode == 1 && is instanceof String) {
                        JSONObject result = new JSONObject();
                        result.put("photo", is);
                        JsCallback.invoke(callback, true, result, null);
                    }
                } catch (Exception e) {
                    LogUtil.e("pickPhoto", e.getMessage());
                }
            }
        };

        // Only a LoadingWebActivity can host the picker, and the picker is placed in that
        // activity's resultHandler before pickImage runs. Any other host, or no host, opens
        // nothing and makes no callback.
        Activity activity = fragmentWebManager.getActivity();
        if (activity instanceof LoadingWebActivity) {
            ((LoadingWebActivity) activity).resultHandler = picker;
            picker.pickImage((LoadingWebActivity) activity);
        }
    }

    /**
     * 获取设备信息，供H5使用
     */
    public void getDeviceInfo(JSONObject data, JsCallback callback) {
        // Collects identifiers and environment facts into one object. uuid is filled with the same
        // IMEI value as imei. ch is added only when EncryptionSwitch is enabled. If any lookup
        // throws, the fields gathered so far are still sent, with failure as the flag.
        LogUtil.d("LoanMarketNativeMethod", "getDeviceInfo called");
        JSONObject object = new JSONObject();
        try {
            object.put("lang", UCDeviceInfoUtil.getLanguage());
            object.put("mac", DeviceIdentifier.getMacAddress(AppUtil.getAppContext()));
            object.put("imei", DeviceUtil.getIMEI(AppUtil.getAppContext()));
            object.put("uuid", DeviceUtil.getIMEI(AppUtil.getAppContext()));
            object.put("ip", DeviceIdentifier.getIpAddress());
            object.put("operater", DeviceIdentifier.getOperator(AppUtil.getAppContext()));
            object.put("phoneMarker", DeviceUtil.getBrand(AppUtil.getAppContext()));
            object.put("model", DeviceIdentifier.getModel());
            object.put("internetType", DeviceIdentifier.getNetworkType(AppUtil.getAppContext()));
            object.put("appVersion", DeviceIdentifier.getAppVersion(AppUtil.getAppContext()));
            object.put("resolution", DeviceIdentifier.getResolution(AppUtil.getAppContext()));
            object.put("os", DeviceIdentifier.getOsVersion());
            object.put("androidId", DeviceIdentifier.getAndroidId(AppUtil.getAppContext()));
            object.put("ssid", DeviceUtil.getSSID(AppUtil.getAppContext()));
            object.put("appPackage", AppUtil.getAppContext().getPackageName());

            object.put("imsi", DeviceIdentifier.getImsi(AppUtil.getAppContext()));
            object.put("iccid", DeviceIdentifier.getIccid(AppUtil.getAppContext()));
            object.put("isDeviceRooted", RootDetector.isRooted());
            object.put("availStorage", UCDeviceInfoUtil.getAvailableStorage());
            object.put("pcba", DeviceIdentifier.getPcba());
            object.put("bssid", DeviceUtil.getBSSID(AppUtil.getAppContext()));
            object.put("isDarkMode", DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext()));
            if (EncryptionSwitch.isEnabled()) {
                object.put("ch", HttpHeaderUtil.channel);
            }
            JsCallback.invoke(callback, true, object, "");
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeviceInfo: " + e.getMessage());
            JsCallback.invoke(callback, false, object, "");
        }
    }

    /**
     * 获取通讯录联系人，供H5使用
     */
    public final void pickContact(JSONObject data, final JsCallback callback) {

        // There are three paths. Without READ_CONTACTS, the permission is requested at runtime.
        // With the permission but without the app-level allow flag, a consent dialog is shown
        // first. With both, the picker opens directly. Every path that opens PickContactActivity
        // returns the chosen contact as success.
        final Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }

        if (!PermissionUtils.getInstance().checkPermission(activity, "android.permission.READ_CONTACTS")) {
            PermissionUtils.getInstance().doRequestPermission(activity, new String[]{"android.permission.READ_CONTACTS"}, new PermissionUtils.RequestPermissionCallBack() {
                @Override
                public final void onGranted() {
                    // Granting the permission also sets the allow flag, so the next call skips the
                    // consent dialog.
                    SPreferenceCommonHelper.setAllowGetContact(true);
                    PickContactActivity.start(activity, new PickContactActivity.ContactPickCallback() {
                        @Override
                        public final void onContactPicked(JSONObject data) {
                            JsCallback.invoke(callback, true, data, "");
                        }
                    });
                }

                @Override
                public final void onDenied(String[] permissions) {
                    JSONObject object = new JSONObject();
                    // shouldShowRequestPermissionRationale returns false after a permanent denial,
                    // and only then is isReject "true" added. Either way the page receives
                    // success, so it must read isReject rather than the success flag.
                    final boolean isRefuse = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_CONTACTS");
                    if (!isRefuse) {
                        try {
                            object.put("isReject", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsCallback.invoke(callback, true, object, "");
                    } else {
                        JsCallback.invoke(callback, true, object, "");
                    }
                }
            });
        } else if (PermissionUtils.getInstance().checkPermission(activity, "android.permission.READ_CONTACTS") && !SPreferenceCommonHelper.isAllowGetContact()) {
            // Agreeing in the dialog opens the picker, but the allow flag is not set here, so the
            // dialog can appear again on the next call. The JS callback is also handed to the
            // dialog.
            DialogUtils.createContactPermissionDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    PickContactActivity.start(activity, new PickContactActivity.ContactPickCallback() {
                        @Override
                        public final void onContactPicked(JSONObject data) {
                            JsCallback.invoke(callback, true, data, "");
                        }
                    });
                }
            }, callback).show();
        } else {
            PickContactActivity.start(activity, new PickContactActivity.ContactPickCallback() {
                @Override
                public final void onContactPicked(JSONObject data) {
                    JsCallback.invoke(callback, true, data, "");
                }
            });
        }
    }

    /**
     * EncryptionSwitch chooses between two capture paths. When it is on, BankCardOcrHelper returns
     * only the card number. When it is off, an OCR screen opens through the proxy route with
     * request code 1001, and the full recognition result comes back through an observer on the
     * routed CommonLibraryService.
     */
    public void bankCardOCR(JSONObject data, final JsCallback callback) {
        if (data != null) {
            LogUtil.d(TAG, "bankCarOCR enter");
            Activity activity = fragmentWebManager.getActivity();
            if (activity == null) {
                LogUtil.d(TAG, "activity = null");
                return;
            }
            if (EncryptionSwitch.isEnabled()) {
                BankCardOcrHelper.getInstance().startCapture(activity, new BankCardOcrHelper.ResultCallback() {
                    @Override
                    public final void onResult(boolean result, OcrBankCardRspVO vo, Bitmap bitmap, String msg) {
                        if (result && vo != null) {
                            try {
                                LogUtil.w(TAG, "bankCarOCR:onResponse");
                                JSONObject callbackResult = new JSONObject();
                                callbackResult.put("cardNumber", vo.getCardNo());
                                JsCallback.invoke(callback, true, callbackResult, "");
                            } catch (Exception e) {
                                LogUtil.w(TAG, "bankCardOCR#onResponse#exception" + e.getMessage());
                                JsCallback.invoke(callback, false, null, AppUtil.getAppContext().getString(R.string.system_error_please_try_again));
                            }
                        } else {
                            LogUtil.w(TAG, "bankCardOCR#fail" + msg);
                            JsCallback.invoke(callback, false, null, msg);
                        }
                    }
                });
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("extra_path", "/bankOcr");
                // The proxy screen is launched before the observer is added. The page's reply
                // comes from that observer, not from this call.
                Navigator.navigateForResult((Context) activity, "/public/proxy", bundle, 1001);
                CommonLibraryService service = (CommonLibraryService) ARouter.getInstance().build("/public/proxyService").navigation();
                service.addObserver(new Observer() {
                    @Override
                    public final void update(Observable o, Object arg) {
                        // A null observer argument is reported as failure with an empty message. A
                        // Bundle without EXTRA_KEY_RESULT produces no callback at all.
                        if (arg != null) {
                            CCREngine.ResultData result = (CCREngine.ResultData) ((Bundle) arg).getSerializable("EXTRA_KEY_RESULT");
                            if (result != null) {
                                try {
                                    LogUtil.d(TAG, "bankCarOCR:" + result.toString());
                                    JSONObject object = new JSONObject();
                                    object.put("bankCardType", result.getBankCardType());
                                    object.put("bankShotsPath", result.getBankShotsPath());
                                    object.put("cardHolderName", result.getCardHolderName());
                                    object.put("cardInsId", result.getCardInsId());
                                    object.put("cardInsName", result.getCardInsName());
                                    object.put("cardNumber", result.getCardNumber());
                                    object.put("cardNumPos", result.getCardNumPos());
                                    object.put("cardType", result.getCardType());
                                    object.put("cardValidThru", result.getCardValidThru());
                                    object.put("code", result.getCode());
                                    object.put("creditCardType", result.getCreditCardType());
                                    object.put("oriImagePath", result.getOriImagePath());
                                    object.put("regtimeString", result.getRegtimeString());
                                    object.put("rotateAngle", result.getRotateAngle());
                                    // If the number crop is present, it is re-encoded as PNG and
                                    // sent base64-encoded as cardImage. PNG is lossless, so the
                                    // quality value 100 has no effect.
                                    Bitmap image = (Bitmap) ((Bundle) arg).getParcelable("EXTRA_KEY_GET_NUMBER_IMG");
                                    if (image != null) {
                                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                                        image.compress(Bitmap.CompressFormat.PNG, 100, os);
                                        byte[] bytes = os.toByteArray();
                                        object.put("cardImage", Base64Util.encode(bytes));
                                    }
                                    JsCallback.invoke(callback, true, object, "");
                                } catch (Exception e) {
                                    LogUtil.d(TAG, e.getMessage());
                                    JsCallback.invoke(callback, false, null, AppUtil.getAppContext().getString(R.string.system_error_please_try_again));
                                }
                            }
                        } else {
                            JsCallback.invoke(callback, false, null, "");
                        }

                    }
                });
            }
        } else {
            // A null argument is reported as failure with the localized system-error text.
            LogUtil.d(TAG, "bankCarOCR error");
            JsCallback.invoke(callback, false, null, AppUtil.getAppContext().getString(R.string.system_error_please_try_again));
        }
    }

    /**
     * Builds the static part of the client context from the given context. A null context or a
     * JSON error returns null. One key is produced at runtime by
     * ThirdBrandContant.getDecodeConstant and carries RuntimeEnvironment.sIsExp.
     */
    private JSONObject fomatClientContext(Context context) {
        if (context == null) {
            return null;
        }
        try {
            JSONObject resJson = new JSONObject();
            resJson.put("imei", UCDeviceInfoUtil.getImei(context));
            resJson.put("model", UCDeviceInfoUtil.getModel());
            resJson.put("serial", UCDeviceInfoUtil.getSerial());
            resJson.put("mac", UCDeviceInfoUtil.getMacAddress(context));
            resJson.put("ColorOsVersion", SystemInfoHelper.getColorOsVersion());
            resJson.put("romBuildDisplay", UCDeviceInfoUtil.getRomBuildDisplay());
            resJson.put(ThirdBrandContant.getDecodeConstant("aXNPUFBPRXhw"), RuntimeEnvironment.sIsExp);
            resJson.put("packagename", AppUtil.getPackageName(context));
            resJson.put("appVersion", AppInfoUtil.getVersionCode(context));
            return resJson;
        } catch (JSONException e) {
            LogUtil.detailE("exception = " + e.getMessage());

        }
        return null;
    }

    /**
     * handleLoading,供H5使用
     */
    public final void handleLoading(JSONObject data, final JsCallback callback) {
        // Only a LoadingWebActivity host can show the loading dialog; any other host returns
        // silently. show true displays the dialog, using loadingText when one is given, and
        // cancelable defaults to true. show false or a missing show hides it. No callback is
        // invoked on any path.
        Activity activity = fragmentWebManager.getActivity();
        if (!(activity instanceof LoadingWebActivity)) {
            LogUtil.d(TAG, "activity not instanceof");
            return;
        }
        LoadingWebActivity loadingWebActivity = (LoadingWebActivity) activity;
        if (null != data) {
            boolean isShow = data.optBoolean("show");
            String loadingText = data.optString("loadingText");
            boolean cancelable = data.optBoolean("cancelable", true);

            if (isShow) {
                if (TextUtils.isEmpty(loadingText)) {
                    loadingWebActivity.showLoading(cancelable);
                } else {
                    // The cancel listener does nothing, so cancelling only dismisses the dialog
                    // and the page is not told.
                    loadingWebActivity.showLoading(loadingText, new DialogInterface.OnCancelListener() {

                        @Override
                        public final void onCancel(DialogInterface dialog) {

                        }
                    }, cancelable);
                }

            } else {
                loadingWebActivity.hideLoading();
            }
        }
    }

    /**
     * 清除开户状态并重置登录相关数据
     */
    public final void clearOpenAccountStatus(JSONObject data, JsCallback callback) {
        // The open-account flag is stored per token, so it is cleared under the key for the
        // current authToken. The status update time is reset to 0.
        SPreferenceCommonHelper.setBoolean("bank_key_account_status_" + AccountManager.AccountManagerHolder.INSTANCE.authToken, false);
        SPreferenceCommonHelper.setLong(AppUtil.getAppContext(), "bank_key_account_status_update_time", 0L);
        WalletSPHelper.setNeedVerify("");
        // onFinishAll runs before logout, so its message toast and close-all event go out first.
        // Neither step invokes the JS callback.
        onFinishAll(data, callback);
        // The logout and login services are looked up by route path. Logout and local-data
        // clearing run before the login flow is marked finished and the stored user data is set to
        // "".
        LogOutOperateService logOutService = (LogOutOperateService) ARouter.getInstance().build("/bank/snd")
                .navigation();
        logOutService.logout();
        logOutService.clearLocalData();
        ((LogInOperateService) ARouter.getInstance().build("/bank/login").navigation()).finishLogin();
        AccountUtils.putUserData("");
    }

    /**
     * Walks the ContextWrapper chain from the view's context until it reaches an Activity, so a
     * view inflated through a themed wrapper still resolves to its Activity. Returns null when the
     * chain ends without an Activity, as for a view created with the application context.
     */
    public static Activity getActivityFormView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 触发显示键盘的动作
     */
    public void showKeyBoard(JSONObject data, JsCallback callback) {
        // Success is reported as soon as the event is posted, not when the keyboard actually
        // appears.
        EventBus.getDefault().post(new ShowKeyBroadEvent(fragmentWebManager.resultCode));
        JsCallback.invoke(callback, true, null, null);
    }

    /**
     * 显示其上指纹认证界面
     */
    public void showFingerprint(JSONObject data, final JsCallback callback) {
        // The helper instance is created with the app context before the static
        // enrolled-fingerprint check. With no enrolled fingerprint, nothing starts and the page
        // gets no callback.
        FingerprintHelper.getInstance(AppUtil.getAppContext());
        if (FingerprintHelper.hasEnrolledFingerprints()) {
            FingerprintHelper.getInstance(AppUtil.getAppContext()).startAuthenticationWithCallback(
                    new KeyGuardAuthCallback() {
                        @Override
                        public final void onResult(KeyGuardAuthCallback.KeyGuardAuthResult result) {
                            JSONObject object = new JSONObject();

                            try {
                                // result, code and msg are copied from the authentication result.
                                // The callback's success flag only says a result was delivered,
                                // not that authentication passed.
                                object.put("result", result.success);
                                object.put("code", result.error);
                                object.put("msg", result.msg);
                                JsCallback.invoke(callback, true, object, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                JsCallback.invoke(callback, false, null, null);
                            }
                        }
                    });
        }
    }

    /**
     * 是否支持指纹
     */
    public void isSupportFingerprint(JSONObject data, JsCallback callback) {
        // Support here means at least one fingerprint is enrolled, so a device with a sensor but
        // nothing enrolled reports false. The call always reports success, with the answer in
        // isSupportFinger.
        FingerprintHelper.getInstance(AppUtil.getAppContext());
        boolean result = FingerprintHelper.hasEnrolledFingerprints();
        JSONObject object = new JSONObject();
        try {
            object.put("isSupportFinger", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsCallback.invoke(callback, true, object, null);
    }

    /**
     * Reads the CPLC value from the secure element through an APDU job. Without NFC support, an
     * empty cplc is returned as success, so the page sees "" rather than an error.
     */
    public void getCplc(JSONObject data, final JsCallback callback) {
        LogUtil.d(TAG, "getCplc start");
        final JSONObject object = new JSONObject();
        try {
            if (!NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                object.put("cplc", "");
                JsCallback.invoke(callback, true, object, "getCplc success.");
            } else {
                ApduManager.getInstance().submitJob(new CplcJob(), new MainThreadCallback() {
                    @Override
                    public void handleResult(Object result) {
                        // The job's result is used as the CPLC string and added to the shared
                        // object before the reply is sent.
                        String cplc = (String) result;
                        LogUtil.w(TAG, "get cplc success: " + cplc);
                        try {
                            object.put("cplc", cplc);
                            JsCallback.invoke(callback, true, object, "getCplc success.");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JsCallback.invoke(callback, false, null, "getCplc fail.");
                        }
                    }

                    @Override
                    public void handleError(Object error) {
                        LogUtil.w(TAG, "get cplc failed: " + error.toString());
                        JsCallback.invoke(callback, false, null, "getCplc fail.");
                    }
                });
            }
        } catch (Exception e) {
            // An exception while checking NFC or submitting the job is reported as failure, with
            // the object in whatever state it had reached.
            LogUtil.d(TAG, e.toString());
            JsCallback.invoke(callback, false, object, "getCplc fail.");
        }
    }

    /**
     * Deletes a card through NFC when the device supports it, and through the QR-code path
     * otherwise. Both paths report through deleteCallback: a true result gives success, and
     * onError gives failure with the error text. A null argument or a missing Activity gets no
     * callback.
     */
    public void deleteBankCardFromCup(JSONObject data, final JsCallback callback) {
        if (data != null) {
            LogUtil.d(TAG, "deleteBankCardFromCup enter");
            final Activity activity = fragmentWebManager.getActivity();
            if (activity == null) {
                LogUtil.d(TAG, "activity = null");
                return;
            }

            EventBusDelegate eventCenter = EventBusDelegate.getInstance();
            ResultCallback<Boolean> deleteCallback = new ResultCallback<Boolean>() {
                @Override
                public void onResult(final Boolean data) {
                    if (data) {
                        LogUtil.d(TAG, "delete success.");
                        JsCallback.invoke(callback, true, null, "delete nfc bank card success.");
                    }
                }

                @Override
                public void onError(final String error) {
                    LogUtil.d(TAG, "delete fail.");
                    JsCallback.invoke(callback, false, null, error);
                }
            };

            if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                new NfcDeleteTask(eventCenter, data, activity, deleteCallback).start();
                return;
            }
            // On the QR path the card is identified by virtualCardRefId, and the deletion is
            // handed to ThreadUtils.execute as a DeleteQrRunnable.
            DeleteQrHandler deleteQrHandler = eventCenter.deleteQrHandler;
            String virtualCardRefId = data.optString("virtualCardRefId");
            if (TextUtils.isEmpty(virtualCardRefId)) {
                // 没有虚拟卡号时直接视为删除成功
                deleteCallback.onResult(Boolean.TRUE);
                return;
            }
            ThreadUtils.execute(new DeleteQrRunnable(deleteQrHandler, virtualCardRefId, deleteCallback, activity));
        }
    }

    /**
     * Replies only when an argument object is passed, even though its contents are not read. A
     * null argument gets no callback.
     */
    public void isSupportNfc(JSONObject data, final JsCallback callback) {
        if (data != null) {
            LogUtil.d(TAG, "isSupportNfc enter");
            try {
                final boolean isSupportNfc = NfcSettingHelper.isNfcSupported(AppUtil.getAppContext());
                final JSONObject result = new JSONObject();
                result.put("isSupportNfc", isSupportNfc);
                JsCallback.invoke(callback, true, result, "get isSupportNfc success.");
            } catch (Exception e) {
                LogUtil.d(TAG, e.toString());
                JsCallback.invoke(callback, false, null, "get isSupportNfc fail.");
            }
        }
    }

    /**
     * set the loadingCancelable
     */
    public void setLoadingCancelable(JSONObject data, final JsCallback callback) {
        // Only the strings "true" and "false", in any case, change the setting, and only on a
        // BaseActivity host. Any other value leaves the setting as it was. Success with an empty
        // object is reported on every path.
        Activity activity = fragmentWebManager.getActivity();
        if (null != data) {
            String cancelable = data.optString("cancelable");
            if (activity instanceof BaseActivity) {
                if ("true".equalsIgnoreCase(cancelable)) {
                    ((BaseActivity) activity).setLoadingCancelable(true);
                } else if ("false".equalsIgnoreCase(cancelable)) {
                    ((BaseActivity) activity).setLoadingCancelable(false);
                }
            }
        }
        JsCallback.invoke(callback, true, new JSONObject(), null);
    }

    /**
     * MSP OAuth sdk登录
     */
    public void omsOAuth(JSONObject data, final JsCallback callback) {
        // MspInitializer.initMsp() runs on every call before the token request. A null argument
        // makes no request and gets no callback.
        try {
            MspInitializer.initMsp();
            if (data != null) {
                LogUtil.i(TAG, data.toString());
                OAuthSdk.requestOauthToken(getoAuthRequest(data), new Callback<BizResponse<OAuthTokenResponse>>() {
                    @Override
                    public final void callback(BizResponse<OAuthTokenResponse> oAuthTokenResponseBizResponse) {
                        // The SDK's BizResponse is serialised with Gson and parsed again, so the
                        // page receives its fields as JSON. If that parse fails, success is still
                        // reported with an empty object. A null response is reported with code -1.
                        if (oAuthTokenResponseBizResponse != null) {
                            try {
                                // 使用Gson将Java对象转换为JSON字符串
                                String jsonString = new Gson().toJson(oAuthTokenResponseBizResponse);
                                // 将JSON字符串转换为JSONObject对象
                                JSONObject jsonObject = new JSONObject(jsonString);
                                JsCallback.invoke(callback, true, jsonObject, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                JsCallback.invoke(callback, true, new JSONObject(), "");
                            }
                        } else {
                            JsCallback.invokeWithCode(callback, -1, new JSONObject(), "");
                        }
                    }
                });
            }
        } catch (Exception e) {
            // An exception during initialisation or request setup is reported with code -1 and an
            // empty object.
            LogUtil.e(TAG, e.getMessage());
            JsCallback.invokeWithCode(callback, -1, new JSONObject(), "");
        }
    }

    /**
     * msp getMSPOAuthCode
     */
    public void getMSPOAuthCode(JSONObject data, final JsCallback callback) {

        // Follows the same flow as omsOAuth but asks OAuthSdk for an authorization code instead of
        // a token. Responses are converted and reported the same way, including code -1 for a null
        // response or an exception.
        try {
            MspInitializer.initMsp();
            if (data != null) {
                LogUtil.i(TAG, data.toString());
                OAuthSdk.requestOauthCode(getoAuthRequest(data), new Callback<BizResponse<OAuthCodeResponse>>() {
                    @Override
                    public final void callback(BizResponse<OAuthCodeResponse> oAuthTokenResponseBizResponse) {
                        if (oAuthTokenResponseBizResponse != null) {
                            try {
                                String jsonString = new Gson().toJson(oAuthTokenResponseBizResponse);
                                JSONObject jsonObject = new JSONObject(jsonString);
                                JsCallback.invoke(callback, true, jsonObject, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                JsCallback.invoke(callback, true, new JSONObject(), "");
                            }
                        } else {
                            JsCallback.invokeWithCode(callback, -1, new JSONObject(), "");
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            JsCallback.invokeWithCode(callback, -1, new JSONObject(), "");
        }
    }

    /**
     * 请求获取 getOAuthRequest
     */
    private OAuthRequest getoAuthRequest(JSONObject data) {
        // 默认 appId 取自应用 meta-data
        PackageManager packageManager = AppUtil.getAppContext().getPackageManager();
        // msp_client_appid stays 0 if the meta-data lookup throws, and getInt also gives 0 for a
        // missing key. In both cases the fallback appId is "0".
        int msp_client_appid = 0;
        String packageName = AppUtil.getAppContext().getPackageName();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            msp_client_appid = applicationInfo.metaData.getInt(MSP_CLIENT_APPID);
        } catch (Exception e) {
            LogUtil.e("err", "catch exception = " + e.getMessage());
        }
        // A page value overrides each default. For example, {"scope":"openid"} keeps the meta-data
        // appId, display popup, prompt login and appType H5, but narrows scope to openid.
        String appId = data.optString("appId", String.valueOf(msp_client_appid));
        String scope = data.optString("scope", "openid profile");
        String display = data.optString("display", "popup");
        String prompt = data.optString("prompt", "login");
        String appType = data.optString("appType", "H5");
        OAuthRequest request = new OAuthRequest();
        request.setAppId(appId);
        request.setAppType(appType);
        request.setDisplay(display);
        request.setScope(scope);
        request.setPrompt(prompt);
        return request;
    }

    public void useNativeCacheResource(JSONObject data, JsCallback callback) {

    }

    public void useNativeInputResource(JSONObject data, JsCallback callback) {

    }

    public void useNativeHeaderResource(JSONObject data, JsCallback callback) {

    }

    public static void showOnKeyguard(WebManager webManager, JSONObject data, JsCallback callback, Handler handler) {

    }

    /**
     * 根据 forceDarkAllowed 字段决定 webview 是否强制开启深色模式
     */
    public void webviewForceDarkAllow(JSONObject data, JsCallback callback) {
        // Forwards the value as a string in a WebviewForceDarkAllow event for this page. This
        // happens only on Android Q (API 29) and later and only when the value is non-empty. No
        // callback is invoked.
        String forceDarkAllow = data.optString("forceDarkAllowed");
        LogUtil.d("forceDarkAllowed", "forceDarkAllowed" + forceDarkAllow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!TextUtils.isEmpty(forceDarkAllow)) {
                EventBus.getDefault().post(new WebviewForceDarkAllow(fragmentWebManager.resultCode, forceDarkAllow));
            }
        }
    }

    /**
     * 获取ssoIdHash
     */
    public void getSsoIdHash(JSONObject data, final JsCallback callback) {
        // Returns whatever AccountUtils reports as ssoIdHash. A JSON error is reported as failure.
        String ssoIdHash = AccountUtils.getSsoIdHash();
        try {
            JSONObject result = new JSONObject();
            result.put("ssoIdHash", ssoIdHash);
            JsCallback.invoke(callback, true, result, null);
        } catch (JSONException e) {
            e.printStackTrace();
            JsCallback.invoke(callback, false, null, null);
        }

    }


    public void getContactInfoByPhone(JSONObject data, final JsCallback callback) {
        // Needs a BaseActivity host; any other host returns without a callback. ContactBridge does
        // the lookup and replies through the page callback it receives.
        Activity activity = fragmentWebManager.getActivity();
        if (!(activity instanceof BaseActivity)) {
            LogUtil.d(TAG, "activity not instanceof");
            return;
        }
        ContactBridge.queryContact(activity, data, callback, false);
    }

    /**
     * The value the page sees is the stored click state, inverted when the close flag for this key
     * is set. For example, close flag true and stored click false gives eyeClickState true, while
     * close flag false passes the stored value through. An empty key is failure, and a null
     * argument gets no callback.
     */
    public void getEyeState(JSONObject data, JsCallback callback) {
        if (null != data) {
            String key = data.optString("key_eye");
            if (!TextUtils.isEmpty(key)) {
                boolean isClose = WalletSPHelper.getEyeCloseState(key);
                boolean isOpen = WalletSPHelper.getEyeClickState(key);
                JSONObject object = new JSONObject();
                try {
                    if (isClose) {
                        object.put("eyeClickState", !isOpen);
                    } else {
                        object.put("eyeClickState", isOpen);
                    }
                    JsCallback.invoke(callback, true, object, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JsCallback.invoke(callback, false, null, null);
                }
            } else {
                JsCallback.invoke(callback, false, null, null);
            }
        }
    }

    /**
     * The inverse of getEyeState. With the close flag set, the requested state is stored negated:
     * setting true stores false, which getEyeState reads back as true. A LogoutEvent is posted
     * after each write.
     */
    public void setEyeState(JSONObject data, JsCallback callback) {
        if (null != data) {
            String key = data.optString("key_eye");
            boolean state = data.optBoolean("state", true);
            if (!TextUtils.isEmpty(key)) {
                final boolean isClose = WalletSPHelper.getEyeCloseState(key);
                if (isClose) {
                    WalletSPHelper.setEyeClickState(key, !state);
                } else {
                    WalletSPHelper.setEyeClickState(key, state);
                }

                EventBus.getDefault().post(new LogoutEvent());
                JsCallback.invoke(callback, true, null, null);
            } else {
                JsCallback.invoke(callback, false, null, null);
            }
        }
    }

    /**
     * getUserIdHash
     */
    public void getUserIdHash(JSONObject data, JsCallback callback) {
        // authCode starts as "10001" and becomes "10000" only once a hash has been read. If signed
        // in, the hash is returned at once. If signed out with needForcedLogin "true", a login
        // starts and the answer comes when it ends. Otherwise an empty hash is returned. All
        // replies use success true and carry the outcome in authCode and the message.
        final String isLogin = data.optString("needForcedLogin", "false");
        final JSONObject result = new JSONObject();
        try {
            result.put("authCode", "10001");
        } catch (JSONException e) {
            LogUtil.w(TAG, "get userIdHash exception.");
        }

        if (AccountManager.AccountManagerHolder.INSTANCE.isLoggedIn()) {
            try {
                String userHash = AccountUtils.getUserIdHash();
                // A null or empty hash is sent as "".
                result.put("userIdHash", TextUtils.isEmpty(userHash) ? "" : userHash);
                result.put("authCode", "10000");
                JsCallback.invoke(callback, true, result, "");
            } catch (Exception e) {
                LogUtil.w(TAG, "get userIdHash exception.");
                JsCallback.invoke(callback, true, result, "get userIdHash exception.");
            }
        } else if (TextUtils.equals("true", isLogin)) {
            // A quiet token request is made first, the listener is registered next, and the
            // interactive requestToken starts last, so the listener exists before a login result
            // can be delivered.
            AccountUtils.requestTokenQuietly(AppUtil.getAppContext());
            EventBusDelegate eventCenter = EventBusDelegate.getInstance();
            ResultCallback listener = new ResultCallback() {
                @Override
                public void onResult(final Object o) {
                    final AccountLoginEvent event = (AccountLoginEvent) o;
                    try {
                        if (event.success) {
                            // After a successful login, the hash is read on a background task 3000
                            // ms later, and the reply is sent from that task.
                            ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        LogUtil.w(TAG, "get userIdHash success:" + AccountUtils.getUserIdHash());
                                        result.put("userIdHash", AccountUtils.getUserIdHash());
                                        result.put("authCode", "10000");
                                        JsCallback.invoke(callback, true, result, "");
                                    } catch (Exception e) {
                                        LogUtil.w(TAG, "get userIdHash exception.");
                                        JsCallback.invoke(callback, true, result, "login in success,get userIdHash exception.");
                                    }
                                }
                            }, 3000L);
                        } else if (event.fail) {
                            // Failure and cancel both reply with authCode still "10001" and a
                            // message naming the outcome. An event with none of the three flags
                            // set sends nothing.
                            LogUtil.w(TAG, "get userIdHash fail:" + AccountUtils.getUserIdHash());
                            JsCallback.invoke(callback, true, result, "login in fail,get userIdHash exception.");
                        } else if (event.cancel) {
                            LogUtil.w(TAG, "get userIdHash cancel:" + AccountUtils.getUserIdHash());
                            JsCallback.invoke(callback, true, result, "login in cancel,get userIdHash exception.");
                        }
                    } catch (Exception e) {

                        LogUtil.w(TAG, "get userIdHash exception.");
                        JsCallback.invoke(callback, true, result, "login in exception,get userIdHash exception.");
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtil.w(TAG, TextUtils.isEmpty(error) ? "" : error);
                    JsCallback.invoke(callback, true, result, TextUtils.isEmpty(error) ? "" : error);
                }
            };
            // 按事件名登记回调，等待登录结果
            List<ResultCallback> list = eventCenter.handlers.get("loginAccount");
            // Listeners accumulate per event name: the existing list is reused or a new one is
            // created, the listener is appended, and the list is stored back. scanBarCode,
            // handBankCardNumber and idCardAlbumSelectByUrl use the same pattern.
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(listener);
            eventCenter.handlers.put("loginAccount", list);
            AccountUtils.requestToken(AppUtil.getAppContext());
        } else {
            try {
                result.put("userIdHash", "");
                JsCallback.invoke(callback, true, result, "No login in,userIdHash is empty");
            } catch (Exception e) {
                LogUtil.w(TAG, "get userIdHash exception.");
                JsCallback.invoke(callback, true, result, "No login in,get userIdHash exception.");
            }

        }
    }

    /**
     * getHeytapID oaid udid
     */
    public void getHeytapID(JSONObject data, JsCallback callback) {
        // Returns the saved oaid and the udid stored under KEY_GUID, which is "" if it was never
        // stored. No fresh values are requested.
        JSONObject heytapIdsResult = new JSONObject();
        try {
            String oaid = OuidHelper.getSavedOuid();
            String udid = SPreferenceCommonHelper.getString(AppUtil.getAppContext(), "KEY_GUID", "");

            heytapIdsResult.put("oaid", oaid);
            heytapIdsResult.put("udid", udid);
            JsCallback.invoke(callback, true, heytapIdsResult, "getHeytapID success.");
        } catch (JSONException e) {
            LogUtil.w(TAG, e.getMessage());
            JsCallback.invoke(callback, false, heytapIdsResult, "getHeytapID fail.");

        }

    }


    /**
     * Registers the listener under "scanBarCode" before navigating to the scan proxy with
     * operate=scan and state=2, so the scan result finds it. The scanned text arrives as
     * ScanCodeEvent.scanCodeUrl and is returned as barCode.
     */
    public void getScanBarCode(JSONObject data, JsCallback callback) {
        EventBusDelegate eventCenter = EventBusDelegate.getInstance();
        Context context = fragmentWebManager.context;
        ResultCallback listener = new ResultCallback() {
            @Override
            public void onResult(final Object o) {
                ScanCodeEvent event = (ScanCodeEvent) o;
                JSONObject barcode = new JSONObject();
                try {
                    barcode.put("barCode", event.scanCodeUrl);
                    JsCallback.invoke(callback, true, barcode, "get scan barCode success.");
                } catch (JSONException e) {
                    LogUtil.w(TAG, e.getMessage());
                    JsCallback.invoke(callback, false, barcode, "json exception, get barCode fail.");
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.w(TAG, "get scan barCode exception.");
                JsCallback.invoke(callback, false, null, error);
            }
        };
        List<ResultCallback> list = eventCenter.handlers.get("scanBarCode");
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(listener);
        eventCenter.handlers.put("scanBarCode", list);

        Navigator.navigate(context,
                Router.baseUrl + "/scan/proxy?operate=scan&state=2");
    }

    /**
     * Returns the text of the first clip item as value. A missing clipboard service or an empty
     * clip is failure. A first item with no text gives a null value, which org.json's put leaves
     * absent from the result.
     */
    public void getClipboardContent(JSONObject data, JsCallback callback) {
        ClipboardManager cm = (ClipboardManager) fragmentWebManager.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // 检查剪贴板是否有内容
            if (cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
                try {
                    // 获取 ClipData 中的第一项
                    CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();

                    JSONObject content = new JSONObject();
                    content.put("value", text);
                    JsCallback.invoke(callback, true, content, null);
                } catch (JSONException e) {
                    JsCallback.invoke(callback, false, null, null);
                    e.printStackTrace();
                }
            } else {
                JsCallback.invoke(callback, false, null, null);
            }
        } else {
            JsCallback.invoke(callback, false, null, null);
        }
    }

    /**
     * With EncryptionSwitch on, the device brand decides. For BrandUtils.isOuterPhone the account
     * is logged out instead of opening settings. For BrandUtils.isOP, a PackageUtils version code
     * below AccountUtils.REQUEST_TIMEOUT also logs out; otherwise settings open. Other devices,
     * and the switch-off case, open account settings. Success is reported on every path.
     */
    public void goAccountDetail(JSONObject data, JsCallback callback) {

        if (EncryptionSwitch.isEnabled()) {
            if (BrandUtils.isOuterPhone(AppUtil.getAppContext())) {
                AccountAgent.reqLogout(AppUtil.getAppContext(), AppUtil.getPackageName(AppUtil.getAppContext()));
            } else if (BrandUtils.isOP(AppUtil.getAppContext())) {
                int versionCode = PackageUtils.getVersionCode(AppUtil.getAppContext());
                if (versionCode < AccountUtils.REQUEST_TIMEOUT) {
                    AccountAgent.reqLogout(AppUtil.getAppContext(), AppUtil.getPackageName(AppUtil.getAppContext()));
                } else {
                    AccountAgent.startAccountSettingActivity(AppUtil.getAppContext(), AppUtil.getPackageName(AppUtil.getAppContext()));
                }
            } else {
                AccountAgent.startAccountSettingActivity(AppUtil.getAppContext(), AppUtil.getPackageName(AppUtil.getAppContext()));
            }
        } else {
            AccountAgent.startAccountSettingActivity(AppUtil.getAppContext(), AppUtil.getPackageName(AppUtil.getAppContext()));
        }
        JsCallback.invoke(callback, true, null, null);
    }

    public void getBankCardNumber(JSONObject data, JsCallback callback) {
        // Turns on NFC dispatch for a BaseActivity host and waits for a card read. The read
        // arrives through handBankCardNumber listeners as a MessageHolder whose message becomes
        // bankCardNumber. Any other host gets failure at once.
        Activity activity = fragmentWebManager.getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.setOpenNfcDispatch(true);
            baseActivity.startNfcDispatch();
            EventBusDelegate eventCenter = EventBusDelegate.getInstance();
            ResultCallback listener = new ResultCallback() {
                @Override
                public void onResult(final Object o) {
                    MessageHolder event = (MessageHolder) o;
                    try {
                        JSONObject barcode = new JSONObject();
                        barcode.put("bankCardNumber", event.message);
                        JsCallback.invoke(callback, true, barcode, null);
                    } catch (Exception e) {
                        JsCallback.invoke(callback, false, null, null);
                    }
                }

                @Override
                public void onError(String error) {
                    JsCallback.invoke(callback, false, null, null);
                }
            };
            List<ResultCallback> list = eventCenter.handlers.get("handBankCardNumber");
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(listener);
            eventCenter.handlers.put("handBankCardNumber", list);
        } else {
            JsCallback.invoke(callback, false, null, null);
        }
    }


    /**
     * bankCardOCRUseFace
     */
    public void bankCardOCRUseFace(JSONObject data, final JsCallback callback) {
        // Uses BankCardOcrHelper regardless of EncryptionSwitch. It returns the bank name, card
        // number and card organization, whereas bankCardOCR's helper path returns only the number.
        // A null argument is failure with the system-error text.
        if (data != null) {
            LogUtil.d(TAG, "bankCardOCRUseFace enter");
            Activity activity = fragmentWebManager.getActivity();
            if (activity == null) {
                LogUtil.d(TAG, "activity = null");
                return;
            }
            BankCardOcrHelper.getInstance().startCapture(activity, new BankCardOcrHelper.ResultCallback() {
                @Override
                public final void onResult(boolean result, OcrBankCardRspVO vo, Bitmap bitmap, String msg) {
                    if (result && vo != null) {
                        try {
                            LogUtil.w(TAG, "bankCardOCRUseFace:onResponse");
                            JSONObject callbackResult = new JSONObject();
                            callbackResult.put("cardInsName", vo.getBankName());
                            callbackResult.put("cardNumber", vo.getCardNo());
                            callbackResult.put("cardOrganization", vo.getOrganization());

                            JsCallback.invoke(callback, true, callbackResult, "");
                        } catch (Exception e) {
                            LogUtil.w(TAG, "bankCardOCRUseFace#onResponse#exception" + e.getMessage());
                            JsCallback.invoke(callback, false, null, AppUtil.getAppContext().getString(R.string.system_error_please_try_again));
                        }
                    } else {
                        LogUtil.w(TAG, "bankCardOCRUseFace#fail" + msg);
                        JsCallback.invoke(callback, false, null, msg);
                    }
                }
            });
        } else {
            LogUtil.d(TAG, "bankCardOCRUseFace error");
            JsCallback.invoke(callback, false, null, AppUtil.getAppContext().getString(R.string.system_error_please_try_again));
        }
    }

    /**
     * Makes an HTTP request for the page through the app's network engine and returns the status,
     * response headers and body. engine.execute runs on the calling thread, so this handler blocks
     * until the response arrives. A method of "get" in any case maps to 0, and anything else maps
     * to 1.
     */
    public void ajaxAgent(JSONObject data, JsCallback callback) {
        try {
            String url = data.optString("url");
            String method = data.optString("method");
            data.optInt("headerType");
            String param = data.optString("body");
            final int acceptType = data.optInt("accept");
            String headers = data.optString("header");
            int httpMethod = "get".equalsIgnoreCase(method) ? 0 : 1;

            INetRequestEngine engine = (INetRequestEngine) ComponentManager.getInstance(AppUtil.getAppContext())
                    .getServiceComponent("netengine");
            TypedRequest<JsResponse> request = new TypedRequest<JsResponse>(url) {
                @Override
                public final JsResponse parseNetworkResponse(NetworkResponse response) {
                    //convert response
                    return convertResponse(response);
                }

                // Returns null for a null response. Otherwise it copies the status code and
                // headers as they are and decodes the body as UTF-8.
                private JsResponse convertResponse(NetworkResponse response) {
                    if (response == null) {
                        return null;
                    }
                    JsResponse responseObject = new JsResponse();
                    responseObject.params = response.headers;
                    responseObject.code = response.getCode();
                    String temp;
                    try {
                        temp = new String(response.getData(), "utf-8");
                    } catch (Exception e) {
                        temp = e.getLocalizedMessage();
                    }
                    // When accept is 2, the body is returned base64-encoded; any other value
                    // returns the text itself. If the bytes cannot be decoded, the exception text
                    // is used as the body.
                    responseObject.message = (acceptType == 2) ? Base64Helper.base64Encode(temp) : temp;
                    return responseObject;
                }
            };
            // The default is an HTML/XML content type. If the page's header JSON contains
            // Content-Type in any case, its raw value becomes the body's content type instead.
            String contentType = "text/html,application/xhtml+xml,application/xml";
            JSONObject headerJson = TextUtils.isEmpty(headers) ? new JSONObject() : new JSONObject(headers);
            if (headerJson.length() > 0) {
                Iterator<String> keys = headerJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Header values go through encodeUrlSafe before they are set, while the body
                    // content type keeps the raw value.
                    request.addHeader(key, WalletStringUtils.encodeUrlSafe(headerJson.optString(key)));
                    if ("Content-Type".equalsIgnoreCase(key)) {
                        contentType = headerJson.optString(key);
                    }
                }
            }

            // TAG_NOT_MONITOR and the hua user-agent header are added after the page's own
            // headers.
            request.addHeader("TAG_NOT_MONITOR", "not_monitor");
            request.addHeader("hua", HttpHeaderUtil.getUserAgent());
            request.setMethod(httpMethod);
            request.setRequestBody(new StringRequestBody(contentType, param));
            NetworkResponse response = engine.execute(request);
            // The reply relies on JsResponse.toString() producing JSON text. If it does not, the
            // JSONException is caught below and the page gets failure with its message.
            String javaScriptResponse = request.parseNetworkResponse(response).toString();
            JsCallback.invoke(callback, true, new JSONObject(javaScriptResponse), "");
        } catch (Exception e) {
            LogUtil.w("updateHtml error:" + e.getLocalizedMessage());
            JsCallback.invoke(callback, false, null, e.getLocalizedMessage());
        }

    }

    /**
     * Opens the feedback screen through FeedbackLauncher and reports success. A missing Activity
     * gets no callback.
     */
    public void openFeedBackUtils(JSONObject data, JsCallback callback) {
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }
        FeedbackLauncher.openFeedbackByBrand(activity);
        JsCallback.invoke(callback, true, null, null);
    }

    /**
     * Stores the page-provided html in shared preferences under the url itself as the key, so a
     * later update for the same url overwrites it. Empty values are stored as given.
     */
    public void updateHTML(JSONObject data, JsCallback callback) {
        try {
            String url = data.optString("url");
            String html = data.optString("html");
            LogUtil.w("updateHtml:" + url + " \nhtml:" + html);
            SPreferenceCommonHelper.setString(url, html);
            JsCallback.invoke(callback, true, null, null);
        } catch (Exception e) {
            LogUtil.w("updateHtml error:" + e.getLocalizedMessage());
            JsCallback.invoke(callback, false, null, e.getLocalizedMessage());
        }

    }

    /**
     * Registers the listener under "idCardAlbumSelectByUrl" and then opens the photo selector with
     * the camera allowed, crop and video off, mediaType 2 and no counter. A result returns the
     * front and back image URLs with cancel false. An error returns failure with cancel true and
     * the error text.
     */
    public void idCardAlbumSelectByUrl(JSONObject data, final JsCallback callback) {
        EventBusDelegate eventCenter = EventBusDelegate.getInstance();
        final Activity activity = fragmentWebManager.getActivity();

        final ResultCallback listener = new ResultCallback() {
            @Override
            public final void onResult(Object o) {
                IdAlbumSelectUrlEvent result = (IdAlbumSelectUrlEvent) o;
                LogUtil.d(TAG, "idCardAlbumSelectByUrl success." + result);
                JSONObject object = new JSONObject();
                try {
                    object.put("front_card_img", result.frontPicUrl);
                    object.put("back_card_img", result.backPicUrl);
                    object.put("cancel", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsCallback.invoke(callback, true, object, "idCardAlbumSelectByUrl success.");
            }

            @Override
            public final void onError(final String error) {
                LogUtil.d(TAG, "idCardAlbumSelectByUrl fail." + error);
                JSONObject object = new JSONObject();
                try {
                    object.put("cancel", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsCallback.invoke(callback, false, object, error);
            }
        };
        List<ResultCallback> list = eventCenter.handlers.get("idCardAlbumSelectByUrl");
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(listener);
        eventCenter.handlers.put("idCardAlbumSelectByUrl", list);
        PhotoSelector.PhotoOptions options = new PhotoSelector.PhotoOptions();
        options.enableCrop = false;
        options.enableVideo = false;
        options.enableCamera = true;
        options.mediaType = 2;
        options.showCount = false;
        PhotoSelector selector = PhotoSelector.from(activity);
        selector.options = options;
        selector.open();
    }

    /**
     * 统计数据对象
     */
    static class StatisticsEntity {
        /**
         * Instances come from JsonUtils.fromJson in statisticsDCS, which fills the public fields
         * from the page's keys of the same names.
         */
        private StatisticsEntity() {}

        public String logTag;

        public String eventId;

        public boolean upLoadNow;

        public HashMap<String, String> logMap;

        /**
         * Copies logTag, eventId and logMap into a StatBuilder and sends it. A null logMap is
         * passed along as null.
         */
        public void statisticsCommon() {
            StatisticsUtils.StatBuilder builder = new StatisticsUtils.StatBuilder();
            builder.logTag = logTag;
            builder.eventId = eventId;
            builder.logMap = logMap;
            builder.send();
        }
    }
}
