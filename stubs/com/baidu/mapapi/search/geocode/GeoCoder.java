// Stand-in for the Baidu map SDK's GeoCoder. It geocodes with Android's Geocoder where one is
// present and finds nothing otherwise; the listener gets the result on the main thread, unless the
// coder was destroyed first.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        if (Geocoder.isPresent() && SDKInitializer.getContext() != null) {
            try {
                String query = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
                // Unlike the Baidu SDK, whose search runs asynchronously, this stub calls
                // Android's Geocoder on the calling thread and blocks it; only the listener call
                // is posted to the main thread.
                List<Address> found = new Geocoder(SDKInitializer.getContext()).getFromLocationName(query, 1);
                if (found != null && !found.isEmpty() && found.get(0).hasLatitude()) {
                    result.setLocation(new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude()));
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            } catch (Exception e) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener target = listener;
                if (target != null) {
                    target.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
