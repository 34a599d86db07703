/*
 * Receives the installer's commit broadcast and hands its status, legacy status and message to the
 * callback registered under the broadcast's dispatcher id. If no callback is registered yet, it
 * parks the result instead. register and allocateId give installers the same process-wide
 * dispatcher.
 */
package com.heytap.upgrade.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

public class InstallEventReceiver extends BroadcastReceiver {

    private static final Object lock = new Object();
    private static EventResultDispatcher dispatcher;

    private static EventResultDispatcher getDispatcher() {
        synchronized (lock) {
            // Created lazily under the static lock, so concurrent callers share one dispatcher.
            if (dispatcher == null) dispatcher = new EventResultDispatcher();
        }
        return dispatcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventResultDispatcher dispatcher = getDispatcher();
        // Missing extras default to 0, so a broadcast without an id is treated as id 0.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0);
        int id = intent.getIntExtra("EventResultDispatcher.EXTRA_ID", 0);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        int legacyStatus = intent.getIntExtra("android.content.pm.extra.LEGACY_STATUS", 0);
        synchronized (dispatcher.lock) {
            int index = 0;
            EventResultDispatcher.ResultCallback callback = null;
            int size = dispatcher.callbacks.size();
            // Linear search over the keys; the match is removed, so each registered callback
            // receives at most one result.
            while (index < size) {
                if (dispatcher.callbacks.keyAt(index) == id) {
                    callback = dispatcher.callbacks.valueAt(index);
                    dispatcher.callbacks.removeAt(index);
                    break;
                }
                index++;
            }
            if (callback != null) {
                callback.onResult(status, legacyStatus, message);
            } else {
                // Parked until register is called with this id, which then delivers it.
                dispatcher.pendingResults.put(id, dispatcher.new PendingResult(status, legacyStatus, message));
            }
        }
    }

    static int register(int id, EventResultDispatcher.ResultCallback callback) throws EventResultDispatcher.OutOfIdsException {
        return getDispatcher().register(id, callback);
    }

    static int allocateId() throws EventResultDispatcher.OutOfIdsException {
        return getDispatcher().allocateId();
    }
}
