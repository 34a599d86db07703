/*
 * Holds one shared AppInfo that describes the app calling into the user center, so request code
 * can read its package name, version, secret key and app code. Callers set it with setReqAppinfo
 * or setReqAppInfo before requests and reset it with clearReqPackage. Every getter falls back to
 * PublicContext.USER_CENTER_APPINFO when the field is null. The shared instance comes from
 * getInstance.
 */
package com.platform.usercenter.support;

import android.text.TextUtils;

import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;
import com.platform.usercenter.ultro.PublicContext;

/**
 * @Description: 全局管理app请求UcReqApiParameter来源的manger，主要作用：
 *
 * 包括各种登录、注册的from、secretKey、appCode等等
 */
public class GlobalReqPackageManager {
    /**
     * Current caller's info; it starts as PublicContext.USER_CENTER_APPINFO and returns to it on
     * clearReqPackage.
     */
    private AppInfo mReqAppInfo;

    /**
     * Initialization-on-demand holder: INSTANCE is built when getInstance first touches this
     * class, and JVM class-initialisation locking ensures it is built once.
     */
    static class LazyHolder {
        static final GlobalReqPackageManager INSTANCE = new GlobalReqPackageManager();

        private LazyHolder() {
        }
    }

    public static GlobalReqPackageManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public GlobalReqPackageManager() {
        mReqAppInfo = PublicContext.USER_CENTER_APPINFO;
    }

    /**
     * 设置被请求的AppInfo
     * {@link AppInfo#getPackageName() = 调用方包名}
     * {@link AppInfo#getAppCode() = 调用方扫描二维码，一键登录、注册的appCode}
     *
     * @param reqAppInfo 请求用户中心相关接口的参数
     */
    public void setReqAppinfo(AppInfo reqAppInfo) {
        // A null argument is ignored, so the previous caller info stays in place.
        if (reqAppInfo != null) {
            mReqAppInfo = reqAppInfo;
        }
    }


    public void setReqAppInfo(String appInfoJson) {
        // An empty string keeps the current value; if fromJson yields null, the next check falls
        // back to the default info.
        if (!TextUtils.isEmpty(appInfoJson)) {
            mReqAppInfo = AppInfo.fromJson(appInfoJson);
        }
        if (mReqAppInfo == null) {
            mReqAppInfo = PublicContext.USER_CENTER_APPINFO;
        }
        // pkg is read before the rename below, so the version lookup uses the package name as it
        // arrived.
        String pkg = mReqAppInfo.getPackageName();
        // 特殊值适配
        if (UCHeyTapConstantProvider.getStringSettingsXor8().equals(pkg)) {
            mReqAppInfo.setPackageName("com.android.settings");
        }
        // 获取不到版本号的情况下，根据包名获取
        if (mReqAppInfo.getAppVersion() <= 0) {
            mReqAppInfo.setAppVersion(ApkInfoHelper.getVersionCode(BaseApp.mContext, pkg));
        }
    }

    public AppInfo getReqAppInfo() {
        if (mReqAppInfo == null) {
            mReqAppInfo = PublicContext.USER_CENTER_APPINFO;
        }
        return mReqAppInfo;
    }

    public String getPackageName() {
        if (mReqAppInfo == null) {
            mReqAppInfo = PublicContext.USER_CENTER_APPINFO;
        }
        return mReqAppInfo.getPackageName();
    }

    public int getAppVersion() {
        if (mReqAppInfo == null) {
            mReqAppInfo = PublicContext.USER_CENTER_APPINFO;
        }
        return mReqAppInfo.getAppVersion();
    }

    public String getSecreKey() {
        if (mReqAppInfo == null) {
            mReqAppInfo = PublicContext.USER_CENTER_APPINFO;
        }
        return mReqAppInfo.getSecreKey();
    }

    public String getAppCode() {
        if (mReqAppInfo == null) {
            mReqAppInfo = PublicContext.USER_CENTER_APPINFO;
        }
        return mReqAppInfo.getAppCode();
    }

    /**
     * Restores the default info so later reads no longer return the previous caller's values.
     */
    public void clearReqPackage() {
        mReqAppInfo = PublicContext.USER_CENTER_APPINFO;
    }

    public boolean isOwnOpen() {
        UCLogUtil.e("mReqAppInfo.packageName = " + mReqAppInfo.packageName);
        if (mReqAppInfo == null
                || PublicContext.USERCENTRT_PKG_NAGE.equalsIgnoreCase(mReqAppInfo.packageName)) {
            return true;
        } else {
            return false;
        }
    }

}
