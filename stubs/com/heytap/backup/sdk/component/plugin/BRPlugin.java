// Stand-in for the backup & restore SDK (com.heytap.backup.sdk), through which the system backup app
// drives the app's backup and restore plugins. Base of the app's plugins: the backup app creates a plugin with
// its handler and configuration, then calls the lifecycle below.
package com.heytap.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.component.BRPluginHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;

public abstract class BRPlugin {
    private BRPluginHandler pluginHandler;

    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig config) {
        this.pluginHandler = pluginHandler;
    }

    public BRPluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public abstract Bundle onPreview(Bundle bundle);

    public abstract Bundle onPrepare(Bundle bundle);

    public abstract void onPause(Bundle bundle);

    public abstract void onContinue(Bundle bundle);

    public abstract void onCancel(Bundle bundle);

    public abstract Bundle onDestroy(Bundle bundle);

    /** The file at path, its folders made, opened for writing from the start. */
    public FileDescriptor getFileDescriptor(String path) throws FileNotFoundException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return getFileDescriptor(path, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_TRUNCATE);
    }

    public FileDescriptor getFileDescriptor(String path, int mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(path), mode).getFileDescriptor();
    }
}
