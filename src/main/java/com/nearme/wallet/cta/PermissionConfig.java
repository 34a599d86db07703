/*
 * Static helpers for the wallet's launch and home screens. They keep splash and CTA state in
 * static fields, request the IMEI and storage runtime permissions through PermissionUtils, and
 * show the network, permission-denied and privacy-agreement dialogs. Each dialog reports its
 * exposure to AppStatisticManager under page id "1011" when it is shown, and reports each button
 * click as well. It then passes the user's choice to a callback the caller supplies, which may be
 * null except where noted. The state lives only in static fields, so every caller in the process
 * shares it and it is lost when the process dies.
 */
package com.nearme.wallet.cta;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.heytap.EncryptionSwitch;
import com.heytap.baselib.device.DeviceIdentifier;
import com.heytap.nearx.uikit.utils.SdkUtils;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.common.CTAControlUtils;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;

public final class PermissionConfig {

    /**
     * The permissions field below refers to this same array object, so changing an element through
     * either name changes what both of them request. The phone-numbers permission is written as a
     * literal string rather than a Manifest constant.
     */
    public static String[] imeiPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            "android.permission.READ_PHONE_NUMBERS"
    };

    /** The permissions the splash screen asks for: the IMEI ones. */
    public static String[] permissions = imeiPermissions;

    /** In-memory state of the launch: the splash's permission request was denied; the splash shows. */
    private static boolean permissionDenied;
    private static boolean splashShowing;

    /**
     * Changes only the in-memory flag. The stored preference that isSplashDenied also checks is
     * left untouched, so passing false here does not clear a denial recorded in a previous launch.
     */
    public static void setPermissionDenied(boolean denied) {
        permissionDenied = denied;
    }

    public static void setSplashShowing(boolean showing) {
        splashShowing = showing;
    }

    /** Whether the user denied the IMEI permissions on the splash screen (kept across launches). */
    public static boolean isSplashDenied() {
        // True when either the flag for this launch is set or the stored preference says so. The
        // preference is read again on every call.
        return permissionDenied || SPreferenceCommonHelper.getSplashDeniedImei();
    }

    /** Asks again on the home screen for the IMEI permissions the splash did not get. */
    public static void requestSplash(Activity activity) {
        // Makes the same request as requestImeiPermission, with the same handling for grant and
        // deny.
        requestImeiPermission(activity);
    }

    /** The home screen's own permission request: storage. */
    public static void checkPermissions(Activity activity) {
        requestStoragePermission(activity);
    }

    /**
     * A plain in-memory flag that defaults to false until setCtaPassed(true) is called. Nothing in
     * this class reads it except its getter.
     */
    private static boolean ctaPassed;
    public static boolean isCtaPassed() {
		return ctaPassed;
    }
    public static void setCtaPassed(boolean isCtaPassed) {
        ctaPassed = isCtaPassed;
    }

    /**
     * 获取IMEI权限
     */
    public static void requestImeiPermission(final Activity activity) {
        // On grant, it asks DeviceIdentifier to refresh using the application context rather than
        // the activity. On deny it only logs: it records nothing and does not call
        // setPermissionDenied.
        PermissionUtils.getInstance().doRequestPermission(activity, imeiPermissions, new PermissionUtils.RequestPermissionCallBack() {
            @Override
            public void onGranted() {
                LogUtil.w("CTALogicControl", "getImeiPermission: " + "onGranted");
                DeviceIdentifier.Companion.refresh(AppUtil.getAppContext());
            }

            @Override
            public void onDenied(String[] deniedPermission) {
                LogUtil.w("CTALogicControl", "getImeiPermission: " + "onDenied");
            }
        });
    }

    /**
     * Requests both storage permissions in one call. The grant and deny branches send the same
     * statistics event and differ only in the "storage" value, "positive" or "negative".
     */
    public static void requestStoragePermission(final Activity activity) {
        PermissionUtils.getInstance().doRequestPermission(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                new PermissionUtils.RequestPermissionCallBack() {
            @Override
            public void onGranted() {
                HashMap<String, String> kv = Maps.newHashMap();
                kv.put(StatisticManager.K_BACKGROUND_PAGE_ID, "7001");
                kv.put("storage", "positive");
                // The stored storage-permission value is read here, before setStoragePermission
                // updates it two lines below. The event therefore carries the state from before
                // this request, and swapping the two lines would report the updated value instead.
                kv.put("storage_permisson_first", WalletSPHelper.getStoragePermission() + "");
                AppStatisticManager.getInstance().onPermissionExposure(kv);;
                WalletSPHelper.setStoragePermission();
            }

            @Override
            public void onDenied(String[] deniedPermission) {
                HashMap<String, String> kv = Maps.newHashMap();
                kv.put(StatisticManager.K_BACKGROUND_PAGE_ID, "7001");
                kv.put("storage", "negative");
                kv.put("storage_permisson_first", WalletSPHelper.getStoragePermission() + "");
                AppStatisticManager.getInstance().onPermissionExposure(kv);;
                WalletSPHelper.setStoragePermission();
            }
        });
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps don't dismiss it and one of
     * the two buttons must be pressed. The title resource depends on EncryptionSwitch.isEnabled(),
     * and each click handler checks the switch again to build the statistics text. The positive
     * button reports "view2" and the negative button reports "view1".
     */
    public static void showNetworkDialog(final Activity activity,final PermissionCallback callback){
        AlertDialog netDialog = new NearAlertDialog.NearAlertDialogBuilder(activity)
                .setCancelable(false)
                .setTitle(EncryptionSwitch.isEnabled() ?R.string.privacy_wallet_net_msg_ff
                        : R.string.privacy_wallet_net_msg)
                .setPositiveButton(R.string.wallet_net_allow, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AppStatisticManager.getInstance().onPopViewClick(
                                "1011", "pop3",
                                activity.getString(EncryptionSwitch.isEnabled() ?R.string.privacy_wallet_net_msg_ff
                                        : R.string.privacy_wallet_net_msg), "view2",
                                activity.getString(R.string.wallet_net_allow), "");
                        if(callback!=null){
                            callback.onPositive();
                        }
                    }
                })
                .setNegativeButton(R.string.wallet_net_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AppStatisticManager.getInstance().onPopViewClick(
                                "1011", "pop3",
                                activity.getString(EncryptionSwitch.isEnabled() ?R.string.privacy_wallet_net_msg_ff
                                        : R.string.privacy_wallet_net_msg), "view1",
                                activity.getString(R.string.wallet_net_cancel), "");
                        if(callback!=null){
                            callback.onNegative();
                        }
                    }
                }).create();
        // If the activity is finishing, the dialog is created but never shown or reported, so
        // neither callback method is ever called.
        if(!activity.isFinishing()){
            netDialog.show();
            // The text of the exposure event comes from cta_dialog_title, not from the title
            // resource chosen above.
            AppStatisticManager.getInstance().onPopViewExposure(
                    "1011", "pop3",
                    activity.getString(R.string.cta_dialog_title));
        }
    }

    /**
     * Turns one denied permission name into a localized description, puts it into the title and
     * message format strings, and offers to open the system settings. callback must be non-null on
     * the two early-return paths, because onCancel is called there without a check. category is
     * used only in the text of the exposure event.
     */
    public static void showPermissionDeniedDialog(final Activity activity, String category, final PermissionDialogCallback callback, String deniedPermission){
        LogUtil.i("deniedPermission = "+deniedPermission);
        // This calls onCancel and returns, so no dialog is built or shown.
        if ("CTA_PERMISSION_DENIED".equalsIgnoreCase(deniedPermission)){
            callback.onCancel();
            return;
        }
        String permissionDesc = null;
        // Coarse and fine location share one description. For example, ACCESS_FINE_LOCATION is
        // shown with color_runtime_access_coarse_location.
        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(deniedPermission) || Manifest.permission.ACCESS_FINE_LOCATION.equals(deniedPermission)) {
            permissionDesc = activity.getString(R.string.color_runtime_access_coarse_location);
        }
        else if (Manifest.permission.READ_SMS.equals(deniedPermission)) {
            permissionDesc =  activity.getString(R.string.color_runtime_read_sms);
        }

        else if (Manifest.permission.SEND_SMS.equals(deniedPermission)) {
            permissionDesc =  activity.getString(R.string.color_runtime_send_sms);
        }
        else if (Manifest.permission.RECEIVE_SMS.equals(deniedPermission)) {
            permissionDesc =  activity.getString(R.string.color_runtime_receive_sms);
        }
        else if (Manifest.permission.READ_CONTACTS.equals(deniedPermission)) {
            permissionDesc = activity.getString(R.string.color_runtime_read_contacts);
        }

        else if (Manifest.permission.CAMERA.equals(deniedPermission)) {
            permissionDesc = activity.getString(R.string.color_runtime_camera);
        }
        else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(deniedPermission)) {
            permissionDesc = activity.getString(R.string.color_runtime_write_external_storage);
        }
        else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(deniedPermission)) {
            permissionDesc = activity.getString(R.string.color_runtime_read_external_storage);
        }
        else if (Manifest.permission.READ_PHONE_STATE.equals(deniedPermission)) {
            // The newer description is used only when SdkUtils.getVersion() is 16 or higher and
            // the encryption switch is off. For example, version 16 with the switch on falls back
            // to color_runtime_read_phone_state.
            if (SdkUtils.getVersion() >= 16 && !EncryptionSwitch.isEnabled()) {
                permissionDesc = activity.getString(R.string.color_runtime_read_phone_new_state);
            } else {
                permissionDesc = activity.getString(R.string.color_runtime_read_phone_state);
            }
        }

        // For any permission not matched above, permissionDesc stays null and is passed into both
        // format strings as it is. The same two phone_state resources serve as the templates for
        // every permission.
        final String title =  activity.getString(R.string.color_permission_phone_state_title, permissionDesc);
        String message = activity.getString(R.string.color_permission_phone_state_msg, permissionDesc);

        // If either formatted string is empty, no dialog is built and onCancel is reported
        // instead.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(message)){
            callback.onCancel();
            return;
        }

        Dialog dialog = new AlertDialog.AlertDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)

                .setPositiveButton(R.string.color_permission_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if(callback!=null) {
                            callback.onGoSetting();
                        }
                        AppStatisticManager.getInstance().onPopViewClick("1011", "pop1001",
                                title, "view1", activity.getString(R.string.color_permission_go_setting), "");
                        // onGoSetting has already run at this point. The code first tries the
                        // system MANAGE_APP_PERMISSIONS screen with request code 1002, so the
                        // activity sees 1002 in its result when the user returns. If starting that
                        // screen throws, it falls back to the app-details settings page, addressed
                        // by a package: URI and started without a result. A failure of that
                        // fallback only prints stack traces.
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.MANAGE_APP_PERMISSIONS");
                            intent.putExtra("android.intent.extra.PACKAGE_NAME", activity.getPackageName());
                            activity.startActivityForResult(intent, 1002);
                        } catch (Exception e) {
                            try {
                                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                activity.startActivity(intent);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if(callback!=null) {
                            callback.onCancel();
                        }
                        AppStatisticManager.getInstance().onPopViewClick("1011", "pop1001",
                                title, "view2", activity.getString(R.string.cancel), "");
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // onCancel fires only on the ACTION_DOWN of the back key, so the matching
                        // key-up does not report a second cancel.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                        // Returning false leaves the key to the dialog's default handling.
                        return false;
                    }
                })
                .create();
        // The exposure text is color_runtime_warning_dialog_title formatted with category, not the
        // dialog's own title.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            HashMap<String,String> kv = Maps.newHashMap();
            kv.put(StatisticManager.K_BACKGROUND_PAGE_ID,"1011");
            AppStatisticManager.getInstance().onPopViewExposure("1011", "pop1001",
                    activity.getString(R.string.color_runtime_warning_dialog_title, category));
        }
        return;
    }

    /**
     * The listener is passed to CTAControlUtils unchanged. The exposure is reported as soon as
     * that call returns, with the title resource chosen by EncryptionSwitch.
     */
    public static void showPrivacyAgreement(final Activity activity,final CTAControlUtils.PrivacyAgreementListener listener){
        CTAControlUtils.showMixStatementWindow(activity, listener);
        AppStatisticManager.getInstance().onPopViewExposure("1011", "pop1",
                activity.getString(EncryptionSwitch.isEnabled() ? R.string.privacy_agreement_title_ff
                        :R.string.privacy_agreement_title));
    }

    /**
     * Receives the result of showNetworkDialog: onPositive for the allow button and onNegative for
     * the cancel button, each after the dialog is dismissed and the click is reported.
     */
    public interface PermissionCallback {
        void onPositive();
        void onNegative();
    }
    /**
     * onGoSetting runs before any settings screen is started. onCancel comes from the cancel
     * button, from the back key, from the CTA_PERMISSION_DENIED value, or from empty dialog
     * strings.
     */
    public interface PermissionDialogCallback {
        void onGoSetting();
        void onCancel();
    }

}
