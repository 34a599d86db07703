package com.nearme.wallet.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nearme.annotation.ModuleBinding;
import com.nearme.common.lib.BaseApplication;
import com.nearme.network.RequestDispatcher;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.db.NfcSpHelper;

import java.util.Map;

import io.protostuff.Tag;

/**
 * Fetches the NFC radio frequency table (the city of each transit card app code) and keeps it;
 * the card switch reads a card's city from the kept table.
 */
@ModuleBinding(value = GetNfcRadioFrequencyRequest.RadioFrequencyRsp.class)
public class GetNfcRadioFrequencyRequest extends WalletPostRequest {

    /** The answer: city by transit card app code. */
    public static class RadioFrequencyRsp {
        @Tag(1)
        public Map<String, String> cityByAppCode;
    }

    /** The request body: the chip's CPLC. */
    static class CplcReq {
        @Tag(1)
        String cplc;
    }

    public static void request() {
        RequestDispatcher.execute(new GetNfcRadioFrequencyRequest(), new TransactionListener<RadioFrequencyRsp>() {
            @Override
            public void onTransactionSucess(int requestCode, int serialId, Object from, RadioFrequencyRsp data) {
                if (data != null && data.cityByAppCode != null) {
                    NfcSpHelper.setString(BaseApplication.mContext, NfcSpHelper.KEY_WALLET_NFC_RADIO_FREQUENCY,
                            JSON.toJSONString(data.cityByAppCode));
                }
            }

            @Override
            public void onTransactionFailed(int requestCode, int serialId, Object code, Object from) {
            }
        });
    }

    /** The kept city of a card app code, or null when the table has none. */
    public static String getCityByAppCode(String appCode) {
        String json = NfcSpHelper.getString(BaseApplication.mContext, NfcSpHelper.KEY_WALLET_NFC_RADIO_FREQUENCY);
        if (json == null || json.isEmpty()) {
            return null;
        }
        Map<String, String> table = JSON.parseObject(json, new TypeReference<Map<String, String>>() {
        });
        return table == null ? null : table.get(appCode);
    }

    @Override
    public NetRequestBody getRequestBody() {
        CplcReq req = new CplcReq();
        req.cplc = NfcSpHelper.getString(BaseApplication.mContext, NfcSpHelper.KEY_CPLC);
        return new ProtoBody(req);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/nfc/v1/radio-frequency");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return RadioFrequencyRsp.class;
    }
}
