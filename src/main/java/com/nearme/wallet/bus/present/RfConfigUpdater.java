/*
 * update sends the CPLC to the server. On success the returned config string is written as UTF-8
 * to rfConfigFile, and on failure only a warning is logged.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.RfParaConfigReq;
import com.nearme.nfc.domain.transit.rsp.RfConfigRspVO;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bus.net.ReqGetRFConfigRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the NFC radio-frequency configuration that the server holds for this card's secure
 * element and keeps it in rfConfigFile.
 */
public final class RfConfigUpdater {
    private static final String TAG = "RfConfigUpdater";

    /**
     * The path is computed when the class loads, so the app context must already be available at
     * that point.
     */
    public static final String rfConfigFile = new File(AppUtil.getAppContext().getFilesDir(), "rf_config").getPath();

    public void update(String cplc) {
        ReqGetRFConfigRequest request = new ReqGetRFConfigRequest(new RfParaConfigReq(cplc), new UiTransactionListener<RfConfigRspVO>() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int serialId, Object from, RfConfigRspVO data) {
                // A null response or a null config leaves the existing file as it was.
                if (data != null && data.getRfConfig() != null) {
                    save(data.getRfConfig());
                }
            }

            @Override
            public void onTransactionFailedUI(int requestCode, int serialId, Object code, Object from) {
                LogUtil.w(TAG, "rf config request failed, code=" + code);
            }
        });
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    static void save(String config) {
        // FileOutputStream truncates the file on open, so each save replaces the whole previous
        // config. Try-with-resources closes the stream even when write throws.
        try (FileOutputStream out = new FileOutputStream(rfConfigFile)) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The error goes only to the log and is not reported to any caller.
            LogUtil.w(TAG, "rf config not saved: " + e.getMessage());
        }
    }
}
