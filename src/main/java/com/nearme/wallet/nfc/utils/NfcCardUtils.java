package com.nearme.wallet.nfc.utils;

import com.nearme.nfc.callback.GetCplcTask;

/**
 * Card data an operation on a card needs: the device CPLC and the card's app code.
 */
public final class NfcCardUtils {

    private NfcCardUtils() {
    }

    /**
     * Reads the CPLC of the secure element holding the card.
     */
    public static void fetchCardInfo(String aid, final CardInfoCallback callback) {
        new GetCplcTask() {
            @Override
            protected void onCplcResult(String cplc) {
                callback.onResult(cplc);
            }
        }.start();
    }

    /**
     * App code of the card of the AID.
     */
    public static String getCardKey(String aid) {
        return BusCardUtils.getReadConfig(aid);
    }

    public interface CardInfoCallback {
        void onResult(String cplc);
    }
}
