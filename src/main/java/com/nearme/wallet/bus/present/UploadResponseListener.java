/*
 * Reports the result of one page upload to the page callback in CplcUploadStep: the response
 * Boolean on success, and false on every failure path, each of which logs its own end tag with the
 * result code.
 */
package com.nearme.wallet.bus.present;

import com.nearme.network.AsyncTransactionListener;
import com.nearme.wallet.bus.stat.BusLogger;

final class UploadResponseListener extends AsyncTransactionListener {
    final CplcUploadStep step;

    UploadResponseListener(CplcUploadStep step) {
        this.step = step;
    }

    @Override
    public final void onSuccess(int arg0, Object obj) {
        // A null response body reaches the callback as null, which the page callback in uploadPage
        // treats the same as false.
        Boolean bool = (Boolean) obj;
        if (this.step.callback != null) {
            this.step.callback.onResult(bool);
        }
        BusLogger.logEvent("Wallet_001001 020 302", "end1");
    }

    @Override
    public final void onFailureDispatch(int resultCode, Object extData) {
        if (this.step.callback != null) {
            this.step.callback.onResult(Boolean.FALSE);
        }
        BusLogger.logEvent("Wallet_001001 020 302", "end2," + resultCode + ",msg=" + extData);
    }

    @Override
    public final void onFailure(int resultCode, String errorMsg) {
        if (this.step.callback != null) {
            this.step.callback.onResult(Boolean.FALSE);
        }
        BusLogger.logEvent("Wallet_001001 020 302", "end3," + resultCode + ",msg=" + errorMsg);
    }

    @Override
    public final void onFailureUI(boolean arg0, int resultCode, Object extData, String errorMsg) {
        if (this.step.callback != null) {
            this.step.callback.onResult(Boolean.FALSE);
        }
        BusLogger.logEvent("Wallet_001001 020 302", "end4," + resultCode + ",msg=" + extData);
    }
}
