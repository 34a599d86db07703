/*
 * Fallback service whose newOperate hands out a TrafficActiveOperate; init does nothing.
 */
package com.nearme.wallet.nfc.operate;

import android.content.Context;

import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.wallet.nfc.interfaces.NfcOperateService;

/**
 * 默认的Nfc业务实现
 *
 */
public class DefaultNfcOperateService implements NfcOperateService {
    @Override
    public BaseActiveTask newOperate() {
        // A new instance per call, so separate tasks share no state.
        return new TrafficActiveOperate();
    }

    @Override
    public void init(Context context) {

    }
}
