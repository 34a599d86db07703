/*
 * Keeps one process-wide set of device attributes, read when the first getInstance call builds the
 * object and then returned by the getters. Every getInstance call also refreshes two fields: the
 * MAC address when it is empty or "0", and the area from the last location stored through
 * UCSPHelper. getInstance is synchronized, so creating the instance and these refreshes do not
 * interleave across threads; the getters and setArea are not synchronized.
 */
package com.platform.usercenter.utils;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.network.LocationInfoEntity;
import com.platform.usercenter.support.sp.UCSPHelper;

/**
 * 设备信息类，缓存设备相关参数
 */

public class DeviceContext {
    private static DeviceContext sInstance;
    private String region;
    private String regionMask;
    private String deviceId;
    private String imei1;
    private String area; //地区，省份加城市
    private String mac; //mac地址

    private String model;// 设备型号

    private String androidId;//android Id
    private String serNum;//设备序列号

    private String colorOSVersion;//系统 OS 版本
    private String romBuildDisplay;
    private String display;

    private String fingerprint;

    private int dpi;
    private String cpuAbi;
    private String cpuType;
    @Deprecated
    private String imsiList; //已弃用
    private String osImei;//os获取的imei

    private String screenResolution; //分辨率

    private String osVerRelease; //Android 版本号
    private String osVerSdk; //Android sdk

    private long ramMem;
    private long romMem;

    /**
     * Only the first caller's context reaches the constructor. Later contexts are used only for
     * the MAC refresh, and the location lookup uses BaseApp.mContext instead.
     */
    public synchronized static DeviceContext getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceContext(context);
        }
        if (TextUtils.isEmpty(sInstance.mac) || "0".equals(sInstance.mac)) {
            sInstance.mac = UCDeviceInfoUtil.getMacAddress(context);
        }
        try {
            // Any failure while parsing is swallowed, and area keeps its previous value, which may
            // still be null.
            LocationInfoEntity infoEntity = LocationInfoEntity.parseFromJson(UCSPHelper.getLastLocationInfo(BaseApp.mContext));
            if (infoEntity != null && infoEntity.isAvailable()) {
                // Province and city are joined with no separator, and the result replaces any
                // value set through setArea.
                sInstance.area = infoEntity.getProvice() + infoEntity.getCity();
            }
        } catch (Throwable throwable) {
            // 位置信息解析失败时保留原地区
        }
        return sInstance;
    }

    /**
     * Every field is read here once, and only mac and area are changed later, by getInstance. The
     * region comes from SDKAccountConfig rather than from a device query.
     */
    private DeviceContext(Context context) {
        long startTime = System.currentTimeMillis();
        androidId = UCDeviceInfoUtil.getAndroidId(context);
        cpuAbi = UCDeviceInfoUtil.getCPU_ABI();
        cpuType = UCDeviceInfoUtil.getCPUInfo();
        display = UCDeviceInfoUtil.getDisplay();
        dpi = UCDeviceInfoUtil.getDPI(context);
        fingerprint = UCDeviceInfoUtil.getFingerPrint();
        osImei = UCDeviceInfoUtil.getOSIMEI(context);
        mac = UCDeviceInfoUtil.getMacAddress(context);
        model = UCDeviceInfoUtil.getModel();
        osVerRelease = UCDeviceInfoUtil.getOsVersionRelease();
        osVerSdk = UCDeviceInfoUtil.getOsVersionSDK();
        ramMem = UCDeviceInfoUtil.getRamMemoryTotalSize(context);
        romMem = UCDeviceInfoUtil.getRomMemoryTotalSize(context);
        screenResolution = UCDeviceInfoUtil.getResolution(context);
        serNum = UCDeviceInfoUtil.getSerialNum();
        colorOSVersion = SystemInfoHelper.getOsVersion();
        romBuildDisplay = UCDeviceInfoUtil.getRomBuildDisplay();
        regionMask = UCDeviceInfoUtil.getRegionMark();
        region = SDKAccountConfig.getCountry();
        // deviceId, imei1 and osImei each come from a separate getOSIMEI call with the same
        // context.
        deviceId = UCDeviceInfoUtil.getOSIMEI(context);
        imei1 = UCDeviceInfoUtil.getOSIMEI(context);

    }


    public String getOsImei() {
        return osImei;
    }

    public String getRegionMask() {
        return regionMask;
    }

    public String getRegion() {
        return region;
    }

    public String getImei1() {
        return imei1;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getSerNum() {
        return serNum;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHTOSVersion() {
        return colorOSVersion;
    }

    public String getRomBuildDisplay() {
        return romBuildDisplay;
    }

    public String getArea() {
        return area;
    }

    /**
     * A value set here is overwritten by the next getInstance call whenever a usable stored
     * location exists.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public String getOsVerRelease() {
        return osVerRelease;
    }

    public String getOsVerSdk() {
        return osVerSdk;
    }

    public String getScreenResolution() {
        return screenResolution;
    }


}
