/*
 * Keeps a process-wide list of actions waiting on permission answers. A request first finds which
 * permissions are still missing. When none are missing it finishes at once; otherwise it registers
 * the missing ones on the action, queues the action and asks the system. The screen later passes
 * the answers to notifyPermissionsChange, which gives them to each queued action and drops the
 * ones that finish. All access to the list is synchronized on the singleton.
 */
package com.platform.usercenter.support.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions and hands the answers, passed in by the screens'
 * onRequestPermissionsResult, to the waiting actions.
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    /**
     * Actions whose request is open; an action leaves the list once its onResult reports it
     * finished, or through removePendingAction.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the listed permissions the app does not hold yet. */
    public synchronized void requestAllManifestPermissionsIfNecessry(Activity activity, List<String> permissions,
                                                                    PermissionsResultAction action) {
        // A null list becomes an empty array, so the call below reports onGranted straight away.
        requestPermissionsIfNecessaryForResult(activity,
                permissions == null ? new String[0] : permissions.toArray(new String[0]), action);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (activity == null || action == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // Only the missing permissions are registered and asked for, so asking for camera and
        // storage while storage is already held waits on camera alone.
        String[] asked = missing.toArray(new String[0]);
        action.registerPermissions(asked);
        mPendingActions.add(action);
        ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
    }

    public synchronized void removePendingAction(PermissionsResultAction action) {
        mPendingActions.remove(action);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        if (permissions == null || results == null) {
            return;
        }
        // Loops over a copy so actions can be removed during the loop; the contains check skips
        // any action a callback removed during this pass.
        Iterator<PermissionsResultAction> iterator = new ArrayList<>(mPendingActions).iterator();
        while (iterator.hasNext()) {
            PermissionsResultAction action = iterator.next();
            if (!mPendingActions.contains(action)) {
                continue;
            }
            boolean done = false;
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                // The call is placed before the OR so every answer reaches the action, even after
                // an earlier answer finished it.
                done = action.onResult(permissions[i], results[i]) || done;
            }
            if (done) {
                mPendingActions.remove(action);
            }
        }
    }
}
