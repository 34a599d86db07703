/*
 * Turns a location fix into the "latitude/longitude" string the card-enroll request sends, stores
 * it in the presenter's location field, and then stops the location helper whatever the outcome.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;

import java.math.RoundingMode;
import java.text.NumberFormat;

final class LocationFetchListener implements LocationHelper.LocationCallback {

    final CupNfcDeviceLoadingPresenter presenter;
    final LocationHelper helper;

    LocationFetchListener(CupNfcDeviceLoadingPresenter presenter, LocationHelper helper) {
        this.presenter = presenter;
        this.helper = helper;
    }

    @Override
    public void onLocationResult(LocationInfoEntity infoEntity, boolean inTime) {
        try {
            if (null != infoEntity) {
                // Each coordinate keeps at most two decimals, rounded away from zero, in the
                // default locale's number format, and positive values get an explicit "+":
                // latitude 31.2304 and longitude 121.4737 become "+31.24/+121.48", -33.8651
                // becomes "-33.87" and 0 stays "0".
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(2);
                //设置向上取整
                numberFormat.setRoundingMode(RoundingMode.UP);
                String cellLongitude = "";
                if (infoEntity.getLongitude() > 0) {
                    cellLongitude = "+" + numberFormat.format(infoEntity.getLongitude());
                } else {
                    cellLongitude = numberFormat.format(infoEntity.getLongitude());
                }
                String cellLatiude = "";
                if (infoEntity.getLatitude() > 0) {
                    cellLatiude = "+" + numberFormat.format(infoEntity.getLatitude());
                } else {
                    cellLatiude = numberFormat.format(infoEntity.getLatitude());
                }
                presenter.location = cellLatiude + "/" + cellLongitude;
                LogUtil.w("CupNfcDeviceLoadingImpl", "location is:" + cellLatiude + "/" + cellLongitude);
            } else {
                LogUtil.w("CupNfcDeviceLoadingImpl", "fetch location info fail.");
            }
        } catch (Exception e) {
            LogUtil.w("CupNfcDeviceLoadingImpl", "fetch location info exception");
        }
        // Runs after success, a null fix or an exception alike; in the failure cases location
        // keeps its previous value, "" unless set earlier.
        helper.stopLocating();
    }
}
