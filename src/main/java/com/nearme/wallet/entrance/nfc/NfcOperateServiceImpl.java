/*
 * Supplies the door-card activation task to the NFC operate service; init does no setup.
 */
package com.nearme.wallet.entrance.nfc;

import android.content.Context;

import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.wallet.nfc.interfaces.NfcOperateService;

public class NfcOperateServiceImpl implements NfcOperateService {
    @Override
    public void init(Context context) {

    }

    @Override
    public final BaseActiveTask newOperate() {
        // A new DoorActiveCallback per call, so operations share no task state.
        return new DoorActiveCallback();
    }

}
