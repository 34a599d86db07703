/*
 * Receives a bus line detail; BusTripFragment implements it to collect or uncollect the line.
 */
package com.nearme.wallet.bus.listener;

import com.nearme.wallet.bus.model.BusLineDetail;

public interface LineDetailListener {

	void onLineDetail(BusLineDetail lineDetail);
}
