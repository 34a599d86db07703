package com.platform.usercenter.support.webview;

import android.content.Context;

/**
 * Entry points for the credit (points) center: click-day tracking, sign-in and product pages, and
 * the sign reminder service.
 */
public interface ICreditService {

    /**
     * 设置上次点击打开积分中心的时间
     * @param context
     */
    void setLastCreditClickedDay(Context context);

    /**
     * 检查积分中心上次点击的时间
     * @param context
     * @return
     */
    int getLastCreditClickedDay(Context context);
    /**
     * 执行登录积分中心并跳转到积分详情，带入用户Token
     * @param context
     * @param packageName 跳转包名
     * @param creditId 积分Id
     * @param jumpPackage 跳转场景
     */
    void launchCreditDetailInMarket(Context context, String packageName, String creditId, String jumpPackage);

    /**
     * 执行登录积分中心并跳转，带入用户Token
     * @param context
     * @param packageName 跳转包名
     * @param jumpPackage 跳转场景
     */
    void launchCreditMarket(Context context, String packageName, String creditId, String jumpPackage);

    /**
     * 调用气泡提示打卡中心的签到页面
     * @param context
     */
    void launchSign(Context context, String packageName ,String request);

    /**
     * 调用气泡提示打卡中心的商品详情页
     * @param context
     */
    void launchProductDetail(Context context, String packageName, String request, String requestParam);

    /**
     * 调用气泡提示打卡中心的签到详情页
     * @param context
     */
    void launchCreditDescription(Context context, String packageName, String request);
    /**
     * 启动签到提醒服务
     * @param context
     */
    void startSignAlarmService(Context context);
    /**
     * 执行登录积分中心并跳转,用于打开打卡中心
     * @param context
     * @param packageName 跳转包名
     * @param jumpPackage 跳转场景
     */
    void launchCreditDetailOutMarket(Context context, String packageName,String creditId,String jumpPackage);

    /**
     * Result is delivered through callback; myToken is passed in by the caller instead of being
     * read here.
     */
    void getSignInfo(final Context context, final String packageName, final String jumpPackage, final String myToken, final ICallback callback);

    /**
     * The answer to {@link #getSignInfo}: the sign-in state as the credits service returns it
     * (JSON), or the failure.
     */
    interface ICallback {
        void onSuccess(int code, String result);

        void onFailed(int errorCode, String message);
    }
}
