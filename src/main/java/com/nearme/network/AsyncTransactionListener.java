/*
 * Adapts transaction callbacks into a few abstract hooks for subclasses. A success goes to
 * onDataReceived and then to the superclass, and onTransactionSuccessUI turns the status object
 * into an int for onSuccess. A failure whose status maps to 0 is checked against the device's
 * network state and reported through onFailure on the UI handler. Any other failure goes to the
 * superclass, and onTransactionFailedUI routes it through dispatchFailure to onFailureDispatch. If
 * either handoff throws, onFailureUI is posted instead.
 */
package com.nearme.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.util.AppUtil;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.common.util.NetworkStatusUtil;

/**
 * Description: 网络请求的异步回调，结果回调在主线程
 */
public abstract class AsyncTransactionListener<T> extends UiTransactionListener<T> {

    /**
     * 在成功回调分发之前先收到返回的data，可在此方法内进行一些数据操作
     */
    public void onDataReceived(T result) {

    }

    protected abstract void onSuccess(int code, T result);

    protected abstract void onFailure(int code, String msg);

    /**
     * 成功回调处理出现异常时(success为true)或失败回调处理出现异常时(success为false)调用
     */
    protected abstract void onFailureUI(boolean success, int statusCode, Object rawData,
                                        final String info);

    /**
     * 失败回调的业务分发
     */
    protected abstract void onFailureDispatch(int code, Object result);

    @Override
    public final void onTransactionSucess(final int type, final int id, final Object cd, final T data) {
        // onDataReceived runs on the thread that delivered the success, before the superclass sees
        // the data; a throwable from either call skips normal delivery and posts onFailureUI(true,
        // ...) with the raw data and empty info.
        try {
            onDataReceived(data);
            super.onTransactionSucess(type, id, cd, data);
        } catch (final Throwable c) {
            Log.e("asynctrans exception:", "type:" + type + " id:" + id + " cd:" + cd);
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // toInt turns a non-Integer cd into an int without throwing inside this
                    // runnable.
                    onFailureUI(true, toInt(cd), data, "");
                }
            });
        }
    }

    @Override
    public final void onTransactionFailed(final int type, final int id, final Object cd, final Object resultVal) {

        // 返回码为0时进行网络诊断
        if (toInt(cd) == 0) {
            final Context context = AppUtil.getAppContext();
            String url = ThirdBrandContant.getDecodeConstant("aHR0cDovL2Nvbm4xLm9wcG9tb2JpbGUuY29tL2dlbmVyYXRlXzIwNA==");

            // Code 2 is the default and survives only when the network is available, the URL check
            // fails and a probe answers within 200–399 but not 204; for example a first probe of
            // 302 leaves code at 2. Wi-Fi connected without an available network gives 0, and that
            // is tested before general availability.
            int code = 2;//网络未连接

            if (NetworkStatusUtil.isWifiConnected(context) && !NetworkStatusUtil.isNetworkAvailable(context)) {//wifi为true, 但是无网络
                code = 0;
            } else {
                if (NetworkStatusUtil.isNetworkAvailable(context)) {
                    if (!NetworkStatusUtil.canAccessUrl(context, url)) {//无法访问互联网
                        int responseCode = NetworkStatusUtil.getResponseCode(ThirdBrandContant.getDecodeConstant("aHR0cDovL2Nvbm4xLm9wcG9tb2JpbGUuY29tL2dlbmVyYXRlXzIwNA=="));

                        // A 204 reply counts as reachable and yields -1.
                        if (responseCode == 204) {
                            code = -1;
                        } else {
                            // Only a reply outside 200–399, e.g. 500, triggers the second probe,
                            // which is judged the same way, with out-of-range meaning 3.
                            if (responseCode < 200 || responseCode > 399) {
                                responseCode = NetworkStatusUtil.getResponseCode(ThirdBrandContant.getDecodeConstant("aHR0cDovL2Nvbm4yLm9wcG9tb2JpbGUuY29tL2dlbmVyYXRlXzIwNA=="));
                                if (responseCode == 204) {
                                    code = -1;
                                } else {
                                    if (responseCode < 200 || responseCode > 399) {
                                        code = 3;//无法访问互联网
                                    }
                                }
                            }
                        }
                    } else {
                        code = -1;
                    }
                } else {
                    // With no available network, a present but disconnected mobile network gives
                    // 1, a connected one -1, and no mobile network 3.
                    if (NetworkStatusUtil.hasMobileNetwork(context)) {
                        NetworkInfo mobNetInfo = ((ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        boolean isMobileConn = mobNetInfo.getState() == NetworkInfo.State.CONNECTED;
                        if (!isMobileConn) {
                            code = 1;//无流量
                        } else {
                            code = -1;
                        }

                    } else {
                        code = 3;//无法访问互联网
                    }
                }
            }

            // Copied into a final local so the anonymous Runnable can read it.
            final int finalCode = code;
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Codes 0, 1 and 3 are all reported as code 3 with the same no-connect string;
                    // only 2 and -1 pass through unchanged, with text from getNetworkTips.
                    if (finalCode == 0) {//wifi为true, 但是无网络  无法访问互联网  无流量
                        onFailure(3, AppUtil.getAppContext().getResources().getString(com.nearme.lib.common.R.string.network_status_tips_no_connect));
                    } else if (finalCode == 1) {//wifi为true, 但是无网络  无法访问互联网  无流量
                        onFailure(3, AppUtil.getAppContext().getResources().getString(com.nearme.lib.common.R.string.network_status_tips_no_connect));
                    } else if (finalCode == 3) {//wifi为true, 但是无网络  无法访问互联网  无流量
                        onFailure(3, AppUtil.getAppContext().getResources().getString(com.nearme.lib.common.R.string.network_status_tips_no_connect));
                    } else {
                        String tips = NetworkStatusUtil.getNetworkTips(AppUtil.getAppContext(), finalCode);
                        onFailure(finalCode, tips);
                    }
                }
            });
        } else {
            try {
                super.onTransactionFailed(type, id, cd, resultVal);
            } catch (final Throwable c) {
                // A throwable from the superclass's failure handling becomes a posted
                // onFailureUI(false, ...) carrying the raw result.
                getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onFailureUI(false, toInt(cd), resultVal, "");
                    }
                });
            }
        }
    }

    @Override
    public void onTransactionSuccessUI(final int type, final int id, final Object cd, final T data) {
        onSuccess(toInt(cd), data);
    }

    @Override
    public void onTransactionFailedUI(final int type, final int id, final Object cd, final Object resultVal) {
        dispatchFailure(type, id, toInt(cd), resultVal);
    }

    /**
     * Drops type and id and forwards only the int code and data; subclasses may override it to
     * intercept failures before onFailureDispatch.
     */
    public void dispatchFailure(final int type, final int id, final int code, Object data) {
        onFailureDispatch(code, data);
    }

    /**
     * Integers are returned as they are; anything else is parsed from toString, so "404" gives 404
     * while "abc" or null gives 0, since the NumberFormatException or NullPointerException is
     * caught.
     */
    public static int toInt(Object val) {
        if (val instanceof Integer) {
            return (Integer) val;
        }
        try {
            return Integer.valueOf(val.toString());
        } catch (Exception e) {
            return 0;
        }
    }
}
