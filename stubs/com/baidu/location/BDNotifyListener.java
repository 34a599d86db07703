// Stand-in for the Baidu location SDK's proximity alert: notified once the device is within the
// radius (metres) of the set point.
package com.baidu.location;

public class BDNotifyListener {
    public double mLatitude;
    public double mLongitude;
    public float mRadius;
    public String mCoorType;

    public void SetNotifyLocation(double latitude, double longitude, float radius, String coorType) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mRadius = radius;
        this.mCoorType = coorType;
    }

    public void onNotify(BDLocation location, float distance) {
    }
}
