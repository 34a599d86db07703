/*
 * Describes one keyword POI search and the callback that receives the uid list.
 */
package com.nearme.wallet.bus.model;

import com.nearme.nfc.setting.NfcSettingHelper;

import java.util.List;

public final class PoiSearchRequest {
    NfcSettingHelper.Callback2<List<String>> callback;
    String city;
    String stationId;
    String stationName;
}
