/*
 * Runs a runtime permission request on its own translucent screen with no open or close animation,
 * and turns the outcome into a local broadcast. start passes the permission names in the launching
 * intent. onCreate asks the system for them with a fixed request code, and
 * onRequestPermissionsResult gathers every name not granted into mDeniedPermissions. The inner
 * callback hands the result to sendResultBroadcast, which finishes the screen and broadcasts
 * ACTION_PERMISSION_REQUEST with a granted flag or the denied names, for the receiver that
 * PermissionUtils registers before launching.
 */
package com.nearme.common.lib.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.common.util.StatusBarUtil;

import java.util.Arrays;
import java.util.HashSet;

public class PermissionActivity extends BaseActivity {

    private static final String TAG = PermissionActivity.class.getSimpleName();

    /**
     * Collects the names that were not granted, so a name that appears twice in the result is
     * reported once.
     */
    private HashSet<String> mDeniedPermissions = new HashSet(1);

    /**
     * Both outcomes close the screen and send the same broadcast; only the denied array differs,
     * and null means all were granted.
     */
    private PermissionUtils.RequestPermissionCallBack mPermissionCallBack = new PermissionUtils.RequestPermissionCallBack() {

        @Override
        public void onGranted() {
            sendResultBroadcast(null);
            LogUtil.w(TAG, "request permissions granted");
        }

        @Override
        public void onDenied(String[] deniedPermissions) {
            sendResultBroadcast(deniedPermissions);
            LogUtil.w(TAG, "request denied permissions:"+Arrays.toString(deniedPermissions));
        }
    };

    /**
     * Takes an Activity so the new screen stacks on the caller. overridePendingTransition(0,0)
     * drops the open animation, and finish does the same on close, so only the system dialog seems
     * to appear over the caller.
     */
    public static void start(Activity context, String[] permissions) {
        Intent i = new Intent(context, PermissionActivity.class);
        i.putExtra(PermissionConstant.KEY_PERMISSION_REQUEST_ARR, permissions);
        context.startActivity(i);
        context.overridePendingTransition(0,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, the point by which a theme chosen in code
        // must be set.
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.apply(this);
        String[] permissions = this.getIntent().getStringArrayExtra(PermissionConstant.KEY_PERMISSION_REQUEST_ARR);
        // Nothing to ask for counts as success: the callback closes the screen and broadcasts
        // granted without contacting the system.
        if (permissions == null || permissions.length == 0) {
            this.mPermissionCallBack.onGranted();
            LogUtil.w(TAG, "request permissions is empty");
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, PermissionConstant.REQUEST_PERMMISSION_CODE);
        LogUtil.w(TAG, "request permissions:"+Arrays.toString(permissions));
    }

    /**
     * An empty denied array is treated like null and reported as granted; otherwise the flag is
     * PERMISSION_DENIED and the names go under KEY_DENIED_PERMISSIONS.
     */
    private void sendResultBroadcast(String[] deniedPermissions) {
        finish();
        Intent intent = new Intent();
        intent.setAction(PermissionConstant.ACTION_PERMISSION_REQUEST);
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            intent.putExtra(PermissionConstant.KEY_PERMISSION_RESULT, PackageManager.PERMISSION_GRANTED);
        } else {
            intent.putExtra(PermissionConstant.KEY_PERMISSION_RESULT,PackageManager.PERMISSION_DENIED);
            intent.putExtra(PermissionConstant.KEY_DENIED_PERMISSIONS, deniedPermissions);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private String arrToStr(String[] arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            sb.append(arr[i] + ",");
        }
        return sb.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0 || grantResults.length == 0) {
            // An interrupted request reports nothing, so every requested permission counts as denied.
            mDeniedPermissions.addAll(Arrays.asList(
                    getIntent().getStringArrayExtra(PermissionConstant.KEY_PERMISSION_REQUEST_ARR)));
        }
        // Matches by index, so grantResults must line up with permissions. For example,
        // permissions [A, B] with results [GRANTED, DENIED] leave only B in the set.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (!mDeniedPermissions.contains(permissions[i])) {
                    mDeniedPermissions.add(permissions[i]);
                }
            }
        }
        if (mDeniedPermissions.isEmpty()) {
            mPermissionCallBack.onGranted();
        } else {
            mPermissionCallBack.onDenied(mDeniedPermissions.toArray(new String[0]));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDeniedPermissions != null) {
            mDeniedPermissions.clear();
            mDeniedPermissions = null;
        }
    }

}
