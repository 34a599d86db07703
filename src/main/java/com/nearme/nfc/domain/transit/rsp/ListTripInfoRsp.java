/*
 * Wraps a list of TripInfoDTO entries under tag 1; the list is stored and returned as given, and
 * is null until set.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Collected trips of a city.
 */
public class ListTripInfoRsp {
    @Tag(1)
    private List<TripInfoDTO> tripInfoDTOList;

    public List<TripInfoDTO> getTripInfoDTOList() {
        return tripInfoDTOList;
    }

    public void setTripInfoDTOList(List<TripInfoDTO> tripInfoDTOList) {
        this.tripInfoDTOList = tripInfoDTOList;
    }
}
