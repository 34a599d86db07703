/*
 * Process-wide holder, reached through a lazily created singleton, for values shared across the
 * web pages: the serving app code, the source package name, a business region and a credit
 * service. The getters for app code, source package and credit service fill their field on first
 * use when it is empty or null. A value set through the matching setter takes precedence, and a
 * cleared value is recomputed on the next read. The credit service falls back to an implementation
 * whose methods do nothing, so callers need no null check.
 */
package com.platform.usercenter.support.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

public class ServiceManager {

    private static ServiceManager instance;
    private String servingAppCode;
    private String fromPkgName;// 来源包名
    private String buzRegion;
    private ICreditService creditService;

    private ServiceManager() {

    }

    /**
     * Creates the instance on first call; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ServiceManager getInstance() {

        if (null == instance) {
            synchronized (ServiceManager.class) {
                if (null == instance) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the integer meta-data entry "AppCode" from this app's manifest and caches it as a
     * string; if the package lookup fails, a fixed code is cached instead. A missing entry reads
     * as 0 through Bundle.getInt, giving "0", which is non-empty and so is cached and never
     * re-read.
     */
    public String getServingAppCode() {
        if (TextUtils.isEmpty(servingAppCode)) {
            try {
                PackageManager pm = BaseApp.mContext.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(
                        ApkInfoHelper.getPackageName(BaseApp.mContext),
                        PackageManager.GET_META_DATA);
                servingAppCode = String.valueOf(info.metaData.getInt("AppCode"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                servingAppCode = "3012";
            }
        }
        return servingAppCode;
    }

    public void setServingAppCode(String servingAppCode) {
        this.servingAppCode = servingAppCode;
    }

    /**
     * An empty or null value is replaced by this app's own package name, so the result is another
     * package only after setFromPkgName has been given a non-empty one.
     */
    public String getFromPkgName() {
        if (TextUtils.isEmpty(fromPkgName)) {
            UCLogUtil.d("statistics get fromPkgName -> null");
            fromPkgName = ApkInfoHelper.getPackageName(BaseApp.mContext);
        }
        return fromPkgName;
    }

    public void setFromPkgName(String fromPkgName) {
        UCLogUtil.d("statistics set fromPkgName -> " + fromPkgName);
        this.fromPkgName = fromPkgName;
    }

    public String getBuzRegion() {
        return buzRegion;
    }

    public void setBuzRegion(String buzRegion) {
        UCLogUtil.d("statistics set buzRegion -> " + buzRegion);
        this.buzRegion = buzRegion;
    }

    /**
     * Setting null through setCreditService makes the next call install a fresh no-op service.
     */
    public ICreditService getCreditService() {
        if (null == creditService) {
            creditService = getEmptyCreditService();
        }
        return creditService;
    }

    public void setCreditService(ICreditService creditService) {
        this.creditService = creditService;
    }

    /**
     * Returns a new object on each call; every launch and sign method ignores its arguments, and
     * getLastCreditClickedDay always reports 0.
     */
    public ICreditService getEmptyCreditService() {
        return new ICreditService() {
            @Override
            public void launchCreditDetailInMarket(Context context, String packageName, String appCode, String sourceId) {

            }

            @Override
            public void launchCreditDetailOutMarket(Context context, String packageName, String appCode, String ssoid) {

            }

            @Override
            public void launchCreditDescription(Context context, String packageName, String appCode) {

            }

            @Override
            public void launchCreditMarket(Context context, String packageName, String appCode, String rtype) {

            }

            @Override
            public void launchProductDetail(Context context, String packageName, String appCode, String pid) {

            }

            @Override
            public void launchSign(Context context, String packageName, String appCode) {

            }

            @Override
            public void getSignInfo(Context context, String packageName, String appCode, String ssoid, ICallback iCallback) {

            }

            @Override
            public int getLastCreditClickedDay(Context context) {
                return 0;
            }

            @Override
            public void setLastCreditClickedDay(Context context) {

            }

            @Override
            public void startSignAlarmService(Context context) {

            }
        };
    }

}
