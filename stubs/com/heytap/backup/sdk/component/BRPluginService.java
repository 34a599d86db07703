// Stand-in for the backup & restore SDK (com.heytap.backup.sdk), through which the system backup app
// drives the app's backup and restore plugins. The service the backup app binds; the stand-in backup app drives
// the plugins directly, so it answers no binder.
package com.heytap.backup.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BRPluginService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
