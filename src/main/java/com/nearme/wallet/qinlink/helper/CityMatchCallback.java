/*
 * Second step of the address-code lookup: receives the city list for a province, stores it on the
 * loader as cityPlaces, and looks for an entry whose name equals the wanted city. On a match it
 * writes that entry's code into the address and reports "province city". When the list is empty,
 * the city is empty or nothing matches, it clears both codes and reports null.
 */
package com.nearme.wallet.qinlink.helper;

import android.text.TextUtils;

import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.qinlink.model.AddressInfo;
import com.nearme.wallet.qinlink.model.PlaceModel;

import java.util.List;

/**
 * 按城市名匹配城市列表，填充城市code
 */
 final class CityMatchCallback implements CommunityResultCallback {

    final PlaceLoader loader;
    final String city;
    final AddressInfo address;
    final CommunityResultCallback callback;

    CityMatchCallback(PlaceLoader loader, String city, AddressInfo address, CommunityResultCallback callback) {
        this.loader = loader;
        this.city = city;
        this.address = address;
        this.callback = callback;
    }

    @Override
    public void onResult(Object object) {
        List<PlaceModel> cityPlaces = (List<PlaceModel>) object;
        loader.cityPlaces = cityPlaces;
        if (Utilities.isNullOrEmpty(loader.cityPlaces) || TextUtils.isEmpty(city)) {

            if (address != null) {
                address.setProvinceCode(null);
                address.setCityCode(null);
            }
            callback.onResult(null);

        } else {

            for (int i = 0; i < loader.cityPlaces.size(); i++) {
                PlaceModel model = loader.cityPlaces.get(i);
                // Matching is an exact String.equals on the name, and the first hit wins. Example:
                // province "Hubei" and city "Wuhan" report "Hubei Wuhan".
                if (model != null && city.equals(model.getName())) {
                    address.setCityCode(model.getCode());
                    callback.onResult(address.getProvince() + " " + address.getCity());
                    return;
                }
            }

            if (address != null) {
                address.setProvinceCode(null);
                address.setCityCode(null);
            }
            callback.onResult(null);
        }
    }
}
