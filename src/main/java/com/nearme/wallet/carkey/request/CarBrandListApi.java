/*
 * Requests the car brand list from the server through the shared dispatcher, and the
 * CarBrandListRsp answer goes to the caller's listener.
 */
package com.nearme.wallet.carkey.request;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.request.CarBrandListRequest;
import com.nearme.nfc.domain.door.rsp.CarBrandListRsp;

public final class CarBrandListApi {

	/**
	 * 获取车品牌列表
	 * @param listener 回调监听器
	 */
	public static void requestCarBrands(AsyncTransactionListener<CarBrandListRsp> listener) {
		CarBrandListRequest request = new CarBrandListRequest(listener);
		// The returned instance is discarded; the call runs before the static execute.
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
	}
}
