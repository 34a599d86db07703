package com.nearme.wallet.sdk.nfc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalrovik.wallet.nfc.transit.ISmartcardOpenService2;

/**
 * Host of the services other apps bind to, chosen by the action they bind with (the interface's
 * name): the secure-element format service, the transit card service (v2 with transmit), or the
 * transit card service v1 for any other action.
 */
public class SmartcardIntentService extends Service {

    public static void start(Context context, Intent intent) {
        intent.setClass(context, SmartcardIntentService.class);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        Context context = getApplicationContext();
        if (ISmartcardFormatService.class.getName().equals(action)) {
            return new SmartcardFormatServiceImpl(context);
        }
        if (ISmartcardOpenService2.class.getName().equals(action)) {
            return new SmartcardOpenService2Stub(new TransitServiceImpl(context), context);
        }
        return new SmartcardOpenServiceStub(new TransitServiceImpl(context), context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
