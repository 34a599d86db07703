// Stand-in for the Baidu location SDK's BDLocation: a position with the address parts the app reads.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;

    private int locType = TypeNone;
    private double latitude;
    private double longitude;
    private float radius;
    private float direction;
    private String coorType;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String addrStr;

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public String getLocTypeDescription() {
        return locType == TypeGpsLocation ? "location found" : locType == TypeCriteriaException ? "no location available" : "not located";
    }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
}
