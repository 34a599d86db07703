/*
 * Implements the permissions contract for an activity. requestPs hands a permission list to
 * PermissionsManager together with the caller's result action. showDeniedDialog picks a readable
 * label for a denied permission, reports a cancel through PermissionDeniedDialogCallback.onCancle
 * when no dialog should appear, and otherwise shows a non-cancelable dialog. That dialog's
 * positive button opens the system permission screens via jumpToSettings and finishes the
 * activity, while its cancel button and the back key both report onCancle.
 */
package com.platform.usercenter.account.data.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.platform.usercenter.account.R;
import com.platform.usercenter.common.lib.utils.Lists;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.permissions.IPermissions;
import com.platform.usercenter.support.permissions.PermissionDeniedDialogCallback;
import com.platform.usercenter.support.permissions.PermissionsManager;
import com.platform.usercenter.support.permissions.PermissionsResultAction;
import com.platform.usercenter.support.upgrade.IUpgrade;
import com.platform.usercenter.ultro.PublicContext;
import com.platform.usercenter.utils.CTALogicControl;

import java.util.List;

public class UCOpenPermissionControl implements IPermissions {
    @Override
    public void registerManager(Activity context, IUpgrade manual) {
    }

    @Override
    public void requestPs(Activity activity, PermissionsResultAction action) {
        // A null activity or action makes the request a no-op, and the action is not invoked.
        if(activity != null && action != null){
            List<String> permissions = Lists.newArrayList();
            permissions.add("android.permission.GRANT_RUNTIME_PERMISSIONS");
            PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessry(activity,permissions,action);
        }
    }

    @Override
    public void showDeniedDialog(Activity activity,PermissionDeniedDialogCallback callback, String deniedPermission) {
        showPermissionDeniedDialog(activity,callback, deniedPermission);
    }


    public static void showPermissionDeniedDialog(final Activity activity, final PermissionDeniedDialogCallback callback,
                                                  String deniedPermission) {
        UCLogUtil.i("deniedPermission = "+deniedPermission);
        // When the platform says a rationale should be shown, nothing happens here and the
        // callback is not invoked; only the other branch can show the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,deniedPermission)){

        }else{
            // A CTA denial cancels once and returns.
            if(CTALogicControl.USER_CENTER_CTA_DENIED.equalsIgnoreCase(deniedPermission) && callback != null ){
                callback.onCancle();
                return;
            }
            String stringPermission = getStringByPermission(activity, deniedPermission);
            // getStringByPermission labels only the two external-storage permissions and
            // READ_PHONE_STATE, so any other permission cancels instead of showing a dialog.
            if(TextUtils.isEmpty(stringPermission)) {
                if(callback != null) {
                    callback.onCancle();
                }
                return;
            }
            // Both title and message are formatted with app_name_space, and the message also takes
            // the permission label.
            AlertDialog permissionDeniedDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.color_runtime_warning_dialog_title,
                            activity.getString(R.string.app_name_space)))
                    .setMessage(activity.getString(R.string.color_runtime_warning_dialog_disc,
                            activity.getString(R.string.app_name_space),stringPermission))
                    .setPositiveButton(R.string.color_runtime_warning_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request code 1002 is used only by the fallback path in
                            // jumpToSettings, which launches with startActivityForResult; the
                            // activity is finished right after the launch.
                            jumpToSettings(activity, 1002);
                            activity.finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(callback != null){
                                callback.onCancle();
                            }
                        }
                    })
                    .setCancelable(false)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Because the dialog is not cancelable, the back key is handled here.
                            // Its key-down event reports a cancel and is consumed, and any other
                            // key or action passes through.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                if(callback != null){
                                    callback.onCancle();
                                }
                                return true;
                            } else {
                                return false;
                            }
                        }
                    })
                    .create();
            // The dialog is built before this check, so if the activity is finishing it is dropped
            // without being shown.
            if(activity == null || activity.isFinishing()){
                return ;
            }
            permissionDeniedDialog.show();
        }
    }
    /**
     * Uses equals on the constants, so a null permission compares false and, like any unlisted
     * permission, yields null.
     */
    private static String getStringByPermission(Context context,String permission){
        String permissionResult = null;
        if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
            permissionResult = context.getString(R.string.color_runtime_write_external_storage);
        }else if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)){
            permissionResult = context.getString(R.string.color_runtime_read_external_storage);
        }else if(Manifest.permission.READ_PHONE_STATE.equals(permission)){
            permissionResult = context.getString(R.string.color_runtime_read_phone_state);
        }
        return permissionResult;
    }
    public static void jumpToSettings(Activity activity, int requestCode) {

        Intent intent = new Intent();
        try {
            // Tries the permission-management screen first, naming
            // PublicContext.USERCENTRT_PKG_NAGE rather than the calling activity's package.
            intent.setAction("android.intent.action.MANAGE_APP_PERMISSIONS");
            intent.putExtra("android.intent.extra.PACKAGE_NAME",PublicContext.USERCENTRT_PKG_NAGE);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            // If that launch throws, the same Intent is reused for the app-details screen of the
            // calling package. It is started only when some activity resolves it, otherwise
            // nothing opens.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package",
                    activity.getPackageName(), null);
            intent.setData(uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        }

    }
}
