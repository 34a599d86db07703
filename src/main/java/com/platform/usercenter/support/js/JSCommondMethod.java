/*
 * Lets H5 pages in a WebView call native features through a JS bridge. Each bridge method receives
 * the calling WebView, the page's JSON arguments, a JsCallback for answering and a Handler owned
 * by the hosting screen. A method then does one of three things: acts directly (starting
 * activities, showing toasts or dialogs, reloading, RSA work), posts an EventBus event tagged with
 * webview.hashCode() so the hosting screen can tell which WebView asked, or sends a Handler
 * message. Answers go back through JsCallback.invokeJsCallback, and some methods also return a
 * string for synchronous callers. Two static JSON objects cache the request headers and the client
 * context between calls, and the nested Gson models turn page JSON into an intent launch or a
 * statistics record.
 */
package com.platform.usercenter.support.js;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.jsbridge.JSBridgeInterface;
import com.platform.usercenter.common.lib.jsbridge.JsCallback;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.OpenIDHelper;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;
import com.platform.usercenter.support.GlobalReqPackageManager;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.eventbus.DeviceStatusDispatcher;
import com.platform.usercenter.support.eventbus.JSClientTitleEvent;
import com.platform.usercenter.support.eventbus.JSDomLoadFinishEvent;
import com.platform.usercenter.support.eventbus.JSFinishAllEvent;
import com.platform.usercenter.support.eventbus.JSFinishEvent;
import com.platform.usercenter.support.eventbus.JSGetTokenEvent;
import com.platform.usercenter.support.eventbus.JSReturn2SpacificPageEvent;
import com.platform.usercenter.support.eventbus.JSStatisticsStartPageEvent;
import com.platform.usercenter.support.location.BaiduLocationManager;
import com.platform.usercenter.support.location.LocationCompletedListener;
import com.platform.usercenter.support.network.LocationInfoEntity;
import com.platform.usercenter.support.network.proto.UserCenterSecurityRequest;
import com.platform.usercenter.support.security.RSAUtil;
import com.platform.usercenter.support.webview.LinkInfoManager;
import com.platform.usercenter.support.webview.ServiceManager;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.ultro.PublicContext;
import com.platform.usercenter.utils.DeviceContext;
import com.platform.usercenter.utils.DeviceIdUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理J2S方法管理类
 *
 */
public class JSCommondMethod {

    /**
     * Built once by fomatClientContext on the first getClientContext call and reused by later
     * calls; only its language entries are rewritten on each call.
     */
    private static JSONObject sClientContext;

    /**
     * Script URLs that call the page's next() or onRefresh() only when the page defines them, so
     * loading one into a page without that function does nothing.
     */
    public static final String JS_H5_NEXT_BTN_PRESS = "javascript:if(window.next){next()}";
    public static final String JS_H5_PAGE_REFRESH = "javascript:if(window.onRefresh){onRefresh()}";
    // 公钥
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf5viGpYn1duRt9wzwca1SEuL+wwnBfBfza0nTuLPYR5uZyheUoFI+cudN9eB4jlvXij4yAxH59ML8BhVUab/j+TmeDsCe+OLpswdHWEXtY1HacLpw/wpsKQHBQZYhAARZRx/4J5/fiz/pJcH5qVGYK0Yu8c9CNl9/eHDQkj9LoQIDAQAB";
    // 显示或隐藏ActionBar
    public static final int COMMAND_SHOWORHIDE_ACTIONBAR = 603;
    // 状态栏颜色
    public static final int COMMAND_SET_STATUSBAR_COLOR = 604;
    // js通过postMessage调用原生方法的代码版本
    public static final int METHOD_VERSIONCODE = 1;

    /**
     * Cache for getHeaderJson: the header map is copied in once, and only X-Client-Device is
     * replaced on later calls.
     */
    private static JSONObject sHeaderJson;

    /**
     * 通过顶部协议打开某个页面
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void startActivity(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        if (null == data) {
            return;
        }

        // Gson maps the keys action, pkgName and extra onto ActivityGSON; absent keys stay null,
        // so a payload without action makes ActivityGSON.startActivity return false without
        // launching anything.
        ActivityGSON activityGSON = new Gson().fromJson(data.toString(), ActivityGSON.class);
        activityGSON.startActivity(webview.getContext());
        // The page is told success whatever ActivityGSON.startActivity returned.
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    /**
     * 用浏览器打开url
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void openBrowser(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        if (data == null) {
            return;
        }
        // A missing url becomes an empty string; any exception from parsing or from starting the
        // VIEW intent, such as no app handling it, is caught, and the callback below still reports
        // success.
        String url = data.optString("url");
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            webview.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    /**
     * 修改原生标题栏上的显示内容
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void setClientTitle(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        if (null != data) {
            String title = data.optString("title", "");
            boolean isNeedBackIcon = data.optBoolean("isNeedBackIcon", true);
            boolean isNeedRightIcon = data.optBoolean("isNeedRightIcon", false);
            String nextText = data.optString("nextText", "");
            // 设置左上角
            String backText = data.optString("backText", "");
            String titleColor = data.optString("titleColor");
            String statusbarTint = data.optString("statusbarTint");
            String homeAsUpIndicator = data.optString("homeAsUpIndicator");
            String menuTextColor = data.optString("menuTextColor");
            boolean isCloseIcon = data.optBoolean("isCloseIcon", false);
            String rightIconId = data.optString("rightIconID", "");
            // The event carries the WebView's hashCode so the hosting screen can match it to its
            // own WebView. Defaults when keys are absent: back icon shown, right icon hidden,
            // close icon off, empty title. No callback is sent to the page.
            EventBus.getDefault().post(new JSClientTitleEvent(webview.hashCode(), title, isNeedBackIcon, backText, nextText,
                    isNeedRightIcon, titleColor, statusbarTint, homeAsUpIndicator, menuTextColor, isCloseIcon,
                    rightIconId));
        }
    }

    /**
     * 用于H5控制原生标题栏的显示
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void controlNativeTitle(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        if (data != null) {
            // Message.obtain takes a message from the framework's pool instead of allocating a new
            // one.
            Message message = Message.obtain();
            message.what = COMMAND_SHOWORHIDE_ACTIONBAR;
            // The Bundle keys are the command codes turned into strings ("603" and "604"), so the
            // receiver must read them by those strings. A missing isShow is sent as false and a
            // missing statusBarColor as an empty string.
            message.getData().putBoolean(COMMAND_SHOWORHIDE_ACTIONBAR + "", data.optBoolean("isShow"));
            message.getData().putString(COMMAND_SET_STATUSBAR_COLOR + "", data.optString("statusBarColor"));
            handler.sendMessage(message);
        }
    }

    /**
     * 获取usercneter的token字符串
     *
     * @param webview
     * @param object
     * @param handler
     * @return 返回当前账户Token
     */
    @JSBridgeInterface
    public static String getToken(WebView webview, JSONObject object, JsCallback callback, Handler handler) {
        // These stay empty strings when there is no default account, so the page receives token ""
        // and ssoid "" rather than a failure.
        String authToken = "";
        String ssoid = "";
        DBAccountEntity entity = NewDBHandlerHelper.getDefaultAccount();
        if (null != entity) {
            authToken = entity.authToken;
            ssoid = entity.ssoid;
        }

        JSONObject tokenJson = new JSONObject();
        try {
            tokenJson.put("token", authToken);
            tokenJson.put("ssoid", ssoid);
            JsCallback.invokeJsCallback(callback, true, tokenJson, null);
        } catch (JSONException e) {
            e.printStackTrace();
            JsCallback.invokeJsCallback(callback, false, null, null);
        }

        // The same token is returned as a string for callers that use the return value instead of
        // the callback.
        return authToken;
    }

    @JSBridgeInterface
    public static void getCheckBindScreenPassToken(WebView webview, JSONObject data, JsCallback callback,
                                                   Handler handler) {
        if (null != data) {
            String businessCode = data.optString("businessCode");
            // The JsCallback travels inside the event, so the subscriber that obtains the token
            // answers the page later; nothing is sent to the page from here.
            JSGetTokenEvent event = new JSGetTokenEvent(businessCode, callback);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 获取http请求需要的公共头
     *
     * @param webview
     * @param object
     * @param handler
     * @return
     */
    @JSBridgeInterface
    public static String getHeaderJson(WebView webview, JSONObject object, JsCallback callback, Handler handler) {
        try {
            // The header map from buildHtml5Header is copied in only on the first call. For
            // example, the first call copies every header and sets X-Client-Device, and a second
            // call only replaces X-Client-Device.
            if (sHeaderJson == null) {
                sHeaderJson = new JSONObject();
                Map<String, String> headerMap = UserCenterSecurityRequest.buildHtml5Header();
                if ((null != headerMap) && (headerMap.size() > 0)) {
                    for (String key : headerMap.keySet()) {
                        sHeaderJson.put(key, headerMap.get(key));
                    }
                }
            }
            //设备id每次调用均会重新设置
            sHeaderJson.put("X-Client-Device", DeviceIdUtil.getDeviceIdByUrlEncode());
        } catch (Exception e) {
            UCLogUtil.detailE("exception = " + e.getMessage());
        }
        // Success is reported whenever the cache object exists, even if filling it threw part way
        // through.
        JsCallback.invokeJsCallback(callback, sHeaderJson != null, sHeaderJson, null);
        return sHeaderJson.toString();
    }

    /**
     * 显示原生ToastComon
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void showToast(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        if (null != data) {
            String message = data.optString("message");
            // An empty or missing message shows nothing. The application context is used, so the
            // toast does not depend on the WebView's context being an Activity.
            if (!TextUtils.isEmpty(message)) {
                CustomToast.showToast(BaseApp.mContext, message);
            }
        }
    }

    /**
     * 获取客户端上下文参数
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static String getClientContext(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // The device and ID fields are read once per process, while language and languageTag are
        // written again on each call so that a locale change is picked up.
        if (sClientContext == null) {
            sClientContext = fomatClientContext(webview.getContext());
        }
        try {
            sClientContext.put("language", UCDeviceInfoUtil.getLanguage());
            sClientContext.put("languageTag", UCDeviceInfoUtil.getLanguageTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsCallback.invokeJsCallback(callback, true, sClientContext, null);
        return sClientContext.toString();
    }

    /**
     * 获取定位信息
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void getClientLocation(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // When UCRuntimeEnvironment.sIsExp is set, no location is attempted and the page gets an
        // immediate failure.
        if (UCRuntimeEnvironment.sIsExp) {
            JsCallback.invokeJsCallback(callback, false, null, null);
            return;
        }
        // The listener is installed before the location start call below, so a result delivered by
        // that call reaches this callback.
        BaiduLocationManager.getInstance().setLocationCompleteListener(new LocationCompletedListener() {

            @Override
            public void onCompleted(LocationInfoEntity locationInfo) {
                // A null or unavailable location, or a JSON error while copying fields, is
                // answered with a failure; otherwise every location field is sent under the key
                // names shown (including "provice").
                if (locationInfo != null
                        && locationInfo.isAvailable()) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("address", locationInfo.getAddress());
                        object.put("provice", locationInfo.getProvice());
                        object.put("city", locationInfo.getCity());
                        object.put("latitude", locationInfo.getLatitude());
                        object.put("longitude", locationInfo.getLongitude());
                        object.put("coorType", locationInfo.getCoorType());
                        object.put("radius", locationInfo.getRadius());
                        object.put("direction", locationInfo.getDirection());
                        object.put("adCode", locationInfo.getAdCode());
                        object.put("cityCode", locationInfo.getCityCode());
                        object.put("country", locationInfo.getCountry());
                        object.put("countryCode", locationInfo.getCountryCode());
                        object.put("district", locationInfo.getDistrict());
                        UCLogUtil.e("object = " + object.toString());
                        JsCallback.invokeJsCallback(callback, true, object, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        JsCallback.invokeJsCallback(callback, false, null, null);
                    }
                } else {
                    JsCallback.invokeJsCallback(callback, false, null, null);
                }

            }
        });
        BaiduLocationManager.getInstance().startLocationIfNeed(BaseApp.mContext);
    }

    /**
     * 显示对话框
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void showClientDialog(final WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // A WebView created with a MutableContextWrapper holds the real Activity as the wrapper's
        // base context; it is unwrapped so the dialog gets a context that owns a window.
        Context dialogContext = webview.getContext();
        if (dialogContext instanceof MutableContextWrapper) {
            dialogContext = ((MutableContextWrapper) dialogContext).getBaseContext();
        }

        if (dialogContext == null) {
            return;
        }

        if (null != data) {
            String dialogType = data.optString("dialogType");
            final String dialogId = data.optString("dialogId");
            String title = data.optString("title");
            String content = data.optString("message");
            String positiveButtonText = data.optString("PositiveButtonText");
            String negativeButtonText = data.optString("NegativeButtonText");
            final String positiveButtonJSCallBack = data.optString("PositiveButtonJSCallBack");
            // The page must send the negative callback under the key "PNegativeButtonJSCallBack"
            // exactly as written here.
            final String negativeButtonJSCallBack = data.optString("PNegativeButtonJSCallBack");
            String buttonBoldStyle = data.optString("buttonBoldStyle");
            boolean cancelable = data.optBoolean("cancelable", true);
            boolean canceledOnTouchOutside = data.optBoolean("canceledOnTouchOutside", true);

            AlertDialog dialog;
            // The delete-style dialog puts the positive text and callback on the neutral button,
            // its negative button does nothing, and title, message and the outside-touch flag from
            // the page play no part in building it.
            if ("DELETE_ALERT_DIALOG_TWO".equalsIgnoreCase(dialogType)) {
                dialog = new AlertDialog.Builder(dialogContext)
                        .setDeleteDialogOption(2)
                        .setNeutralButton(positiveButtonText, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Callbacks are script templates in which @ParamStr is replaced by
                                // the quoted dialogId. For example, template
                                // "javascript:onOk(@ParamStr)" with dialogId "d1" becomes
                                // "javascript:onOk('%s')" and then "javascript:onOk('d1')", which
                                // is loaded into the WebView. Templates without @ParamStr are not
                                // run.
                                if (!TextUtils.isEmpty(positiveButtonJSCallBack) && positiveButtonJSCallBack.contains("@ParamStr")) {
                                    webview.loadUrl(String.format(Locale.US,
                                            positiveButtonJSCallBack.replace("@ParamStr", "'%s'"), dialogId));
                                }
                            }
                        }).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setCancelable(cancelable).create();
            } else {
                dialog = DialogCreator.createSupportMessageDialog(dialogContext,
                        cancelable,
                        false,
                        null,
                        title, content, positiveButtonText, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(positiveButtonJSCallBack) && positiveButtonJSCallBack.contains("@ParamStr")) {
                                    webview.loadUrl(String.format(Locale.US,
                                            positiveButtonJSCallBack.replace("@ParamStr", "'%s'"), dialogId));
                                }
                            }
                        }, negativeButtonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(negativeButtonJSCallBack) && negativeButtonJSCallBack.contains("@ParamStr")) {
                                    webview.loadUrl(String.format(Locale.US,
                                            negativeButtonJSCallBack.replace("@ParamStr", "'%s'"), dialogId));
                                }
                            }
                        }, null);
            }

            // Set before the finishing check and show(), so it applies to both dialog styles.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // A dialog is not shown for an Activity that is already finishing, because its window
            // can no longer host one.
            if (((Activity) dialogContext).isFinishing()) {
                return;
            }

            dialog.show();
            // Only the standard message dialog gets its message centred; the delete-style dialog
            // is left as built.
            if (!"DELETE_ALERT_DIALOG_TWO".equalsIgnoreCase(dialogType)) {
                TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
                if (null != messageText) {
                    messageText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }

            // The bold style is applied after show(), once the dialog's buttons exist. An unknown
            // or missing buttonBoldStyle leaves the buttons as the builder made them.
            if ("positiveButtonBold".equalsIgnoreCase(buttonBoldStyle)) {

            } else if ("negativeButtonBold".equalsIgnoreCase(buttonBoldStyle)) {
                dialog.setButtonIsBold(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, Typeface.NORMAL);
            } else if ("noneBold".equalsIgnoreCase(buttonBoldStyle)) {
                dialog.setButtonIsBold(DialogInterface.BUTTON_POSITIVE,
                        Typeface.NORMAL,
                        Typeface.NORMAL);
            }
        }
    }

    /**
     * 打印H5传来的日志
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void printLog(WebView webview, String data, JsCallback callback, Handler handler) {
        // Unlike the other bridge methods, data arrives here as a raw String and is only logged.
        UCLogUtil.d("js callback printLog = "+data);
    }

    /**
     * 关闭页面操作
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void onFinish(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // Reuses showToast, so a "message" key in the same payload shows a toast before the page
        // closes.
        showToast(webview, data, callback, handler);
        JSFinishEvent event = new JSFinishEvent(webview.hashCode());
        if (null != data) {
            // operate is read only when needResult is true, and only a non-empty value is
            // converted through JSFinishOperate.fromGson.
            event.needResult = data.optBoolean("needResult");
            if (event.needResult) {
                String operate = data.optString("operate");
                if (!TextUtils.isEmpty(operate)) {
                    event.operate = JSFinishEvent.JSFinishOperate.fromGson(operate);
                }
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 关闭所有界面
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void onFinishAll(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        showToast(webview, data, callback, handler);
        // This event carries no WebView hashCode, so it is not tied to the calling page.
        JSFinishAllEvent event = new JSFinishAllEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * H5开始统计某个页面
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void statisticsStartPage(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        if (data != null) {
            String vPageId = data.optString("vPageId");
            String vPageTitle = data.optString("vPageTitle");
            // Starts page statistics for the calling WebView with the page's virtual id and title;
            // no callback is sent.
            EventBus.getDefault().post(new JSStatisticsStartPageEvent(webview.hashCode(), vPageId, vPageTitle));
        } else {
            UCLogUtil.e("statisticsStartPage() data is null. ");
        }
    }

    @JSBridgeInterface
    public static String encryptQid(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        String encrypted = "";
        DBAccountEntity entity = NewDBHandlerHelper.getDefaultAccount();
        // Requires a default account with a non-empty auth token and non-null data; otherwise it
        // returns an empty string and sends no callback.
        if (null != entity && !TextUtils.isEmpty(entity.authToken) && data != null) {
            String qid = data.optString("qid");
            try {
                JSONObject input = new JSONObject();
                input.put("qid", qid);
                input.put("userToken", entity.authToken);
                // The device id comes back URL-encoded, so it is decoded to put the raw id into
                // the payload.
                input.put("deviceId", Uri.decode(DeviceIdUtil.getDeviceIdByUrlEncode()));
                encrypted = input.toString();
                // The whole JSON text {qid, userToken, deviceId} is RSA-encrypted with PUBLIC_KEY
                // and returned to the page under "encryptQid".
                encrypted = RSAUtil.encryptByPublicKey(encrypted, PUBLIC_KEY);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("encryptQid", encrypted);
                JsCallback.invokeJsCallback(callback, true, jsonObject, null);
            } catch (JSONException e) {
                e.printStackTrace();
                JsCallback.invokeJsCallback(callback, false, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                JsCallback.invokeJsCallback(callback, false, null, null);
            }
            UCLogUtil.d("result:" + encrypted);
        }
        return encrypted;
    }

    @JSBridgeInterface
    public static String decryptTicketNo(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        String decrypted = "";
        if (data != null) {
            String ticketNo = data.optString("ticketNo");
            try {
                // The ticket number is decrypted with the same PUBLIC_KEY. If decryption throws,
                // the page gets a failure and the method returns an empty string.
                decrypted = RSAUtil.decryptByPublicKey(ticketNo, PUBLIC_KEY);
                JSONObject result = new JSONObject();
                result.put("ticketNo", decrypted);
                JsCallback.invokeJsCallback(callback, true, result, null);
            } catch (Exception e) {
                e.printStackTrace();
                JsCallback.invokeJsCallback(callback, false, null, null);
            }
        }
        return decrypted;
    }

    /**
     * 相依H5统一通过该方法通过js统计
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void statisticsDCS(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        if ((null != data)) {
            try {
                // Gson maps logTag, eventId, upLoadNow and logMap onto StatisticsEntity. Any
                // exception is only logged and no callback is sent, so the page hears nothing back
                // on failure.
                StatisticsEntity entity = new Gson().fromJson(data.toString(), StatisticsEntity.class);
                entity.statisticsCommon();
                JsCallback.invokeJsCallback(callback, true, null, null);
            } catch (Exception e) {
                UCLogUtil.detailE("exception = " + e.getMessage());
            }
        }
    }

    /**
     * 监听是否有短信进入，如果有，则取出验证码返回给H5
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static void onStartSmsCode(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        if (null != data) {
            // The page must send the key spelled "smsLenght". Zero, a negative value or a missing
            // key registers no listener.
            int smsLenght = data.optInt("smsLenght");
            if ((smsLenght > 0) && (null != webview)) {
                // Removing any earlier registration for this WebView first means repeated calls
                // leave at most one listener per page.
                DeviceStatusDispatcher.getInstance(webview.getContext()).unRegitserSms(webview.hashCode());
                DeviceStatusDispatcher.getInstance(webview.getContext()).regitserSms(webview.hashCode(), smsLenght,
                        new DeviceStatusDispatcher.DeviceSmsListener() {

                            @Override
                            public void onSmsRCodeReceive(int handle, String code) {
                                if ((null == code) || (TextUtils.isEmpty(code))) {
                                    return;
                                }

                                // A code is delivered only when the handle matches this WebView's
                                // hashCode, which separates listeners from different pages.
                                if ((webview.hashCode() == handle)) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("smsCode", code);
                                        JsCallback.invokeJsCallback(callback, true, object, null);
                                        // The listener unregisters itself after the first code is
                                        // delivered, so each onStartSmsCode call answers the page
                                        // at most once.
                                        DeviceStatusDispatcher.getInstance(webview.getContext())
                                                .unRegitserSms(webview.hashCode());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        JsCallback.invokeJsCallback(callback, false, null, null);
                                    }
                                }
                            }
                        });
            }
        }
    }

    @JSBridgeInterface
    public static final void returnToSpecificPage(WebView webview, JSONObject data, JsCallback callback,
                                                  Handler handler) {
        if (null == data) {
            return;
        }
        String keyWord = data.optString("keyWord");
        String url = data.optString("url");
        // The hosting screen receives the keyword and url, tagged with this WebView, and handles
        // the navigation; the page is answered with success at once.
        EventBus.getDefault().post(new JSReturn2SpacificPageEvent(webview.hashCode(), keyWord, url));
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    /**
     * 刷新页面
     */
    @JSBridgeInterface
    public static final void refresh(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // Reloads the current page and then reports success. The callback is sent to the page
        // being reloaded, so it may no longer be listening.
        webview.reload();
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    @JSBridgeInterface
    public static final void onDomLoadFinish(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // Tells the hosting screen, through the WebView's hashCode, that the page's DOM has
        // finished loading.
        JSDomLoadFinishEvent event = new JSDomLoadFinishEvent(webview.hashCode());
        EventBus.getDefault().post(event);
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    /**
     * H5页面回调方法，供H5页面或者js代码调用，查询指定包名的安装情况。
     * 调用时需要传入参数packageName（完整包名），返回值versionCode为指定包的版本号。
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JSBridgeInterface
    public static final void onPackageInstalled(WebView webview, JSONObject data, JsCallback callback,
                                                Handler handler) {
        // The key must be present in data; otherwise the page gets a failure. The versionCode sent
        // back is whatever ApkInfoHelper returns for that package.
        if ((null != data) && (data.has("packageName"))) {
            String packageName = data.optString("packageName");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("versionCode", ApkInfoHelper.getVersionCode(webview.getContext(), packageName));
                // Besides versionCode, the result also holds an entry whose key and value are both
                // the queried package name.
                jsonObject.put(packageName, packageName);
                JsCallback.invokeJsCallback(callback, true, jsonObject, null);
            } catch (JSONException e) {
                e.printStackTrace();
                JsCallback.invokeJsCallback(callback, false, null, null);
            }
        } else {
            JsCallback.invokeJsCallback(callback, false, null, null);
        }
    }


    /**
     * 通过顶部协议打开某个页面
     *
     * @param webview
     * @param data
     * @param callback
     * @param handler
     */
    @JavascriptInterface
    @JSBridgeInterface
    public void launchActivity(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // Unlike the static methods above, these are instance methods also marked
        // @JavascriptInterface, which a WebView exposes to page script once an instance is
        // registered with addJavascriptInterface. The whole JSON text is handed to LinkInfoManager
        // to open.
        if (null != data && !TextUtils.isEmpty(data.toString())) {
            LinkInfoManager.getInstance().open(webview.getContext(), data.toString());
        }
    }

    /**
     * 获取拉起app的包名
     */
    @JavascriptInterface
    @JSBridgeInterface
    public String getFromPkgName(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // Returns the package name that ServiceManager recorded for the app that launched the user
        // center.
        return ServiceManager.getInstance().getFromPkgName();
    }

    /**
     * 获取拉起app的app code
     */
    @JavascriptInterface
    @JSBridgeInterface
    public String getFromAppCode(WebView webview, JSONObject data, JsCallback callback, Handler handler) {
        // Returns the serving app code that ServiceManager holds.
        return ServiceManager.getInstance().getServingAppCode();
    }

    /**
     * 记录信用点击红点的时间
     */
    @JavascriptInterface
    @JSBridgeInterface
    public void setLastCreditRedDotClickedDay(WebView webview) {
        // The credit service records the click day using the WebView's context.
        ServiceManager.getInstance().getCreditService().setLastCreditClickedDay(webview.getContext());
    }

    /**
     * 获取信用点击红点的时间
     */
    @JavascriptInterface
    @JSBridgeInterface
    public void getLastCreditRedDotClickDay(WebView webview) {
        ServiceManager.getInstance().getCreditService().getLastCreditClickedDay(webview.getContext());

    }

    /**
     * 获取usercenter版本号
     */
    @JavascriptInterface
    @JSBridgeInterface
    public String getVersionCode(WebView webView) {
        // Returns the user center's own version code as a decimal string.
        return String.valueOf(ApkInfoHelper.getVersionCode(webView.getContext()));

    }

    /**
     * Returns null for a null context or when any JSON put throws, so a partly filled object is
     * never handed out.
     */
    private static JSONObject fomatClientContext(Context context) {
        if (context == null)
            return null;
        try {
            JSONObject clientObj = new JSONObject();
            clientObj.put("imei", DeviceContext.getInstance(context).getOsImei());
            String imei1 = DeviceContext.getInstance(context).getImei1();
            boolean isBeta = UCRuntimeEnvironment.sIsExp;
            // When sIsExp is set, a non-empty imei1 is sent as its MD5 hex digest; an empty value,
            // or any value when sIsExp is clear, is sent unchanged.
            clientObj.put("imei1", isBeta && (!TextUtils.isEmpty(imei1)) ? MD5Util.md5Hex(imei1) : imei1);
            clientObj.put("APID", OpenIDHelper.getAPID());
            clientObj.put("GUID", OpenIDHelper.getGUID());
            clientObj.put("AUID", OpenIDHelper.getAUID());
            clientObj.put("DUID", OpenIDHelper.getDUID());
            clientObj.put("OUID", OpenIDHelper.getOUID());
            clientObj.put("model", DeviceContext.getInstance(context).getModel());
            clientObj.put("serial", DeviceContext.getInstance(context).getSerNum());
            clientObj.put("deviceId", DeviceContext.getInstance(context).getDeviceId());
            clientObj.put("mac", DeviceContext.getInstance(context).getMac());
            clientObj.put("ColorOsVersion", DeviceContext.getInstance(context).getHTOSVersion());
            clientObj.put("romBuildDisplay", DeviceContext.getInstance(context).getRomBuildDisplay());
            // The same sIsExp flag that controls the imei1 hashing above is also reported to the
            // page as isHTExp.
            clientObj.put("isHTExp", UCRuntimeEnvironment.sIsExp);
            // 增加包名
            clientObj.put("packagename", PublicContext.USERCENTRT_PKG_NAGE);
            // 增加来源的包名
            clientObj.put("fromPackageName", GlobalReqPackageManager.getInstance().getReqAppInfo().getPackageName());
            // 获取用户中心版本号
            clientObj.put("appVersion", ApkInfoHelper.getVersionCode(context));
            return clientObj;

        } catch (JSONException e) {
            UCLogUtil.detailE("exception = " + e.getMessage());
        }
        return null;
    }

    /**
     * Gson target for startActivity payloads: an intent action, an optional target package and
     * string extras.
     */
    public static class ActivityGSON {
        public String action;

        public String pkgName;

        public Map<String, String> extra;

        /**
         * Returns true only when an intent was handed to context.startActivity without throwing.
         * It returns false for a null context, an empty action, or any exception during the
         * launch.
         */
        public boolean startActivity(Context context) {
            if (null == context || TextUtils.isEmpty(action)) {
                return false;
            }

            try {
                Intent intent = new Intent(action);
                if (!TextUtils.isEmpty(pkgName)) {
                    intent.setPackage(pkgName);
                }

                // 打开积分商城时添加额外参数
                if (UCHeyTapConstantProvider.isActionFlavor(action, UCHeyTapConstantProvider.getCreditsMarket(),
                        "com.usercenter.action.activity.credits.market")) {
                    intent.putExtra("extra_key_is_market_first_load", true);
                }
                //NOSONAR
                if (!(context instanceof Activity)) {
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Each extra is added as a String extra under its own key; a null or empty map
                // adds nothing.
                if (null != extra && !extra.isEmpty()) {
                    for (String key : extra.keySet()) {
                        intent.putExtra(key, extra.get(key));
                    }
                }

                context.startActivity(intent);
                return true;

            } catch (Exception e) {
                UCLogUtil.detailE("exception = " + e.getMessage());
            }
            return false;
        }

        /**
         * Both serialization hooks delegate to PlainJson, which writes this object's fields or
         * reads JSON values into them.
         */
        public void toJson$30(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$30(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    /**
     * Gson target for statisticsDCS payloads: a log tag, an event id, an upload-now flag and a
     * string map of event details.
     */
    public static class StatisticsEntity {
        public String logTag;

        public String eventId;

        /**
         * 是否立即上传
         */
        public boolean upLoadNow;

        public HashMap<String, String> logMap;


        /**
         * Builds one statistics record from logTag, eventId and logMap and hands it to
         * StatisticsHelper; upLoadNow is not passed to the builder.
         */
        public void statisticsCommon() {
            StatisticsHelper.StatBuilder builder = new StatisticsHelper.StatBuilder();
            builder.logTag(logTag)
                    .eventId(eventId)
                    .eventInfo(logMap)
                    .statistics();
        }

        /**
         * Same PlainJson delegation as ActivityGSON, for this class's fields.
         */
        public void toJson$11(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson$11(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }
}
