/*
 * Builds two alert dialogs: a contact-permission prompt for a web page and a service-opening
 * notice. The permission dialog is returned without being shown, and it reports refusal to the
 * JavaScript side itself. On confirm it stores the permission flag and then hands control to the
 * caller's listener. The service notice clears its stored state and shows itself. It logs one
 * exposure and one click event per button under the same page and pop ids.
 */
package com.nearme.wallet.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.webview.jsbridge.JsCallback;

public final class DialogUtils {

    /**
     * The caller must call show(). jsCallback receives 14004 from both the back/cancel path and
     * the negative button. Nothing is sent to it on confirm, so reporting success is up to
     * onClickListener.
     */
    public static AlertDialog createContactPermissionDialog(final Context context,
                                                            final DialogInterface.OnClickListener onClickListener, final JsCallback jsCallback) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_contact)
                .setMessage(R.string.dialog_msg_contact)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // 14004: 用户拒绝
                        JsCallback.invokeJsCallback(jsCallback, 14004, null, "User not allow this action");
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        JsCallback.invokeJsCallback(jsCallback, 14004, null, "User not allow this action");
                    }
                })
                .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is written before the caller's listener runs, so that listener
                        // already sees contact access as allowed.
                        SPreferenceCommonHelper.setAllowGetContact(true);
                        if (onClickListener != null) {
                            onClickListener.onClick(dialog, which);
                        }
                    }
                })
                .create();
    }

    /**
     * 显示服务开通提示弹窗
     */
    public static void showServiceOpenDialog(final Context context) {
        // The flag is set to false up front, whichever button is later pressed and even if the
        // dialog is dismissed another way.
        WalletSPHelper.setServiceDialogState(false);
        new AlertDialog.Builder(context).setTitle(R.string.service_open_notice)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The application context is used here, so navigation does not depend on
                        // the context the dialog was built with.
                        Navigator.navigate(AppUtil.getAppContext(), "/main/serviceManagement");
                        // Click events share page id "7001" and pop id "pop1". "view1" marks
                        // confirm and "view2" marks cancel, and the concatenations only produce
                        // these fixed strings.
                        AppStatisticManager.getInstance().onPopViewClick("7001", "pop" + 1 + "",
                                context.getResources().getString(R.string.service_open_notice), "view" + 1 + "",
                                context.getResources().getString(R.string.confirm), "");
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppStatisticManager.getInstance().onPopViewClick("7001", "pop" + 1 + "",
                                context.getResources().getString(R.string.service_open_notice), "view" + 2 + "",
                                context.getResources().getString(R.string.cancel), "");
                    }
                })
                .show();
        // Exposure is logged right after show() returns, once per call of this method.
        AppStatisticManager.getInstance().onPopViewExposure("7001", "pop" + 1 + "",
                context.getResources().getString(R.string.service_open_notice));
    }
}
