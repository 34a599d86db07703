/*
 * Lets the chain continue only when the phone-state permission is held and the IMEI passes
 * hasValidImei. With the permission, a failing IMEI gets one retry after refreshing the device
 * identifier and clearing the TEE id; a second failure reports an error and stops. Without it, an
 * error is reported and, if the chain allows dialogs, the system permission request starts. The
 * request's callback only refreshes identifiers or shows a toast.
 */
package com.nearme.wallet.bank.openaccount.interceptor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.heytap.baselib.device.DeviceIdentifier;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.utils.TeeIdUtils;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.unionpay.tsmservice.UPTsmAddon;

import java.lang.ref.WeakReference;

public final class ImeiAvailableInterceptor implements Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> {
    private UPTsmAddon tsmAddon;

    /**
     * Kept so permissionCallback can read shouldShowDialog from the chain of the latest intercept
     * call.
     */
    private Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain;

    public ImeiAvailableInterceptor() {
        tsmAddon = CupToolsManager.getInstance().getTsmAddon();
    }

    @Override
    public void intercept(Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain) {
        LogUtil.w("ImeiAvailableInterceptor", "intercept in");
        this.chain = chain;
        if (chain.getView() == null || chain.getView().get() == null) {
            return;
        }
        // The context is cast to BaseActivity here and to Activity below, so the chain must be
        // started with an activity context.
        if (PermissionUtils.getInstance().checkPermission(((BaseActivity) chain.getContext().get()), Manifest.permission.READ_PHONE_STATE)) {
            LogUtil.w("ImeiAvailableInterceptor", "has permission");
            if (hasValidImei()) {
                LogUtil.w("ImeiAvailableInterceptor", "imei available first");
                chain.proceed();
            } else {
                // Refreshes the identifier source and clears the TEE id, then repeats the check
                // once; there is no further retry.
                DeviceIdentifier.Companion.refresh(AppUtil.getAppContext());
                TeeIdUtils.clearTeeId();
                if (hasValidImei()) {
                    LogUtil.w("ImeiAvailableInterceptor", "imei available second");
                    chain.proceed();
                } else {
                    LogUtil.w("ImeiAvailableInterceptor", "imei no available second");
                    chain.getView().get().onInitError(AppUtil.getAppContext().getString(R.string.get_phone_state_permission_fail));
                }
            }
        } else {
            LogUtil.w("ImeiAvailableInterceptor", "has no permission");
            // The error is reported before the permission request, so the listener sees the
            // failure even when no dialog is shown.
            chain.getView().get().onInitError(AppUtil.getAppContext().getString(R.string.get_phone_state_permission_fail));
            if (chain.shouldShowDialog()) {
                LogUtil.w("ImeiAvailableInterceptor", "show system dialog");
                PermissionUtils.getInstance().doRequestPermission(((Activity)chain.getContext().get()), permissions, permissionCallback);
            } else {
                LogUtil.w("ImeiAvailableInterceptor", "no show system dialog");
            }
        }
    }

    /**
     * Passed as the request list to doRequestPermission.
     */
    public static String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    private static boolean hasValidImei() {
        String imei = DeviceUtil.getIMEI(AppUtil.getAppContext());
        // an IMEI starting with A0/a0/G0/g0 is treated as invalid
        if (!TextUtils.isEmpty(imei) && (imei.startsWith("A0") || imei.startsWith("a0") || imei.startsWith("G0") || imei.startsWith("g0"))) {
            LogUtil.w("ImeiAvailableInterceptor", "error imei:" + imei);
            return false;
        }
        // A null or empty IMEI falls through to here, as does any value without one of the four
        // prefixes; for example "A01234" fails and "861234" passes.
        return true;
    }

    private PermissionUtils.RequestPermissionCallBack permissionCallback = new PermissionUtils.RequestPermissionCallBack() {
        @Override
        public void onGranted() {
            LogUtil.w("ImeiAvailableInterceptor", "onGranted");
            // The same refresh-and-clear pair used before the second IMEI check, run once the
            // permission is granted.
            DeviceIdentifier.Companion.refresh(AppUtil.getAppContext());
            TeeIdUtils.clearTeeId();
        }

        @Override
        public void onDenied(String[] permissions) {
            LogUtil.w("ImeiAvailableInterceptor", "onDenied");
            // The toast on denial follows the shouldShowDialog flag of the chain stored by the
            // last intercept.
            if (chain.shouldShowDialog()) {
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getString(R.string.get_phone_state_permission_fail), Toast.LENGTH_SHORT);
            }
        }
    };
}
