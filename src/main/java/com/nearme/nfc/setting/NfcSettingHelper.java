/*
 * Checks and prepares the device for NFC payments: NFC on, the embedded secure element as the
 * active channel, and the class named by serviceClassName as the default payment service. The
 * three checks feed isNfcPaymentReady and showChangeDefaultResult. The setup dialogs call
 * switchNfcToEseChannel and changeDefaultPaymentApp, then re-check the state after a delay and
 * report it with a toast, opening system settings when a step failed. Both dialogs log each choice
 * through StatisticManager. Helpers for reading the CPLC value and mapping card types to system
 * city-card types share the same static style, with serviceClassName and enabled as the only
 * shared state.
 */
package com.nearme.nfc.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearCustomAlertDialog;
import com.nearme.broadcast.BroadcastUtils;
import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Version;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.lib.common.R;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.GreyScaleUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;

import java.util.HashMap;

public class NfcSettingHelper {

    static final String TAG = NfcSettingHelper.class.getSimpleName();
    /**
     * Class name looked up with Class.forName by isDefaultPaymentApp and changeDefaultPaymentApp;
     * setServiceClassName must give it a loadable class before those are called.
     */
    private static String serviceClassName = "";

    public static boolean isNfcPaymentReady(Context context) {
        // The && chain short-circuits left to right, so the first check runs first, and with
        // autoOpen true it may try to switch NFC on before the other two are read.
        return isNfcEnabledOrAutoOpenable(context, true) && isEseModeActive(context) &&
                isDefaultPaymentApp(context);
    }

    /**
     * Returns true at once when the default adapter exists and is enabled. Otherwise, only when
     * autoOpen is true and the user has agreed to auto-open, it returns the result of asking
     * NfcAdapterUtils to enable NFC. A missing NfcManager or adapter counts as off.
     */
    public static boolean isNfcEnabledOrAutoOpenable(Context context, boolean autoOpen) {
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        boolean isNfcOnFlag = (nfcManager != null && nfcManager.getDefaultAdapter() != null &&
                nfcManager.getDefaultAdapter().isEnabled());
        if (isNfcOnFlag) {
            return true;
        } else {
            if (autoOpen) {
                LogUtil.w(TAG, "autoOpenNfc checkNfcSwitcher---userAgree=" + SPreferenceCommonHelper.isUserAgreeAutoOpenNFCServiceSwitch());
                if (SPreferenceCommonHelper.isUserAgreeAutoOpenNFCServiceSwitch()) {
                    return isNfcOpenSwitchOn();
                }
            }
        }
        return false;
    }

    public static boolean isEseModeActive(Context context) {
        // Devices without the feature, or where BrandUtils.isOP is true, always count as being in
        // secure-element mode, so the setting below is read only on the remaining devices.
        if (!DeviceFeatures.Holder.INSTANCE.isFeatureEnabled() || BrandUtils.isOP(context)) {
            return true;
        }

        final String activeMode = android.provider.Settings.Global.getString(context.getContentResolver(), "nfc_multise_active");
        LogUtil.d("activeMode = " + String.valueOf(activeMode));
        // TextUtils.equals accepts null, so an unset global setting gives false rather than an
        // exception.
        return TextUtils.equals("Embedded SE", activeMode);
    }

    public static boolean isDefaultPaymentApp(Context context) {
        // Without the feature the check passes. With it, a missing adapter means false.
        if (!DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            return true;
        }
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null) {
            return false;
        }
        CardEmulation ce = CardEmulation.getInstance(nfcAdapter);

        ComponentName componentName = null;
        // If Class.forName fails, the stack trace is printed and componentName stays null, and
        // that null is still passed to isDefaultServiceForCategory.
        try {
            componentName = new ComponentName(context, Class.forName(serviceClassName));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return ce != null && ce.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT);
    }

    public static SecurityAlertDialog showNfcSetupDialog(final BaseActivity activity, SecurityAlertDialog.OnSelectedListener onSelectedListener) {
        return showNfcSetupDialog(activity, onSelectedListener, false);
    }

    /**
     * Wraps the caller's listener in one that performs the setup on the positive button (-1,
     * DialogInterface.BUTTON_POSITIVE) or just forwards on the negative button (-2). checkSwitch
     * only controls whether the check box is shown.
     */
    public static SecurityAlertDialog showNfcSetupDialog(final BaseActivity activity, final SecurityAlertDialog.OnSelectedListener onSelectedListener, boolean checkSwitch) {
        SecurityAlertDialog.OnSelectedListener selectedListener = new SecurityAlertDialog.OnSelectedListener() {
            @Override
            public void onSelected(DialogInterface dialog, int which, boolean isChecked) {
                String result = "";
                String stageName = "";
                if (which == -1) {
                    stageName = activity.getString(R.string.nfc_card_support_setdefault_pos_text);
                    // The loading overlay is made non-cancelable until the delayed runnable below
                    // hides it, so the user cannot leave mid-change.
                    activity.showLoading(R.string.nfc_card_support_change_default_setting, null);
                    activity.setLoadingCancelable(false);

                    switchNfcToEseChannel(activity);
                    changeDefaultPaymentApp(activity);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Result is ignored; the call is made only to ask NfcAdapterUtils to enable
                    // NFC alongside the channel and default-app requests.
                    isNfcOpenSwitchOn();
                    // The outcome is read 2000 ms later rather than right after the requests are
                    // sent. The caller's listener is told only after the result toast, and only if
                    // the activity is still alive.
                    ThreadUtils.postToMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ActivityUtil.isContextAlive(activity)) {
                                return;
                            }
                            activity.hideLoading();
                            activity.setLoadingCancelable(true);
                            showChangeDefaultResult(activity);
                            if (onSelectedListener != null) {
                                onSelectedListener.onSelected(dialog, which, isChecked);
                            }
                        }
                    }, 2000L);
                    result = "view1";

                } else if (which == -2) {
                    stageName = activity.getString(R.string.cancel);
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(dialog, which, isChecked);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    result = "view2";
                }

                // Both buttons log the same click event "901000" on dialog "pop1000". The view id
                // is "view1" for positive and "view2" for cancel, with the button text as the view
                // name.
                String activityName = activity.getClass().getSimpleName();
                String pageId = StatisticLoader.getPageId(activityName);
                String titleView = activity.getString(R.string.nfc_card_support_ennfc_enapp_title);
                HashMap<String, String> map = Maps.newHashMap();
                map.put(StatisticManager.K_BACKGROUND_PAGE_ID, pageId);
                map.put(StatisticManager.K_DIALOG_ID, "pop1000");
                map.put(StatisticManager.K_DIALOG_TITLE, titleView);
                map.put(StatisticManager.K_VIEW_ID, result);
                map.put(StatisticManager.K_VIEW_NAME, stageName);
                if (!TextUtils.isEmpty(null)) {
                    map.put(StatisticManager.K_RESULT, null);
                }
                StatisticManager manager = new StatisticManager();
                manager.onViewClick("901000", map);
            }
        };

        SecurityAlertDialog securityAlertDialog;
        // When the auto-open switch is supported and NFC is currently off, the three-choice dialog
        // is used instead. That path hands the caller's listener straight to buildNfcOpenDialog,
        // so the wrapper above is not attached.
        if (NfcAdapterUtils.isSupportAutoOpenNfcSwitch() && isNfcDisabled()) {
            securityAlertDialog = buildNfcOpenDialog(activity, onSelectedListener, checkSwitch);
        } else {

            SecurityAlertDialog.Builder builder = new NearCustomAlertDialog.Builder(activity)
                    .setMessageRes(R.string.nfc_open_tips);
            builder.setChecked(false);
            builder.setShowCheckBox(checkSwitch);
            securityAlertDialog = builder
                    .setTitleRes(R.string.nfc_card_support_ennfc_enapp_title)
                    .setPositiveTextRes(R.string.nfc_card_support_setdefault_pos_text)
                    .setNegativeTextRes(R.string.cancel)
                    .setOnSelectedListener(selectedListener).create2();
        }
        // Grey-scale is applied to whichever dialog was built, so both paths look the same.
        GreyScaleUtil.applyGreyIfNeeded(securityAlertDialog.getDialog());
        return securityAlertDialog;
    }

    /**
     * Returns false when there is no adapter, so devices without NFC never reach the three-choice
     * dialog.
     */
    public static boolean isNfcDisabled() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(AppUtil.getAppContext());
        return nfcAdapter != null && !nfcAdapter.isEnabled();
    }

    /**
     * Builds a dialog with a custom view offering "open always", "open once" and cancel. The
     * builder's own message and negative text are blanked so only the inflated layout shows. One
     * no-double-click listener serves all three views and tells them apart by view id.
     */
    private static SecurityAlertDialog buildNfcOpenDialog(final BaseActivity inputActivity, final SecurityAlertDialog.OnSelectedListener onSelectedListener, boolean isShowCheck) {

        LinearLayout diaLayout = (LinearLayout) LayoutInflater.from(inputActivity).inflate(R.layout.dialog_nfc_service_open_view, null);
        TextView textOpenAlways = diaLayout.findViewById(R.id.tv_open_always);
        TextView textOpenOnce = diaLayout.findViewById(R.id.tv_open_once);
        TextView textCancel = diaLayout.findViewById(R.id.tv_cancel);

        SecurityAlertDialog.Builder builder = new NearCustomAlertDialog.Builder(inputActivity)
                .setTitleRes(R.string.nfc_service_switch_title_hint)
                .setNegativeText("")
                .setMessage("");
        builder.setChecked(false);
        builder.setShowCheckBox(isShowCheck);
        final SecurityAlertDialog securityDialog = builder.create2();
        securityDialog.getDialog().setView(diaLayout);
        View.OnClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                String stageName = inputActivity.getString(R.string.nfc_card_support_setdefault_pos_text);
                String result = "view1";
                // Both open choices run the same setup and differ only in whether the auto-open
                // agreement is stored as true or false. Both keep the default "view1" statistics
                // values.
                if (view.getId() == R.id.tv_open_always) {
                    executeNfcSetup(inputActivity, securityDialog, onSelectedListener, true);
                } else if (view.getId() == R.id.tv_open_once) {
                    executeNfcSetup(inputActivity, securityDialog, onSelectedListener, false);
                } else if (view.getId() == R.id.tv_cancel) {
                    stageName = inputActivity.getString(R.string.cancel);
                    // Cancelling clears the stored auto-open agreement before dismissing, then
                    // reports BUTTON_NEGATIVE with isChecked false.
                    SPreferenceCommonHelper.setUserAgreeAutoOpenNFCServiceSwitch(false);
                    if (securityDialog.isShowing()) {
                        securityDialog.dismiss();
                    }
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(securityDialog.getDialog(), DialogInterface.BUTTON_NEGATIVE, false);
                    }
                    result = "view2";
                }
                String activityName = inputActivity.getClass().getSimpleName();
                String pageId = StatisticLoader.getPageId(activityName);
                String titleView = inputActivity.getString(R.string.nfc_card_support_ennfc_enapp_title);
                HashMap<String, String> map = Maps.newHashMap();
                map.put(StatisticManager.K_BACKGROUND_PAGE_ID, pageId);
                map.put(StatisticManager.K_DIALOG_ID, "pop1000");
                map.put(StatisticManager.K_DIALOG_TITLE, titleView);
                map.put(StatisticManager.K_VIEW_ID, result);
                map.put(StatisticManager.K_VIEW_NAME, stageName);
                if (!TextUtils.isEmpty(null)) {
                    map.put(StatisticManager.K_RESULT, null);
                }
                StatisticManager manager = new StatisticManager();
                manager.onViewClick("901000", map);
            }
        };

        textOpenAlways.setOnClickListener(listener);
        textOpenOnce.setOnClickListener(listener);
        textCancel.setOnClickListener(listener);
        return securityDialog;
    }

    // Shows whether switching the channel and the default payment app worked, and opens the matching settings if not
    private static void showChangeDefaultResult(BaseActivity activity) {
        LogUtil.w(TAG, "isNfcEseMode(activity)=" + isEseModeActive(activity) + ",isNfcDefaultPaymentApp(activity)=" + isDefaultPaymentApp(activity));
        // NFC is checked first, so a failure to turn NFC on leads to the general NFC settings
        // rather than the payment settings. With autoOpen true, this check itself may ask
        // NfcAdapterUtils again to enable NFC.
        if (!isNfcEnabledOrAutoOpenable(activity, true)) {
            ToastUtil.getInstance(activity).showShort(R.string.nfc_card_support_change_default_fail_retry);
            openNfcSettings(activity);
            return;
        }
        // Success needs both the secure-element channel and the default payment service. Failing
        // either leads to the NFC payment settings screen.
        if (isEseModeActive(activity) && isDefaultPaymentApp(activity)) {
            ToastUtil.getInstance(activity).showShort(R.string.nfc_card_support_change_default_suc);
            return;
        }
        ToastUtil.getInstance(activity).showShort(R.string.nfc_card_support_change_default_fail_retry);
        openNfcPaymentSettings(activity);
    }

    /**
     * isReaded is stored as the user's auto-open agreement before anything else, then the same
     * enable, channel and default-app requests as the positive button are sent. After 1000 ms the
     * result is shown and the caller always hears BUTTON_POSITIVE with isChecked false.
     */
    private static void executeNfcSetup(final BaseActivity originalActivity, final SecurityAlertDialog securityDialog,
                                        final SecurityAlertDialog.OnSelectedListener onSelectedListener, boolean isReaded) {
        LogUtil.w(TAG, "clickSetNfc");
        SPreferenceCommonHelper.setUserAgreeAutoOpenNFCServiceSwitch(isReaded);
        isNfcOpenSwitchOn();
        switchNfcToEseChannel(originalActivity);
        changeDefaultPaymentApp(originalActivity);
        if (securityDialog != null && securityDialog.isShowing()) {
            securityDialog.dismiss();
        }
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the standard dialog's runnable, this one does not check that the activity
                // is still alive before showing the result.
                showChangeDefaultResult(originalActivity);
                if (onSelectedListener != null) {
                    onSelectedListener.onSelected(securityDialog.getDialog(), DialogInterface.BUTTON_POSITIVE, false);
                }
            }
        }, 1000L);
    }

    /**
     * Despite the name, this calls NfcAdapterUtils.setAutoOpenNfc with "enable" and returns its
     * boolean, logging it.
     */
    public static boolean isNfcOpenSwitchOn() {
        boolean isNfcOn = NfcAdapterUtils.setAutoOpenNfc("enable");
        LogUtil.w(TAG, "open nfc=" + isNfcOn);
        return isNfcOn;
    }

    /**
     * Asks the wireless settings package to make "Embedded SE" the active NFC channel. This is the
     * same value isEseModeActive compares against. The broadcast is limited to receivers holding
     * the permission returned by ThirdBrandContant.getDecodeConstant.
     */
    public static void switchNfcToEseChannel(Context context) {
        Intent intent = new Intent("coloros.intent.action.CHANGE_NFC_CHANNEL");
        intent.putExtra("nfc_multise_active", "Embedded SE");
        intent.setPackage("com.coloros.wirelesssettings");
        BroadcastUtils.sendBroadcastWithPermission(context, intent, ThirdBrandContant.getDecodeConstant("b3Bwby5wZXJtaXNzaW9uLk9QUE9fQ09NUE9ORU5UX1NBRkU="));
    }

    /**
     * Requests that serviceClassName's component become the default payment service. When
     * BrandUtils.isOP is true, this uses the public CardEmulation change-default activity.
     * Otherwise it sends a permission-guarded broadcast to the wireless settings package that also
     * carries nfc_enable true. A class that fails to load leaves the component null in either
     * request.
     */
    public static void changeDefaultPaymentApp(Context context) {
        ComponentName resolveInfo = null;
        try {
            resolveInfo = new ComponentName(context, Class.forName(serviceClassName));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.d("changeNfcDefaultPaymentApp = " + resolveInfo);
        if (BrandUtils.isOP(context)) {
            Intent intent = new Intent("android.nfc.cardemulation.action.ACTION_CHANGE_DEFAULT");
            intent.putExtra("category", CardEmulation.CATEGORY_PAYMENT);
            intent.putExtra("component", resolveInfo);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // Android throws at startActivity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        Intent intent = new Intent("coloros.intent.action.CHANGE_NFC_DEFAULT_PAYMENT_APP");
        intent.putExtra("nfc_payment_default_component", resolveInfo);
        intent.putExtra("nfc_enable", true);
        intent.setPackage("com.coloros.wirelesssettings");
        BroadcastUtils.sendBroadcastWithPermission(context, intent, ThirdBrandContant.getDecodeConstant("b3Bwby5wZXJtaXNzaW9uLk9QUE9fQ09NUE9ORU5UX1NBRkU="));
    }

    public static void setServiceClassName(String serviceClassName) {
        NfcSettingHelper.serviceClassName = serviceClassName;
    }

    public static void openNfcSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        // NEW_TASK is always added so any Context, including the application context, can start
        // the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNfcPaymentSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NFC_PAYMENT_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * All three must hold: Version.hasO is true, the device declares FEATURE_NFC, and
     * EncryptionSwitch is off.
     */
    public static boolean isNfcSupported(Context context) {
        return Version.hasO()
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)
                && !EncryptionSwitch.isOn();
    }

    /**
     * Static flag, false until setEnabled is called, shared by every caller through getEnabled and
     * setEnabled.
     */
    private static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }


    /**
     * Single-result callback; fetchCplc reports the CPLC string through it, or null on error.
     */
    public interface Callback2<T> {
        void onResult(T t);
    }

    /**
     * The same callback under the name the card list uses.
     */
    public interface Callback<T> extends Callback2<T> {
    }

    /**
     * Answers from the "cplc" value in WalletPrefs when it is non-empty, synchronously on the
     * caller's thread. Otherwise it submits a CplcJob and delivers the result through a
     * MainThreadCallback. This method does not store the fetched value, and a job error reaches
     * the callback as null.
     */
    public static void fetchCplc(final Callback2<String> callback) {
        Context context = AppUtil.getAppContext();
        String result = WalletPrefs.getString(context, "cplc", "");
        if (TextUtils.isEmpty(result)) {
            ApduManager.getInstance().submitJob(new CplcJob(), new MainThreadCallback() {

                @Override
                public void handleResult(Object object) {
                    // The job result is cast to String, so a non-String result would throw
                    // ClassCastException here.
                    String result = (String) object;
                    callback.onResult(result);
                }

                @Override
                public void handleError(Object object) {
                    callback.onResult(null);
                }
            });
        } else {
            callback.onResult(result);
        }
    }

    /**
     * Returns false without broadcasting for an empty type or one that mapToSystemCardType cannot
     * map. For example, "8" maps to "cupcard", which is sent to the system NFC package as the
     * cardType extra with no permission, and true is returned.
     */
    public static boolean updateSystemCityCardType(Context context, String cardType) {
        if (TextUtils.isEmpty(cardType)) {
            LogUtil.w("wnfc", "type is null");
            return false;
        }
        String convertStr = mapToSystemCardType(cardType);
        if (TextUtils.isEmpty(convertStr)) {
            LogUtil.w("wnfc", "sys nfc cd type is null");
            return false;
        }
        Intent i = new Intent("com.nfc.action.UPDATE_CITY_CONFIG");
        i.putExtra("cardType", convertStr);
        i.setPackage("com.android.nfc");
        BroadcastUtils.sendBroadcastWithPermission(context, i, null);
        LogUtil.w("wnfc", cardType + " br sys cd type is " + convertStr);
        return true;
    }

    public static String mapToSystemCardType(String originType) {
        // originType must not be null, because a switch on a null String throws
        // NullPointerException; updateSystemCityCardType screens out null first. For example, "6"
        // gives "accesscard", while an unlisted type such as "4" falls through to the log line and
        // null.
        switch (originType) {
            case "2":
            case "1":
            case "3":
            case "8":
                return "cupcard";
            case "5":
                return "buscard";
            case "9":
            case "6":
                return "accesscard";
            case "7":
                return "eidcard";
            default:
                break;
        }
        LogUtil.w("wnfc", "sys cd type is null:" + originType);
        return null;
    }
}
