/*
 * Wraps four registration network requests: check whether an account already exists, send a code,
 * validate a code, and set the password. Each method builds a protocol parameter and an INetResult
 * listener, plus statistics builders under log tag "101" whose event ids depend on email versus
 * phone. It sends the request with sendRequestByJson and then calls startRequest on the callback
 * when one is given. The listeners report the outcome to the callback, calling endRequest on most
 * paths, and record a success or failure statistic. A null callback is tolerated everywhere: the
 * request is still sent and statistics are still recorded. The model holds no fields, and register
 * and onDestroy do nothing.
 */
package com.platform.usercenter.account.presentation.register;

import com.platform.usercenter.account.domain.interactor.register.CommonSMSValidateProtocol;
import com.platform.usercenter.account.domain.interactor.register.CommonSendSMSCodeProtocol;
import com.platform.usercenter.account.domain.interactor.register.QuickRegisterCheckUserProtocol;
import com.platform.usercenter.account.domain.interactor.register.RegisterSetPwdProtocol;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.presentation.ui.mvp.IBaseModel;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.net.TypeResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.utils.DeviceContext;

public class QuickRegisterModel implements IBaseModel {

    /**
     * Statistics event is 101402 for email and 101302 for phone. On a response marked successful,
     * endRequest is not called here; only a null or unsuccessful response ends the request in this
     * listener.
     */
    public void requestCheckUser(int taghash, final boolean isEmail, final String registerName , final String appendCode, String processToken, String idToken, final QuickRegisterContract.IQuickRegisterCallback callback){
        //检测手机号是否注册
        final StatisticsHelper.StatBuilder checkUserStat=new StatisticsHelper.StatBuilder()
                .logTag("101")
                .eventId(isEmail? "101402":"101302");

        QuickRegisterCheckUserProtocol.QuickRegCheckUserParam quickRegCheckUserParam=new QuickRegisterCheckUserProtocol.QuickRegCheckUserParam(isEmail,registerName,appendCode,processToken,idToken);
        INetResult<TypeResponse<QuickRegisterCheckUserProtocol.QuickRegCheckUserResult, QuickRegisterCheckUserProtocol.QuickRegCheckUserError>> checkUserResult=new INetResult<TypeResponse<QuickRegisterCheckUserProtocol.QuickRegCheckUserResult, QuickRegisterCheckUserProtocol.QuickRegCheckUserError>>() {
            @Override
            public void onSuccess(TypeResponse<QuickRegisterCheckUserProtocol.QuickRegCheckUserResult, QuickRegisterCheckUserProtocol.QuickRegCheckUserError> res) {
                if (null!=callback){
                    if (res==null || !res.success){
                        callback.endRequest();
                    }

                    // Result id "1" is recorded on success, and "2" when the error says the mobile
                    // number or email is already registered. Any other failure, or a null
                    // response, records no statistic.
                    if (null!=res){
                        if (res.success){
                            checkUserStat.putInfo(StatisticsHelper.K_RESULT_ID,"1").statistics();
                        }else if (null != res.error && (res.error.mobileHadRegitsered()||res.error.emailHadRegitsered())){
                            checkUserStat.putInfo(StatisticsHelper.K_RESULT_ID,"2").statistics();
                        }
                    }
                    // checkUserSuccess is called for every response, including null and failures,
                    // so the callback must inspect res itself.
                    callback.checkUserSuccess(isEmail,appendCode,registerName,res);
                }
            }

            @Override
            public void onFail(int code) {
                if (null!=callback){
                    callback.endRequest();
                    // The channel string tells the callback which of the four requests failed;
                    // each method passes its own.
                    callback.requestFail(code,"FAIL_CHANNEL_CHECK_USER");
                }
            }
        };
        QuickRegisterCheckUserProtocol checkUserProtocol=new QuickRegisterCheckUserProtocol();
        checkUserProtocol.sendRequestByJson(taghash,quickRegCheckUserParam,checkUserResult);
        // startRequest is called after the request has been handed to the protocol, with the same
        // arguments in each of the four methods.
        if (null != callback) {
            callback.startRequest(false, 0);
        }
    }

    /**
     * Only ptoken goes into the request. isEmail changes only the statistics event id (101404
     * email, 101304 phone), and type is handed back in sendSmsCodeSuccess so the callback can tell
     * which kind of send finished.
     */
    public void requestSendSmsCode(int taghash, final boolean isEmail,final String type,final String ptoken,final QuickRegisterContract.IQuickRegisterCallback callback){
        final StatisticsHelper.StatBuilder requestSmsStat=new StatisticsHelper.StatBuilder()
                .logTag("101")
                .eventId(isEmail? "101404":"101304");

        CommonSendSMSCodeProtocol.CommonSendSMSCodeParam commonSendSMSCodeParam=new CommonSendSMSCodeProtocol.CommonSendSMSCodeParam(ptoken);
        INetResult<CommonResponse<CommonSendSMSCodeProtocol.CommonSendSMSCodeResult>> sendSmsCodeResult=new INetResult<CommonResponse<CommonSendSMSCodeProtocol.CommonSendSMSCodeResult>>() {
            @Override
            public void onSuccess(CommonResponse<CommonSendSMSCodeProtocol.CommonSendSMSCodeResult> response) {
                // The callback is notified, including with a null response, before the statistic
                // is recorded.
                if (null!=callback){
                    callback.endRequest();
                    callback.sendSmsCodeSuccess(type,response);
                }
                if (null!=response){
                    if (response.isSuccess()){
                        requestSmsStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_SUCCESS).statistics();
                    }else{
                        // The fail id is the server's error code, or fixed text when the error
                        // object is missing. A null response records its own fixed fail text.
                        String errorid=response.error==null?"send sms fail and error is null":response.error.code;
                        requestSmsStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL)
                                .putInfo(StatisticsHelper.K_FAIL_ID,errorid)
                                .statistics();
                    }
                }else{
                    requestSmsStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL)
                            .putInfo(StatisticsHelper.K_FAIL_ID,"send sms fail and result is null")
                            .statistics();
                }
            }

            @Override
            public void onFail(int code) {
                if (null!=callback){
                    callback.endRequest();
                    callback.requestFail(code,"FAIL_CHANNEL_SENDSMS");
                }
                // A transport failure records the numeric code in the fail id. Example: code 500
                // gives "send sms fail and errorCode = 500".
                requestSmsStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL)
                        .putInfo(StatisticsHelper.K_FAIL_ID,"send sms fail and errorCode = "+code)
                        .statistics();
            }
        };
        new CommonSendSMSCodeProtocol().sendRequestByJson(taghash,commonSendSMSCodeParam,sendSmsCodeResult);
        // No startRequest is called for type "SENDCODE_TYPE_AFTER_CHECKUSER", though the listener
        // still calls endRequest on both paths. The fragment's resend uses
        // "SENDCODE_TYPE_REGETCODE", so it does get startRequest.
        if (null!=callback && !"SENDCODE_TYPE_AFTER_CHECKUSER".equals(type)){
            callback.startRequest(false,0);
        }
    }

    /**
     * Sends ptoken and the typed code together. checkSmsCodeSuccess receives every response,
     * including null and failures. Statistics event is 101405 for email and 101305 for phone.
     */
    public void requestValidateSmsCode(int taghash, final boolean isEmail,final String ptoken,final String smsCode,final QuickRegisterContract.IQuickRegisterCallback callback){
        final StatisticsHelper.StatBuilder checkSmsStat=new StatisticsHelper.StatBuilder()
                .logTag("101")
                .eventId(isEmail? "101405":"101305");

        CommonSMSValidateProtocol.CommonSMSValidateParam commonSMSValidateParam=new CommonSMSValidateProtocol.CommonSMSValidateParam(ptoken,smsCode);
        INetResult<CommonResponse> checkSmsResult=new INetResult<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                if (null!=callback){
                    callback.endRequest();
                    callback.checkSmsCodeSuccess(response);
                }
                if (null!=response){
                    if (response.isSuccess()){
                        checkSmsStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_SUCCESS).statistics();
                    }else{
                        // Same fail-id rule as sending: server error code when present, fixed text
                        // when the error or the whole response is null.
                        String errorid=response.error==null?"check sms fail and error is null":response.error.code;
                        checkSmsStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL)
                                .putInfo(StatisticsHelper.K_FAIL_ID,errorid)
                                .statistics();
                    }
                }else{
                    checkSmsStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL)
                            .putInfo(StatisticsHelper.K_FAIL_ID,"check sms fail and result is null")
                            .statistics();
                }
            }

            @Override
            public void onFail(int code) {
                if (null!=callback){
                    callback.endRequest();
                    callback.requestFail(code,"FAIL_CHANNEL_VALIDATESMS");
                }
                checkSmsStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL)
                        .putInfo(StatisticsHelper.K_FAIL_ID,"check sms fail and errorCode = "+code)
                        .statistics();
            }
        };
        new CommonSMSValidateProtocol().sendRequestByJson(taghash,commonSMSValidateParam,checkSmsResult);
        if (null != callback) {
            callback.startRequest(false, 0);
        }
    }

    /**
     * Three statistics builders track one request. The set-password event is 101406 only for an
     * email account outside one-key mode, else 101306. Login event 101101 is timed from now and
     * tagged with loginType. Register event 101209 is recorded in onSuccess only for one-key mode.
     * Example: isOnekeyOper true and isEmail true give 101306.
     */
    public void requestSetPassword(int taghash, final boolean isEmail,final boolean isOnekeyOper,final String registerName, final String password , final String ptoken, final QuickRegisterContract.IRegisterResultCallback callback){
        final StatisticsHelper.StatBuilder registerSetPwdStat=new StatisticsHelper.StatBuilder()
                .logTag("101")
                .eventId(!isOnekeyOper && isEmail? "101406":"101306");

        final StatisticsHelper.StatBuilder loginStat=new StatisticsHelper.StatBuilder()
                .logTag("101")
                .eventId("101101");
        // eventStart stamps the current time. The failure paths of onSuccess and onFail close the
        // login event with eventEnd before statistics; the success path calls statistics directly.
        loginStat.eventStart(System.currentTimeMillis()).putInfo("loginType", isOnekeyOper?"LOGINTYPE_ONEKEYREGISTER_SETPASSWORD":"LOGINTYPE_QUICKREGISTER_SETPASSWORD");

        final StatisticsHelper.StatBuilder regStat=new StatisticsHelper.StatBuilder()
                .logTag("101")
                .eventId("101209");

        // The parameter also carries a DeviceContext built from the application context, alongside
        // the one-key flag, name, password and token.
        RegisterSetPwdProtocol.QuickRegisterSetPwdParam param=new RegisterSetPwdProtocol.QuickRegisterSetPwdParam(isOnekeyOper,registerName,password,ptoken, DeviceContext.getInstance(BaseApp.mContext));
        INetResult<CommonResponse<LoginResult>> accCallback = new INetResult<CommonResponse<LoginResult>>() {

            @Override
            public void onSuccess(CommonResponse<LoginResult> response) {
                if (response != null){
                    if (!response.isSuccess()){
                        // The same server error code, or fixed text when error is null, becomes
                        // the fail id for the login, register and set-password events.
                        String logoinor=response.error==null?"login error  is null ":response.error.code;
                        loginStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL);
                        loginStat.putInfo(StatisticsHelper.K_FAIL_ID,logoinor).eventEnd().statistics();
                        if (isOnekeyOper){
                            String registor=response.error==null?"register setpassword error is null ":response.error.code;
                            regStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL);
                            regStat.putInfo(StatisticsHelper.K_FAIL_ID,registor).statistics();
                        }
                        String reregisetpwd=response.error==null?"register setpassword error is null ":response.error.code;
                        registerSetPwdStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL);
                        registerSetPwdStat.putInfo(StatisticsHelper.K_FAIL_ID,reregisetpwd).statistics();
                    }else{
                        loginStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_SUCCESS).statistics();
                        if (isOnekeyOper){
                            regStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_SUCCESS).statistics();
                        }
                        registerSetPwdStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_SUCCESS).statistics();
                    }
                }else{
                    // A null response is recorded as a failure on all three events, the register
                    // one only in one-key mode, with the network-timeout hint text.
                    loginStat.putInfo(StatisticsHelper.K_FAIL_ID,"login fail with response is null,maybe network is timeout");
                    loginStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL).statistics();
                    if (isOnekeyOper){
                        regStat.putInfo(StatisticsHelper.K_FAIL_ID,"register setpassword fail with response is null,maybe network is timeout");
                        regStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL).statistics();
                    }
                    registerSetPwdStat.putInfo(StatisticsHelper.K_FAIL_ID,"login fail with response is null,maybe network is timeout");
                    registerSetPwdStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL).statistics();
                }
                // The callback gets setpwdSuccess for every response, including null, only after
                // all statistics have been recorded.
                if (null != callback) {
                    callback.endRequest();
                    callback.setpwdSuccess(response);
                }
            }

            @Override
            public void onFail(int errorCode) {
                // On transport failure, the login and register events are both recorded with the
                // error code whatever the one-key flag is; the set-password event records nothing
                // here.
                loginStat.putInfo(StatisticsHelper.K_FAIL_ID,"login fail None Response errorCode is : "+errorCode);
                loginStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL).eventEnd().statistics();

                regStat.putInfo(StatisticsHelper.K_FAIL_ID,"register setpassword fail None Response errorCode is "+errorCode);
                regStat.putInfo(StatisticsHelper.K_RESULT_ID,StatisticsHelper.V_FAIL).statistics();
                if (callback != null) {
                    callback.endRequest();
                    callback.requestFail(errorCode,"FAIL_CHANNEL_SETPWS");
                }
            }
        };
        RegisterSetPwdProtocol protocol=new RegisterSetPwdProtocol();
        protocol.sendRequestByJson(taghash,param,accCallback);
        if (null != callback) {
            callback.startRequest(false, 0);
        }
    }
    /**
     * Empty: the model keeps no listener or state, so registration and teardown have nothing to
     * do.
     */
    @Override
    public void register(IBaseModelCallback listener) {

    }

    @Override
    public void onDestroy() {

    }
}
