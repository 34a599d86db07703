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
import com.nearme.wallet.bank.payment.net.SecretFetchVerifyCodeRequest;
import com.nearme.wallet.bank.payment.net.SecretVerifyCodeRequest;
import com.nearme.wallet.domain.req.CheckSecurityVerifyCodeReqVo;
import com.nearme.wallet.domain.req.SendSecurityVerifyCodeReqVo;
import com.nearme.wallet.domain.rsp.SendSecurityVerifyCodeRspVo;
import com.nearme.wallet.st.domain.req.FourEleReqVoInterface;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Presenter for changing the payment password by SMS code. It does not use the EventBus, and
 * hideLoading() does nothing.
 */
public class SecurityVerifyPresenter implements MsgVerifyContract.VerifyContractPresenter{
    private WeakReference<MsgVerifyContract.OpenAccountMsgVerifyView> viewRef;
    private static final String logTag = SecurityVerifyPresenter.class.getSimpleName();
    /**
     * Static, so the countdown is shared by all instances of this class only.
     */
    private static long lastSendTime;
    private VerifyCodeCallback verifyCodeCallback;
    private SendCodeCallback sendCodeCallback;
    /**
     * 流水号（获取验证码时返回）
     */
    private String flowNo;

    public SecurityVerifyPresenter(MsgVerifyContract.OpenAccountMsgVerifyView view) {
        viewRef = new WeakReference(view);
    }

    @Override
    public final void setCountdownTime(long time) {
        lastSendTime = time;
    }

    @Override
    public final long getCountdownTime() {
        return lastSendTime;
    }

    @Override
    public final void hideLoading() {
    }

    @Override
    public final void initFromIntent(final Intent intent) {
        // The cast throws if the "reqInfo" extra does not implement FourEleReqVoInterface.
        FourEleReqVoInterface bankCardVerifyReq = (FourEleReqVoInterface) intent.getParcelableExtra("reqInfo");
        viewRef.get().setTitle3(BankUtils.maskMobileNumber(bankCardVerifyReq.getPhoneNo()));
    }

    @Override
    public final void showExitDialog() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().finishPage();
        }
    }
    /**
     * 提交验证码
     */
    @Override
    public final void verifyCode(final Object obj) {
        CheckSecurityVerifyCodeReqVo reqVo = (CheckSecurityVerifyCodeReqVo) obj;
        if(viewRef.get()==null){
            return;
        }
        // flowNo is set only after a successful fetch. Without it there is no code to check.
        if (TextUtils.isEmpty(reqVo.getFlowNo())) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(viewRef.get().getContext().getString(R.string
                    .please_fetch_msg_code_again), Toast.LENGTH_SHORT);
            return;
        }
        viewRef.get().showLoading2();
        SecretVerifyCodeRequest request = new SecretVerifyCodeRequest(reqVo);
        verifyCodeCallback = new VerifyCodeCallback();
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, verifyCodeCallback);
    }

    @Override
    public final Object buildVerifyRequest(String verifyCode) {
        // Returns null when the view is gone. submitVerifyCode would then throw on
        // reqVo.getFlowNo(), because the view check comes after that call.
        if(viewRef.get()==null){
            return null;
        }
        CheckSecurityVerifyCodeReqVo reqVo = new CheckSecurityVerifyCodeReqVo();
        reqVo.setFlowNo(flowNo);
        reqVo.setVerifyCode(verifyCode);
        // Operate "2" is also used in buildFetchRequest. The fetch and the check must use the same
        // operation value.
        reqVo.setOperate("2");
        return reqVo;
    }

    @Override
    public final Object buildFetchRequest() {
        if(viewRef.get()==null){
            return null;
        }
        SendSecurityVerifyCodeReqVo reqVo = new SendSecurityVerifyCodeReqVo();
        reqVo.setScene("1");
        reqVo.setOperate("2");
        return reqVo;
    }

    @Override
    public final void requestVerifyCode(final Object obj) {
        SendSecurityVerifyCodeReqVo reqVo = (SendSecurityVerifyCodeReqVo) obj;
        if(viewRef.get()==null){
            return;
        }
        viewRef.get().showLoading2();
        SecretFetchVerifyCodeRequest request = new SecretFetchVerifyCodeRequest(reqVo);
        sendCodeCallback = new SendCodeCallback();
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, sendCodeCallback);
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
    public void onPageVisit(Map map) {
    }

    @Override
    public String pageId() {
        return "";
    }

    /**
     * 校验验证码回调
     */
    final class VerifyCodeCallback extends UiTransactionListener {
        @Override
        public final void onTransactionSuccessUI(final int type, final int token, final Object req, final Object result) {
            String response = (String) result;
            // The superclass handler is called before the view check, so it runs even after the
            // page is gone.
            super.onTransactionSuccessUI(type, token, req, response);
            if (viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            LogUtil.w(logTag, "verify code success");
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getResources().getString(R.string.secret_modify_success),
                    Toast.LENGTH_SHORT);
            // A successful check ends the flow here. No follow-up request is made.
            viewRef.get().finishPage();
        }

        @Override
        public final void onTransactionFailedUI(final int type, final int token, final Object req, final Object result) {
            super.onTransactionFailedUI(type, token, req, result);
            if (viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            if (result != null) {
                String msg = (String) result;
                LogUtil.w(logTag, "verify code fail:" + msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 获取验证码回调
     */
    final class SendCodeCallback extends UiTransactionListener {
        @Override
        public final void onTransactionSuccessUI(final int type, final int token, final Object req, final Object
                result) {
            SendSecurityVerifyCodeRspVo response = (SendSecurityVerifyCodeRspVo) result;
            super.onTransactionSuccessUI(type, token, req, response);
            if (viewRef.get() == null) {
                return;
            }
            LogUtil.w(logTag, "fetch verify code success");
            viewRef.get().hideLoading3();
            // A newer successful fetch overwrites this, so only the latest code can be checked.
            flowNo = response.getFlowNo();
        }

        @Override
        public final void onTransactionFailedUI(final int type, final int token, final Object req, final Object result) {
            super.onTransactionFailedUI(type, token, req, result);
            if (viewRef.get() == null) {
                return;
            }
            viewRef.get().hideLoading3();
            if (result != null) {
                String msg = (String) result;
                LogUtil.w(logTag, "fetch verify code fail:" + msg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(msg,
                        Toast.LENGTH_SHORT);
            }
        }
    }
}
