/*
 * Exposes native device, SIM, network, storage, location, permission, encryption, sharing,
 * installed-app and key-value storage operations to web pages through a FragmentWebBridge
 * subclass. Each public bridge method takes the page's JSON arguments and a JsCallback. It gathers
 * or performs the requested work and answers through JsCallback.invokeJsCallback with a success
 * flag, a JSON result and a message. Methods that need an Activity or context read them from the
 * WebManager stored by setFragmentWebManager, so that setter must run before them. Location,
 * permission, sharing and CPLC requests answer later from listeners rather than before the method
 * returns.
 */
package com.nearme.wallet.web.js;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.utils.AesUtils;
import com.nearme.utils.HttpHeaderUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.common.util.RootDetector;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.util.UCDeviceInfoUtil;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.nfc.utils.NfcUtils;
import com.nearme.wallet.rsp.WalletShareEntity;
import com.nearme.wallet.share.ShareCallback;
import com.nearme.wallet.utils.DeviceIdUtils;
import com.nearme.wallet.utils.JsPermissionUtils;
import com.nearme.wallet.utils.JsPermissionResultCallback;
import com.nearme.wallet.utils.ContactConsentListener;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.webview.jsbridge.FragmentWebBridge;
import com.nearme.webview.jsbridge.JsCallback;
import com.nearme.webview.jsbridge.WebManager;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.CplcJob;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInterfaceMethod extends FragmentWebBridge {

    private static final String TAG = "JSInterfaceMethod";

    /**
     * Stores the manager that getNetDeviceInfo, getLocationDeviceInfo, showPermissionDialogByType,
     * getImei, openShareBoard and getAppList read their Activity or context from, so it must be
     * set before any of them is called.
     */
    @Override
    public void setFragmentWebManager(WebManager manager) {
        this.fragmentWebManager = manager;
    }

    /**
     * 获取设备基础数据
     */
    public void getBaseDeviceInfo(JSONObject jsonObject, JsCallback callback) {
        // The result is created outside the try so the catch branch can still send whatever keys
        // were filled before the failure, together with a false flag.
        JSONObject result = new JSONObject();
        try {
            result.put("imei", DeviceUtil.getIMEI(AppUtil.getAppContext()));
            result.put("mac", DeviceIdentifier.getMacAddress(AppUtil.getAppContext()));
            result.put("androidId", DeviceIdentifier.getAndroidId(AppUtil.getAppContext()));
            result.put("imei2", UCDeviceInfoUtil.getImei2(AppUtil.getAppContext()));

            result.put("phoneMarker", DeviceUtil.getBrand(AppUtil.getAppContext()));
            AppUtil.getAppContext();
            result.put("model", DeviceIdentifier.getModel());
            result.put("resolution", DeviceIdentifier.getResolution(AppUtil.getAppContext()));
            result.put("os_system", "Android");
            AppUtil.getAppContext();
            result.put("os_version", DeviceIdentifier.getOsVersion());
            result.put("is_root", RootDetector.isRooted() ? 1 : 0);

            // Builds rock_mask from two lock-mask bits: both set gives "bit0;bit1", only bit0
            // gives "bit0", only bit1 gives ";bit1", and neither gives an empty string.
            StringBuilder builer = new StringBuilder("");
            if (UCDeviceInfoUtil.hasLockMaskBit0(AppUtil.getAppContext())) {
                builer.append("bit0");
            }
            if (UCDeviceInfoUtil.hasLockMaskBit1(AppUtil.getAppContext())) {
                builer.append(";bit1");
            }

            result.put("rock_mask", builer.toString());
            result.put("battery_percent", UCDeviceInfoUtil.getBatteryPercent(AppUtil.getAppContext()));
            result.put("operator", DeviceIdentifier.getOperator(AppUtil.getAppContext()));

            result.put("appVersion", DeviceIdentifier.getAppVersion(AppUtil.getAppContext()));
            result.put("appPackage", AppUtil.getAppContext().getPackageName());
            result.put("lang", UCDeviceInfoUtil.getLanguage());

            result.put("uuid", DeviceUtil.getIMEI(AppUtil.getAppContext()));
            AppUtil.getAppContext();
            result.put("pcba", DeviceIdentifier.getPcba());

            // This flag is written on every successful call, while the channel under "ch" is added
            // only when WalletPrefs reports that a privacy agreement is needed.
            result.put("privacyComplianceRectification", true);
            if (com.nearme.wallet.pref.WalletPrefs.needsPrivacyAgreement()) {
                result.put("ch", HttpHeaderUtil.channel);
            }

            JsCallback.invokeJsCallback(callback, true, result, "");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            JsCallback.invokeJsCallback(callback, false, result, "");
        }
    }


    /**
     * 获取SIM卡
     */
    public void getSIMDeviceInfo(JSONObject jsonObject, JsCallback callback) {
        JSONObject result = new JSONObject();
        try {
            // Slot indexes 0 and 1 select the first and second SIM; a null ICCID is turned into an
            // empty string, while the phone numbers are stored exactly as returned.
            String iccid1 = UCDeviceInfoUtil.getIccid(AppUtil.getAppContext(), 0);
            result.put("sim1_iccid", iccid1 == null ? "" : iccid1);
            result.put("sim1_phone", UCDeviceInfoUtil.getPhoneNumber(AppUtil.getAppContext(), 0));
            String imeis = UCDeviceInfoUtil.getImsi(AppUtil.getAppContext());
            String imsi1 = "";
            String imsi2 = "";
            // "A;B" yields sim1 A and sim2 B, "A" with no separator yields sim1 A and an empty
            // sim2, and null leaves both empty. "A;" splits to a single element because split
            // drops trailing empty parts, so both stay empty.
            if (imeis != null) {
                if (!imeis.contains(";")) {
                    imsi1 = imeis;
                } else {
                    String[] imeiList = imeis.split(";");
                    if (imeiList != null && imeiList.length > 1) {
                        imsi1 = imeiList[0];
                        imsi2 = imeiList[1];
                    }
                }
            }
            result.put("sim1_imsi", imsi1);
            result.put("sim2_imsi", imsi2);
            String iccid2 = UCDeviceInfoUtil.getIccid(AppUtil.getAppContext(), 1);
            result.put("sim2_iccid", iccid2 == null ? "" : iccid2);
            result.put("sim2_phone", UCDeviceInfoUtil.getPhoneNumber(AppUtil.getAppContext(), 1));
            LogUtil.d("getSIMDeviceInfo", "jsonObject:" + result.toString());

            JsCallback.invokeJsCallback(callback, true, result, "");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            JsCallback.invokeJsCallback(callback, false, result, "");
        }
    }

    /**
     * 获取网络
     */
    public void getNetDeviceInfo(JSONObject jsonObject, JsCallback callback) {
        // With no Activity the method returns early and the callback is not invoked.
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            AppUtil.getAppContext();
            result.put("ip", DeviceIdentifier.getIpAddress());
            result.put("ssid", DeviceUtil.getSSID(AppUtil.getAppContext()));
            result.put("bssid", DeviceUtil.getBSSID(AppUtil.getAppContext()));
            // The connection type is read through the Activity rather than the application
            // context, which is why the Activity check comes first.
            result.put("internet_type", NetworkUtil.getCurrentNetworkState(activity).getName());
            JsCallback.invokeJsCallback(callback, true, result, "");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            JsCallback.invokeJsCallback(callback, false, result, "");
        }

    }

    /**
     * 获取存储信息
     */
    public void getStorageDeviceInfo(JSONObject jsonObject, JsCallback callback) {
        JSONObject result = new JSONObject();
        try {
            // Total ROM size is divided by 1000 cubed, while available storage on the next line is
            // divided by 1024 cubed, both through convertB2G.
            result.put("total_storage", convertB2G(com.platform.usercenter.common.util.UCDeviceInfoUtil.getRomMemoryTotalSize(AppUtil.getAppContext()), 1000));
            result.put("remain_storage", convertB2G(UCDeviceInfoUtil.getAvailableStorage(), 1024));
            JsCallback.invokeJsCallback(callback, true, result, "");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            JsCallback.invokeJsCallback(callback, false, result, "");
        }
    }

    /**
     * 获取定位信息
     */
    public void getLocationDeviceInfo(JSONObject jsonObject, JsCallback callback) {
        LocationHelper helper = new LocationHelper();
        // The listener is attached before any location request starts, because the result arrives
        // later through onLocationResult rather than as a return value.
        helper.callback = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(LocationInfoEntity entity, boolean hasPermission) {
                JSONObject result = new JSONObject();
                try {
                    // A null or unavailable entity yields empty strings for all three location
                    // keys, but the call still reports success and carries hasPermission.
                    if (entity != null && entity.isAvailable()) {
                        result.put("latitude", entity.getLatitude());
                        result.put("longitude", entity.getLongitude());
                        result.put("lbsType", entity.getCoorType());
                    } else {
                        result.put("latitude", "");
                        result.put("longitude", "");
                        result.put("lbsType", "");
                    }
                    result.put("hasPermission", hasPermission);
                    JsCallback.invokeJsCallback(callback, true, result, null);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    JsCallback.invokeJsCallback(callback, false, null, null);
                }
            }
        };
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }
        // Type 1 uses forceLocate; a null argument object, a missing type (defaulting to 0) or any
        // other value uses refreshLocation.
        if (jsonObject == null) {
            helper.refreshLocation(activity);
        } else {
            int type = jsonObject.optInt("type", 0);
            if (type != 1) {
                helper.refreshLocation(activity);
            } else {
                helper.forceLocate(activity);
            }
        }

    }

    /**
     * 根据 type 类型 弹出权限弹窗，并将结果返回 混合框架
     */
    public void showPermissionDialogByType(JSONObject jsonObject, JsCallback callback) {
        LogUtil.d(TAG, "showPermissionDialogByType");
        // A null argument object is rejected at once with "type is null"; a missing type key
        // becomes -1 and reaches the default error branch.
        if (jsonObject == null) {
            JsCallback.invokeJsCallback(callback, false, null, "type is null");
            return;
        }
        try {
            Activity activity = fragmentWebManager.getActivity();
            if (activity == null) {
                LogUtil.d(TAG, "activity = null");
                return;
            }
            int type = jsonObject.optInt("type", -1);
            // Types 1 and 3 break without invoking the callback. Type 2 and type 4 are handled
            // here or by the listeners they register, and unknown values fail with "type is
            // error".
            switch (type) {
                case 1:
                    break;
                // Three contact states are handled in turn. Without the system permission, a
                // runtime request is answered by JsPermissionResultCallback. With the permission
                // but no stored in-app consent, a confirmation dialog is answered by
                // ContactConsentListener. With both, the page gets result 1 at once. The Activity
                // is cast to BaseActivity, so any other Activity type throws and is reported by
                // the catch block.
                case 2:
                    //通讯录权限
                    if (!PermissionUtils.getInstance().checkPermission(activity, Manifest.permission.READ_CONTACTS)) {
                        PermissionUtils.getInstance().doRequestPermission((BaseActivity) activity, new String[]{Manifest.permission.READ_CONTACTS}, new JsPermissionResultCallback(callback));
                    } else if (PermissionUtils.getInstance().checkPermission(activity, Manifest.permission.READ_CONTACTS) && !SPreferenceCommonHelper.isAllowGetContact()) {
                        NfcUtils.createConfirmDialog((BaseActivity) activity, activity.getResources().getString(R.string.dialog_title_contacts),
                                activity.getResources().getString(R.string.dialog_message_contacts), new ContactConsentListener(callback)
                        ).show();
                    } else if (PermissionUtils.getInstance().checkPermission(activity, Manifest.permission.READ_CONTACTS) && SPreferenceCommonHelper.isAllowGetContact()) {
                        //已经获取通讯录权限
                        JsPermissionUtils.notifyPermissionResult(callback, 1);
                    }
                    break;
                case 3:
                    break;
                // Both the location permission request and the reply to the page are handed to
                // JsPermissionUtils along with the page callback.
                case 4:
                    //定位权限
                    JsPermissionUtils.requestLocationPermission(activity, callback);

                    break;
                default:
                    JsCallback.invokeJsCallback(callback, false, null, "type is error");

            }
        } catch (Exception e) {
            JsCallback.invokeJsCallback(callback, false, null, "showPermissionDialogByType Exception");

        }
    }


    /**
     * Remains callable but ignores its arguments and always fails with "interface is Deprecated".
     */
    @Deprecated
    public static void reportCollectionData(JSONObject jsonObject, JsCallback callback) {
        JsCallback.invokeJsCallback(callback, false, null, "interface is Deprecated");
    }

    /**
     * @Description 加密
     */
    public void aesEncrypt(JSONObject jsonObject, JsCallback callback) {
        // A null argument object throws inside the try and is reported as "aesEncrypt fail"; empty
        // or missing content is rejected before any encryption is attempted.
        try {
            String content = jsonObject.optString("content", "");
            if (TextUtils.isEmpty(content)) {
                JsCallback.invokeJsCallback(callback, false, null, "content is empty");
                LogUtil.e("aesEncrypt : content is empty");
                return;
            }

            // When the page sends no aesKey, the key falls back to
            // DeviceIdUtils.getShortDeviceHash(); aesDecrypt uses the same fallback, so calls that
            // omit the key on both sides share one key.
            String aesKey = jsonObject.optString("aesKey");
            String encryptyStr = AesUtils.encrypt(content,
                    TextUtils.isEmpty(aesKey) ? DeviceIdUtils.getShortDeviceHash() : aesKey);

            // A null result from AesUtils is replaced with an empty string so a successful reply
            // always carries an encryptyStr field.
            if (encryptyStr == null) {
                encryptyStr = "";
            }
            JSONObject json = new JSONObject();
            json.put("encryptyStr", encryptyStr);
            JsCallback.invokeJsCallback(callback, true, json, "aesEncrypt success");
        } catch (Exception e) {
            JsCallback.invokeJsCallback(callback, false, null, "aesEncrypt fail");
            LogUtil.e("aesEncrypt fail");
        }
    }

    /**
     * @Description 解密
     */
    public void aesDecrypt(JSONObject jsonObject, JsCallback callback) {
        LogUtil.d("aesDecrypt Start");
        try {
            // As in aesEncrypt, a null argument object ends in the catch branch with "aesDecrypt
            // fail", and the exception message is appended only to the log.
            String content = jsonObject.optString("content", "");
            if (TextUtils.isEmpty(content)) {
                JsCallback.invokeJsCallback(callback, false, null, "content is empty");
                LogUtil.e("aesDecrypt : content is empty");
                return;
            }

            String aesKey = jsonObject.optString("aesKey");

            String decryptStr = AesUtils.decrypt(content,
                    TextUtils.isEmpty(aesKey) ? DeviceIdUtils.getShortDeviceHash() : aesKey);

            JSONObject json = new JSONObject();
            json.put("decryptStr", decryptStr);
            // the decrypted content is not written to the log
            LogUtil.d("aesDecrypt", "decrypt finished");
            JsCallback.invokeJsCallback(callback, true, json, "aesDecrypt success");
        } catch (Exception e) {
            JsCallback.invokeJsCallback(callback, false, null, "aesDecrypt fail");
            LogUtil.e("aesDecrypt fail" + e.getMessage());
        }
    }

    public void revokeEid(JSONObject jsonObject, final JsCallback callback) {
        LogUtil.d(TAG, "revokeEid start");
        final JSONObject result = new JSONObject();
        // The result object is handed to RevokeEidCplcCallback with this bridge and the page
        // callback. This method sends no reply itself, so any answer to the page comes from that
        // callback once ApduManager has run the CplcJob.
        ApduManager.getInstance().submitJob(new CplcJob(), new RevokeEidCplcCallback(this, result, callback));
    }

    /**
     * 获取状态栏高度
     */
    public void getStatusBarHeight(JSONObject jsonObject, JsCallback callback) {
        JSONObject result = new JSONObject();
        try {
            // Only a JSONException is caught here, and on failure the page gets a false flag with
            // no result object.
            result.put("height", StatusBarUtil.getStatusBarHeight(AppUtil.getAppContext()));
            JsCallback.invokeJsCallback(callback, true, result, null);
        } catch (JSONException e) {
            e.printStackTrace();
            JsCallback.invokeJsCallback(callback, false, null, null);
        }
    }

    /**
     * 获取 actionBar 高度
     */
    public void getActionBarHeight(JSONObject jsonObject, JsCallback callback) {
        JSONObject result = new JSONObject();
        try {
            // Reports a fixed 60 dp converted to pixels through ScreenUtils, not a measured action
            // bar height.
            result.put("height", ScreenUtils.dpToPx(AppUtil.getAppContext(), 60.0F));
            JsCallback.invokeJsCallback(callback, true, result, null);
        } catch (JSONException e) {
            e.printStackTrace();
            JsCallback.invokeJsCallback(callback, false, null, null);
        }
    }

    public void getImei(JSONObject jsonObject, JsCallback callback) {
        Activity activity = fragmentWebManager.getActivity();
        if (activity == null) {
            LogUtil.d(TAG, "activity = null");
            return;
        }
        // The permission request and the reply to the page are both delegated to
        // JsPermissionUtils; this method never calls the callback itself, including when the
        // Activity is null.
        JsPermissionUtils.requestPhoneStatePermission(activity, callback);
    }

    /**
     * 分享支持渠道
     */
    public void openShareBoard(JSONObject jsonObject, final JsCallback callback) {
        List<WalletShareEntity> walletShareEntities = null;
        try {
            if (jsonObject == null) {
                JsCallback.invokeJsCallback(callback, false, null, "paramas is null");
                return;
            }

            // share_data must be a JSON array string that fastjson maps to WalletShareEntity
            // objects; a parse exception and a null or empty list both end with "paramas is
            // error".
            String shareData = jsonObject.optString("share_data", "");
            walletShareEntities = JSON.parseArray(shareData, WalletShareEntity.class);
        } catch (Exception e) {
            JsCallback.invokeJsCallback(callback, false, null, "paramas is error");
            return;
        }

        if (walletShareEntities == null || walletShareEntities.isEmpty()) {
            JsCallback.invokeJsCallback(callback, false, null, "paramas is error");
            return;
        }

        // One JSONObject is shared by all four listener methods. Each puts its own status code (1
        // success, 2 cancel, 3 error, 4 close) and reports a true flag, so the page tells outcomes
        // apart by status rather than by the flag.
        final JSONObject json = new JSONObject();
        ShareCallback.startShare(fragmentWebManager.getActivity(), walletShareEntities, new ShareCallback.ShareListener() {
            @Override
            public void onSuccess() {
                try {
                    json.put("status", 1);
                    JsCallback.invokeJsCallback(callback, true, json, "share success");
                } catch (JSONException e) {
                    JsCallback.invokeJsCallback(callback, false, null, "");
                }
            }

            @Override
            public void onError(String message) {
                try {
                    json.put("status", 3);
                    JsCallback.invokeJsCallback(callback, true, json, "share error");
                } catch (JSONException e) {
                    JsCallback.invokeJsCallback(callback, false, null, "");
                }
            }

            @Override
            public void onCancel() {
                try {
                    json.put("status", 2);
                    JsCallback.invokeJsCallback(callback, true, json, "share cancel");
                } catch (JSONException e) {
                    JsCallback.invokeJsCallback(callback, false, null, "");
                }
            }

            @Override
            public void onClose() {
                try {
                    json.put("status", 4);
                    JsCallback.invokeJsCallback(callback, true, json, "share close");
                } catch (JSONException e) {
                    JsCallback.invokeJsCallback(callback, false, null, "");
                }
            }
        });
    }

    public void getAppList(JSONObject jsonObject, JsCallback callback) {
        try {
            JSONObject json = new JSONObject();
            // The list is read with the manager's context. An empty or null list still succeeds
            // with appList set to an empty string. Otherwise appList holds the fastjson
            // serialization as one string, not as a nested JSON array.
            List<UCDeviceInfoUtil.AppInfo> appInfoList = UCDeviceInfoUtil.getInstalledAppList(fragmentWebManager.context);
            if (Utilities.isNullOrEmpty(appInfoList)) {
                json.put("appList", "");
                JsCallback.invokeJsCallback(callback, true, json, "applist is empty");
            } else {
                String appListStr = JSON.toJSONString(appInfoList);
                json.put("appList", appListStr);
                LogUtil.w("getAppList", appListStr);
                JsCallback.invokeJsCallback(callback, true, json, "get applist success");
            }
        } catch (Exception e) {
            JsCallback.invokeJsCallback(callback, false, null, "getApplist exception");
        }
    }

    /**
     * Divides a byte count by kiloBase cubed: 2,000,000,000 with base 1000 gives 2.0, and
     * 1,073,741,824 with base 1024 gives 1.0. Math.pow returns a double, so the division runs in
     * double before narrowing back to float.
     */
    public static float convertB2G(float b, int kiloBase) {
        return (float) (b / Math.pow(kiloBase, 3));
    }

    public void useNativeStorage(JSONObject jsonObject, JsCallback callback) {
        try {
            JSONObject json = new JSONObject();
            // A null argument object throws here and is reported through the catch branch with the
            // exception message appended.
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");
            String optType = jsonObject.optString("optType");//1 存 2 取
            String scope = jsonObject.optString("scope");
            LogUtil.w(TAG, "setNativeStorage key = " + key + "  value = " + value);

            // Key and optType must both be non-empty. "1" stores value under key within scope,
            // with a missing value stored as an empty string. "2" reads it back with an
            // empty-string default and returns it under "value". Any other optType gets no reply.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(optType)) {
                if (TextUtils.equals(optType, "1")) {
                    //存
                    SPreferenceCommonHelper.setH5String(AppUtil.getAppContext(), key, value, scope);
                    JsCallback.invokeJsCallback(callback, true, json, "success");
                } else if (TextUtils.equals(optType, "2")) {
                    //取
                    String getH5String = SPreferenceCommonHelper.getH5String(AppUtil.getAppContext(), key, "", scope);
                    json.put("value", getH5String);
                    LogUtil.w(TAG, "getNativeStorage key = " + key + "  value = " + getH5String);
                    JsCallback.invokeJsCallback(callback, true, json, "success");
                }
            } else {
                JsCallback.invokeJsCallback(callback, false, json, "key can not be null or empty");
            }
            if (TextUtils.isEmpty(key)) {
                JsCallback.invokeJsCallback(callback, false, json, "key can not be null or empty");
            }
        } catch (Exception e) {
            JsCallback.invokeJsCallback(callback, false, null, "catch an exception" + e.getMessage());
        }
    }

}
