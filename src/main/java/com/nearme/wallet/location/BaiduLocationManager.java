/*
 * Holds one process-wide Baidu LocationClient set up for a single high-accuracy fix with address.
 * It lets callers add or remove listeners, stop the client and read its last result. The client is
 * created in the private constructor, which runs the first time getInstance is called. getInstance
 * must therefore come before the static methods that use locationClient.
 */
package com.nearme.wallet.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;

public final class BaiduLocationManager {

  private BaiduLocationManager() {
    if (locationClient == null) {
      locationClient = new LocationClient(AppUtil.getAppContext());

      LocationClientOption option = new LocationClientOption();

      option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
      option.setOpenGps(false);
      option.setCoorType("");
      option.setIsNeedAddress(true);
      // 3600 * 1000 ms is one hour between fixes, though setOnceLocation(true) asks for a single
      // fix.
      option.setScanSpan(3600*1000);
      option.setOnceLocation(true);

      locationClient.setLocOption(option);
    }
  }

  static final class InstanceHolder {
    private static final BaiduLocationManager INSTANCE = new BaiduLocationManager();
  }

  public static BaiduLocationManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean registerListener(BDAbstractLocationListener locationListener) {
    // Returns true when the listener was registered and false for a null listener.
    boolean result = false;
    if (locationListener != null) {
      locationClient.registerLocationListener(locationListener);
      result = true;
    }

    return result;
  }

  public static void unregisterListener(BDAbstractLocationListener locationListener) {
    if (locationListener != null) {
      locationClient.unRegisterLocationListener(locationListener);
    }
  }

  /**
   * True when fewer than 200 ms have passed since lastRequestTime. Example: a lastRequestTime of
   * 1000 and a clock of 1150 give 150, so the result is true.
   */
  public final boolean isRequestThrottled() {
    return System.currentTimeMillis() - lastRequestTime < 200 ? true : false;
  }

  public final void stopLocation() {
    synchronized (lock) {
      try {
        if (locationClient != null && locationClient.isStarted()) {
          locationClient.stop();
        }
      } catch (Throwable thr) {
          // Any Throwable from stopping is logged and swallowed, so callers never see it.
          LogUtil.e("Baidulocation:" + thr.getLocalizedMessage());
      }
    }
  }

  public static boolean isLocating() {
    return locationClient.isStarted();
  }

  public static BDLocation getLastLocation() {
    return locationClient.getLastKnownLocation();
  }

  static LocationClient locationClient;
  long lastRequestTime = 0;
  Object lock = new Object();
}
