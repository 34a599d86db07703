/*
 * Blocks the chain on the listed device models unless the system property ro.product.cuptsm is
 * empty or contains 80T; all other models pass straight through. On a block it may show a toast,
 * then reports an init error and sets progress to 1 without proceeding.
 */
package com.nearme.wallet.bank.openaccount.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.SystemPropertyUtils;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.openaccount.CupToolsManager;

import java.lang.ref.WeakReference;

public final class ModelAndOTAVersionInterceptor implements Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> {
    private static final String brandConstant = ThirdBrandContant.getDecodeConstant("T1BQT3xFU0V8MDF8MDJ8ODBU");
    /**
     * Compared case-insensitively against Build.MODEL by isModelListed.
     */
    public static final String[] interceptedModels = new String[]{
            "PBDM00",
            "PBDT00",
            "PCAM00",
            "PCDM00",
            "PCDT00",
            "PCDM10",
            "PCDT10",
            "PCCM00",
            "PCCT00",
            "PCKM80"
    };

    @Override
    public void intercept(Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain) {
        LogUtil.w("ModelAndOTAVersionInterceptor", "intercept in");
        if (isModelListed(Build.MODEL, interceptedModels)) {
            LogUtil.w("ModelAndOTAVersionInterceptor", "model is " + Build.MODEL + ",we need intercept.");
            // Defaults to an empty string when the property is unset, and that empty value is
            // treated as a pass.
            String re = SystemPropertyUtils.get("ro.product.cuptsm", "");
            if (TextUtils.isEmpty(re)) {
                LogUtil.w("ModelAndOTAVersionInterceptor", "real additional area is empty,but we will pass");
                chain.proceed();
            } else {
                LogUtil.w("ModelAndOTAVersionInterceptor", "real additional area is " + re);
                // Substring match, so a value holding 80T anywhere passes, for example one ending
                // in 80T.
                if (re.contains("80T")) {
                    LogUtil.w("ModelAndOTAVersionInterceptor", "real additional area contains 80T,we will pass");
                    chain.proceed();
                } else {
                    LogUtil.w("ModelAndOTAVersionInterceptor", "real additional area do not contain 80T,we will not pass");
                    // With the listener gone the chain stops here silently, with no toast and no
                    // error.
                    if (chain.getView() == null || chain.getView().get() == null) {
                        return;
                    }
                    if (chain.shouldShowDialog()) {
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getString(R.string.tips_ota_upgrade), Toast.LENGTH_SHORT);
                    }
                    CupToolsManager.CupInitListener cupInitListener = chain.getView().get();
                    // Here the error is reported before the progress change, the reverse of the
                    // order used in the other interceptors' failure paths.
                    cupInitListener.onInitError(AppUtil.getAppContext().getString(R.string.tips_ota_upgrade));
                    cupInitListener.onProgressChanged(1);
                }
            }
        } else {
            LogUtil.w("ModelAndOTAVersionInterceptor", "model is " + Build.MODEL + ",we need not intercept.");
            chain.proceed();
        }
    }


    /**
     * Linear scan that returns true on the first case-insensitive match; a null model never
     * matches, and an empty list returns false.
     */
    public static boolean isModelListed(String model, String[] modelList) {
        for (String model1 : modelList) {
            if (model1.equalsIgnoreCase(model)) {
                return true;
            }
        }

        return false;
    }
}
