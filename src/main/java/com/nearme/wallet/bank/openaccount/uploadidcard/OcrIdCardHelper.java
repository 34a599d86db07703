package com.nearme.wallet.bank.openaccount.uploadidcard;

import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.domain.rsp.OcrIdCardRspVO;

/**
 * Process-wide singleton whose callback field holds the listener for the OCR request in flight.
 */
public class OcrIdCardHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile OcrIdCardHelper instance;

    UiTransactionListener<OcrIdCardRspVO> callback;

    private OcrIdCardHelper() {
    }

    public static OcrIdCardHelper getInstance() {
        if (instance == null) {
            synchronized (OcrIdCardHelper.class) {
                if (instance == null) {
                    instance = new OcrIdCardHelper();
                }
            }
        }
        return instance;
    }

    public interface OcrCallback {
        void onResult(OcrIdCardRspVO rsp, String base64);
    }

}
