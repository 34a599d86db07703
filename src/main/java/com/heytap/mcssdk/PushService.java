package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the system push app starts with its answers and messages. Command answers go to
 * PushManager.onCommandResult; anything else is a pushed message, handed to processMessage (empty here;
 * the app's subclass overrides it).
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (PushManager.isCommandResult(intent)) {
                PushManager.getInstance().onCommandResult(intent);
            } else {
                processMessage(getApplicationContext(), intent);
            }
        }
        return START_NOT_STICKY;
    }

    /** A message pushed to the app. */
    public void processMessage(Context context, Intent message) {
    }
}
