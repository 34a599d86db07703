// Stand-in for the OTA data-migration SDK (com.heytap.browser.datamigration.sdk), which reads files
// the system kept across an OTA through the migration service's provider. No OTA backup exists
// here, so it finds no file.
package com.heytap.browser.datamigration.sdk;

import android.content.Context;
import android.net.Uri;

public final class DataSharedHelper {
    private static final DataSharedHelper INSTANCE = new DataSharedHelper();

    private DataSharedHelper() {
    }

    public static DataSharedHelper getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void setRemoteDebug(Context context, boolean debug) {
    }

    public boolean isFileExists(Context context, String fileName) {
        return false;
    }

    public Uri getFilePath(Context context, String fileName) {
        return null;
    }

    public void destroy(Context context) {
    }
}
