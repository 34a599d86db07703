// Stand-in for the Baidu location SDK's LocationClient. It locates with Android's own
// LocationManager (last known fix of any provider) and Geocoder (address, when one is available; else the
// province and city of the map stand-in's place data, standin.map.MapPlaces),
// delivers the result to the registered listeners on the main thread, repeats every scan span
// unless set to locate once, and fires the proximity alerts whose radius the fix falls within.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.map.MapPlaces;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final List<BDNotifyListener> notifyListeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private BDLocation lastLocation;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            deliver(locateNow());
            if (started && !option.onceLocation && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void registerNotify(BDNotifyListener listener) {
        if (listener != null && !notifyListeners.contains(listener)) {
            notifyListeners.add(listener);
        }
    }

    public void removeNotifyEvent(BDNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 6;
        }
        handler.post(locate);
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    /**
     * Empty here, whereas the SDK's call keeps locating in the foreground under the given
     * notification.
     */
    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    @SuppressLint("MissingPermission")
    BDLocation locateNow() {
        // Only the newest last-known fix of any provider is read, with no fresh request, unlike
        // the SDK, which locates actively.
        BDLocation result = new BDLocation();
        result.setCoorType(option.coorType);
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(false)) {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        result.setLocType(BDLocation.TypeGpsLocation);
        // The fix's coordinates are returned as Android gives them, whatever coorType was set,
        // whereas the SDK converts to the requested system such as bd09ll.
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setRadius(best.getAccuracy());
        result.setDirection(best.getBearing());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.setCountry(address.getCountryName());
                    result.setCountryCode(address.getCountryCode());
                    result.setProvince(address.getAdminArea());
                    result.setCity(address.getLocality());
                    result.setDistrict(address.getSubLocality());
                    result.setAdCode(address.getPostalCode());
                    result.setCityCode(address.getPostalCode()); // no map provider city ids here: the postal code names the city
                    result.setAddrStr(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                }
            } catch (Exception e) {
                result.setAddrStr(null);
            }
        }
        String[] place = option.needAddress && result.getCity() == null ? MapPlaces.cityAt(best.getLatitude(), best.getLongitude()) : null;
        if (place != null) {
            result.setProvince(place[0]);
            result.setCity(place[1]);
        }
        lastLocation = result;
        return result;
    }

    void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (location.getLocType() != BDLocation.TypeGpsLocation) {
            return;
        }
        for (BDNotifyListener notify : new ArrayList<>(notifyListeners)) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), notify.mLatitude, notify.mLongitude, distance);
            if (distance[0] <= notify.mRadius) {
                notify.onNotify(location, distance[0]);
            }
        }
    }
}
