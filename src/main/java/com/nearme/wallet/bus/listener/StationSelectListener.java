/*
 * Callback for a selected guide card entry, together with an int type.
 */
package com.nearme.wallet.bus.listener;

import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;

public interface StationSelectListener {

	void onStationSelected(SysGuideCardListDto station ,int type);
}
