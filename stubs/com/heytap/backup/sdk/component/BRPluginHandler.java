// Stand-in for the backup & restore SDK (com.heytap.backup.sdk), through which the system backup app
// drives the app's backup and restore plugins. The backup app's side of a running plugin: it takes progress.
package com.heytap.backup.sdk.component;

import android.os.Bundle;

public interface BRPluginHandler {
    void updateProgress(Bundle progress);
}
