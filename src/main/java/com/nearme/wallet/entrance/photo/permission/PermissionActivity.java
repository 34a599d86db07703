/*
 * Base activity that checks runtime permissions and reports the outcome through a
 * PermissionCallback. checkAndRequest stores the permissions and callback in fields. It calls
 * onGranted at once when all are already granted or the device predates Android M; otherwise it
 * starts a system request with code 100. onRequestPermissionsResult sorts each result into
 * granted, rationale or denied lists and then calls one callback. onActivityResult repeats the
 * check with the stored values when a screen returning with code 5501 is cancelled.
 */
package com.nearme.wallet.entrance.photo.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.nearme.common.lib.BaseActivity;
import com.nearme.wallet.entrance.photo.permission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查授权的基类
 */
public class PermissionActivity extends BaseActivity {

    /**
     * Only activity results carrying this code can trigger a repeat of the permission check.
     */
    private static final int THEME_SWITCH_RQCODE = 5501;
    //请求的权限
    private String[] permissions;
    //被授权的权限
    private List<String> grantedPermissions = new ArrayList<>();
    //被拒绝过，但是还是展现授权窗口的权限
    private List<String> rationalePermissions = new ArrayList<>();
    //被拒绝而且不展现授权窗口的权限
    private List<String> deniedPermissions = new ArrayList<>();
    //权限状态callback接口
    private PermissionCallback callback;

    /**
     * 检查权限
     *
     * @param callback             回调接口
     * @param permissions          权限数组
     */
    public final void checkAndRequest(PermissionCallback callback,
                                         String... permissions) {
        // Each call overwrites both fields, so only the latest callback hears the result, and
        // onActivityResult reuses these values.
        this.permissions = permissions;
        this.callback = callback;
        boolean needRequestPermission = false;

        // Below Android M permissions are granted at install time, so no per-permission check is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {
                boolean hasGranted =
                        (ActivityCompat.checkSelfPermission(PermissionActivity.this,
                                permission) == PackageManager.PERMISSION_GRANTED);
                if (!hasGranted) {
                    needRequestPermission = true;
                    list.add(permission);
                }
            }
            if (list.size() > 0) {
                if (needRequestPermission) {
                    // The request passes every permission given, not just the missing ones.
                    // Already-granted ones come back granted, so the all-granted test in the
                    // result handler still counts them.
                    ActivityCompat.requestPermissions(this, permissions, 100);
                }
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        } else {
            callback.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for code 100, the code used by checkAndRequest, are handled.
        if (requestCode == 100) {
            // Empty or mismatched arrays end handling with no callback at all.
            if (permissions.length == 0 || permissions.length != grantResults.length) {
                return;
            }
            // The lists are cleared first so entries from an earlier request are not counted
            // again.
            resetPermissionLists();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    // This returns true after a plain denial and false when the user has chosen
                    // not to be asked again, which separates the rationale and denied lists.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        rationalePermissions.add(permissions[i]);
                    } else {
                        deniedPermissions.add(permissions[i]);
                    }
                }
            }
            // Precedence is all granted, then any permanent denial, then rationale. Example: three
            // permissions resulting in granted, plain denial and never-ask give a granted count of
            // 1, not 3, and one denied entry, so onPermanentlyDenied fires.
            if (grantedPermissions.size() == permissions.length) {
                if (null != callback) {
                    callback.onGranted();
                }
            } else if (deniedPermissions.size() > 0) {
                if (null != callback) {
                    callback.onPermanentlyDenied();
                }
            } else {
                if (null != callback) {
                    callback.onShowRationale();
                }
            }
        }
    }

    private void resetPermissionLists() {
        grantedPermissions.clear();
        rationalePermissions.clear();
        deniedPermissions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetPermissionLists();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == THEME_SWITCH_RQCODE) {
            // The check is repeated only on RESULT_CANCELED with stored, non-empty permissions and
            // a callback, so the callback can fire again with fresh results.
            if (resultCode == RESULT_CANCELED) {
                if (this.permissions != null && permissions.length > 0 && callback != null) {
                    checkAndRequest(callback, permissions);
                }
            }
        }
    }
}
