// Stand-in for the backup & restore SDK (com.heytap.backup.sdk), through which the system backup app
// drives the app's backup and restore plugins. A restore plugin: onRestore reads the app's data back.
package com.heytap.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class RestorePlugin extends BRPlugin {
    public abstract void onRestore(Bundle bundle);
}
