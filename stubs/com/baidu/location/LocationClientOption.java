// Stand-in for the Baidu location SDK's client options.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    String coorType;
    boolean needAddress;
    int scanSpan;
    boolean onceLocation;

    /**
     * Stored only; this stub's LocationClient reads neither the mode nor the GPS flag.
     */
    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public void setOnceLocation(boolean onceLocation) { this.onceLocation = onceLocation; }
}
