/*
 * Carries one located position (coordinates, accuracy radius, direction) and its address parts,
 * with plain getters and setters. parseFromJson turns saved JSON back into an instance through
 * JsonUtils. isAvailable tells whether the result can be used as a real position. Neither the
 * setters nor the parsing check the values.
 */
package com.nearme.wallet.location;

import android.text.TextUtils;

import com.nearme.utils.JsonUtils;

/**
 * A located position with its address, as saved (as JSON) after each successful location.
 */
public class LocationInfoEntity {
    /**
     * These default to 0 and null until they are set or parsed, which is what isAvailable detects.
     */
    private float radius;
    private float direction;
    private double latitude;
    private double longitude;
    private String provice;
    private String city;
    private String address;
    private String coorType;
    private String adCode;
    private String cityCode;
    private String country;
    private String countryCode;
    private String district;

    /** The entity saved as JSON, or null when there is none or it does not parse. */
    public static LocationInfoEntity parseFromJson(String json) {
        // Null or empty input returns null without parsing, and any exception from JsonUtils also
        // yields null, so callers must check for null rather than catch.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.fromJson(json, LocationInfoEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** A real position: non-zero coordinates and a city. */
    public boolean isAvailable() {
        // Zero is compared exactly, so a latitude of 0.0, as in an object never filled, fails, and
        // so does an empty city. Example: 22.5, 114.0 with a city set passes; 22.5, 0.0 fails.
        return latitude != 0 && longitude != 0 && !TextUtils.isEmpty(city);
    }

    public String getLatitudeString() {
        // String.valueOf gives Java's double text: 22.5 becomes "22.5", and very small values use
        // exponent form such as "1.0E-4".
        return String.valueOf(latitude);
    }

    public String getLongitudeString() {
        return String.valueOf(longitude);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
