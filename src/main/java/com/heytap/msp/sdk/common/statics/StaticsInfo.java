/*
 * Mutable holder for the values a statistics event may carry, filled in by callers and read field
 * by field in StatHelper. The constructor sets only appPackage and appId; every other reference
 * field stays null until assigned, and reqStart stays 0.
 */
package com.heytap.msp.sdk.common.statics;

import android.content.Context;

import com.heytap.msp.sdk.base.common.util.AppIdProvider;

public class StaticsInfo {
    public String appPackage;
    public String appId;
    public String serviceId;
    public String resultId;
    public String requestId;
    public String choice;
    public String downloadType;
    public String ipcType;
    public String ipcProcess;
    public String activityId;
    public String activityType;
    public String activityComponent;
    public String activityPackage;
    public String methodName;
    public String duration;
    public String activityAction;
    public String failCause;
    public String reason;
    /**
     * Stored as a long, unlike the String timing fields duration and reqCost.
     */
    public long reqStart;
    public String sdkVersionName;
    public String reqCost;
    public String sid;
    public String token;
    public String uName;
    /**
     * Needs a non-null Context: it reads the package name from it and asks AppIdProvider for the
     * app ID.
     */
    public StaticsInfo(Context pContext) {
        appPackage = pContext.getPackageName();
        appId = AppIdProvider.getAppId(pContext);
    }

    /**
     * Lists every field except reqStart, sid, token and uName, so sid, token and uName do not
     * appear when this object is printed.
     */
    @Override
    public String toString() {
        return "StaticsInfo{" +
                "appPackage='" + appPackage + '\'' +
                ", appId='" + appId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", resultId='" + resultId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", choice='" + choice + '\'' +
                ", downloadType='" + downloadType + '\'' +
                ", ipcType='" + ipcType + '\'' +
                ", ipcProcess='" + ipcProcess + '\'' +
                ", activityId='" + activityId + '\'' +
                ", activityType='" + activityType + '\'' +
                ", activityComponent='" + activityComponent + '\'' +
                ", activityPackage='" + activityPackage + '\'' +
                ", methodName='" + methodName + '\'' +
                ", duration='" + duration + '\'' +
                ", activityAction='" + activityAction + '\'' +
                ", failCause='" + failCause + '\'' +
                ", reason='" + reason + '\'' +
                ", sdkVersionName='" + sdkVersionName + '\'' +
                ", reqCost='" + reqCost + '\'' +
                '}';
    }
}
