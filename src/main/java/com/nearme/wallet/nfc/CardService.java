/*
 * Declares an off-host APDU service whose onBind hands back no binder to any client.
 */
package com.nearme.wallet.nfc;

import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

public class CardService extends OffHostApduService {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
