/*
 * Route interceptor that blocks a fixed set of routes on the listed device models when their OTA
 * build time is not after a fixed cutoff, showing a toast and interrupting the route; every other
 * device, build and route continues.
 */
package com.nearme.wallet.routing;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.common.util.UCDeviceInfoUtil;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.HashMap;

public class RenoRomInterceptor implements IInterceptor {


    /**
     * Used as a set of exact route paths that init fills; the values are always empty strings.
     */
    private HashMap<String, String> romBlockedPaths;

    public RenoRomInterceptor() {
        romBlockedPaths = new HashMap<>();
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {

        Context context = AppUtil.getAppContext();
        // Starts true, so unlisted models, and OTA strings without an underscore after the first
        // character, never block.
        boolean isRomAbove = true;
        String model = Build.MODEL;
        if ("PCAM00".equalsIgnoreCase(model)
            || "PCAT00".equalsIgnoreCase(model)
            || "PCCM00".equalsIgnoreCase(model)
            || "PCCT00".equalsIgnoreCase(model)
            || "PCCT00".equalsIgnoreCase(model)) {
            String otaBuildTime = UCDeviceInfoUtil.getOtaVersion();
            // The build time is the text after the last underscore; for example "X_201903010000"
            // gives 201903010000, which is not greater than 201904110000, so isRomAbove becomes
            // false. A parsed value of 0 also counts as old.
            int index = otaBuildTime.lastIndexOf("_");
            if (index > 0) {
                long time = WalletStringUtils.parseLongSafe(otaBuildTime.substring(index + 1));
                LogUtil.i("otaBuildTime=" + String.valueOf(time));
                isRomAbove = time != 0 && time > Long.parseLong("201904110000");
            }
        }

        if (!isRomAbove) {
            // Same resolution as LoginInterceptor.resolvePath: the URI path first, then
            // postcard.getPath when that is empty.
            String path = postcard.getUri() == null ? "" : postcard.getUri().getPath();

            if (TextUtils.isEmpty(path)) {
                path = postcard.getPath();
            }

            if (romBlockedPaths.containsKey(path)) {
                ToastUtils.showToast(AppUtil.getAppContext(), R.string.toast_rom_no_support);
                callback.onInterrupt(new Exception("reno rom not support"));
                return;
            }
        }

        callback.onContinue(postcard);

    }


    @Override
    public void init(Context context) {
        // Five of these six paths are also in LoginInterceptor's login table; "/entrance/index" is
        // blocked only here.
        romBlockedPaths.put("/bank/qrcode", "");
        romBlockedPaths.put("/bank/paycode", "");
        romBlockedPaths.put("/bank/bankcard", "");
        romBlockedPaths.put("/bank/account", "");
        romBlockedPaths.put("/bank/opencheck", "");
        romBlockedPaths.put("/entrance/index", "");
    }

}
