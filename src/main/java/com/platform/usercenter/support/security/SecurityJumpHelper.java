/*
 * Asks the server, through GetBusinessUrlProtocol, for the web page that handles a security step
 * named by securityFuncKey and requestToken, then opens that page in UcLoadingWebActivity with
 * startActivityForResult. Two request paths exist: one reports progress and errors to an
 * IMVPCallback, the other to a SecurityJumpCallback; both carry their flags through the response
 * listener into startSecurityActivity, which builds the intent. The request code used there comes
 * back in onActivityResult, where the two isFindPsw helpers compare it and the result code with
 * the constants declared here. Each request is tagged with the activity's hashCode.
 */
package com.platform.usercenter.support.security;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.support.js.Data2JSMethod;
import com.platform.usercenter.support.js.JSCommondMethod;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.protocol.GetBusinessUrlProtocol;
import com.platform.usercenter.support.ui.IMVPCallback;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;

public class SecurityJumpHelper {

    /**
     * Intent extra key that carries the isFindPwd2Logout flag to the started page.
     */
    public static final String KEY_FINDPWD_2_LOGOUT = "FINDPWD_2_LOGOUT";

    //启动登出页面
    public static final int REQUEST_CODE_FIND_PWD_2_LOGOUT = 0x28c;

    /**
     * Package-private; code outside this package tests for it only through
     * isFindPswResultInLoginInfo.
     */
    static final int RESULT_CODE_CHANGE_PSW_SUCCEED = 0x160;    //修改密码的resultCode

    //修改免密提现密码后的resultCode
    public static final int RESULT_CODE_FIND_FREEUSER_PWD = 0x1c4;


    /**
     * mvpCallback的封装， 主要为了避免重复代码
     * @param activity
     * @param mvpCallback
     * @param securityFuncKey
     * @param requestToken
     */
    public static void requestSecurityUrlByMVPCallbck(final Activity activity,  final IMVPCallback mvpCallback, String securityFuncKey, String requestToken){
        // Defaults: no logout after finding the password, REQUEST_CODE_FIND_PWD_2_LOGOUT as
        // request code, and no cloud clean flag.
        requestSecurityUrlByMVPCallbck(activity,mvpCallback, securityFuncKey, requestToken, false, REQUEST_CODE_FIND_PWD_2_LOGOUT, false);
    }

    /**
     * 检验安全信息（充值免密支付，修改密码等等）， securityFuncKey为服务端定义的key，代表跳转不同页面
     * 该方法调用presenter的相应回调
     * @param activity
     * @param mvpCallback
     * @param securityFuncKey
     * @param requestToken
     * @param isFindPwd2Logout 修改密码时启动LogoutActivity，只有找回密码有启动，需要传该值为true
     * @param requestCode startActivity(for result)的requestCode
     * @param isCloudCleanData 是否为云清，此处启动Activity时需要加该参数给webService
     */
    private static void requestSecurityUrlByMVPCallbck(final Activity activity, final IMVPCallback mvpCallback, String securityFuncKey, String requestToken, final boolean isFindPwd2Logout, final int requestCode, final boolean isCloudCleanData){
        // startRequest comes before sending; endRequest follows in both listener methods, in
        // onFail only when the activity is not finishing.
        if(null != mvpCallback){
            mvpCallback.startRequest(true, 0);
        }
        GetBusinessUrlProtocol.GetUrlParam urlParam = new GetBusinessUrlProtocol.GetUrlParam(securityFuncKey, requestToken);
        GetBusinessUrlProtocol protocol = new GetBusinessUrlProtocol();
        // The listener holds the activity and callback until the reply arrives;
        // activity.hashCode() is the tag sent with the request.
        protocol.sendRequestByJson(activity.hashCode(), urlParam, new INetResult<CommonResponse<GetBusinessUrlProtocol.GetUrlResult>>() {
            @Override
            public void onSuccess(CommonResponse<GetBusinessUrlProtocol.GetUrlResult> parse) {
                // endRequest runs before the finishing and null checks, so the loading state ends
                // even when the reply is then ignored.
                if(null != mvpCallback){
                    mvpCallback.endRequest();
                }
                if(activity.isFinishing() || parse == null){
                    return;
                }
                if (parse.isSuccess()) {
                    // A success without a URL does nothing further; the page also opens only when
                    // mvpCallback is non-null, and this path always passes isFromCommomCheck
                    // false.
                    if (parse.data != null && !TextUtils.isEmpty(parse.data.requestUrl)) {
                        //启动服务端H5页
                        if(null != mvpCallback){
                            startSecurityActivity(activity, false, parse.data.requestUrl, isFindPwd2Logout, requestCode, isCloudCleanData);
                        }
                    }
                } else {
                    CommonResponse.ErrorResp errorResp = parse.error;
                    // An error body is shown as a toast and not passed to the presenter; a failure
                    // without one is reported as requestFail with the fixed code 6.
                    if (errorResp != null) {
                        //公共错误码专用的处理方式, 不回调给UI
                        CustomToast.showToast(activity, errorResp.message);
                    } else {
                        //除去公共错误码的其他错误情况
                        //统一的网络报错提示
                        if(null != mvpCallback){
                            mvpCallback.requestFail(6, null);
                        }
                    }
                }
            }

            @Override
            public void onFail(int errCode) {
                // A finishing activity returns here before endRequest, so the presenter gets
                // neither endRequest nor requestFail.
                if (activity.isFinishing()) {
                    return ;
                }
                //提示网络错误
                if(null != mvpCallback){
                    mvpCallback.endRequest();
                    mvpCallback.requestFail(errCode, null);
                }
            }
        });
    }

    /**
     * Call order: onStartReq first; after a reply the outcome callback, if any, comes before
     * onFinishReq, while on a network failure onFinishReq comes before onNetFail.
     */
    public interface SecurityJumpCallback{
        void onStartReq();   //启动网络请求时
        void onFinishReq();  //请求结束后
        void onDealOthers(String errCode, String errMsg);     //处理其他非预料之中的错误
        void onNetFail(int errCode);
    }

    /**
     * Sends isFromCommomCheck true, which makes startSecurityActivity show a toast instead of
     * opening a page.
     */
    public static void requestSecurityUrlFromCommonCheck(final Activity activity, final SecurityJumpCallback callback
            , String securityFuncKey, String requestToken) {
        requestSecurityUrl(activity, true, callback, securityFuncKey, requestToken, false, REQUEST_CODE_FIND_PWD_2_LOGOUT, false);

    }

    /**
     * 检验安全信息（充值免密支付，修改密码等等）， securityFuncKey为服务端定义的key，代表跳转不同页面
     * 该方法调用传入的callback
     * @param activity
     * @param callback
     * @param securityFuncKey
     * @param requestToken
     */
    public static void requestSecurityUrl(final Activity activity, final SecurityJumpCallback callback
            , String securityFuncKey, String requestToken) {
        // Same defaults as the MVP variant, with isFromCommomCheck false so a returned URL opens
        // UcLoadingWebActivity.
        requestSecurityUrl(activity, false, callback, securityFuncKey, requestToken, false,  REQUEST_CODE_FIND_PWD_2_LOGOUT, false);

    }

    /**
     * requestSecurityUrl, 里面就不做findPwd2Logout的判断了，而是通过isFindPwd2Logout来判断
     * @param activity
     * @param callback
     * @param securityFuncKey
     * @param requestToken
     * @param isFindPwd2Logout 修改密码时启动LogoutActivity，只有找回密码有启动，需要传该值为true
     * @param requestCode startActivity(for result)的requestCode
     * @param isCloudCleanData 是否为云清，此处启动Activity时需要加该参数给webService
     */
    public static void requestSecurityUrl(final Activity activity, final boolean isFromCommomCheck, final SecurityJumpCallback callback,
                                          String securityFuncKey, String requestToken, final boolean isFindPwd2Logout
                                    , final int requestCode, final boolean isCloudCleanData) {
        if(null != callback){
            callback.onStartReq();
        }
        // isFromCommomCheck goes both to the server in the request parameters and, through the
        // listener, to startSecurityActivity.
        GetBusinessUrlProtocol.GetUrlParam urlParam = new GetBusinessUrlProtocol.GetUrlParam(securityFuncKey, requestToken, isFromCommomCheck);
        GetBusinessUrlProtocol protocol = new GetBusinessUrlProtocol();
        protocol.sendRequestByJson(activity.hashCode(), urlParam, new INetResult<CommonResponse<GetBusinessUrlProtocol.GetUrlResult>>() {
            @Override
            public void onSuccess(CommonResponse<GetBusinessUrlProtocol.GetUrlResult> parse) {
                // Every branch of a reply ends in onFinishReq, after whichever outcome callback
                // that branch makes.
                if (parse.isSuccess()) {
                    if (parse.data != null && !TextUtils.isEmpty(parse.data.requestUrl)) {
                        //启动服务端H5页
                        if(null != callback){
                            startSecurityActivity(activity, isFromCommomCheck, parse.data.requestUrl, isFindPwd2Logout, requestCode, isCloudCleanData);
                        }
                    }
                } else {
                    CommonResponse.ErrorResp errorResp = parse.error;
                    if (errorResp != null) {
                        //返回了Error实体， 调用回调传出，不在此处理
                        if(null != callback){
                            // The server's error code and message go to the caller to handle;
                            // nothing is shown here.
                            callback.onDealOthers(errorResp.code, errorResp.message);
                        }
                    } else {
                        if(null != callback){
                            // A failed reply with no error body is reported as onNetFail with the
                            // fixed code 3.
                            callback.onNetFail(3);
                        }
                    }
                }
                if(null != callback){
                    callback.onFinishReq();
                }
            }

            @Override
            public void onFail(int errCode) {
                // On network failure a finishing activity gets no callbacks at all, not even
                // onFinishReq.
                if (activity.isFinishing()) {
                    return ;
                }
                //提示网络错误
                if(null != callback){
                    callback.onFinishReq();
                    callback.onNetFail(errCode);
                }
            }
        });
    }

    /**
     * @param isFromCommomCheck 是否为公共校验
     * @param requestUrl
     */
    private static void startSecurityActivity(final Activity activity, boolean isFromCommomCheck, String requestUrl, boolean isFindPwd2Logoug, final int requestCode, boolean isCloudCleanData) {
        // Both flags are put on the intent before the branch; in the common check branch the
        // method returns before startActivityForResult, so that intent is never used.
        Intent intent = new Intent();

        intent.putExtra(KEY_FINDPWD_2_LOGOUT, isFindPwd2Logoug);
        //云清时，需要设置该flag到Activity中
        intent.putExtra("activity_extra_key_flag_clean_data", isCloudCleanData);
        //公共检验的页面不存在，仅提示
        if(isFromCommomCheck){
            // Shows the toast with the application context from BaseApp and returns without
            // starting any activity.
            Toast.makeText(BaseApp.mContext, "UserSecurityWebActivity不存在", Toast.LENGTH_SHORT).show();
            return;
        }else {
            intent.setComponent(new ComponentName(activity, UcLoadingWebActivity.class));
            // Class names of the JS method handlers for the page, joined with an & separator.
            intent.putExtra("method_class_names",
                    Data2JSMethod.class.getName() + "&" + JSCommondMethod.class.getName());
            intent.putExtra("extra_url", requestUrl);
        }

        // requestCode is returned with the page's result to this activity's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True only for REQUEST_CODE_FIND_PWD_2_LOGOUT together with RESULT_CODE_CHANGE_PSW_SUCCEED;
     * that request code is used by every public entry except the eight-argument
     * requestSecurityUrl, which takes its own.
     */
    public static boolean isFindPswResultInLoginInfo(int requestCode, int resultCode){
        return requestCode == REQUEST_CODE_FIND_PWD_2_LOGOUT && resultCode == RESULT_CODE_CHANGE_PSW_SUCCEED;
    }

    /**
     * @param requestCode
     * @param resultCode
     * @return
     */
    public static boolean isFindPswResultInLogout(int requestCode, int resultCode){
        // Same request code test paired with RESULT_CODE_FIND_FREEUSER_PWD; because the two result
        // codes differ, at most one of the two helpers is true for a given result.
        return requestCode == REQUEST_CODE_FIND_PWD_2_LOGOUT && resultCode == RESULT_CODE_FIND_FREEUSER_PWD;
    }
}
