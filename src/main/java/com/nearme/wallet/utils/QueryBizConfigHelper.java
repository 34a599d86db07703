package com.nearme.wallet.utils;

import android.nfc.NfcAdapter;

import com.alibaba.fastjson.JSON;
import com.nearme.common.lib.BaseApplication;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.net.BankConfigHelper;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.main.domain.req.QueryBizConfigReqVo;
import com.nearme.wallet.main.domain.rsp.QueryBizConfigRspVo;
import com.nearme.wallet.main.net.QueryBizConfigRequest;

/**
 * Fetches the business switches and properties for this device (NFC support and card CPLC), keeps
 * the last answer and hands its stage card map to the bank part; the listener, if any, hears
 * whether the fetch worked.
 */
public class QueryBizConfigHelper {
    public static final String KEY_BIZ_CONFIG = "query_biz_config";

    public interface ConfigListener {
        void onSuccess();

        void onFailure();
    }

    public void fetchConfig(final ConfigListener listener) {
        QueryBizConfigReqVo reqVo = new QueryBizConfigReqVo();
        reqVo.setSupportNfc(NfcAdapter.getDefaultAdapter(BaseApplication.mContext) != null);
        reqVo.setCplc(NfcSpHelper.getString(BaseApplication.mContext, NfcSpHelper.KEY_CPLC));
        RequestDispatcher.execute(new QueryBizConfigRequest(reqVo), new UiTransactionListener<QueryBizConfigRspVo>() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int serialId, Object from, QueryBizConfigRspVo data) {
                if (data != null) {
                    WalletSPHelper.setString(KEY_BIZ_CONFIG, JSON.toJSONString(data));
                    BankConfigHelper.setStageCardsMap(data.getStageCardsMap());
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onTransactionFailedUI(int requestCode, int serialId, Object code, Object from) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }
}
