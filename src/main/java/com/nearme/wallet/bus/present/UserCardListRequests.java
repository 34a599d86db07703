/*
 * Fetches the user's card list through the shared RequestDispatcher. It also provides an adapter
 * that turns a location result from LocationHelper into a NfcSettingHelper callback.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.nfc.domain.transit.rsp.UserCardListRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.bus.net.ReqGetCardListRequest;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;

public final class UserCardListRequests {

    public static void getUserCardList(UserCardReq userCardReq,
                                       TransactionListener<UserCardListRsp> listener) {
        ReqGetCardListRequest request = new ReqGetCardListRequest(userCardReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    /**
     * Holds the helper that produced the location so that it can stop that same helper once a
     * result arrives.
     */
    public static final class LocationCallbackAdapter implements LocationHelper.LocationCallback {
        final LocationHelper locationHelper;
        final NfcSettingHelper.Callback2<LocationInfoEntity> callback;

        public LocationCallbackAdapter(LocationHelper locationHelper, NfcSettingHelper.Callback2<LocationInfoEntity> callback) {
            this.locationHelper = locationHelper;
            this.callback = callback;
        }

        @Override
        public void onLocationResult(LocationInfoEntity result, boolean cache) {
            // Locating stops before the result is forwarded. The cache flag is never read, so
            // cached and fresh results are passed on alike.
            locationHelper.stopLocating();
            callback.onResult(result);
        }
    }
}
