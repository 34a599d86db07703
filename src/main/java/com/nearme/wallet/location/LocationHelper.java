/*
 * Drives the shared Baidu location client so that each request ends in one LocationCallback
 * result, which is null on failure. Requests enter through requestLocation, refreshLocation,
 * forceLocate or requestLocationWithCache. When permission is granted, startLocating starts the
 * client or asks it for a new fix and arms a 3-second timeout on a WeakHandler. Whichever comes
 * first, LocationListener.onReceiveLocation or the timeout through onLocationFailed, stops
 * locating, unregisters the listener and calls the callback. Valid fixes are saved to shared
 * preferences with a timestamp, and requestLocationWithCache reuses a saved fix that is under an
 * hour old; callback must be set beforehand for any result to be seen.
 */
package com.nearme.wallet.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.WeakHandler;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class LocationHelper {

    /**
     * Guards startLocating and stopLocating against each other, so a start and a stop on different
     * threads do not interleave their register and unregister calls.
     */
    private Object lock = new Object();

    /**
     * Message what 1 means "give up with a null result". It is sent delayed as the locating
     * timeout, and sent at once when a location permission is denied.
     */
    LocationHandler locationHandler;

    /**
     * One listener instance per helper, so that the register call in startLocating and the
     * unregister call in stopLocating refer to the same object.
     */
    private LocationListener locationListener = new LocationListener();

    StatisticManager statisticManager = new StatisticManager();

    /**
     * Receives every result; a null location means no valid fix. Each use checks it for null, so
     * results are dropped silently while it is unset.
     */
    public LocationCallback callback;

    /**
     * Registers the listener right away, so fixes reach this helper even before startLocating
     * registers it again.
     */
    public LocationHelper() {
        BaiduLocationManager.getInstance();
        BaiduLocationManager.registerListener(locationListener);
        this.locationHandler = new LocationHandler(this);
    }

    /** Asks the location permission; the caller's callback gets the answer. */
    public void requestPermission(Activity activity, PermissionUtils.RequestPermissionCallBack callback) {
        // Posted to the main handler so the permission dialog is always requested from the main
        // thread, whatever thread the caller is on.
        ThreadUtils.getMainHandler().post(new LocationPermissionRunnable(this, activity, callback));
    }

    /**
     * Prompts for coarse and fine location. On grant it starts locating and reports an exposure
     * event. On denial of either location permission it sends message 1 at once, so the callback
     * gets a null result without waiting for the timeout.
     */
    @Deprecated
    public void requestLocationPermission(Activity activity) {
       ThreadUtils.getMainHandler().post(new LocationPermissionRunnable(this, activity,
                new PermissionUtils.RequestPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        startLocating(activity);
                        String pageId =
                                new StatisticManager().getPageId(activity.getClass().getSimpleName());
                        HashMap<String, String> map = Maps.newHashMap();
                        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, pageId);
                        map.put("location", "positive");
                        // The first-time flag is read before setLocationPermission records it, so
                        // the event carries the value from before this answer.
                        map.put("location_permisson_first", WalletPrefs.getLocationPermission() + "");
                        statisticManager.onPermissionExposure("", map);
                        WalletPrefs.setLocationPermission();
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        List<String> deniedList = new ArrayList<>(Arrays.asList(deniedPermissions));
                        // If the denied list contains neither location permission, nothing is
                        // sent, and the callback is not called from this path.
                        if (deniedList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                                deniedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            locationHandler.sendEmptyMessage(1);
                            LogUtil.d("getLocationPermission ：no onDenied- " + Arrays.toString(deniedPermissions));
                            String pageId =
                                    new StatisticManager().getPageId(activity.getClass().getSimpleName());
                            HashMap<String, String> map = Maps.newHashMap();
                            map.put(StatisticManager.K_BACKGROUND_PAGE_ID, pageId);
                            map.put("location", "positive");
                            map.put("location_permisson_first", WalletPrefs.getLocationPermission() + "");
                            statisticManager.onPermissionExposure("", map);
                            WalletPrefs.setLocationPermission();
                        }
                    }
                }));
    }

    /**
     * Checks the saved fix first and starts a live request only when no usable saved fix exists.
     */
    public final void requestLocationWithCache(final Context context) {
        long lastTime =
                SPreferenceCommonHelper.getLastLocationTime(AppUtil.getAppContext());
        long time = (System.currentTimeMillis() - lastTime);
        String info = SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext());
        LogUtil.i("info:" + info);
        // The window is 1000*60*60 = 3,600,000 ms, which is one hour. A fix saved 59 minutes ago
        // is reused; one saved 61 minutes ago, or an empty saved string, leads to requestLocation.
        if ((time <= (1000 * 60 * 60)) && !TextUtils.isEmpty(info)) {
            LocationInfoEntity infoEntity = LocationInfoEntity.parseFromJson(info);
            // A parse result of null or an entity that is not available falls through to a fresh
            // request instead of returning.
            if (infoEntity != null && infoEntity.isAvailable()) {
                // Stops any running client and unregisters the listener before delivering, so a
                // live fix cannot arrive as a second result after the cached one.
                stopLocating();
                if (callback != null) {
                    callback.onLocationResult(infoEntity, LocationHelper.hasLocationPermission());
                }
                return;
            }
        }
        requestLocation(context);
    }

    /**
     * Both coarse and fine location must be granted; with only one of them the result is false. It
     * checks against the application context.
     */
    public static boolean hasLocationPermission() {
        boolean coarseLocation =
                ContextCompat.checkSelfPermission(AppUtil.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
        boolean fineLocation =
                ContextCompat.checkSelfPermission(AppUtil.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
        return coarseLocation && fineLocation;
    }

    /**
     * Needs both location permissions; without them it reports a null result at once through
     * onLocationFailed.
     */
    public final void startLocating(Context context) {
        synchronized (this.lock) {
            boolean coarseLocation =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED;
            boolean fineLocation =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED;
            if (coarseLocation && fineLocation) {
                BaiduLocationManager.getInstance();
                // Registers the listener again, because stopLocating unregisters it after every
                // result.
                BaiduLocationManager.registerListener(this.locationListener);
                // A client that is already running is asked for a new fix. Otherwise the client is
                // started under the manager's lock, and the isStarted check keeps it from being
                // started twice. If locationClient is null, nothing is requested, and the timeout
                // below still ends the request with a null result after 3000 ms.
                if (BaiduLocationManager.isLocating()) {
                    BaiduLocationManager manager = BaiduLocationManager.getInstance();
                    if (BaiduLocationManager.locationClient != null) {
                        BaiduLocationManager.locationClient.requestLocation();
                        manager.lastRequestTime = System.currentTimeMillis();
                    }
                } else {
                    BaiduLocationManager manager = BaiduLocationManager.getInstance();
                    synchronized (manager.lock) {
                        if (BaiduLocationManager.locationClient != null
                                && !BaiduLocationManager.locationClient.isStarted()) {
                            BaiduLocationManager.locationClient.start();
                            manager.lastRequestTime = System.currentTimeMillis();
                        }
                    }
                }
                // reports a failed result if no location arrives in time
                this.locationHandler.sendEmptyMessageDelayed(1, 3000L);
            } else {
                this.onLocationFailed();
            }
        }
    }

    /**
     * An Activity context goes through the permission prompt, which starts locating once access is
     * granted. Any other context skips the prompt and calls startLocating directly, which fails at
     * once without permission.
     */
    public final void requestLocation(Context context) {
        if (context instanceof Activity) {
            requestLocationPermission((Activity) context);
        } else {
            this.startLocating(context);
        }
    }

    /**
     * While the client is already locating or requests are throttled, it answers at once with the
     * last known fix instead of starting another request.
     */
    public final void refreshLocation(Context context) {
        if (BaiduLocationManager.getInstance().isLocating() ||
                BaiduLocationManager.getInstance().isRequestThrottled()) {
            this.notifyLastKnownLocation();
        } else {
            this.requestLocation(context);
        }
    }

    /**
     * Same as refreshLocation, except that when a new request is needed it bypasses the permission
     * prompt and calls startLocating directly.
     */
    public final void forceLocate(Context context) {
        if (BaiduLocationManager.getInstance().isLocating() ||
                BaiduLocationManager.getInstance().isRequestThrottled()) {
            this.notifyLastKnownLocation();
        } else {
            this.startLocating(context);
        }
    }

    /**
     * Builds an entity from the manager's last fix only if isLocationValid accepts it and saves
     * it. The callback still runs when the fix is invalid, with null. Only radius, direction,
     * coordinates, province, city, address and coordinate type are copied, so ad code, city code,
     * country and district stay unset in this result and in the saved copy.
     */
    private void notifyLastKnownLocation() {
        LocationInfoEntity infoEntity = null;

        BDLocation bdLocation = BaiduLocationManager.getInstance().getLastLocation();
        if (isLocationValid(bdLocation)) {
            infoEntity = new LocationInfoEntity();
            infoEntity.setRadius(bdLocation.getRadius());
            infoEntity.setDirection(bdLocation.getDirection());
            infoEntity.setLatitude(bdLocation.getLatitude());
            infoEntity.setLongitude(bdLocation.getLongitude());
            infoEntity.setProvice(bdLocation.getProvince());
            infoEntity.setCity(bdLocation.getCity());
            infoEntity.setAddress(bdLocation.getAddrStr());
            infoEntity.setCoorType(bdLocation.getCoorType());
            LogUtil.e("last kown location = " + Utilities.toJson(infoEntity));
            saveLocation(BaseApplication.mContext, infoEntity);
        }

        if (callback != null) {
            callback.onLocationResult(infoEntity, hasLocationPermission());
        }
    }

    /**
     * Any Throwable from stopping or unregistering is logged and not rethrown, so callers such as
     * onLocationFailed still go on to deliver their result.
     */
    public final void stopLocating() {
        synchronized (this.lock) {
            try {
                BaiduLocationManager.getInstance().stopLocation();
                BaiduLocationManager.getInstance().unregisterListener(this.locationListener);
            } catch (Throwable e) {
                LogUtil.e("wallet location err:" + e.getLocalizedMessage());
            }
        }
    }


    /**
     * The time and the JSON are written together, and requestLocationWithCache reads both to
     * decide whether the saved fix is still fresh.
     */
    static void saveLocation(Context context, LocationInfoEntity infoEntity) {
        SPreferenceCommonHelper.setLastLocationTime(context, System.currentTimeMillis());
        SPreferenceCommonHelper.setLastLocationInfo(context, Utilities.toJson(infoEntity));
    }

    /**
     * Needs a non-null fix with non-empty province and city and strictly positive latitude and
     * longitude. For example, 39.9 / 116.4 with province and city set passes, while a zero or
     * negative coordinate, as south of the equator or west of the prime meridian, is rejected.
     */
    static boolean isLocationValid(BDLocation bdLocation) {
        return bdLocation != null &&
                !TextUtils.isEmpty(bdLocation.getProvince()) &&
                !TextUtils.isEmpty(bdLocation.getCity()) &&
                bdLocation.getLatitude() > 0 &&
                bdLocation.getLongitude() > 0;
    }

    /**
     * Common failure exit, reached from the timeout message, a permission denial and a missing
     * permission in startLocating. It stops locating and reports null.
     */
    public final void onLocationFailed() {
        this.stopLocating();
        if (this.callback != null) {
            this.callback.onLocationResult(null, LocationHelper.hasLocationPermission());
        }
    }

    /**
     * Inner class so it can reach locationHandler and callback. Each fix it receives ends the
     * current request.
     */
    final class LocationListener extends BDAbstractLocationListener {
        @Override
        public final void onReceiveLocation(BDLocation location) {
            // Cancels the pending timeout first; otherwise, 3 seconds after start,
            // onLocationFailed would send a second, null result after this one.
            locationHandler.removeMessages(1);

            BDLocation bdLocation = location;
            LocationInfoEntity infoEntity = null;
            if (LocationHelper.isLocationValid(bdLocation)) {
                infoEntity = new LocationInfoEntity();
                infoEntity.setRadius(bdLocation.getRadius());
                infoEntity.setDirection(bdLocation.getDirection());
                infoEntity.setLatitude(bdLocation.getLatitude());
                infoEntity.setLongitude(bdLocation.getLongitude());
                infoEntity.setProvice(bdLocation.getProvince());
                infoEntity.setCity(bdLocation.getCity());
                infoEntity.setAddress(bdLocation.getAddrStr());
                infoEntity.setCoorType(bdLocation.getCoorType());
                infoEntity.setAdCode(bdLocation.getAdCode());
                infoEntity.setCityCode(bdLocation.getCityCode());
                infoEntity.setCountry(bdLocation.getCountry());
                infoEntity.setCountryCode(bdLocation.getCountryCode());
                infoEntity.setDistrict(bdLocation.getDistrict());
                LogUtil.i("onReceiveLocation", "location = " + Utilities.toJson(infoEntity));
                saveLocation(BaseApplication.mContext, infoEntity);
            } else {
                StringBuilder builder = new StringBuilder("onReceiveLocation = ");
                if (location != null) {
                    builder.append(location.getLocTypeDescription());
                } else {
                    builder.append("fail");
                }
                LogUtil.d(builder.toString());
            }
            // Stops after every fix, so each start produces at most one result from this listener.
            stopLocating();
            if (callback != null) {
                callback.onLocationResult(infoEntity, hasLocationPermission());
            }

        }

    }

    /**
     * Hands the helper to WeakHandler, which passes it back as object in handleMessage. Only what
     * 1 is handled, and it maps to onLocationFailed.
     */
    static final class LocationHandler extends WeakHandler {
        @Override
        public final void handleMessage(Message msg, Object object) {
            LocationHelper helper = (LocationHelper) object;
            if (msg.what == 1) {
                helper.onLocationFailed();
            }
        }

        public LocationHandler(LocationHelper helper) {
            super(helper);
        }
    }

    /**
     * location is null when no valid fix was obtained. permissionGranted is hasLocationPermission
     * at delivery time, so it needs both coarse and fine location.
     */
    public interface LocationCallback {
        void onLocationResult(LocationInfoEntity location, boolean permissionGranted);
    }
}
