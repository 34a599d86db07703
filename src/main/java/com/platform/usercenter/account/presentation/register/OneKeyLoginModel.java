/*
 * Runs the one-tap phone verification flow for registration or login in four steps: it reads the
 * device's subscriber IDs, asks the server which of them are usable, sends a verification SMS from
 * a usable card, and then polls the server until the check resolves. startCheckSimTask starts the
 * chain. Its reply is stored in mCheckSimResult, and its rand code seeds mCheckLoginParam. The SMS
 * callback starts the first poll, and each later poll is posted on mHandler one second after a
 * reply that still allows retrying. The shared mIsTimeout flag, set by onLoginTimeout, stops
 * polling and reply handling. onDestroy cancels requests, pending polls and the SMS helper.
 */
package com.platform.usercenter.account.presentation.register;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.domain.interactor.register.OnekeyRegCheckMobileProtocol;
import com.platform.usercenter.account.domain.interactor.register.OnekeyRegCheckMobileProtocol.CheckMobileError;
import com.platform.usercenter.account.domain.interactor.register.OnekeyRegCheckMobileProtocol.CheckResultParam;
import com.platform.usercenter.account.domain.interactor.register.OnekeyRegCheckMobileProtocol.OnekeyCheckMobileResult;
import com.platform.usercenter.account.domain.interactor.register.OnekeyRegCheckSimAvailProtocol;
import com.platform.usercenter.account.domain.interactor.register.OnekeyRegCheckSimAvailProtocol.CheckSimParam;
import com.platform.usercenter.account.domain.interactor.register.OnekeyRegCheckSimAvailProtocol.CheckSimResult;
import com.platform.usercenter.account.presentation.register.OneKeyLoginConstract.IOneKeyLogModel.IOneKeyTaskCallback;
import com.platform.usercenter.account.presentation.sms.OneKeySmsLoginModel;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.presentation.ui.mvp.IBaseModel;
import com.platform.usercenter.sim.DoubleSimHelper;
import com.platform.usercenter.support.CreditsNetErrorUtils;
import com.platform.usercenter.support.SmsSendHelper;
import com.platform.usercenter.support.SmsSendHelper.ISendSMSCallback;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.net.CommonResponse.ErrorResp;
import com.platform.usercenter.support.net.TypeResponse;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.support.webview.StatisticsHelper.StatBuilder;

/**
 * 功能描述: 检测流量卡状态Model
 */
public final class OneKeyLoginModel implements OneKeyLoginConstract.IOneKeyLogModel {
    /**
     * Used both for system lookups and for the string resources shown in error toasts.
     */
    private final Context mContext;
    /**
     * Built once in the constructor with this model's SMS callback, so every send from this model
     * reports back through getSmsSendCallback.
     */
    private final SmsSendHelper mSmsSendHelper;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the model; only delayed poll retries run through it.
     */
    private final Handler mHandler;
    /**
     * Upper bound on the poll counter; checkLoginParamAvail compares checkTime against it before
     * each poll.
     */
    private final int CHECK_RESULT_COUNT = 50;
    /**
     * Once set by regTimeOut, it makes the posted poll task and every reply handler return early.
     * Each SMS send in startSMSMsgSendTask clears it again.
     */
    private boolean mIsTimeout = false;
    /**
     * Server answer about which subscriber IDs may send; sendSMSMsgByChoose reads its imsi fields
     * and rand code later, so it must be filled by a successful check first.
     */
    private CheckSimResult mCheckSimResult;
    /**
     * Request body for every poll; it carries the rand code and the running checkTime counter, and
     * a null value or empty rand code stops polling.
     */
    private CheckResultParam mCheckLoginParam;
    // 拉起手机验证登录任务回调
    private IOneKeyTaskCallback mOneKeyRegTaskCallback;

    /**
     * One builder shared by every SMS send: each send path calls eventStart on it, and the SMS
     * callbacks close it with eventEnd and the result.
     */
    private StatBuilder mSendSmsStat = new StatBuilder().logTag("101").eventId("101203");

    /**
     * Collects the poll count and the final poll outcome, and is reported once a success or error
     * reply is handled.
     */
    private StatBuilder mCheckResultStat = new StatBuilder().logTag("101").eventId("101210");

    public OneKeyLoginModel(Context context) {
        mContext = context;
        mSmsSendHelper = new SmsSendHelper(mContext, getSmsSendCallback());
        // Needs a Looper on the constructing thread; building this model on a thread without one
        // would throw.
        mHandler = new Handler();
    }

    /**
     * Posted with a one-second delay between polls; the flag check keeps a task queued before a
     * timeout from polling again.
     */
    private Runnable mCheckResultTask = new Runnable() {
        @Override
        public void run() {
            if (!mIsTimeout) {
                startCheckLoginResult();
            }
        }
    };

    @Override
    public final void register(IBaseModel.IBaseModelCallback baseModelCallback) {
        // The cast fails with ClassCastException for any other callback type. Every later report
        // is null-checked, so before this call failures are silently dropped.
        mOneKeyRegTaskCallback = (IOneKeyTaskCallback) baseModelCallback;
    }

    @Override
    public final void onDestroy() {
        // Requests are tagged with this object's hashCode when sent, so this cancels only this
        // model's in-flight check and poll requests.
        RequestManager.getRequestProtocol().cancle(this.hashCode());
        if (mHandler != null) {
            // Passing null clears every pending message and runnable, including a queued
            // mCheckResultTask.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mSmsSendHelper) {
            mSmsSendHelper.onDestory();
        }
        // With the param cleared, a late poll reply returns at the first guard in
        // dealCheckMobileRegResult instead of reporting.
        mCheckLoginParam = null;
        mCheckSimResult = null;
    }

    @Override
    public final int startCheckSimTask() {
        // Started here and closed in whichever network callback fires, so its duration covers the
        // whole server round trip.
        final StatBuilder checksimStat = new StatBuilder().logTag("101").eventId("101202")
                .eventStart(System.currentTimeMillis());

        StatisticsHelper.onEventWithSourceEnventStart("31205");
        String imsiStr = null;
        // Only the values 1, 2, 3 and 5 pick a lookup; any other value leaves imsiStr null and
        // leads to failure 615 below.
        int simIndex = DoubleSimHelper.initIsDoubleTelephone(mContext);
        if (simIndex == 2) {
            imsiStr = getImsi(0);
        } else if (simIndex == 3) {
            imsiStr = getImsi(1);
        } else if (simIndex == 1) {
            // Both IDs are joined with "@" into one string, so the server checks both cards in a
            // single request.
            imsiStr = getImsi(0) + "@" + getImsi(1);
        } else if (simIndex == 5) {
            imsiStr = SystemInfoHelper.getSubscriberId(mContext);
        }
        // An empty or null ID string skips the request and reports 615, yet the method still
        // returns 1; only the offline case returns -1.
        if (!TextUtils.isEmpty(imsiStr)) {
            CheckSimParam checkSimParam = new CheckSimParam(imsiStr);
            // The offline check runs after the IDs are read, so 624 is reported only when an ID
            // string exists but no network is available.
            if (!NetInfoHelper.isConnectNet(mContext)) {
                if (mOneKeyRegTaskCallback != null) {
                    mOneKeyRegTaskCallback.registerFail(624, null);
                }
                return -1;
            }
            StatisticsHelper.onEventWithSourceEnventStart("31207");
            INetResult<CommonResponse<CheckSimResult>> requestListener = new INetResult<CommonResponse<CheckSimResult>>() {
                @Override
                public void onSuccess(CommonResponse<CheckSimResult> commonResponse) {
                    if (commonResponse != null) {
                        if (commonResponse.isSuccess()) {
                            mCheckSimResult = commonResponse.data;
                            // 记录流量卡可用情况
                            String stringResult = "";
                            // Both IDs usable gives "two", exactly one gives "one", and otherwise
                            // "none"; a null result also falls to "none".
                            if (mCheckSimResult != null && mCheckSimResult.imsi1Avail()
                                    && mCheckSimResult.imsi2Avail()) {
                                stringResult = "two";
                            } else if (mCheckSimResult != null
                                    && (mCheckSimResult.imsi2Avail() || mCheckSimResult.imsi1Avail())) {
                                stringResult = "one";
                            } else {
                                stringResult = "none";
                            }
                            checksimStat.putInfo(StatisticsHelper.K_RESULT_ID, stringResult).eventEnd().statistics();
                            StatisticsHelper.onEventWithSourceEnventEnd("31207");

                            // Called even for the "none" case, because dealCheckSimResult itself
                            // reports the no-usable-card failure.
                            dealCheckSimResult(mCheckSimResult);
                        } else {
                            ErrorResp error = commonResponse.error;
                            if (error != null) {
                                CreditsNetErrorUtils.showErrorToast(mContext, error.code, error.message);
                            }
                            // When the error body is missing, the literal text stands in as the
                            // fail id, so both the statistic and the 227 report always carry a
                            // non-null reason.
                            String failId = (error == null ? "response error data is null" : error.code);
                            checksimStat.putInfo(StatisticsHelper.K_RESULT_ID, failId).eventEnd().statistics();
                            if (mOneKeyRegTaskCallback != null) {
                                mOneKeyRegTaskCallback.registerFail(227, failId);
                            }
                        }
                    } else {
                        checksimStat.putInfo(StatisticsHelper.K_RESULT_ID, "none response").eventEnd().statistics();
                        if (mOneKeyRegTaskCallback != null) {
                            mOneKeyRegTaskCallback.registerFail(624, null);
                        }
                    }
                }

                @Override
                public void onFail(int errCode) {
                    checksimStat.putInfo(StatisticsHelper.K_RESULT_ID, "check sim task fail code = " + errCode).eventEnd().statistics();
                    if (mOneKeyRegTaskCallback != null) {
                        mOneKeyRegTaskCallback.registerFail(624, null);
                    }
                }
            };

            OnekeyRegCheckSimAvailProtocol checkSimAvailProtocol = new OnekeyRegCheckSimAvailProtocol();

            // The hashCode tag ties this request to the cancel call in onDestroy.
            checkSimAvailProtocol.sendRequestByJson(this.hashCode(), checkSimParam, requestListener);
        } else {
            if (mOneKeyRegTaskCallback != null) {
                mOneKeyRegTaskCallback.registerFail(615, null);
            }
        }
        return 1;
    }

    @Override
    public final void onLoginTimeout() {
        regTimeOut();
    }

    private void dealCheckMobileRegResult(TypeResponse<OnekeyCheckMobileResult, CheckMobileError> response) {
        // The reply to the last allowed poll goes on, so the branches for an exhausted limit can
        // still report.
        if (mCheckLoginParam == null || TextUtils.isEmpty(mCheckLoginParam.randCode)) {
            // 参数为空
            return;
        }
        // The count is recorded before the timeout check, so even an ignored reply updates the
        // count attached to the next report.
        mCheckResultStat.putInfo(StatisticsHelper.K_COUNT, String.valueOf(mCheckLoginParam.checkTime));
        if (mIsTimeout) {
            return;
        }
        // The poll listener passes only non-null replies here, so this retry branch runs only for
        // other callers passing null.
        if (response == null) {
            if (checkLoginParamAvail()) {
                mHandler.removeCallbacks(mCheckResultTask);
                mHandler.postDelayed(mCheckResultTask, 1000);
            } else {
                if (mOneKeyRegTaskCallback != null) {
                    mOneKeyRegTaskCallback.registerFail(624, null);
                }
            }
            return;
        }

        if (mIsTimeout) {
            return;
        }
        OnekeyCheckMobileResult checkMobileRegResult = response.data;
        //后台处理结果
        if (response.success && checkMobileRegResult != null) {
            new StatBuilder().logTag("101").eventId("101205").putInfo(StatisticsHelper.K_RESULT_ID,
                    "3").statistics();

            mCheckResultStat.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_SUCCESS).statistics();
            // Removes any queued retry so no further poll runs after the verified result is
            // delivered.
            mHandler.removeCallbacks(mCheckResultTask);
            mIsTimeout = false;
            StatisticsHelper.onEventWithSourceEnventEnd("31205");
            if (null != mOneKeyRegTaskCallback) {
                //校验手机号成功，进行注册或者解绑操作
                if ("REGISTER".equals(checkMobileRegResult.getNextStep())) {
                    mOneKeyRegTaskCallback.checkMobileSuccess(checkMobileRegResult.getProcessToken(),
                            checkMobileRegResult.getMobile());
                } else {
                    mOneKeyRegTaskCallback.checkMobileSuccess(checkMobileRegResult.getProcessToken(),
                            checkMobileRegResult.getMobile(), checkMobileRegResult.getUnbindAccount());
                }
            }
        } else {
            CheckMobileError checkMobileError = response.error;
            if (checkMobileError != null) {
                mCheckResultStat.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_FAIL).putInfo(
                        StatisticsHelper.K_FAIL_ID, checkMobileError.code).statistics();
                // The checks run in a fixed order and the first match wins, so an error that
                // matches several predicates is reported with the earliest code.
                if (checkMobileError.hadRegitsered()) {
                    new StatBuilder().logTag("101").eventId("101205").putInfo(StatisticsHelper.K_RESULT_ID,
                            "1").statistics();

                    if (mOneKeyRegTaskCallback != null) {
                        //提示注册用户已存在
                        mOneKeyRegTaskCallback.registerFail(30,
                                checkMobileError.errorData != null ? checkMobileError.errorData.mobile : "");
                    }
                } else if (checkMobileError.isFreePwd()) {
                    new StatBuilder().logTag("101").eventId("101205").putInfo(StatisticsHelper.K_RESULT_ID,
                            "2").statistics();
                    if (mOneKeyRegTaskCallback != null) {
                        //提示设置密码
                        mOneKeyRegTaskCallback.registerFail(47,
                                checkMobileError.errorData != null ? checkMobileError.errorData.mobile : "");
                    }
                } else if (checkMobileError.hasLoginRecord()) {
                    if (mOneKeyRegTaskCallback != null) {
                        //提示之前已经登录过
                        mOneKeyRegTaskCallback.registerFail(31,
                                checkMobileError.errorData != null ? checkMobileError.errorData.mobile : "");
                    }
                } else if (checkMobileError.validateFail() || checkMobileError.validateMSGFail()) {
                    StatisticsHelper.onEventWithSource("31306");
                    CustomToast.showToast(BaseApp.mContext, checkMobileError.message);
                    mIsTimeout = false;
                    if (mOneKeyRegTaskCallback != null) {
                        mOneKeyRegTaskCallback.registerFail(165, null);
                    }
                } else if (checkMobileError.hasNoneUplinkMSG()) {
                    //继续轮询结果
                    if (checkLoginParamAvail()) {
                        mHandler.removeCallbacks(mCheckResultTask);
                        mHandler.postDelayed(mCheckResultTask, 1000);
                    } else {
                        StatisticsHelper.onEventWithSource("31307");
                        CustomToast.showToast(BaseApp.mContext, checkMobileError.message);
                        mIsTimeout = false;
                        if (mOneKeyRegTaskCallback != null) {
                            mOneKeyRegTaskCallback.registerFail(165, null);
                        }
                    }
                } else {
                    if (mOneKeyRegTaskCallback != null) {
                        mOneKeyRegTaskCallback.registerFail(165, null);
                    }
                }
            } else {
                if (mOneKeyRegTaskCallback != null) {
                    mOneKeyRegTaskCallback.registerFail(165, null);
                }
            }
        }
    }

    private void dealCheckSimResult(CheckSimResult checkSimResult) {
        // A null result and a result with neither ID usable are treated the same; the toast and
        // failure 615 appear only when a callback is registered.
        if (checkSimResult == null || (!checkSimResult.imsi1Avail() && !checkSimResult.imsi2Avail())) {
            if (mOneKeyRegTaskCallback != null) {
                CustomToast.showToast(BaseApp.mContext,
                        mContext.getString(R.string.one_key_reg_error_fail_register));
                mOneKeyRegTaskCallback.registerFail(615, null);
            }
            return;
        }
        // A new param object replaces any earlier one, so each successful check starts polling
        // with the rand code that was just issued.
        mCheckLoginParam = new CheckResultParam(checkSimResult.randCode);
        // 启动短信发送任务
        startSMSMsgSendTask(checkSimResult);
    }

    private String getImsi(final int simIndex) {
        return DoubleSimHelper.getSubscriberId(mContext, simIndex);
    }

    /**
     * Re-sends for the card the user picks: position 0 uses imsi1 and position 1 uses imsi2, and
     * any other position sends nothing.
     */
    @Override
    public final void sendSMSMsgByChoose(final int position) {
        if (null == mCheckSimResult) {
            if (mOneKeyRegTaskCallback != null) {
                mOneKeyRegTaskCallback.registerFail(615, null);
            }
            return;
        }
        // Both branches restart the shared send statistic before sending, so the SMS callback
        // measures only this latest attempt.
        if (position == 0) {
            mSendSmsStat.eventStart(System.currentTimeMillis());
            StatisticsHelper.onEventWithSourceEnventEnd("31208");
            StatisticsHelper.onEventWithSourceEnventStart("31206");

            StatisticsHelper.onEventWithSource("31210");

            mSmsSendHelper.sendSMSMessage(true, position, mCheckSimResult.imsi1, mCheckSimResult.randCode);
        } else if (position == 1) {
            mSendSmsStat.eventStart(System.currentTimeMillis());
            StatisticsHelper.onEventWithSourceEnventEnd("31208");
            StatisticsHelper.onEventWithSourceEnventStart("31206");

            StatisticsHelper.onEventWithSource("31210");

            mSmsSendHelper.sendSMSMessage(true, position, mCheckSimResult.imsi2, mCheckSimResult.randCode);
        }
    }

    /**
     * @param checkSimResult 功能描述:启动短信发送任务
     */
    private void startSMSMsgSendTask(CheckSimResult checkSimResult) {
        if (checkSimResult == null) {
            return;
        }

        // With both cards usable, the card index stored in OneKeySmsLoginModel.SELECTED_SIM_INDEX
        // selects the sender ID; for any index other than 0 or 1 the sender ID stays empty but the
        // send still goes ahead with that index.
        if (checkSimResult.imsi1Avail() && checkSimResult.imsi2Avail()) {
            mSendSmsStat.eventStart(System.currentTimeMillis());
            mIsTimeout = false;
            StatisticsHelper.onEventWithSourceEnventEnd("31208");
            StatisticsHelper.onEventWithSourceEnventStart("31206");

            StatisticsHelper.onEventWithSource("31210");
            String senderId = "";
            //按选中的卡发送
            if ((OneKeySmsLoginModel.SELECTED_SIM_INDEX == 0)) {
                senderId = checkSimResult.imsi1;
            } else if (OneKeySmsLoginModel.SELECTED_SIM_INDEX == 1) {
                senderId = checkSimResult.imsi2;
            }
            mSmsSendHelper.sendSMSMessage(true, OneKeySmsLoginModel.SELECTED_SIM_INDEX, senderId,
                    checkSimResult.randCode);
        } else if (checkSimResult.imsi1Avail()) {
            mSendSmsStat.eventStart(System.currentTimeMillis());
            // Every path clears the timeout flag before sending, so a new attempt can poll
            // again.
            mIsTimeout = false;
            StatisticsHelper.onEventWithSourceEnventStart("31206");

            StatisticsHelper.onEventWithSource("31210");

            mSmsSendHelper.sendSMSMessage(false, -1, checkSimResult.imsi1, checkSimResult.randCode);
        } else if (checkSimResult.imsi2Avail()) {
            mSendSmsStat.eventStart(System.currentTimeMillis());
            mIsTimeout = false;
            StatisticsHelper.onEventWithSourceEnventStart("31206");

            StatisticsHelper.onEventWithSource("31210");

            mSmsSendHelper.sendSMSMessage(false, -1, checkSimResult.imsi2, checkSimResult.randCode);
        }
    }

    /**
     * 轮询登录结果，每次轮询计数加一
     */
    private void startCheckLoginResult() {
        // The counter is checked before it is raised, so a poll is sent only while checkTime is
        // below 50; when the check fails, nothing is sent and no failure is reported here.
        if (checkLoginParamAvail()) {
            mCheckLoginParam.checkTime++;
            StatisticsHelper.onKVEnventCount("31209", mCheckLoginParam.checkTime);

            //访问网络进行轮询
            OnekeyRegCheckMobileProtocol checkMobileRegProtocol = new OnekeyRegCheckMobileProtocol();
            INetResult<TypeResponse<OnekeyCheckMobileResult, CheckMobileError>> requestListener = new INetResult<TypeResponse<OnekeyCheckMobileResult, CheckMobileError>>() {
                @Override
                public void onSuccess(TypeResponse<OnekeyCheckMobileResult, CheckMobileError> model) {
                    // A null reply and a network failure are both reported as 624 at once, with no
                    // retry.
                    if (model != null) {
                        dealCheckMobileRegResult(model);
                    } else {
                        if (null != mOneKeyRegTaskCallback) {
                            mOneKeyRegTaskCallback.registerFail(624, null);
                        }
                    }
                }

                @Override
                public void onFail(int errCode) {
                    if (null != mOneKeyRegTaskCallback) {
                        mOneKeyRegTaskCallback.registerFail(624, null);
                    }
                }
            };
            checkMobileRegProtocol.sendRequestByJson(this.hashCode(), mCheckLoginParam, requestListener);
        }
    }

    /**
     * 参数是否合法
     */
    private boolean checkLoginParamAvail() {
        // All three conditions must hold: a param exists, its rand code is non-empty, and fewer
        // than CHECK_RESULT_COUNT polls have run.
        return mCheckLoginParam != null && !TextUtils.isEmpty(mCheckLoginParam.randCode) && mCheckLoginParam.checkTime < CHECK_RESULT_COUNT;
    }

    /**
     * 功能描述:短信回调方法
     */
    private ISendSMSCallback getSmsSendCallback() {
        // Each outcome unregisters the SMS helper's receiver. Only success moves on, starting the
        // first poll at once; later polls go through mHandler.
        return new ISendSMSCallback() {
            @Override
            public void onSuccess() {
                StatisticsHelper.onEventWithSourceEnventEnd("31206");
                mSendSmsStat.eventEnd().putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_SUCCESS).statistics();
                mSmsSendHelper.unRegisterReceiver();
                // Calls the poll directly rather than through mCheckResultTask, so the first poll
                // does not check mIsTimeout.
                startCheckLoginResult();
            }

            @Override
            public void onFail(int itemCode) {
                mSendSmsStat.eventEnd().putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_FAIL).putInfo(
                        StatisticsHelper.K_FAIL_ID, String.valueOf(itemCode)).statistics();
                // The failure item code is recorded both in the send statistic and in this event,
                // then reported to the callback as 881.
                StatisticsHelper.onEventWithSource("31304", itemCode);

                mSmsSendHelper.unRegisterReceiver();
                if (mOneKeyRegTaskCallback != null) {
                    mOneKeyRegTaskCallback.registerFail(881, null);
                }
            }

            @Override
            public void onCancle() {
                // Cancellation is reported with the same 881 code as a failed send, and the
                // statistic records a cancel marker in place of a numeric code.
                mSmsSendHelper.unRegisterReceiver();
                mSendSmsStat.eventEnd().putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_FAIL).putInfo(
                        StatisticsHelper.K_FAIL_ID, StatisticsHelper.V_CANCALE).statistics();
                StatisticsHelper.onEventWithSource("31304", 10002);

                if (mOneKeyRegTaskCallback != null) {
                    mOneKeyRegTaskCallback.registerFail(881, null);
                }
            }
        };
    }

    /**
     * 功能描述:超时处理
     */
    private void regTimeOut() {
        // The flag makes this run only once per attempt: a repeated timeout returns here until a
        // new SMS send clears the flag.
        if (mIsTimeout) {
            return;
        }
        // Set before the callback runs, so any poll reply arriving during or after the failure
        // report is ignored.
        mIsTimeout = true;
        if (mSmsSendHelper != null) {
            // Queued poll tasks are not removed here; they check mIsTimeout and do nothing when
            // they run.
            mSmsSendHelper.unRegisterReceiver();
        }
        if (mOneKeyRegTaskCallback != null) {
            mOneKeyRegTaskCallback.registerFail(840, null);
        }
        UCLogUtil.e("", "one key register time out");
    }

}
