/*
 * Quick Settings tile that opens a URL kept in shared preferences. onBind wraps the base binding,
 * so a bind that throws is logged and returns a null binder instead of crashing. onClick builds a
 * VIEW intent for the stored URL, launches it and collapses the panel.
 */
package com.nearme.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.service.quicksettings.TileService;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;

public class FlowRechargeTileService extends TileService {

    private static final String TAG = "FlowRechargeTileService";

    @Override public IBinder onBind(Intent intent) {
        IBinder binder = null;
        try {
            binder = super.onBind(intent);
        } catch (Throwable throwable) {
            LogUtil.w(TAG, "tile binder is null, ignore" + throwable);
        }
        return binder;
    }

    @Override public void onTileAdded() {
        super.onTileAdded();
        LogUtil.w(TAG, "onTileAdded");
    }

    @Override public void onClick() {
        super.onClick();
        String url = SPreferenceCommonHelper.getUserControlURL();
        LogUtil.w(TAG, "onClick: url = " + url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because the activity is started from a service rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        startActivityAndCollapse(intent);
    }

}
