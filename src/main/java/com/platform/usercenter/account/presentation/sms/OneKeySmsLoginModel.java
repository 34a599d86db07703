/*
 * Drives one-key SMS login in four steps. It reads the SIM subscriber IDs and asks the server
 * which SIM can be used. It then sends an SMS with the server's random code from that SIM and
 * polls the server until it confirms the mobile number and returns a process token.
 * startCheckSimTask starts the chain: the SIM check reply picks the single- or dual-card path,
 * both build mCheckLoginParam and send the SMS, and the SMS-sent callback starts polling, which
 * repeats through mCheckResultTask one second apart. startLogin must follow a successful mobile
 * check because it sends the stored processToken; outcomes go to the callback given to register,
 * while mIsTimeout and onDestroy stop polling.
 */
package com.platform.usercenter.account.presentation.sms;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.onekey_account_check.AccountCheckProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckSmsMobileProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckUpSimAvailProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_login.OnekeyLoginProtocol;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.presentation.ui.mvp.IBaseModel;
import com.platform.usercenter.sim.DoubleSimHelper;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.SmsSendHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.webview.StatisticsHelper;

public class OneKeySmsLoginModel implements OneKeySmsLoginConstract.IOneKeyLogModel {

    /**
     * Upper bound on mobile-check polls: checkLoginParamAvail allows a request only while
     * checkTime is below 50, and startCheckLoginResult increments checkTime before sending, so
     * checkTime values 0 to 49 pass and at most 50 requests go out for one param.
     */
    private final int CHECK_RESULT_COUNT = 50;
    private final Context mContext;
    private final Handler mHandler;
    private final SmsSendHelper mSmsSendHelper;

    /**
     * Set by regTimeOut and cleared when a new SMS send starts; while true, queued polls do
     * nothing and mobile-check replies are ignored.
     */
    private boolean mIsTimeout = false;
    /**
     * Poll request for the current SMS round, built from the SIM check's random code and the
     * chosen calling code; its checkTime counts polls. Null before a SIM check succeeds and after
     * onDestroy, which makes late replies return early.
     */
    private OnekeyRegCheckSmsMobileProtocol.CheckResultParam mCheckLoginParam;
    private OneKeySmsLoginConstract.IOneKeyLogModel.IOneKeyTaskCallback mOneKeyRegTaskCallback;
    /**
     * Token from a successful mobile check; startLogin sends it as the first token, so it stays
     * null if login runs before checkMobileSuccess.
     */
    private String processToken;
    private String countryCode;
    /**
     * Business tag passed to startCheckSimTask and copied into each CheckResultParam.
     */
    private String business;
    /**
     * Last successful SIM check data; sendSMSMsgByChoose reports 615 while it is null.
     */
    private OnekeyRegCheckUpSimAvailProtocol.CheckSimData mCheckSimResult;

    /**
     * Calling code of the number the last SMS was sent to; it is prefixed to that number unless it
     * is +86, and regsAccountCheck reuses it in its failure details.
     */
    private String mCountryCodeCall;

    /**
     * Static, so shared by every instance; the dual-card path uses it as the index into the two
     * supported IMSI entries, where only 0 or 1 can be looked up.
     */
    public static int SELECTED_SIM_INDEX = -1;//sim选中索引

    public OneKeySmsLoginModel(Context context) {
        mContext = context;
        // The helper reports SMS outcomes through getSmsSendCallback, which starts polling on
        // success.
        mSmsSendHelper = new SmsSendHelper(mContext, getSmsSendCallback());
        // The no-argument Handler binds to the creating thread's Looper, so the model must be
        // built on a thread that has one, and polls run on that thread.
        mHandler = new Handler();
    }

    @Override
    public void register(IBaseModel.IBaseModelCallback callback) {
        // The cast throws ClassCastException for any other callback type. Several reply handlers
        // call this callback without a null check, so register should run before startLogin or
        // regsAccountCheck.
        mOneKeyRegTaskCallback = (OneKeySmsLoginConstract.IOneKeyLogModel.IOneKeyTaskCallback) callback;
    }

    @Override
    public void onDestroy() {
        // Every request in this class is sent with this.hashCode() as its tag, so this one call
        // cancels all of them.
        RequestManager.getRequestProtocol().cancle(OneKeySmsLoginModel.this.hashCode());
        if (mHandler != null) {
            // Passing null removes every queued mCheckResultTask, ending the poll loop.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSmsSendHelper != null) {
            mSmsSendHelper.onDestory();
        }
        // Clearing the param makes any reply that still arrives return at the top of
        // dealCheckMobileRegResult.
        mCheckLoginParam = null;
        mCheckSimResult = null;
    }

    @Override
    public int startCheckSimTask(String countryCode, String business) {
        this.countryCode = countryCode;
        this.business = business;
        // Maps the dual-SIM state to the IMSI text the server checks: 2 reads slot 0, 3 reads slot
        // 1, 1 joins both slots as slot0@slot1, and 5 uses the default subscriber ID; any other
        // state leaves it null.
        int dualState = DoubleSimHelper.initIsDoubleTelephone(mContext);

        String imsiValue = null;
        if (dualState == 2) {
            imsiValue = getImsi(0);
        } else if (dualState == 3) {
            imsiValue = getImsi(1);
        } else if (dualState == 1) {
            imsiValue = getImsi(0) + "@" + getImsi(1);
        } else if (dualState == 5) {
            imsiValue = SystemInfoHelper.getSubscriberId(mContext);
        }

        // Fails with 615 without a network call and still returns 1; only the no-network case
        // below returns -1.
        if (TextUtils.isEmpty(imsiValue)) {
            if (mOneKeyRegTaskCallback != null) {
                mOneKeyRegTaskCallback.registerFail(615, null);
            }
            return 1;
        }
        OnekeyRegCheckUpSimAvailProtocol.CheckUpSimParam checkUpSimParam = new OnekeyRegCheckUpSimAvailProtocol.CheckUpSimParam(imsiValue, countryCode, business);
        // The param is built first, but the request is sent only when a network is connected.
        if (!NetInfoHelper.isConnectNet(mContext)) {
            if (mOneKeyRegTaskCallback != null) {
                mOneKeyRegTaskCallback.registerFail(624, BaseApp.mContext.getString(R.string.network_status_tips_no_connect));
            }
            return -1;
        } else {

            INetResult<OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse> checkUpSimResultResponseINetResult = new INetResult<OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse>() {
                @Override
                public void onSuccess(OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse checkSimResultResponse) {
                    if (checkSimResultResponse != null) {
                        // imsiResult 2 takes the dual-card path with the static
                        // SELECTED_SIM_INDEX, and 1 takes the single-card path; any other value,
                        // or null data, ends here without a callback.
                        if (checkSimResultResponse.success) {
                            mCheckSimResult = checkSimResultResponse.data;
                            if (mCheckSimResult != null && 2 == mCheckSimResult.getImsiResult()) {
                                dealDoubleSimResult(mCheckSimResult, SELECTED_SIM_INDEX);
                            } else if (mCheckSimResult != null && 1 == mCheckSimResult.getImsiResult()) {
                                dealCheckSimResult(mCheckSimResult);
                            }
                        } else {
                            // Default detail when the error body is missing. The detail passed
                            // with 227 is the error message followed directly by the code, e.g.
                            // message "busy" with code "500" gives "busy500"; with no error body
                            // it is just this default text.
                            String errorCode = "response error data is null";
                            CommonResponse.ErrorResp error = checkSimResultResponse.error;
                            if (error != null) {
                                CreditsNetErrorUtils.showErrorToast(mContext, error.code, error.message);
                                errorCode = error.code;
                            }
                            if (mOneKeyRegTaskCallback != null) {
                                mOneKeyRegTaskCallback.registerFail(227, (error != null ? error.message : "") + errorCode);
                            }
                        }
                    } else {
                        // A null reply and a transport failure both report 624 with no detail.
                        if (mOneKeyRegTaskCallback != null) {
                            mOneKeyRegTaskCallback.registerFail(624, null);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    if (mOneKeyRegTaskCallback != null) {
                        mOneKeyRegTaskCallback.registerFail(624, null);
                    }
                }
            };

            // Returns 1 at once; the outcome arrives later through the callback.
            new OnekeyRegCheckUpSimAvailProtocol().sendRequestByJson(OneKeySmsLoginModel.this.hashCode(), checkUpSimParam, checkUpSimResultResponseINetResult);
            return 1;
        }

    }

    @Override
    public void onLoginTimeout() {
        regTimeOut();
    }

    @Override
    public void startLogin(String ticketNo, String processToken) {
        // The stored field from the mobile check goes first, then the ticket and the caller's
        // processToken argument, which shadows the field inside this method.
        OnekeyLoginProtocol.OnekeyLoginParam onekeyLoginParam = new OnekeyLoginProtocol.OnekeyLoginParam(this.processToken, ticketNo, processToken);
        // One stat builder per login attempt; both handlers record its result, but it is only sent
        // when neither ticketNo nor processToken was given.
        StatisticsHelper.StatBuilder statListener = new StatisticsHelper.StatBuilder().logTag("101").
                eventId("10106000606");
        INetResult<OnekeyLoginProtocol.OnekeyLoginResponse> loginResponseINetResult = new INetResult<OnekeyLoginProtocol.OnekeyLoginResponse>() {
            @Override
            public void onSuccess(OnekeyLoginProtocol.OnekeyLoginResponse onekeyLoginResponse) {
                if (onekeyLoginResponse != null) {
                    statListener.putInfo(StatisticsHelper.K_RESULT, StatisticsHelper.V_SUCCESS);
                    if (onekeyLoginResponse.loginSuccess()) {
                        mOneKeyRegTaskCallback.loginSuccess();
                    } else {
                        // For this code the callback first gets the redirect type and URL joined
                        // as "type,url"; execution then continues below, so the callback also
                        // receives the parsed code with the error message.
                        if ("1120400".equals(onekeyLoginResponse.error.code)) {
                            OnekeyLoginProtocol.OnekeyLoginErrorData errorData = onekeyLoginResponse.error.errorData;
                            String type = errorData.getRedirectType();
                            String customUrl = errorData.getRedirectUrl();
                            mOneKeyRegTaskCallback.registerFail(Integer.parseInt(onekeyLoginResponse.error.code), type + "," + customUrl);
                        }

                        // A non-numeric code keeps -1, and the finally block reports in both
                        // cases, e.g. code "abc" yields registerFail(-1, message).
                        int errorCode = -1;
                        try {
                            errorCode = Integer.parseInt(onekeyLoginResponse.error.code);
                        } catch (NumberFormatException e) {
                        } finally {
                            mOneKeyRegTaskCallback.registerFail(errorCode, onekeyLoginResponse.error.message);
                        }
                    }
                } else {
                    // login fail
                    statListener.putInfo(StatisticsHelper.K_RESULT, StatisticsHelper.V_FAIL);
                    mOneKeyRegTaskCallback.registerFail(-1, null);
                }

                // 无验证信息情况，输出统计日志
                if (TextUtils.isEmpty(ticketNo)
                        && TextUtils.isEmpty(processToken)) {
                    statListener.statistics();
                }
            }

            @Override
            public void onFail(int i) {
                statListener.putInfo(StatisticsHelper.K_RESULT, StatisticsHelper.V_FAIL);
                // 无验证信息情况，输出统计日志
                if (TextUtils.isEmpty(ticketNo)
                        && TextUtils.isEmpty(processToken)) {
                    statListener.statistics();
                }
                // Passes the network layer's error code through unchanged with an empty message.
                mOneKeyRegTaskCallback.registerFail(i, "");
            }
        };

        new OnekeyLoginProtocol().sendRequestByJson(OneKeySmsLoginModel.this.hashCode(), onekeyLoginParam, loginResponseINetResult);
    }

    /**
     * 账号预注册检查
     */
    @Override
    public void regsAccountCheck(String account) {
        AccountCheckProtocol.AccountCheckParam accountCheckParam = new AccountCheckProtocol.AccountCheckParam(account);
        INetResult<AccountCheckProtocol.AccountCheckResponse> accountCheckResponseINetResult = new INetResult<AccountCheckProtocol.AccountCheckResponse>() {
            @Override
            public void onSuccess(AccountCheckProtocol.AccountCheckResponse checkResponse) {
                if (checkResponse != null) {
                    if (checkResponse.loginSuccess()) {
                        mOneKeyRegTaskCallback.accountCheckSuccess(checkResponse.data);
                    } else {

                        // A code that does not parse as an int stays -1.
                        int errorCode = -1;
                        try {
                            errorCode = Integer.parseInt(checkResponse.error.code);
                        } catch (NumberFormatException e) {

                        }
                        // With error data the detail is "callingCode,mobile,token", where the
                        // calling code is mCountryCodeCall from the last SMS sent, not from this
                        // reply; e.g. "+86", mobile m and token t give "+86,m,t". Without error
                        // data the server message is passed instead.
                        if (checkResponse.error.errorData != null) {
                            AccountCheckProtocol.AccountCheckErrorData errorData = checkResponse.error.errorData;
                            String countryCode = mCountryCodeCall;
                            String phone = errorData.getMobile();
                            String processToken = errorData.getProcessToken();
                            mOneKeyRegTaskCallback.registerFail(errorCode, countryCode + "," + phone + "," + processToken);
                        } else {
                            mOneKeyRegTaskCallback.registerFail(errorCode, checkResponse.error.message);
                        }
                    }
                } else {
                    // login fail
                    mOneKeyRegTaskCallback.registerFail(-1, null);
                }
            }

            @Override
            public void onFail(int i) {

                mOneKeyRegTaskCallback.registerFail(i, "");
            }
        };

        new AccountCheckProtocol().sendRequestByJson(OneKeySmsLoginModel.this.hashCode(), accountCheckParam, accountCheckResponseINetResult);
    }

    private void dealCheckMobileRegResult(OnekeyRegCheckSmsMobileProtocol.OnekeyRegCheckSmsMobileResponse checkResponse) {
        // Stale responses are dropped here: after a timeout or once the param is cleared. The reply
        // to the last allowed poll goes on.
        if (mCheckLoginParam == null || TextUtils.isEmpty(mCheckLoginParam.randCode) || mIsTimeout) {
            return;
        }
        if (checkResponse == null) {
            // Polls again while the limit allows; after the last allowed poll it reports 624.
            if (checkLoginParamAvail()) {
                mHandler.removeCallbacks(mCheckResultTask);
                mHandler.postDelayed(mCheckResultTask, 1000);
            } else {
                if (mOneKeyRegTaskCallback != null) {
                    mOneKeyRegTaskCallback.registerFail(624, null);
                }
            }
        } else {
            if (mIsTimeout) {
                return;
            }
            OnekeyRegCheckSmsMobileProtocol.OnekeyRegCheckSmsMobileData checkData = checkResponse.data;
            // A success also needs data; success with null data falls to the error branch, where a
            // null error reports 165.
            if (checkResponse.success && checkData != null) {
                mHandler.removeCallbacks(mCheckResultTask);
                mIsTimeout = false;

                if (mOneKeyRegTaskCallback != null) {
                    // Saved for startLogin only when a callback is registered, and set before
                    // checkMobileSuccess so a login started from that callback sends it.
                    processToken = checkResponse.data.getProcessToken();
                    mOneKeyRegTaskCallback.checkMobileSuccess(checkData.getProcessToken(), checkData.getMobile(), mCheckLoginParam.countryCallingCode);
                }
            } else {
                OnekeyRegCheckSmsMobileProtocol.OnekeyRegCheckSmsMobileError error = checkResponse.error;
                if (error != null) {
                    if ("1110604".equals(error.code)) {
                        // result not ready yet: poll again
                        if (checkLoginParamAvail()) {
                            mHandler.removeCallbacks(mCheckResultTask);
                            mHandler.postDelayed(mCheckResultTask, 1000);
                        }
                    } else if ("3031".equals(error.code)) {
                        OnekeyRegCheckSmsMobileProtocol.OnekeyRegCheckSmsMobileErrorData errorData = error.errorData;
                        // The detail has the form "callingCode,mobile,token", taken from the
                        // reply's error data; other codes pass the server message instead.
                        mOneKeyRegTaskCallback.registerFail(Integer.parseInt(error.code), errorData.getCountryCallingCode() + "," + errorData.getMobile() + "," + errorData.getProcessToken());
                    } else {
                        mOneKeyRegTaskCallback.registerFail(Integer.parseInt(error.code), error.message);
                    }
                } else {
                    if (mOneKeyRegTaskCallback != null) {
                        mOneKeyRegTaskCallback.registerFail(165, null);
                    }
                }
            }
        }
    }

    private void dealDoubleSimResult(OnekeyRegCheckUpSimAvailProtocol.CheckSimData checkSimData, int simIndex) {
        // An empty random code leaves nothing to send, so the user sees a failure toast and the
        // callback gets 615.
        if (checkSimData != null && !TextUtils.isEmpty(checkSimData.getRandCode())) {
            String countryCallingCode = null;
            // With two supported entries the calling code comes from the slot at simIndex; with
            // any other count resultBean() supplies it.
            if (checkSimData.getImsiSupported().size() == 2) {//双卡
                countryCallingCode = checkSimData.getImsiSupported().get(simIndex).getCountryCallingCode();
            } else {
                countryCallingCode = checkSimData.resultBean().getCountryCallingCode();
            }
            // Replaces any earlier param, so polling now checks this round's random code.
            mCheckLoginParam = new OnekeyRegCheckSmsMobileProtocol.CheckResultParam(checkSimData.getRandCode(), countryCallingCode, business);
            startSMSMsgSendTaskDoubleCard(checkSimData, simIndex);
        } else {
            if (mOneKeyRegTaskCallback != null) {
                CustomToast.showToast(BaseApp.mContext, BaseApp.mContext.getString(R.string.one_key_reg_error_fail_register));
                mOneKeyRegTaskCallback.registerFail(615, null);
            }
        }
    }

    private void startSMSMsgSendTaskDoubleCard(OnekeyRegCheckUpSimAvailProtocol.CheckSimData checkSimData, int simIndex) {
        if (checkSimData == null) {
            return;
        }
        // Clears a timeout left from an earlier round, so polls started by this send are not
        // skipped.
        mIsTimeout = false;
        String countryCallingCode = null;
        if (checkSimData.getImsiSupported().size() == 2) {//双卡
            countryCallingCode = checkSimData.getImsiSupported().get(simIndex).getCountryCallingCode();
        } else {
            countryCallingCode = checkSimData.resultBean().getCountryCallingCode();
        }
        mCountryCodeCall = countryCallingCode;

        String phoneNumber = null;
        if (checkSimData.getImsiSupported().size() == 2) {//双卡
            phoneNumber = checkSimData.getImsiSupported().get(simIndex).getNumber();
        } else {
            phoneNumber = checkSimData.resultBean().getNumber();
        }

        // A +86 number is sent as stored; others get the calling code prepended, e.g. "+44" and
        // "12345" become "+4412345". This path passes true and the chosen slot index to the
        // helper.
        if ("+86".equals(mCountryCodeCall)) {
            mSmsSendHelper.sendSMSMessage(true, simIndex, phoneNumber, checkSimData.getRandCode());
        } else {
            mSmsSendHelper.sendSMSMessage(true, simIndex, (mCountryCodeCall + phoneNumber), checkSimData.getRandCode());
        }
    }

    private void dealCheckSimResult(OnekeyRegCheckUpSimAvailProtocol.CheckSimData checkSimData) {

        if (checkSimData != null && !TextUtils.isEmpty(checkSimData.getRandCode())) {
            OnekeyRegCheckUpSimAvailProtocol.CheckSimData.ImsiSupportedBean checkSimBean = null;
            // Exactly one supported entry is used directly; any other count falls back to
            // resultBean().
            if (checkSimData.getImsiSupported().size() == 1) {//单卡
                checkSimBean = checkSimData.getImsiSupported().get(0);
            } else {
                checkSimBean = checkSimData.resultBean();
            }
            String countryCallingCode = checkSimBean.getCountryCallingCode();
            mCheckLoginParam = new OnekeyRegCheckSmsMobileProtocol.CheckResultParam(checkSimData.getRandCode(), countryCallingCode, business);
            startSMSMsgSendTask(checkSimData);
        } else {
            if (mOneKeyRegTaskCallback != null) {
                CustomToast.showToast(BaseApp.mContext, BaseApp.mContext.getString(R.string.one_key_reg_error_fail_register));
                mOneKeyRegTaskCallback.registerFail(615, null);
            }
        }
    }

    private String getImsi(int simIndex) {
        return DoubleSimHelper.getSubscriberId(mContext, simIndex);
    }

    @Override
    public void sendSMSMsgByChoose(int sim) {
        // Only statistics are recorded here; sim 0 and 1 record the same three events, and other
        // values record none.
        if (mCheckSimResult == null) {
            if (mOneKeyRegTaskCallback != null) {
                mOneKeyRegTaskCallback.registerFail(615, null);
            }
            return;
        }
        if (sim == 0) {
            StatisticsHelper.onEventWithSourceEnventEnd("31208");
            StatisticsHelper.onEventWithSourceEnventStart("31206");
            StatisticsHelper.onEventWithSource("31210");
        } else if (sim == 1) {
            StatisticsHelper.onEventWithSourceEnventEnd("31208");
            StatisticsHelper.onEventWithSourceEnventStart("31206");
            StatisticsHelper.onEventWithSource("31210");
        }
    }

    private void startSMSMsgSendTask(OnekeyRegCheckUpSimAvailProtocol.CheckSimData checkResultData) {
        if (checkResultData == null) {
            return;
        }
        // As on the dual-card path, a new round clears the timeout flag.
        mIsTimeout = false;
        OnekeyRegCheckUpSimAvailProtocol.CheckSimData.ImsiSupportedBean checkSimBean = null;
        if (checkResultData.getImsiSupported().size() == 1) {//单卡
            checkSimBean = checkResultData.getImsiSupported().get(0);
        } else {
            checkSimBean = checkResultData.resultBean();
        }
        String countryCallingCode = checkSimBean.getCountryCallingCode();
        mCountryCodeCall = countryCallingCode;
        String phoneNumber = null;
        if (checkResultData.getImsiSupported().size() == 1) {
            phoneNumber = checkResultData.getImsiSupported().get(0).getNumber();
        } else {
            phoneNumber = checkResultData.resultBean().getNumber();
        }
        // Same number rule as the dual-card path, but sent with false and slot -1.
        if ("+86".equals(mCountryCodeCall)) {
            mSmsSendHelper.sendSMSMessage(false, -1, phoneNumber, checkResultData.getRandCode());
        } else {
            mSmsSendHelper.sendSMSMessage(false, -1, (mCountryCodeCall + phoneNumber), checkResultData.getRandCode());
        }

    }

    /**
     * Each queued poll checks the timeout flag when it runs, because regTimeOut does not remove
     * queued tasks.
     */
    private Runnable mCheckResultTask = new Runnable() {
        @Override
        public void run() {
            if (!mIsTimeout) {
                startCheckLoginResult();
            }
        }
    };

    private void startCheckLoginResult() {
        if (checkLoginParamAvail()) {
            // Counted before sending, so the count includes the request in flight; the first poll
            // after the SMS moves checkTime from 0 to 1.
            mCheckLoginParam.checkTime++;
            INetResult<OnekeyRegCheckSmsMobileProtocol.OnekeyRegCheckSmsMobileResponse> regCheckSmsMobileResponseINetResult = new INetResult<OnekeyRegCheckSmsMobileProtocol.OnekeyRegCheckSmsMobileResponse>() {
                @Override
                public void onSuccess(OnekeyRegCheckSmsMobileProtocol.OnekeyRegCheckSmsMobileResponse checkSmsMobileResponse) {
                    // A null reply or a transport failure reports 624 and does not poll again.
                    if (checkSmsMobileResponse != null) {
                        UCLogUtil.i("SMS_Message--success=" + checkSmsMobileResponse.success + ",data:" + checkSmsMobileResponse.data);
                        dealCheckMobileRegResult(checkSmsMobileResponse);
                    } else {
                        // reg fail
                        if (mOneKeyRegTaskCallback != null) {
                            mOneKeyRegTaskCallback.registerFail(624, null);
                        }
                    }
                }

                @Override
                public void onFail(int i) {
                    //reg fail
                    UCLogUtil.i("SMS_Message--fail=" + i);
                    if (mOneKeyRegTaskCallback != null) {
                        mOneKeyRegTaskCallback.registerFail(624, null);
                    }
                }
            };

            new OnekeyRegCheckSmsMobileProtocol().sendRequestByJson(OneKeySmsLoginModel.this.hashCode(), mCheckLoginParam, regCheckSmsMobileResponseINetResult);
        }
    }

    private boolean checkLoginParamAvail() {
        // True only with a param, a non-empty random code and fewer than 50 polls made; the same
        // test gates both sending and rescheduling.
        return mCheckLoginParam != null && !TextUtils.isEmpty(mCheckLoginParam.randCode) && mCheckLoginParam.checkTime < CHECK_RESULT_COUNT;
    }

    private SmsSendHelper.ISendSMSCallback getSmsSendCallback() {
        return new SmsSendHelper.ISendSMSCallback() {
            @Override
            public void onSuccess() {
                // The receiver is unregistered on success, failure and cancel alike; only success
                // starts the first poll.
                mSmsSendHelper.unRegisterReceiver();
                startCheckLoginResult();
            }

            @Override
            public void onFail(int errcode) {
                mSmsSendHelper.unRegisterReceiver();
                if (mOneKeyRegTaskCallback != null) {
                    // Failure and cancel both report 881; only failure adds a message.
                    mOneKeyRegTaskCallback.registerFail(881, BaseApp.mContext.getString(R.string.one_key_reg_error_sendsms_fail));
                }
            }

            @Override
            public void onCancle() {
                mSmsSendHelper.unRegisterReceiver();
                if (mOneKeyRegTaskCallback != null) {
                    mOneKeyRegTaskCallback.registerFail(881, null);
                }
            }
        };
    }

    private void regTimeOut() {
        // Runs once per round: later calls return until a new SMS send resets the flag, so 840 is
        // reported once.
        if (mIsTimeout) {
            return;
        }
        mIsTimeout = true;
        if (mSmsSendHelper != null) {
            mSmsSendHelper.unRegisterReceiver();
        }
        if (mOneKeyRegTaskCallback != null) {
            mOneKeyRegTaskCallback.registerFail(840, null);
        }
        UCLogUtil.e("", "one key register time out");
    }

}
