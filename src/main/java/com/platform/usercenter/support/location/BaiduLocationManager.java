/*
 * Process-wide holder that forwards location start, stop and completion-listener calls to an
 * IBaiduLocation delegate injected through setBaiduLocation. Until a delegate is set, or after it
 * is set to null, each forwarded call returns without doing anything.
 */
package com.platform.usercenter.support.location;

import android.content.Context;

public class BaiduLocationManager implements IBaiduLocation {

    private IBaiduLocation baiduLocation;

    private BaiduLocationManager() {
    }

    public static BaiduLocationManager getInstance() {
        return BaiduLocationManager.SingletonHolder.INSTANCE;
    }

    public void setBaiduLocation(IBaiduLocation baiduLocation) {
        this.baiduLocation = baiduLocation;
    }

    /**
     * True means no delegate is held, and the three forwarding methods treat true as the signal to
     * return early.
     */
    public boolean existInstance() {
        return baiduLocation == null;
    }


    @Override
    public void startLocationIfNeed(Context context) {
        if (existInstance()) {
            return;
        }
        baiduLocation.startLocationIfNeed(context);
    }

    @Override
    public void stopLocation() {
        if (existInstance()) {
            return;
        }
        baiduLocation.stopLocation();
    }

    @Override
    public void setLocationCompleteListener(LocationCompletedListener locationCompletedListener) {
        if (existInstance()) {
            return;
        }
        baiduLocation.setLocationCompleteListener(locationCompletedListener);
    }

    static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which the JVM does once, on the first
         * getInstance call.
         */
        private static BaiduLocationManager INSTANCE = new BaiduLocationManager();

        private SingletonHolder() {
        }
    }
}
