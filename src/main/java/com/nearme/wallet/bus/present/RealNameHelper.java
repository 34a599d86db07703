/*
 * Sends the wallet real-name request through RequestDispatcher with the caller's listener, and
 * derives a string from a ciphertext with AesEncryptor.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.bus.util.AesEncryptor;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.domain.ReqWalletRealNameRequest;

public final class RealNameHelper {

    public static String cachedKey;
    public static long lastCacheTime;

    public static void requestRealName(AuthTransactionListener<RealNameRspVo> listener) {
        ReqWalletRealNameRequest request = new ReqWalletRealNameRequest(null);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), listener);
    }

    /**
     * extractSegment supplies aesKey, and the 16 characters at indexes 52 to 67 form
     * initVectorStr; both go to encryptAes with key. A cipherTxt shorter than 68 characters throws
     * StringIndexOutOfBoundsException, since substring runs outside the try.
     */
    public static String decryptWithKey(String cipherTxt, String key) {
        String aesKey = AesEncryptor.extractSegment(cipherTxt);
        String initVectorStr = cipherTxt.substring(52, 68);
        String sdtResult;
        try {
            sdtResult = AesEncryptor.encryptAes(key, aesKey, initVectorStr);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the AES call yields an empty string rather than propagating.
            sdtResult = "";
        }
        return sdtResult;
    }
}
