// Stand-in for the backup & restore SDK (com.heytap.backup.sdk), through which the system backup app
// drives the app's backup and restore plugins. Where the backup app keeps backup data.
package com.heytap.backup.sdk.common.host;

public class BREngineConfig {
    private final String backupRootPath;
    private final String restoreRootPath;

    public BREngineConfig(String backupRootPath, String restoreRootPath) {
        this.backupRootPath = backupRootPath;
        this.restoreRootPath = restoreRootPath;
    }

    public String getBackupRootPath() {
        return backupRootPath;
    }

    public String getRestoreRootPath() {
        return restoreRootPath;
    }
}
