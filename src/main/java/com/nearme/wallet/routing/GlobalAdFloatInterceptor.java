/*
 * An ARouter interceptor that lets every route continue at once. On the UI thread it reads the
 * back_url and btn_name query parameters from the route's URI to set up the floating ad. Only when
 * both are non-empty does it store them on AdFloatManager, register that manager with EventBus
 * once, queue an AdFloatShowTask, and then show or hide the view depending on whether the app is
 * in the foreground.
 */
package com.nearme.wallet.routing;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.floating.AdFloatManager;
import com.nearme.wallet.floating.AdFloatShowTask;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;

public class GlobalAdFloatInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, final InterceptorCallback callback) {
        // Setup is handed to the UI thread while onContinue is called directly, so the route is
        // never held up by the ad setup or by its early returns.
        BackgroundExecutor.runOnUiThread(()->handleBackUrl(postcard));
        callback.onContinue(postcard);//放行
    }

    private static void handleBackUrl(Postcard postcard) {
        final AdFloatManager adFloatManager = AdFloatManager.getInstance();
        Uri uri = postcard.getUri();
        if (uri == null) {
            return;
        }
        String backUrl = uri.getQueryParameter("back_url");
        // A route without back_url, or with an empty one, leaves AdFloatManager untouched.
        if (TextUtils.isEmpty(backUrl)) {
            return;
        }
        String buttonName = uri.getQueryParameter("btn_name");

        // For example, "?back_url=x" with no btn_name also stops here, before any field is
        // written.
        if (TextUtils.isEmpty(buttonName)) {
            return;
        }

        adFloatManager.pendingAdId = backUrl;
        adFloatManager.pendingAdUrl = buttonName;
        final String adClickUrl = adFloatManager.pendingAdUrl;
        final String adId = adFloatManager.pendingAdId;
        // EventBus throws if the same subscriber is registered twice, so later routes carrying
        // these parameters must skip registration.
        if (!EventBus.getDefault().isRegistered(adFloatManager)) {
            EventBus.getDefault().register(adFloatManager);
        }
        BackgroundExecutor.runOnUiThread(new AdFloatShowTask(adFloatManager, adClickUrl, adId));
        if (!ToolUtil.isAppInForeground()) {
            LogUtil.w("GlobalAdFloatManager", "init url, but hide");
            adFloatManager.hideView();
        } else {
            LogUtil.w("GlobalAdFloatManager", "init url, and show");
            adFloatManager.showView();
        }
    }
}
