/*
 * Declares the entrance operations that the rest of the app can fetch as an ARouter provider:
 * setup with a Context, preloading and enabled checks keyed by a show type, opening H5 pages or
 * resolving URLs by entrance id, and starting pay and auth flows. The pay and auth methods come in
 * overloads that each add more string parameters. The auth variants report back through
 * ActionCallback, and the longer ones also through ResultCallback.
 */
package com.nearme.wallet.entrance.utils.interfaces;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.nearme.common.lib.BaseActivity;

public interface EntranceOperateService extends IProvider {

    void init(Context context);

    void preload(String showType);

    boolean isEntranceEnabled(String showType);

    void openH5(Context activity, String entranceId);

    void openWithParams(Context activity, String entranceId, String title, String sign, String enableUrl,
                        String unableUrl, String showId);

    String getEntranceUrl(String entranceId);

    void startPay(Activity activity, String scene, String channel);

    void startPayWithOrder(Activity activity, String scene, String channel, String orderId);

    void startPayFull(Activity activity, String scene, String channel, String orderId, String ext, String orderId2);

    void startAuth(String scene, String channel, BaseActivity mContext, ActionCallback actionCallback);

    void startAuthWithCallback(String scene, String channel, BaseActivity activity, String isAuthentication,
                               String url, ActionCallback actionCallback, ResultCallback resultCallback);

    void startAuthFull(String scene, String channel, BaseActivity activity, String isAuthentication, String origin,
                       String infoUrl, String uiUrl, ActionCallback actionCallback, ResultCallback resultCallback);

    void reset();
}
