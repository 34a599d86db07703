/*
 * Checks on a background thread how a fixed package's app-data and Wi-Fi network states are set,
 * then on the main thread either reports a state to a callback or shows a dialog asking the user
 * to allow network access. checkNetworkState stores the callback in a field before the dialog is
 * built, because the dialog's button and cancel listeners read that field when clicked.
 * createDialog builds the dialog once and it is then reused, with only its title changed per
 * check. The title field is shared by the exposure and click statistics.
 */
package com.nearme.wallet.network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.lib.common.R;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.NetworkControlUtil;
import com.nearme.wallet.statistic.ComponentStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.ThreadUtils;

public final class TsmNetworkDialogHelper {

    /**
     * Null until the first prompt; later checks reuse it, together with the context it was built
     * with.
     */
    public AlertDialog dialog;
    /**
     * Overwritten by every check that reaches the main thread, so a click always notifies the most
     * recent caller.
     */
    public NetworkDialogCallback callback;

    public interface NetworkDialogCallback {

        void onSettings();

        void onForbid();

        void onDismiss();

        void onStateChanged(int pState);
    }

    /**
     * Holds the title of the dialog last shown; the statistics report it as the pop-up title.
     */
    public String title;

    /**
     * The context must be a BaseActivity, or the cast throws.
     */
    public final void reportPopExposure(Context context, String pCardId) {
        String pageId = StatisticLoader.getPageId(((BaseActivity)context).getClass().getSimpleName());
        ComponentStatisticManager.getInstance().onPopViewExposure(
                pageId,
                pCardId,
                title);
    }

    public final void checkNetworkState(final Context context, final NetworkDialogCallback callback) {
        ThreadUtils.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                int queriedDataState = NetworkControlUtil.queryAppDataState("com.unionpay.tsmservice");
                int queriedWifiState = NetworkControlUtil.queryWifiState("com.unionpay.tsmservice");
                // In the loop below, a Wi-Fi state of -1 already means it is not 1, so the
                // condition reduces to Wi-Fi still -1, data state not 1 and fewer than 15 rounds;
                // at most 15 re-queries with 400 ms sleeps keep this background thread waiting for
                // about 6 seconds plus query time.
                int num = 0;

                // Re-query the states while they are still unknown, for at most 15 rounds
                while (queriedWifiState == -1 && num < 15
                        && (queriedDataState != 1 && queriedWifiState != 1
                        || queriedDataState != 1 && NetworkUtil.isMobileNetWork(context))) {
                    queriedDataState = NetworkControlUtil.queryAppDataState("com.unionpay.tsmservice");
                    queriedWifiState = NetworkControlUtil.queryWifiState("com.unionpay.tsmservice");
                    num++;
                    // An interruption is only printed; the loop carries on with its next round.
                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The loop variables are copied into finals so the main-thread runnable can
                // capture them.
                final int dataState = queriedDataState;
                final int wifiState = queriedWifiState;
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // If the context is gone, the callback only receives onDismiss, and no
                        // dialog or exposure report follows.
                        if (!ActivityUtil.isContextAlive(context)) {
                            if (callback != null) {
                                callback.onDismiss();
                            }
                            return;
                        }
                        TsmNetworkDialogHelper.this.callback = callback;
                        if (dataState == 1 || wifiState == 1) {
                            // A data state of 1, or a Wi-Fi state of 1 while not on mobile data,
                            // reports state 3 and returns before any dialog or exposure; Wi-Fi at
                            // 1 on mobile data without data at 1 shows the mobile-network prompt
                            // and reports state 2.
                            if (dataState == 1 || !com.nearme.common.util.NetworkUtil.isMobileNetWork(
                                    context)) {

                                if (callback != null) {
                                    callback.onStateChanged(3);
                                }
                                return;
                            }
                            if (dialog == null) {
                                dialog = createDialog(context);
                            }
                            LogUtil.i("dialog2=" + dialog);
                            title = context
                                    .getString(R.string.uptsm_no_mobile_network_priv);
                            dialog.setTitle(title);
                            dialog.show();
                            if (TsmNetworkDialogHelper.this.callback != null) {
                                TsmNetworkDialogHelper.this.callback.onStateChanged(2);
                            }
                        } else {
                            // Neither state is 1: the general no-network prompt is shown and state
                            // 1 is reported.
                            if (dialog == null) {
                                dialog = createDialog(context);
                            }
                            title = context.getString(R.string.uptsm_no_network_priv);
                            dialog.setTitle(title);
                            dialog.show();
                            if (TsmNetworkDialogHelper.this.callback != null) {
                                TsmNetworkDialogHelper.this.callback.onStateChanged(1);
                            }
                        }
                        // Reached only after a dialog was shown, because every other path returns
                        // earlier.
                        reportPopExposure(context, "pop2002");
                    }
                });
            }
        });
    }

    public final AlertDialog createDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        // These builder texts are defaults; checkNetworkState replaces the title before each show.
        builder.setTitle(com.nearme.lib.common.R.string.uptsm_no_network_priv);
        builder.setMessage(com.nearme.lib.common.R.string.dialog_set_network_msg);

        builder.setNegativeButton(com.nearme.lib.common.R.string.dialog_keep_forbid,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel(), unlike dismiss() on the positive button, also fires the cancel
                        // listener set below, so the callback hears onDismiss as well as onForbid.
                        dialog.cancel();
                        SPreferenceCommonHelper
                                .setInt(context, "KEY_N_K_N_FORBID", 1);
                        if (callback != null) {
                            callback.onForbid();
                        }
                        String pageId = StatisticLoader.getPageId(((BaseActivity)context).getClass().getSimpleName());
                        ComponentStatisticManager.getInstance().onPopViewClick(
                                pageId,
                                "pop2002",
                                title,
                                "view2",
                                context.getResources().getString(
                                        R.string.dialog_keep_forbid), "");
                    }
                });
        builder.setPositiveButton(
                R.string.dialog_set_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss() does not fire the cancel listener, so choosing settings never
                        // produces onDismiss.
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent();
                            boolean hasPermission = NetworkControlUtil.hasPermission();
                            // With the permission it opens a network-control activity in a
                            // settings package by explicit class name; without it, it falls back
                            // to the system wireless settings action.
                            if (hasPermission) {
                                intent.setClassName("com.coloros.simsettings",
                                        "com.coloros.networkcontrol.ui.NetworkControlAppActivity");
                            } else {
                                intent.setAction("android.settings.WIRELESS_SETTINGS");
                            }
                            context.startActivity(intent);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSettings();
                        }
                        String pageId = StatisticLoader.getPageId(((BaseActivity)context).getClass().getSimpleName());
                        ComponentStatisticManager.getInstance().onPopViewClick(
                                pageId,
                                "pop2002",
                                title,
                                "view1",
                                context.getResources()
                                        .getString(R.string.dialog_set_allow), "");
                    }
                });
        // Back presses and outside touches cancel the dialog and end up here too.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        AlertDialog createDialog = builder.create();
        return createDialog;
    }
}
