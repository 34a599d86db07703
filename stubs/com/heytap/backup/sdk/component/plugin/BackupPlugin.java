// Stand-in for the backup & restore SDK (com.heytap.backup.sdk), through which the system backup app
// drives the app's backup and restore plugins. A backup plugin: onBackup writes the app's data.
package com.heytap.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class BackupPlugin extends BRPlugin {
    public abstract void onBackup(Bundle bundle);
}
