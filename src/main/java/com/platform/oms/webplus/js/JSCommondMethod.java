/*
 * Static handlers that web pages call through the JS bridge, each receiving the calling WebView, a
 * JSON argument, a callback and the main-thread Handler. Some act directly: they start activities,
 * open a browser, show a toast or reload the page. Some pass the call to CommonRegisterManager.
 * The title-bar and finish handlers only post Messages whose what is one of the COMMAND_ codes, so
 * the host applies them on the handler's thread, and the title and finish events carry the
 * WebView's hash code. The client context and header JSON are built once and cached in static
 * fields that every WebView in the process shares.
 */
package com.platform.oms.webplus.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.platform.oms.heytap.UCHeyTapProvider;
import com.platform.oms.oauth.R;
import com.platform.oms.utils.OMSUtils;
import com.platform.oms.webplus.CommonRegisterManager;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.jsbridge.JSBridgeInterface;
import com.platform.usercenter.common.lib.jsbridge.JsCallback;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.common.util.UCHeaderHelper;
import com.platform.usercenter.heytap.UCHeyTapCOLORProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用的方法
 */
public class JSCommondMethod {

    /**
     * These snippets call next() or onRefresh() only if the page defines them, so running them on
     * a page without those functions does nothing.
     */
    public static final String JS_H5_NEXT_BTN_PRESS = "javascript:if(window.next){next()}";
    public static final String JS_H5_PAGE_REFRESH = "javascript:if(window.onRefresh){onRefresh()}";
    /**
     * These codes are Message.what values posted to mainHandler; COMMAND_SET_STATUSBAR_COLOR is
     * only used as a Bundle key in controlNativeTitle.
     */
    public static final int COMMAND_SHOWORHIDE_ACTIONBAR = 0x25b;//显示隐藏TitleBar
    public static final int COMMAND_SET_STATUSBAR_COLOR = 0x25c;//控制状态栏颜色
    public static final int COMMAND_EVENT_SET_CLIENT_ACTIONBAR = 0x25d;//设置标题栏
    public static final int COMMAND_EVENT_ONFINISH_RESULT = 0x25e;
    public static final int COMMAND_EVENT_ONDOMLOADFINISH_RESULT = 0x25f;
    /**
     * Process-wide caches, filled on the first request and then reused for every later WebView.
     */
    private static JSONObject sClientContext = null;
    private static JSONObject sHeaderJson = null;

    /*******************处理js通过 jsbridge调用活动方法 ********************/

    /**
     * 通过 json 配置 action等可以进入任意活动
     */
    @JSBridgeInterface
    public static void startActivity(WebView webView, JSONObject obj, JsCallback callback, Handler mainHandler) {
        if (obj != null) {
            // The callback is invoked with true whatever happens; the boolean returned by
            // ActivityGSON.startActivity is not passed on.
            ActivityGSON.fromJson(obj).startActivity(webView.getContext());
            JsCallback.invokeJsCallback(callback, true, null, null);
        }
    }

    /**处理activity参数
     */
    static class ActivityGSON{
        public String action;
        public String pkgName;
        public Map<String, String> extra ;

        private ActivityGSON() {

        }

        public static ActivityGSON fromJson(JSONObject jsonObject){
            ActivityGSON activityGSON = new ActivityGSON();
            activityGSON.action = jsonObject.optString("action");
            activityGSON.pkgName = jsonObject.optString("pkgName");
            JSONArray extraArray = jsonObject.optJSONArray("extra");
            // extra stays null when the "extra" array is missing or empty.
            if(extraArray != null && extraArray.length() > 0){
                activityGSON.extra = new HashMap<String, String>();
            }
            return activityGSON;
        }

        public boolean startActivity(Context context){
            // With a missing context or an empty action it returns false without trying to start
            // anything.
            if(context == null || TextUtils.isEmpty(action)){
                return false;
            }
            Intent intent = new Intent(action);
            if(!TextUtils.isEmpty(pkgName)){
                // Setting the package limits intent resolution to that one app.
                intent.setPackage(pkgName);
            }
            if(extra != null && !extra.isEmpty()){
                Set<String> keySet = extra.keySet();
                for (String key : keySet) {
                    intent.putExtra(key, extra.get(key));
                }
            }
            // Any exception, such as no activity matching the intent, is swallowed and turns into
            // false.
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * 打开浏览器
     */
    @JSBridgeInterface
    public static void openBrowser(WebView webView, JSONObject obj, JsCallback callback, Handler mainHandler) {
        // With a null argument nothing happens and the callback is not invoked.
        if (obj != null) {
            String url = obj.optString("url");
            try {
                // A missing url becomes "" through optString; parse and start failures are
                // printed, and the callback still reports true.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsCallback.invokeJsCallback(callback, true, null, null);
        }
    }

    /**调用js设置title等操作
     */
    @JSBridgeInterface
    public static void setClientTitle(WebView webView, JSONObject obj, JsCallback callback, Handler mainHandler) {
        if(obj != null) {
            // Defaults: empty title, back icon shown, right icon hidden, empty next-button text.
            String titleText = obj.optString("title", "");
            boolean isNeedBackIcon = obj.optBoolean("isNeedBackIcon", true);
            boolean isNeedRightIcon = obj.optBoolean("isNeedRightIcon", false);
            String nextText = obj.optString("nextText", "");
            // The WebView's hash code tags the event so the receiver can tell which WebView sent
            // it.
            JSClientTitleEvent contentEvent = new JSClientTitleEvent(webView.hashCode(), titleText, isNeedBackIcon, isNeedRightIcon, nextText);
            // obtainMessage already binds the message to mainHandler; this handler never invokes
            // the JS callback.
            Message msgTitle = mainHandler.obtainMessage(COMMAND_EVENT_SET_CLIENT_ACTIONBAR);
            msgTitle.obj = contentEvent;
            mainHandler.sendMessage(msgTitle);
        }
    }

    /**
     * 控制原生标题栏显示及状态栏颜色
     */
    @JSBridgeInterface
    public static void controlNativeTitle(WebView view, JSONObject args, JsCallback callback, Handler mainHandler) {
        if (args != null) {
            boolean isShowTitleBar = args.optBoolean("isShow");
            String statusBarColor = args.optString("statusBarColor");
            // Both values travel in the message's Bundle, keyed by the decimal strings of the two
            // codes: "603" holds visibility and "604" the colour. A missing isShow reads as false,
            // which asks the host to hide the bar.
            Message msg = Message.obtain();
            msg.what = COMMAND_SHOWORHIDE_ACTIONBAR;
            msg.getData().putBoolean("" + COMMAND_SHOWORHIDE_ACTIONBAR, isShowTitleBar);
            msg.getData().putString("" + COMMAND_SET_STATUSBAR_COLOR, statusBarColor);
            mainHandler.sendMessage(msg);
        }
    }

    /**获取oauthtoken
     */
    @JSBridgeInterface
    public static void getToken(WebView webView, JSONObject value, JsCallback callback, Handler mainHandler) {
        CommonRegisterManager.getInstance().getToken(webView, value,callback,mainHandler);
    }
    /**
     * 获取客户端的一些公共header参数
     */
    @JSBridgeInterface
    public static String getHeaderJson(WebView webView, JSONObject jsonObject, JsCallback callback, Handler mainHandler) {
        // Built only on the first call; later calls return the cached headers even from another
        // WebView.
        if (sHeaderJson == null) {
            try {
                sHeaderJson = new JSONObject();
                sHeaderJson.put("Ext-System", UCHeaderHelper.createExtSystem(webView.getContext(), false));
                sHeaderJson.put("Ext-App", UCHeaderHelper.createExtApp(webView.getContext()));
                sHeaderJson.put("Ext-USER", UCHeaderHelper.createExtUser(webView.getContext(), false));
                sHeaderJson.put("Ext-Mobile", UCHeaderHelper.createExtMobile(webView.getContext(), false));
            } catch (JSONException e) {
                UCLogUtil.detailE("exception = " + e.getMessage());
            }
        }
        // The result is delivered twice, once to the callback and once as the returned string.
        JsCallback.invokeJsCallback(callback, sHeaderJson != null, sHeaderJson, null);
        return sHeaderJson.toString();
    }


    /**
     * 显示 message 字段内容的Toast
     */
    @JSBridgeInterface
    public static void showToast(WebView webView, JSONObject obj, JsCallback callback, Handler mainHandler) {
        if (obj != null) {
            String message = obj.optString("message");
            // An empty or missing message shows no toast, and the callback is never invoked here.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取客户端上下文
     */
    @JSBridgeInterface
    public static String getClientContext(WebView webView, JSONObject jsonObject, JsCallback callback, Handler mainHandler) {
        if (sClientContext == null) {
            // Device fields are cached from the first call. The language fields below are
            // rewritten on every call, so a locale change still shows up.
            sClientContext = fomatClientContext(webView.getContext());
        }
        try {
            sClientContext.put("language", Locale.getDefault().getLanguage());
            sClientContext.put("languageTag", UCDeviceInfoUtil.getLanguageTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsCallback.invokeJsCallback(callback, true, sClientContext, null);
        return sClientContext.toString();
    }

    /**
     * 打印js日志
     */
    @JSBridgeInterface
    public static void printLog(WebView webView, String str, JsCallback callback, Handler mainHandler) {
        // Logged at error level; str is the raw bridge argument, not JSON.
        UCLogUtil.e("js callback printLog = " + str);
    }

    /**
     * 返回
     * Activity返回，触发该事件，则Activity finish
     */
    @JSBridgeInterface
    public static void onFinish(WebView webView, JSONObject jsonObject, JsCallback callback, Handler mainHandler) {
        //显示提示信息
        showToast(webView, jsonObject, callback, mainHandler);

        //通知Activity，刷新，并finish
        JSFinishEvent contentEvent = new JSFinishEvent(webView.hashCode());
        /**
         * 主要参数表
         needResult	是否需要返回请求结果
         operate	JSFinishOperate
         */
        if (jsonObject != null) {
            contentEvent.needResult = jsonObject.optBoolean("needResult");
            // operate is read only when needResult is true. Its value is a JSON document held as a
            // string and parsed by fromGson; an empty or invalid string leaves operate null.
            if (contentEvent.needResult) {//获取返回的operate
                String operate = jsonObject.optString("operate");
                if (!TextUtils.isEmpty(operate)) {
                    contentEvent.operate = JSFinishEvent.JSFinishOperate.fromGson(operate);
                }
            }
        }
        // The receiver gets the JSFinishEvent in msg.obj, tagged with the WebView's hash code.
        Message msgFinish = mainHandler.obtainMessage(COMMAND_EVENT_ONFINISH_RESULT);
        msgFinish.obj = contentEvent;
        mainHandler.sendMessage(msgFinish);
    }
    /**DomLoadFinish  回调，不通过jsbridge调用
     */
    public static final void onDomLoadFinish(WebView view, JSONObject value, JsCallback callback, Handler mainHandler) {
        // Not reachable from the page; native code calls it. It answers the callback first, then
        // posts a what-only message that carries no payload.
        JsCallback.invokeJsCallback(callback, true, null, null);
        Message msgFinish = mainHandler.obtainMessage(COMMAND_EVENT_ONDOMLOADFINISH_RESULT);
        mainHandler.sendMessage(msgFinish);
    }

    /**统计DCS
     */
    @JSBridgeInterface
    public static void statisticsDCS(WebView webView, JSONObject obj, JsCallback callback, Handler mainHandler) {
        // Passed straight to CommonRegisterManager, which owns the reporting and the callback.
        CommonRegisterManager.getInstance().statisticsDCS(webView, obj,callback,mainHandler );
    }
    /**刷新
     */
    @JSBridgeInterface
    public static final void refresh(WebView view, JSONObject value, JsCallback callback, Handler mainHandler) {
        // The callback is answered as soon as the reload starts, not when it completes.
        view.reload();
        JsCallback.invokeJsCallback(callback, true, null, null);
    }

    /**格式化客户端上下文
     */
    private static JSONObject fomatClientContext(Context context) {
        // A null context yields null.
        if (context == null) {
            return null;
        }
        try {
            // Collects device identifiers, ROM details, the export flag and the app's package and
            // version code. Two of the keys are whatever UCHeyTapProvider returns. Any
            // JSONException discards the whole object and returns null.
            JSONObject ret = new JSONObject();
            ret.put("imei", UCDeviceInfoUtil.getOSIMEI(context));
            ret.put("model", UCDeviceInfoUtil.getModel());
            ret.put("serial", SystemInfoHelper.getSerialNumber());
            ret.put("mac", UCDeviceInfoUtil.getMacAddress(context));
            ret.put(UCHeyTapProvider.getPropertyKeyOsVersionXor8(), UCHeyTapCOLORProvider.romVersionPropertySystemName());
            ret.put("romBuildDisplay", UCDeviceInfoUtil.getRomBuildDisplay());
            ret.put(UCHeyTapProvider.getPropertyKeyExpXor8(), UCRuntimeEnvironment.sIsExp);
            ret.put("packagename", context.getPackageName());
            ret.put("appVersion", ApkInfoHelper.getVersionCode(context, context.getPackageName()));
            return ret;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Annotated but empty: page calls to it do nothing and get no callback.
     */
    @JSBridgeInterface
    public static void showClientDialog(WebView webView, JSONObject obj, JsCallback callback, Handler mainHandler) {
    }


    /**
     * Parcelable so the event can cross Bundle or Intent boundaries; writeToParcel and the Parcel
     * constructor must keep the same field order.
     */
    public static class JSClientTitleEvent implements Parcelable {
        public int eventTag;//用于记录事件标记
        public boolean isNeedBackIcon;
        public boolean isNeedRightIcon;

        public String title;

        public String nextText;
        public JSClientTitleEvent(int tag, String title, boolean isNeedBackIcon, boolean isNeedRightIcon, String nextText) {
            this.eventTag = tag;
            this.title = title;
            this.isNeedBackIcon = isNeedBackIcon;
            this.isNeedRightIcon = isNeedRightIcon;
            this.nextText = nextText;
        }



        /**
         * Maps a drawable name to a resource id. Unknown names, and null, fall back to the normal
         * right-menu icon.
         */
        public static int getRigitIconResId(String nameRightIcon) {
            int resId;
            if ("auth_actionbar_right_menu_detail_green".equals(nameRightIcon)) {
                resId = R.drawable.auth_actionbar_right_menu_detail_green;
            } else if ("auth_actionbar_right_menu_detail_white".equals(nameRightIcon)) {
                resId = R.drawable.auth_actionbar_right_menu_detail_white;
            } else if ("auth_actionbar_right_menu_detail_record".equals(nameRightIcon)) {
                resId = R.drawable.auth_actionbar_right_menu_detail_record;
            } else {
                resId = R.drawable.auth_actionbar_right_menu_detail_normal;
            }
            return resId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, final int flags) {
            dest.writeInt(eventTag);
            dest.writeString(title);
            // Booleans are stored as bytes 1 or 0; the reader treats any non-zero byte as true.
            dest.writeByte((byte) (isNeedBackIcon ? 1 : 0));
            dest.writeByte((byte) (isNeedRightIcon ? 1 : 0));
            dest.writeString(nextText);
        }

        protected JSClientTitleEvent(final Parcel in) {
            eventTag = in.readInt();
            title = in.readString();
            isNeedBackIcon = 0 != in.readByte();
            isNeedRightIcon = 0 != in.readByte();
            nextText = in.readString();
        }

        public static final Creator<JSClientTitleEvent> CREATOR = new Creator<JSClientTitleEvent>() {
            @Override
            public JSClientTitleEvent createFromParcel(final Parcel source) {
                return new JSClientTitleEvent(source);
            }

            @Override
            public JSClientTitleEvent[] newArray(final int size) {
                return new JSClientTitleEvent[size];
            }
        };
    }

    /**
     * Finish request from the page: needResult defaults to false and operate stays null until
     * onFinish parses it.
     */
    public static class JSFinishEvent {
        /**
         * needResult	是否需要返回请求结果
         * operate	JSFinishOperate
         */
        public int eventTag;//用于记录事件标记
        public boolean needResult = false;
        public JSFinishOperate operate;

        public JSFinishEvent(int eventTag) {
            this.eventTag = eventTag;
        }

        public JSFinishEvent(boolean needResult, JSFinishOperate operate, int eventTag) {
            this(eventTag);
            this.needResult = needResult;
            this.operate = operate;
        }

        /**
         * Outcome of an operation the page reports when it finishes; the KEY_ constants are the
         * known operateType values.
         */
        public static class JSFinishOperate {
            public static final String KEY_OPERATE_TYPE_LOGIN_VERIFY = "loginVerify";
            public static final String KEY_OPERATE_TYPE_FINDPWD2LOGOUT = "findPwd2Logout";
            public static final String KEY_OPERATE_TYPE_NOTE_ENCRYPT = "noteEncryption";
            public static final String KEY_OPERATE_TYPE_NOTE_DECRYPT = "noteDecryption";
            public static final String KEY_OPERATE_TYPE_AUTHENTICATION = "authentication";

            public boolean operateSuccess;
            public String operateType;
            public String operateResult;

            /**
             * operateSuccess	请求的动作是否顺利完成
             * operateType	请求的动作类型
             * operateResult	返回的结果内容
             */
            public static JSFinishOperate fromGson(String jsonObjects) {
                //解析到JSFinishOperate
                if (TextUtils.isEmpty(jsonObjects)) {
                    return null;
                }
                try {
                    // Malformed JSON is caught and returns null, as an empty string does.
                    JSONObject obj = new JSONObject(jsonObjects);
                    JSFinishOperate jsFinishOperate = new JSFinishOperate();
                    jsFinishOperate.operateSuccess = OMSUtils.getjsonBoolean(obj, "operateSuccess");
                    jsFinishOperate.operateType = OMSUtils.getjsonString(obj, "operateType");
                    jsFinishOperate.operateResult = OMSUtils.getjsonString(obj, "operateResult");
                    return jsFinishOperate;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public String toString() {
                return "JSFinishOperate{" +
                        "operateSuccess=" + operateSuccess +
                        ", operateType='" + operateType + '\'' +
                        ", operateResult='" + operateResult + '\'' +
                        '}';
            }
        }
    }
}
