/*
 * Static helpers that build and show small dialogs from an Activity. They cover a low-version
 * prompt whose button opens the target app, a notice that a package is missing, a take-photo or
 * pick-from-gallery chooser, and a utility that dims the window behind a dialog. The first two
 * return early on empty strings and show nothing once the activity is finishing.
 */
package com.platform.usercenter.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog.AlertDialogBuilder;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.dialog.CustomAlertDialog;
import com.platform.usercenter.support.webview.CommonJumpHelper;

/**
 * @Descrip: 特殊的DailogHelper
 *
 */
public class SpecialDialogHelper {

    /**
     * 显示版本低的Dialog
     */
    public static void showApkLowVersionDialog(final Activity activity, final String pkgName, final String appVersion) {
        // Both strings are needed: appVersion fills the message and pkgName selects the app to
        // launch.
        if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        Dialog jump2MainPageSelectDialog = new CustomAlertDialog.CustomBuilder(activity)
                .setTitle(R.string.dialog_tips_title)
                .setMessage(activity.getString(R.string.activity_jump_app_error_apk_low_version, appVersion))
                .setPositiveButton(R.string.activity_jump_app_error_jump_main_page, (dialog, which) -> {
                    try {
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity; the resulting exception, like a failed start, is
                        // caught and the tap does nothing.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
                        // NEW_TASK starts the target app in its own task rather than on top of
                        // this activity's task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                })
                .setNegativeButton(R.string.dialog_tips_cancel,null)
                .create();

        // A finishing activity cannot reliably host a new window, so the dialog is not shown then.
        if (!activity.isFinishing() && !jump2MainPageSelectDialog.isShowing()) {
            jump2MainPageSelectDialog.show();
        }
    }

    /**
     * 显示apk不存在的Dialog
     */
    public static void showApkUnExistDialog(Activity activity, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        com.heytap.nearx.uikit.widget.dialog.AlertDialog.Builder checkDialog = new CustomAlertDialog.CustomBuilder(activity)
                .setTitle(R.string.dialog_tips_title)
                .setMessage(activity.getString(R.string.activity_jump_app_error_apk_unexist, pkgName))
                .setPositiveButton(R.string.dialog_tips_sure, null);

        if (!activity.isFinishing()) {
            checkDialog.create().show();
        }
    }

    /**
     * 更换头像 选择弹窗
     *
     */
    public static void showModifyAvatarChooseDialog(Activity activity) {
        new AlertDialogBuilder(activity)
                .setDeleteDialogOption(3)
                .setItems(activity.getResources().getTextArray(R.array.choose_photake_dialog_list)
                        , (dialog, position) -> {
                            // Positions follow the order of R.array.choose_photake_dialog_list: 0
                            // opens the camera, 1 opens the gallery, and any other index only
                            // dismisses.
                            if (position == 0) {
                                //1. 点击拍照
                                CommonJumpHelper.jumpToTakePhoto(activity);
                            } else if (position == 1) {
                                //2.点击从相册中取
                                CommonJumpHelper.jumpToPickPhotoFromGallery(activity);
                            }
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .show();
    }

    /**
     * 对话框背景变灰
     */
    public static void setBackground(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.5 sits halfway between no dim (0) and full black (1); the dim shows only because
        // FLAG_DIM_BEHIND is added afterwards.
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
