package com.nearme.wallet.bus.util.interfaces;

import com.nearme.nfc.domain.transit.rsp.CityCardDTO;

/**
 * Told which city's card the user picked in the city list.
 */
public interface CityClickListener {

    void onCityClick(CityCardDTO cityCardDTO);
}
