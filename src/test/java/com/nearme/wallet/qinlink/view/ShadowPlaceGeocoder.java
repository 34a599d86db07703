package com.nearme.wallet.qinlink.view;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The phone's geocoder in the tests: the address of a place is the one the test put at its coordinates. */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    static final List<Address> PLACES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            if (found.size() < maxResults && place.getLatitude() == latitude && place.getLongitude() == longitude) {
                found.add(place);
            }
        }
        return found;
    }
}
