/*
 * Backs the phone verification-code registration screen: it submits SMS verification codes, checks
 * a typed verification code, completes registration, and decides from the device's SIM subscriber
 * IDs whether the one-key button is shown. The three request methods share one pattern: build a
 * protocol parameter, send it as JSON, show loading, and let an INetResult observer hide loading
 * and call the view's success or fail method. checkVerificationCode and checkRegister replace an
 * empty country code with "+86". The SIM path runs checkSimCardState, then loadSimData, which
 * collects subscriber IDs for the SIM mode the helper reports. Only when an ID was found and the
 * device is online does it ask the server which SIMs support one-key login.
 */
package com.platform.usercenter.account.presentation.sms;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckUpSimAvailProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode.OnekeySmsVerifyCodeProtocol;
import com.platform.usercenter.account.domain.interactor.onekey_verification_code.OnekeyTelephoneCodeProtocol;
import com.platform.usercenter.account.domain.interactor.phone_email_regs.PhoneEmailRegsProtocol;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.sim.DoubleSimHelper;
import com.platform.usercenter.support.network.INetResult;

import java.util.List;

public class RegsVerifyCodePresenter implements RegsVerifyCodeContract.Presenter {
    /**
     * Fallback region used whenever the supplied country code is null or empty.
     */
    private static final String CHINA_REGION_NUM = "+86";

    /**
     * View that receives every loading, result and one-key button callback; it is set once in the
     * constructor.
     */
    private final RegsVerifyCodeContract.View mView;

    public RegsVerifyCodePresenter(RegsVerifyCodeContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {

    }


    /**
     * Country code is sent exactly as given here, without the "+86" fallback that the next two
     * methods apply.
     */
    @Override
    public void setSmsVerifyCodePhone(int requestCode, String countryCode, String telephone, String sessionId, String checkSMSCode) {
        OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeParam param = new OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeParam(countryCode,
                telephone,
                sessionId,
                checkSMSCode);
        INetResult<OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse> observer = new INetResult<OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse>() {
            @Override
            public void onSuccess(OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse response) {
                mView.hideLoading();
                // Null body gives smsVerifyCodeFail(null), a body whose loginSuccess() is false
                // passes its error field, and only loginSuccess() true reaches
                // smsVerifyCodeSuccess.
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.smsVerifyCodeSuccess(response);
                    } else {
                        mView.smsVerifyCodeFail(response.error);
                    }
                } else {
                    mView.smsVerifyCodeFail(null);
                }
            }

            @Override
            public void onFail(int code) {
                mView.hideLoading();
                // The transport failure code becomes the error's code string, for example 503
                // becomes "503", so it shares smsVerifyCodeFail with server rejections.
                OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError error = new OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError();
                error.code = String.valueOf(code);
                mView.smsVerifyCodeFail(error);
            }
        };
        new OnekeySmsVerifyCodeProtocol().sendRequestByJson(requestCode, param, observer);
        mView.showLoading(false, 0);
    }

    @Override
    public void checkVerificationCode(int requestCode, String sessionId, String telephone, String countryCode, String verifyCode_etext) {
        // TextUtils.isEmpty treats null and "" alike, so both become "+86"; a value such as "+44"
        // passes through unchanged.
        String region = TextUtils.isEmpty(countryCode) ? CHINA_REGION_NUM : countryCode;
        OnekeyTelephoneCodeProtocol.VerificationCodeParam param = new OnekeyTelephoneCodeProtocol.VerificationCodeParam(sessionId,
                telephone,
                region,
                verifyCode_etext);
        INetResult<OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse> observer = new INetResult<OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse>() {
            @Override
            public void onSuccess(OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse response) {
                mView.hideLoading();
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.verificationCodeSuccess(response);
                    } else {
                        mView.verificationCodeFail(response.error);
                    }
                } else {
                    mView.verificationCodeFail(null);
                }
            }

            @Override
            public void onFail(int code) {
                mView.hideLoading();
                OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeError error = new OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeError();
                error.code = String.valueOf(code);
                mView.verificationCodeFail(error);
            }
        };
        // Request goes out before loading is shown; each observer path calls hideLoading, so any
        // completed request clears it.
        new OnekeyTelephoneCodeProtocol().sendRequestByJson(requestCode, param, observer);
        mView.showLoading(false, 0);
    }

    /**
     * Same registration call as PhoneEmailRegsPresenter.checkRegister, but with the "+86" fallback
     * applied to the region.
     */
    @Override
    public void checkRegister(int requestCode, String account, String password, String countryCode, String verifyCode, String smsSessionId, String smsUrsToken) {
        String region = TextUtils.isEmpty(countryCode) ? CHINA_REGION_NUM : countryCode;
        PhoneEmailRegsProtocol.PhoneEmailRegsParam param = new PhoneEmailRegsProtocol.PhoneEmailRegsParam(account, password, region, verifyCode, smsSessionId, smsUrsToken);
        INetResult<PhoneEmailRegsProtocol.PhoneEmailRegsResponse> observer = new INetResult<PhoneEmailRegsProtocol.PhoneEmailRegsResponse>() {
            @Override
            public void onSuccess(PhoneEmailRegsProtocol.PhoneEmailRegsResponse response) {
                mView.hideLoading();
                if (response != null) {
                    if (response.loginSuccess()) {
                        mView.checkRegisterSuccess(response);
                    } else {
                        mView.checkRegisterFail(response.error);
                    }
                } else {
                    mView.checkRegisterFail(null);
                }
            }

            @Override
            public void onFail(int code) {
                mView.hideLoading();
                PhoneEmailRegsProtocol.PhoneEmailRegsError error = new PhoneEmailRegsProtocol.PhoneEmailRegsError();
                error.code = String.valueOf(code);
                mView.checkRegisterFail(error);
            }
        };
        new PhoneEmailRegsProtocol().sendRequestByJson(requestCode, param, observer);
        mView.showLoading(false, 0);
    }

    @Override
    public void checkSimCardState(final Context context, String countryCode) {
        // A helper result of 4 hides the one-key button at once with no request; any other value
        // hands off to loadSimData, which queries the helper again.
        int initType = DoubleSimHelper.initIsDoubleTelephone(context);
        if (initType == 4) {
            mView.onHideOneKeyBtn();
        } else {
            loadSimData(context, countryCode);
        }
    }

    /**
     * 根据SIM卡状态获取IMSI，并查询是否支持一键登录
     */
    public void loadSimData(Context context, String countryCode) {
        // Stays null for helper results other than 1, 2, 3 and 5, in which case no request is
        // made.
        String imsi_info = null;
        //是否双卡模式
        int typeDouble = DoubleSimHelper.initIsDoubleTelephone(context);
        if (typeDouble == 2) {
            imsi_info = getImsi(context, 0);
        } else if (typeDouble == 3) {
            imsi_info = getImsi(context, 1);
        } else if (typeDouble == 1) {
            String imsi_0 = getImsi(context, 0);
            String imsi_1 = getImsi(context, 1);
            // Both slots are joined as slot0@slot1; StringBuilder writes a null ID as "null", so
            // this string is never empty even when a slot read returns nothing.
            imsi_info = new StringBuilder().append(imsi_0).append("@").append(imsi_1).toString();
        } else if (typeDouble == 5) {
            imsi_info = SystemInfoHelper.getSubscriberId(context);
        }
        // A null or empty ID skips the server check entirely and leaves the button as it was.
        if (!TextUtils.isEmpty(imsi_info)) {
            // 发送网络请求
            OnekeyRegCheckUpSimAvailProtocol.CheckUpSimParam params = new OnekeyRegCheckUpSimAvailProtocol.CheckUpSimParam(imsi_info, "", countryCode);
            INetResult<OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse> observer = new INetResult<OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse>() {

                // Network failures are ignored here, so the button keeps its current state.
                @Override
                public void onFail(int code) {
                }

                @Override
                public void onSuccess(OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse response) {

                    // An unsuccessful response or a missing data block also changes nothing; only
                    // a successful response carrying data can show or hide the button.
                    if (response != null && response.success) {
                        OnekeyRegCheckUpSimAvailProtocol.CheckSimData data = response.data;
                        if (data != null) {
                            List<OnekeyRegCheckUpSimAvailProtocol.CheckSimData.ImsiSupportedBean> imsiSupportedList = data.getImsiSupported();
                            // A null or empty supported list hides the button.
                            if (imsiSupportedList == null || imsiSupportedList.size() == 0) {
                                mView.onHideOneKeyBtn();
                            } else {
                                int showNumber = 0;
                                boolean isHideLayout = true;
                                // Each entry whose number is not "close", including a null number,
                                // shows a button with a running count and its list index. For
                                // entries [A, close, B] the view gets onShowOneKeyBtn(1, 0) then
                                // onShowOneKeyBtn(2, 2); if every entry is "close", isHideLayout
                                // stays true and the button is hidden.
                                for (int i = 0; i < imsiSupportedList.size(); i++) {
                                    if (!"close".equals(imsiSupportedList.get(i).getNumber())) {
                                        showNumber++;
                                        mView.onShowOneKeyBtn(showNumber, i);
                                        isHideLayout = false;
                                    }
                                }
                                if (isHideLayout) {
                                    mView.onHideOneKeyBtn();
                                }
                            }
                        }
                    }
                }
            };
            // The request is sent only when a network connection is present, and it uses this
            // presenter's hashCode() as the request code.
            if (NetInfoHelper.isConnectNet(context)) {
                OnekeyRegCheckUpSimAvailProtocol checkUpSimAvailProtocol = new OnekeyRegCheckUpSimAvailProtocol();
                checkUpSimAvailProtocol.sendRequestByJson(hashCode(), params, observer);
            }
        }
    }

    /**
     * Reads the subscriber ID for the given slot index; loadSimData passes only 0 or 1.
     */
    private String getImsi(Context context, int sim) {
        return DoubleSimHelper.getSubscriberId(context, sim);
    }
}
