/*
 * Initialises the TSM add-on via ThreadUtils.execute and turns the outcome into chain progress.
 * The installed service's version code is read first and reported with each result. The success,
 * error and exception paths all go through ThreadUtils.runOnMain before touching the listener.
 * Success sets progress 3, reports a statistic and proceeds. Errors set progress 1, report an init
 * error, may show a toast or network dialog, and leave the chain stopped.
 */
package com.nearme.wallet.bank.openaccount.interceptor;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.SystemPropertyUtils;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.utils.NetworkControlUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.network.TsmNetworkDialogHelper;
import com.nearme.wallet.utils.ThreadUtils;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.UPTsmAddon;
import com.unionpay.tsmservice.request.InitRequestParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class TsmInitInterceptor implements Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> {

    private UPTsmAddon tsmAddon;
    /**
     * Stays 0 when the TSM service app is not installed, and keeps the last value read across
     * calls on the same instance.
     */
    private int cupToolVersion = 0;
    /**
     * Messages for known error codes, filled once when the class loads, so the app context must be
     * available then. Codes not listed fall back to the service's message or a generic one.
     */
    private final static Map<String, String> errorMessages = new HashMap<>();
    /**
     * Created once per interceptor; its callback is cleared before each use in the error path.
     */
    private TsmNetworkDialogHelper dialogHelper;

    static {
        errorMessages.put("1000100001", AppUtil.getAppContext().getString(R.string.cup_tool_net_err));
        errorMessages.put("1000100009", AppUtil.getAppContext().getString(R.string.nfc_not_open));
        errorMessages.put("1000110009", AppUtil.getAppContext().getString(R.string.nfc_not_open));
    }

    public TsmInitInterceptor() {
        tsmAddon = CupToolsManager.getInstance().getTsmAddon();
        dialogHelper = new TsmNetworkDialogHelper();
    }

    @Override
    public void intercept(final Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain) {
        // Read before scheduling, so the value is already set when the background task reports it.
        if (DownloadTsmHelper.isCupToolInstalled()) {
            cupToolVersion = AppInfoUtil.getVersionCodeOf(AppUtil.getAppContext(), "com.unionpay.tsmservice");
            LogUtil.w("TsmInitInterceptor", "cup tool version is :" + cupToolVersion);
        }
        // intercept returns right after scheduling; the chain moves on only when the success
        // callback later calls proceed.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.w("TsmInitInterceptor", "intercept in");
                try {
                    // Default parameters; nothing is set on the request before init.
                    InitRequestParams params = new InitRequestParams();
                    tsmAddon.init(params, new ITsmCallback() {

                        @Override
                        public IBinder asBinder() {
                            return null;
                        }

                        @Override
                        public void onResult(final Bundle result) throws RemoteException {
                            // Listener calls and proceed go through ThreadUtils.runOnMain rather
                            // than running on the thread that delivers the result.
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.w("TsmInitInterceptor", "init success");
                                    // A listener collected before this runs stops the chain
                                    // without proceeding.
                                    if (chain.getView() == null || chain.getView().get() == null) {
                                        return;
                                    }
                                    CupToolsManager.CupInitListener cupInitListener = chain.getView().get();
                                    // Progress 3 marks a finished init; the bind step reports 2
                                    // and failures drop to 1.
                                    cupInitListener.onProgressChanged(3);

                                    Map<String, String> map = new HashMap<>();
                                    // Uses the same event ids as the error path, with errNo 0
                                    // marking success.
                                    map.put("errNo", "0");
                                    map.put("cupToolVersionCode", String.valueOf(cupToolVersion));
                                    map.put("model", Build.MODEL);
                                    map.put("cplc", WalletPrefs.getString(BaseApplication.mContext, "cplc"));
                                    map.put("cuptsm", SystemPropertyUtils.get("ro.product.cuptsm", ""));
                                    com.nearme.stat.CommonStatParams.getInstance().report("10003", "300", map);

                                    // Only the success path advances the chain.
                                    chain.proceed();
                                }
                            });
                        }

                        @Override
                        public void onError(final String errCode, final String errMsg) throws RemoteException {
                            // Checked before posting to skip work when the activity or listener is
                            // already gone, and checked again inside because the weak references
                            // may be cleared before the post runs.
                            if (chain.getContext().get() == null || chain.getView() == null || chain.getView().get() == null) {
                                return;
                            }
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.w("TsmInitInterceptor", "onError:" + errCode + " " + errMsg);
                                    if (chain.getContext().get() == null || chain.getView() == null || chain.getView().get() == null) {
                                        LogUtil.w("TsmInitInterceptor", "onError#runOnUiThread#null");
                                        return;
                                    }
                                    CupToolsManager.CupInitListener cupInitListener = chain.getView().get();
                                    cupInitListener.onProgressChanged(1);
                                    // Joins the generic text, the code and the service message;
                                    // for example, code 1000100001 with message "net" gives the
                                    // generic text followed by ":1000100001,net".
                                    cupInitListener.onInitError(AppUtil.getAppContext().getString(R.string.cup_init_error) + ":" + errCode + "," + errMsg);

                                    if (chain.shouldShowDialog()) {
                                        // Codes accepted by NetworkControlUtil.isSpecialPackage go
                                        // through a further main-handler post that checks the
                                        // service's network access first; other codes get a toast
                                        // directly.
                                        if (NetworkControlUtil.isSpecialPackage(errCode)) {
                                            ThreadUtils.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A third check, since this runnable is posted once
                                                    // more and runs later still.
                                                    if (chain.getContext().get() == null || chain.getView() == null || chain.getView().get() == null) {
                                                        LogUtil.w("TsmInitInterceptor", "onError#runOnUiThread#runOnUiThread#getMainHandler#null");
                                                        return;
                                                    }
                                                    // Stays false when dialogHelper is null, so in that
                                                    // case neither a toast nor a dialog appears.
                                                    boolean showToast = false;
                                                    Context activity = chain.getContext().get();
                                                    if (dialogHelper != null) {
                                                        // Cleared so checkNetworkState runs with no callback
                                                        // left over from an earlier error.
                                                        dialogHelper.callback = null;
                                                        // With the TSM service's network allowed the error is
                                                        // toasted; otherwise the permission dialog is shown.
                                                        showToast = NetworkControlUtil.queryAppDataState("com.unionpay.tsmservice") == 1
                                                                || NetworkControlUtil.queryWifiState("com.unionpay.tsmservice") == 1;
                                                        if (!showToast) {
                                                            dialogHelper.checkNetworkState(activity, null);
                                                        }
                                                    }
                                                    if (showToast) {
                                                        // The message is taken from the static map, then
                                                        // from errMsg, then from the generic init error, and
                                                        // the code is always appended in brackets; for
                                                        // example "1000100009" shows the nfc_not_open text
                                                        // followed by [1000100009].
                                                        String errorDefaultMsg = errorMessages.get(errCode);
                                                        if (TextUtils.isEmpty(errorDefaultMsg)) {
                                                            if (TextUtils.isEmpty(errMsg)) {
                                                                errorDefaultMsg = AppUtil.getAppContext().getString(R.string.cup_init_error);
                                                            } else {
                                                                errorDefaultMsg = errMsg;
                                                            }
                                                        }
                                                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(errorDefaultMsg + "[" + errCode + "]", Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            });

                                        } else {
                                            // Same message choice as the network branch, but shown
                                            // without checking network state.
                                            String errorDefaultMsg = errorMessages.get(errCode);
                                            if (TextUtils.isEmpty(errorDefaultMsg)) {
                                                if (TextUtils.isEmpty(errMsg)) {
                                                    errorDefaultMsg = AppUtil.getAppContext().getString(R.string.cup_init_error);
                                                } else {
                                                    errorDefaultMsg = errMsg;
                                                }
                                            }
                                            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(errorDefaultMsg + "[" + errCode + "]", Toast.LENGTH_SHORT);
                                        }
                                    }
                                    // Reported whether or not a toast or dialog appeared; a null
                                    // or empty errMsg is stored as an empty string.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("errNo", errCode);
                                    map.put("errMsg", TextUtils.isEmpty(errMsg) ? "" : errMsg);
                                    map.put("cupToolVersionCode", String.valueOf(cupToolVersion));
                                    map.put("model", Build.MODEL);
                                    map.put("cplc", WalletPrefs.getString(BaseApplication.mContext, "cplc"));
                                    map.put("cuptsm", SystemPropertyUtils.get("ro.product.cuptsm", ""));
                                    com.nearme.stat.CommonStatParams.getInstance().report("10003", "300", map);
                                }
                            });
                        }
                    });

                } catch (final Exception ex) {
                    // Catches exceptions raised while starting init inside the background task.
                    if (chain.getContext().get() == null || chain.getView() == null || chain.getView().get() == null) {
                        return;
                    }
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (chain.getContext().get() == null || chain.getView() == null || chain.getView().get() == null) {
                                LogUtil.w("TsmInitInterceptor", "onError#runOnUiThread#catch#null");
                                return;
                            }
                            CupToolsManager.CupInitListener cupInitListener = chain.getView().get();
                            // The exception path sets progress 1 and a generic error but reports
                            // no statistic.
                            cupInitListener.onProgressChanged(1);
                            cupInitListener.onInitError(AppUtil.getAppContext().getString(R.string.cup_init_error));

                            LogUtil.w("TsmInitInterceptor", ex.toString());
                            if (chain.shouldShowDialog()) {
                                // The raw exception text is shown using the activity context,
                                // unlike the other toasts, which use the app context.
                                ToastUtil.getInstance(chain.getContext().get()).showToast(ex.toString(), Toast.LENGTH_SHORT);
                            }
                            if (LogUtil.getDecideResult()) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
}
