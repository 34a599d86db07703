package com.nearme.wallet.bank.openaccount.msgverify;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.PSWHasSetRequest;
import com.nearme.wallet.bank.net.SendOtpRequest;
import com.nearme.wallet.bank.net.VerifyOtpReq;
import com.nearme.wallet.bank.openaccount.FlagHolder;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;
import com.nearme.wallet.bank.transaction.PswHasSetTransaction;
import com.nearme.wallet.bank.transaction.SendOtpTransaction;
import com.nearme.wallet.bank.transaction.VerifyOtpTransaction;
import com.nearme.wallet.domain.req.SendOtpReqVO;
import com.nearme.wallet.domain.req.VerifyOtpReqVo;
import com.nearme.wallet.domain.rsp.VerifyOtpRspVO;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.st.domain.rsp.SendOtpCodeRspVO;
import com.nearme.wallet.statistic.BankStatisticManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the SMS code step of account opening: fetches a code, verifies it, checks whether
 * a payment password exists, then opens the password settings page. It stays subscribed to the
 * EventBus until hideLoading() runs.
 */
public class OtpVerifyPresenter implements MsgVerifyContract.VerifyContractPresenter {
    private WeakReference<MsgVerifyContract.OpenAccountMsgVerifyView> viewRef;
    private String logTag = OtpVerifyPresenter.class.getSimpleName();
    private ExtraBankCardVerifyReqVo bankCardVerifyReq;
    /**
     * Public and static, so the countdown is shared by every instance of this presenter and
     * survives a new page being created. It is not shared with SecurityVerifyPresenter, which
     * keeps its own value.
     */
    public static long lastSendTime;
    private VerifyOtpCallback verifyOtpCallback;
    private SendOtpCallback sendOtpCallback;
    private PswCheckCallback pswCheckCallback;
    private String openAccToken;
    private String uniqueId;
    private String attachMaskPhoneNum = "";
    private String otpSerialNo;

    public OtpVerifyPresenter(MsgVerifyContract.OpenAccountMsgVerifyView view) {
        // The view is held weakly, so a finished page can be collected. Every callback must check
        // get() for null before using it.
        viewRef = new WeakReference(view);
        // The check stops a second register from throwing if the constructor runs again on the
        // same instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void setCountdownTime(long time) {
        lastSendTime = time;
    }

    @Override
    public final long getCountdownTime() {
        return lastSendTime;
    }

    /**
     * 释放视图引用并注销事件订阅
     */
    @Override
    public final void hideLoading() {
        // After this, viewRef is null, not an empty reference. submitVerifyCode, requestVerifyCode
        // and onReceiveOpenAccountFinishEvent call viewRef.get() without a null check, so they
        // must not run after this. The async callbacks do check for null.
        viewRef = null;
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final void initFromIntent(final Intent intent) {
        this.bankCardVerifyReq = intent.getParcelableExtra("reqInfo");
        this.openAccToken = intent.getStringExtra("openAccToken");
        this.uniqueId = intent.getStringExtra("uniqueId");
        this.attachMaskPhoneNum = intent.getStringExtra("attachMaskPhoneNum");
        // If the request's phone number gives an empty mask, the masked number passed in the
        // intent is used instead. That value may itself be null when the extra is absent.
        String maskNum = BankUtils.maskMobileNumber(bankCardVerifyReq.getPhoneNo());
        if(TextUtils.isEmpty(maskNum)){
            maskNum = attachMaskPhoneNum;
        }
        viewRef.get().setTitle3(maskNum);
    }

    @Override
    public final void showExitDialog() {
        if (viewRef != null && viewRef.get() != null) {
            // The statistics event is sent only when the view still exists, so it is skipped when
            // the page is already gone.
            BankStatisticManager.getInstance().onStateViewClick("909000", "40002",
                    "view2",
                    "\u8fd4\u56de");
            viewRef.get().finishPage();
        }
    }
    /**
     * 提交验证码
     */
    @Override
    public final void verifyCode(final Object data) {
        // The cast throws if a caller passes anything other than the object from
        // buildVerifyRequest().
        VerifyOtpReqVo otpVerifyReqVo = (VerifyOtpReqVo) data;
        if(viewRef.get()==null){
            return;
        }
        // The serial number is set only after a successful fetch. Without one the server cannot
        // match the code, so the user is asked to fetch a new code.
        if (TextUtils.isEmpty(otpVerifyReqVo.getOtpSerialNo())) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(viewRef.get().getContext().getString(R.string
                    .please_fetch_msg_code_again), Toast.LENGTH_SHORT);
            return;
        }

        VerifyOtpReq otpVerifyReq = new VerifyOtpReq(otpVerifyReqVo);
        verifyOtpCallback = new VerifyOtpCallback();
        viewRef.get().showLoading2();
        // The getInstance() result is discarded. The call is kept before execute(), which suggests
        // it sets up the dispatcher on first use.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new VerifyOtpTransaction(otpVerifyReq), verifyOtpCallback);
        BankStatisticManager.getInstance().onStateViewClick("909000", "40002", "view1",
                "\u4e0b\u4e00\u6b65");
    }

    @Override
    public final Object buildVerifyRequest(String verifyCode) {
        VerifyOtpReqVo verifyOtpReqVo = new VerifyOtpReqVo();
        verifyOtpReqVo.setVerifyCode(verifyCode);
        // This may still be null if no code has been fetched yet. submitVerifyCode rejects that
        // case.
        verifyOtpReqVo.setOtpSerialNo(otpSerialNo);
        // The trade type must match the one used in buildFetchRequest, so the server checks the
        // code against the same channel. Use "6" with the virtual card number only when a chosen
        // phone is used, "1" for the HeyTap phone, and "0" otherwise. Keep the two branch sets
        // identical.
        if (!TextUtils.isEmpty(bankCardVerifyReq.getVirtualCardNo()) && TextUtils.equals
                (bankCardVerifyReq.getPhoneFromChoose(), "true")) {
            verifyOtpReqVo.setTradeType("6");
            verifyOtpReqVo.setVirtualCardNo(bankCardVerifyReq.getVirtualCardNo());
            verifyOtpReqVo.setMobileNo("");
        } else if (TextUtils.equals(bankCardVerifyReq.getPhoneFromHeyTap(), "true")) {
            verifyOtpReqVo.setTradeType("1");
            verifyOtpReqVo.setVirtualCardNo("");
            verifyOtpReqVo.setMobileNo(bankCardVerifyReq.getPhoneNo());
        } else {
            verifyOtpReqVo.setTradeType("0");
            verifyOtpReqVo.setVirtualCardNo("");
            verifyOtpReqVo.setMobileNo(bankCardVerifyReq.getPhoneNo());
        }
        return verifyOtpReqVo;
    }

    @Override
    public final Object buildFetchRequest() {
        SendOtpReqVO sendOtpReqVO = new SendOtpReqVO();

        // These branches mirror buildVerifyRequest. Change both together.
        if (!TextUtils.isEmpty(bankCardVerifyReq.getVirtualCardNo()) && TextUtils.equals
                (bankCardVerifyReq.getPhoneFromChoose(), "true")) {
            sendOtpReqVO.setTradeType("6");
            sendOtpReqVO.setVirtualCardNo(bankCardVerifyReq.getVirtualCardNo());
            sendOtpReqVO.setMobileNo("");
        } else if (TextUtils.equals(bankCardVerifyReq.getPhoneFromHeyTap(), "true")) {
            sendOtpReqVO.setTradeType("1");
            sendOtpReqVO.setMobileNo(bankCardVerifyReq.getPhoneNo());
            sendOtpReqVO.setVirtualCardNo("");
        } else {
            sendOtpReqVO.setTradeType("0");
            sendOtpReqVO.setMobileNo(bankCardVerifyReq.getPhoneNo());
            sendOtpReqVO.setVirtualCardNo("");
        }
        return sendOtpReqVO;
    }

    @Override
    public final void requestVerifyCode(final Object data) {
        SendOtpReqVO sendOtpReqVO = (SendOtpReqVO) data;
        if(viewRef.get()==null){
            return;
        }
        SendOtpRequest otpRequest = new SendOtpRequest(sendOtpReqVO);
        sendOtpCallback = new SendOtpCallback();
        viewRef.get().showLoading2();
        // Unlike the other calls, this one is initialized with the view's context, not the
        // application context.
        RequestDispatcher.getInstance(viewRef.get().getContext());
        RequestDispatcher.execute(new SendOtpTransaction(otpRequest), sendOtpCallback);
        BankStatisticManager.getInstance().onStateViewClick("909000", "40002", "view3",
                "\u83b7\u53d6\u9a8c\u8bc1\u7801");
    }

    @Override
    public String pageId() {
        return "40002";
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public boolean autoVisit() {
        return false;
    }

    @Override
    public void onPageVisit(Map statParams) {
        statParams.put("bizType", "Balance");
        statParams.put("category", "909000");
    }

    /**
     * 获取验证码回调
     */
    public final class SendOtpCallback extends UiTransactionListener {
        @Override
        public final void onTransactionSuccessUI(final int type, final int token, final Object req, final Object
                result) {
            SendOtpCodeRspVO response = (SendOtpCodeRspVO) result;
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            // Stored for the next verify request. A later successful fetch replaces it, so only
            // the newest code can be verified.
            otpSerialNo = response.getOtpSerialNo();
        }

        @Override
        public final void onTransactionFailedUI(final int type, final int token, final Object req, final Object result) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            if (result != null) {
                String msg = (String) result;
                LogUtil.i(logTag, msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    final class VerifyOtpCallback extends UiTransactionListener {
        @Override
        public final void onTransactionSuccessUI(final int type, final int token, final Object req, final Object
                result) {
            // A null body or a null result returns without hiding the loading indicator.
            VerifyOtpRspVO responseBody = (VerifyOtpRspVO) result;
            if (viewRef == null
                    || viewRef.get() == null
                    || responseBody == null
                    || responseBody.getResult() == null) {
                return;
            }

            if (responseBody.getResult()) {
                // Loading is not hidden here, because the password check continues the busy state.
                // PswCheckCallback hides it.
                if (viewRef.get() != null) {
                    pswCheckCallback = new PswCheckCallback();
                    RequestDispatcher.getInstance(viewRef.get().getContext());
                    RequestDispatcher.execute(new PswHasSetTransaction(new PSWHasSetRequest()), pswCheckCallback);
                }
            } else {
                viewRef.get().hideLoading3();
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(
                        viewRef.get().getContext().getString(R.string.verify_msg_error),
                        Toast.LENGTH_SHORT);
            }
        }

        @Override
        public final void onTransactionFailedUI(final int type, final int token, final Object req, final Object result) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            if (result != null) {
                String msg = (String) result;
                LogUtil.i(logTag, msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    final class PswCheckCallback extends UiTransactionListener {

        @Override
        public final void onTransactionSuccessUI(final int type, final int token, final Object req, final Object
                result) {
            // The unboxing in the comparison below throws if the result is null.
            final Boolean hasSet = (Boolean) result;
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();

            // Stage 1 is sent when no payment password is set, and stage 3 when one already
            // exists. All other extras are the same.
            if (hasSet == false) {
                Intent intent = new Intent(viewRef.get().getContext(), WalletPaySettingActivity.class);
                intent.putExtra("stage", 1);
                intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReq);
                intent.putExtra("openAccToken", openAccToken);
                intent.putExtra("uniqueId", uniqueId);
                viewRef.get().getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(viewRef.get().getContext(), WalletPaySettingActivity.class);
                intent.putExtra("stage", 3);
                intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReq);
                intent.putExtra("openAccToken", openAccToken);
                intent.putExtra("uniqueId", uniqueId);
                viewRef.get().getContext().startActivity(intent);
            }
        }

        @Override
        public final void onTransactionFailedUI(final int type, final int token, final Object req, final Object arg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();

            if (arg != null) {
                String msg = (String) arg;
                LogUtil.i(logTag, msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Any FlagHolder event closes this page after account opening completes. It is delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOpenAccountFinishEvent(final FlagHolder flagHolder) {
        if (viewRef.get() != null) {
            LogUtil.d(logTag, "openAccountSuccess");
            viewRef.get().finishPage();
        }
    }


}
