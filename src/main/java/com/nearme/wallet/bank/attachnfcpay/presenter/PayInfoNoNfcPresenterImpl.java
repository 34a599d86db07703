/*
 * Runs the bank-card attach form: the view reports user input, and this presenter fetches prefill
 * data, encrypts card details through the TSM add-on and sends the SMS and add-card requests.
 * checkCardBin must run first. It stores the card fields, registers this object on EventBus and
 * starts the real-name, phone-prefill and location lookups, and every later step reads the fields
 * it set. The add-card submission is started from onPause once the add-on progress reads "3", and
 * its listener keeps the returned token ids. A TextPair event then starts the PIN and four-element
 * query, whose answer picks the next screen. onSubmit drops the view, after which every async
 * callback stops at hasValidContext.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.event.TextPair;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.attachnfcpay.AttachState;
import com.nearme.wallet.bank.attachnfcpay.PayAttachEntranceActivity;
import com.nearme.wallet.bank.attachnfcpay.PayAttachResultActivity;
import com.nearme.wallet.bank.net.GetOriginRealNameInfoReq;
import com.nearme.wallet.bank.net.PrefillMobileReq;
import com.nearme.wallet.bank.net.QueryPswAndFourElementInfoReq;
import com.nearme.wallet.bank.net.TsmQrAddCardReq;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.bank.payment.WalletPaySettingActivity;
import com.nearme.wallet.bank.payment.net.TsmOpenSmsRequest;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.bank.utils.IdCardHelper;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.domain.req.ChipheredCardInfo;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.qp.domain.req.AddQrCardReqVO;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.qp.domain.rsp.AddCardRspVo;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;
import com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO;
import com.nearme.wallet.st.domain.rsp.EncRealNameRspVo;
import com.nearme.wallet.st.domain.rsp.PrefillMobileRspVO;
import com.nearme.wallet.st.domain.rsp.UserPinInfoRspVo;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.request.CheckUserPhoneNumberRequestParams;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;
import com.unionpay.tsmservice.result.CheckPhoneNumberResult;
import com.unionpay.tsmservice.result.EncryptDataResult;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All session state lives in instance fields that the listeners and TSM callbacks read and write,
 * so one instance serves one form session.
 */
public final class PayInfoNoNfcPresenterImpl implements CardBindContract.CardBindPresenter {
    /**
     * Card-BIN result handed in by checkCardBin. Its issuer id goes into both the add-card and the
     * verify requests, and its terms URL backs the tip link, so checkCardBin must have run before
     * getTipText, onPause or the PIN query.
     */
    public CardBinCheckRspVoV2 cardBinInfo;
    /**
     * Stays empty until the location callback formats a fix. It is volatile so that a value
     * written by that callback is visible to the thread that later builds the add-card request.
     */
    volatile String location = "";
    /**
     * Card type code as given by the caller. "1" and "2" choose the form layout, "2" adds CVN2 and
     * a reformatted expiry to requests, and "3" is encoded like "1" in the encrypted payload and
     * reported with origin "03".
     */
    public String bankCardType;
    /**
     * The verified identity number, with realName below holding the verified name. Both stay empty
     * until the real-name lookup succeeds, and every consumer falls back to the view's typed value
     * while they are empty, uppercasing the typed ID.
     */
    String idNo = "";
    String realName = "";
    /**
     * The plain card number. It is the first field of the encrypted payload and is also set
     * directly on the add-card and verify objects.
     */
    public String bankCardNo;
    public String virtualCardNo;
    /**
     * These four are set only by a successful add-card response. Until then the verify object gets
     * empty strings for the ref id and token id, and the PIN-setting screen receives the empty
     * token and unique id.
     */
    private String virtualCardRefId = "";
    private String qrTokenId = "";
    private String pinSetToken = "";
    private String uniqueId = "";
    /**
     * Phone values supplied by the caller. When not empty they take precedence over the numbers
     * returned by the prefill request.
     */
    private String inputMobile;
    private String inputMaskedMobile;
    /**
     * Set in the constructor and nulled by onSubmit. hasValidContext checks it before any async
     * callback touches the UI.
     */
    CardBindContract.CardBindView view;
    /**
     * Handles the SMS-code request sent by bindCard, which turned the spinner on before
     * dispatching, so both outcomes turn it off.
     */
    private UiTransactionListener<Boolean> openSmsListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int what, int arg1, Object arg2, Object data) {
            Boolean result = (Boolean) data;
            if (!hasValidContext()) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "openSmsListener:onTransactionSuccessUI:has no valid context");
                return;
            }
            PayInfoNoNfcPresenterImpl.this.view.setLoading(false);
            // The toast appears only when the server answers true. A false answer just clears the
            // spinner.
            if (result) {
                ToastUtil.getInstance(PayInfoNoNfcPresenterImpl.this.view.getContext()).showToast("申请获取验证码成功", 0);
            }
        }

        @Override
        public final void onTransactionFailedUI(int what, int arg1, Object arg2, Object data) {
            if (!hasValidContext()) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "openSmsListener:onTransactionFailedUI:has no valid context");
                return;
            }
            PayInfoNoNfcPresenterImpl.this.view.setLoading(false);
            if (data != null) {
                String error = (String) data;
                LogUtil.i("PayInfoNoNfcPresenterImpl", error);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(error, 0);
                // A failure without a message still clears the spinner but sends no toast and no
                // statistics event.
                reportFailReason("获取验证码失败:" + data);
            }
        }
    };
    /**
     * Handles the real-name lookup started in checkCardBin. It either locks the name and ID fields
     * to verified values or clears them for manual entry.
     */
    private UiTransactionListener<EncRealNameRspVo> realNameListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int what, int arg1, Object arg2, Object data) {
            EncRealNameRspVo realNameInfo = (EncRealNameRspVo) data;
            super.onTransactionSuccessUI(what, arg1, arg2, realNameInfo);
            if (!hasValidContext()) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "getRealNameInfoListener:onTransactionSuccessUI:has no valid context");
                return;
            }
            PayInfoNoNfcPresenterImpl.this.view.setLoading(false);
            // A null response, an empty ID or an empty name all count as having no verified
            // identity. The fields are blanked and left editable so the user types them.
            if (realNameInfo == null || TextUtils.isEmpty(realNameInfo.getIdNo()) || TextUtils.isEmpty(realNameInfo.getName())) {
                PayInfoNoNfcPresenterImpl.this.view.setRealName("");
                PayInfoNoNfcPresenterImpl.this.view.setRealNameEditable(true);
                PayInfoNoNfcPresenterImpl.this.view.setIdNo("");
                PayInfoNoNfcPresenterImpl.this.view.setIdNoEditable(true);
                return;
            }
            // The raw values are kept for requests while the view shows only masked forms. Locking
            // both fields keeps typed input from replacing the verified identity.
            PayInfoNoNfcPresenterImpl.this.idNo = realNameInfo.getIdNo();
            PayInfoNoNfcPresenterImpl.this.realName = realNameInfo.getName();
            PayInfoNoNfcPresenterImpl.this.view.showCardHolder();
            PayInfoNoNfcPresenterImpl.this.view.setRealName(BankUtils.maskAllButLast(PayInfoNoNfcPresenterImpl.this.realName));
            PayInfoNoNfcPresenterImpl.this.view.setIdNo(BankUtils.maskMiddle(PayInfoNoNfcPresenterImpl.this.idNo));
            PayInfoNoNfcPresenterImpl.this.view.setRealNameEditable(false);
            PayInfoNoNfcPresenterImpl.this.view.setIdNoEditable(false);
        }

        @Override
        public final void onTransactionFailedUI(int what, int arg1, Object arg2, Object data) {
            super.onTransactionFailedUI(what, arg1, arg2, data);
            if (!hasValidContext()) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "getRealNameInfoListener:onTransactionFailedUI:has no valid context");
                return;
            }
            PayInfoNoNfcPresenterImpl.this.view.setLoading(false);
            // A failed lookup falls back to manual entry exactly like an incomplete response does.
            PayInfoNoNfcPresenterImpl.this.view.setRealName("");
            PayInfoNoNfcPresenterImpl.this.view.setRealNameEditable(true);
            PayInfoNoNfcPresenterImpl.this.view.setIdNo("");
            PayInfoNoNfcPresenterImpl.this.view.setIdNoEditable(true);
            if (data != null) {
                String error = (String) data;
                LogUtil.i("PayInfoNoNfcPresenterImpl", error);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(error, 0);
            }
        }
    };
    /**
     * Fills the phone field from the server. It sets no spinner state, and a failure is only
     * logged.
     */
    UiTransactionListener<PrefillMobileRspVO> prefillMobileListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int what, int arg1, Object arg2, Object data) {
            PrefillMobileRspVO rsp = (PrefillMobileRspVO) data;
            super.onTransactionSuccessUI(what, arg1, arg2, rsp);
            if (!hasValidContext()) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "prefillMobileListener:onTransactionSuccessUI:has no valid context");
                return;
            }
            // The response applies only when the response, the masked number and the full number
            // are all non-null. Even then, a non-empty caller value wins for each field, and the
            // error text is set to the same masked number.
            if (rsp != null && rsp.getMaskedMobile() != null && rsp.getMobile() != null) {
                PayInfoNoNfcPresenterImpl.this.view.showCardHolder();
                PayInfoNoNfcPresenterImpl.this.view.setMaskedMobile(TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.inputMaskedMobile) ? rsp.getMaskedMobile() : PayInfoNoNfcPresenterImpl.this.inputMaskedMobile);
                PayInfoNoNfcPresenterImpl.this.view.setMobile(TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.inputMobile) ? rsp.getMobile() : PayInfoNoNfcPresenterImpl.this.inputMobile);
                PayInfoNoNfcPresenterImpl.this.view.setErrorText(TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.inputMaskedMobile) ? rsp.getMaskedMobile() : PayInfoNoNfcPresenterImpl.this.inputMaskedMobile);
            }
        }

        @Override
        public final void onTransactionFailedUI(int what, int arg1, Object arg2, Object data) {
            super.onTransactionFailedUI(what, arg1, arg2, data);
            if (data != null) {
                String error = (String) data;
                LogUtil.w("PayInfoNoNfcPresenterImpl", "prefillMobileListener:onTransactionFailedUI:" + error);
            }
        }
    };
    /**
     * Handles the add-card request sent from onPause. A success only stores ids, and the flow
     * continues once a TextPair event arrives.
     */
    UiTransactionListener<AddCardRspVo> addCardListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int what, int arg1, Object arg2, Object data) {
            AddCardRspVo result = (AddCardRspVo) data;
            LogUtil.i("tsm=openBindCard-----" + result);
            // The ids are kept only when the reference id, last digits, QR token and token id are
            // all non-empty and the view is still alive. Otherwise the response is dropped
            // silently and the spinner stays on.
            if (!TextUtils
                    .isEmpty(result.getCardReferenceId())
                    && !TextUtils.isEmpty(result.getLastDigits())
                    && !TextUtils.isEmpty(result.getQrToken())
                    && !TextUtils.isEmpty(result.getQrTokenId())
                    && hasValidContext()) {
                PayInfoNoNfcPresenterImpl.this.virtualCardRefId = result.getCardReferenceId();
                PayInfoNoNfcPresenterImpl.this.qrTokenId = result.getQrTokenId();
                PayInfoNoNfcPresenterImpl.this.pinSetToken = result.getPinSetToken();
                PayInfoNoNfcPresenterImpl.this.uniqueId = result.getUniqueId();
                // Refreshes the shared card list so other screens see the newly added card.
                BankCardOperator.getInstance().initAndNotifyCardList(new WeakReference<Context>(PayInfoNoNfcPresenterImpl.this.view.getContext()));
            }
        }

        @Override
        public final void onTransactionFailedUI(int what, int arg1, Object arg2, Object data) {
            if (!hasValidContext()) {
                return;
            }
            PayInfoNoNfcPresenterImpl.this.view.setLoading(false);
            if (data != null) {
                String error = (String) data;
                LogUtil.i("PayInfoNoNfcPresenterImpl", error);
                // The code in arg2 is compared as a string in both its padded and unpadded forms.
                // Either form opens the appeal dialog with the masked name and ID instead of a
                // plain toast.
                if (!TextUtils.equals("00113111", String.valueOf(arg2)) && !TextUtils.equals("113111", String.valueOf(arg2))) {
                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(error, 0);
                } else {
                    // Prefers the verified values and otherwise uses the typed ones uppercased, so
                    // the dialog masks whatever identity was actually submitted.
                    String realName = TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.realName) ? PayInfoNoNfcPresenterImpl.this.view.getRealName().toUpperCase() : PayInfoNoNfcPresenterImpl.this.realName;
                    String idNo = TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.idNo) ? PayInfoNoNfcPresenterImpl.this.view.getCertNo().toUpperCase() : PayInfoNoNfcPresenterImpl.this.idNo;
                    IdCardHelper.showAppealDialog(PayInfoNoNfcPresenterImpl.this.view.getContext(), IdCardHelper.maskAllButLast(realName), IdCardHelper.maskMiddle(idNo),
                            error, "3");
                }
                // A failure is reported only when a message came back. Without one, the spinner is
                // cleared and nothing else happens.
                reportResult(false, error);
            }
        }
    };
    /**
     * Handles the PIN and four-element query sent by receiveDeviceStatusChange. It builds the
     * verify object that the next screen needs and picks that screen.
     */
    private UiTransactionListener<UserPinInfoRspVo> queryPswInfoListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int what, int arg1, Object arg2, Object data) {
            UserPinInfoRspVo user = (UserPinInfoRspVo) data;
            if (!hasValidContext()) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "queryPswInfoListener:onTransactionSuccessUI:has no valid context");
                return;
            }
            PayInfoNoNfcPresenterImpl.this.view.setLoading(false);
            // The verify object repeats the card, identity and phone data used for add-card, plus
            // the token ids stored by addCardListener.
            final ExtraBankCardVerifyReqVo vo = new ExtraBankCardVerifyReqVo(new FourEleVerifyEncReqVO());
            vo.setBankCardType(PayInfoNoNfcPresenterImpl.this.bankCardType);
            vo.setBankCardNo(PayInfoNoNfcPresenterImpl.this.bankCardNo);
            vo.setVirtualCardNo(PayInfoNoNfcPresenterImpl.this.virtualCardNo);
            vo.setRealName(TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.realName) ? PayInfoNoNfcPresenterImpl.this.view.getRealName() : PayInfoNoNfcPresenterImpl.this.realName);
            vo.setIdNo(TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.idNo) ? PayInfoNoNfcPresenterImpl.this.view.getCertNo().toUpperCase() : PayInfoNoNfcPresenterImpl.this.idNo);
            vo.setIssuerId(PayInfoNoNfcPresenterImpl.this.cardBinInfo.getIssuerId());
            vo.setIdCardType("01");
            vo.setPhoneNo(PayInfoNoNfcPresenterImpl.this.view.getPhoneNo());
            vo.setQrTokenId(TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.qrTokenId) ? "" : PayInfoNoNfcPresenterImpl.this.qrTokenId);
            vo.setVirtualCardRefId(TextUtils.isEmpty(PayInfoNoNfcPresenterImpl.this.virtualCardRefId) ? "" : PayInfoNoNfcPresenterImpl.this.virtualCardRefId);
            // Only type "2" carries CVN2 and expiry, and the expiry goes through formatExpiry, so
            // "12/25" becomes "2512" when the device reports no NFC support.
            if ("2".equals(PayInfoNoNfcPresenterImpl.this.bankCardType)) {
                vo.setCvnTwo(PayInfoNoNfcPresenterImpl.this.view.getCvn2());
                vo.setExpired(formatExpiry(PayInfoNoNfcPresenterImpl.this.view.getCardExpiry()));
            }
            // Three routes: with no PIN, open PIN setting at stage 1 with the set-PIN token; with
            // a PIN but no four-element info, open stage 6; with both, open the result screen. A
            // null flag counts as false.
            if (user.getExistPin() == null || !user.getExistPin().booleanValue()) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "no exist pin");
                if (PayInfoNoNfcPresenterImpl.this.view != null) {
                    // AttachState is posted before each screen is started. The form is reset
                    // afterwards so that returning to it shows empty fields.
                    EventBus.getDefault().post(new AttachState());
                    Intent intent = new Intent(PayInfoNoNfcPresenterImpl.this.view.getContext(), WalletPaySettingActivity.class);
                    intent.putExtra("stage", 1);
                    intent.putExtra("bankCardVerifyReqVo", vo);
                    intent.putExtra("pinSetToken", PayInfoNoNfcPresenterImpl.this.pinSetToken);
                    intent.putExtra("uniqueId", PayInfoNoNfcPresenterImpl.this.uniqueId);
                    intent.putExtra("special_psw_setting", true);
                    PayInfoNoNfcPresenterImpl.this.view.getContext().startActivity(intent);
                    PayInfoNoNfcPresenterImpl.this.view.resetForm();
                }
            } else {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "exist pin");
                // A PIN exists, so only the four-element data may still be missing. The stage-6
                // intent carries the verify object but no set-PIN token.
                if (user.getFourElementInfo() == null || !user.getFourElementInfo().booleanValue()) {
                    LogUtil.w("PayInfoNoNfcPresenterImpl", "no exist fourElementInfo");
                    if (PayInfoNoNfcPresenterImpl.this.view != null) {
                        EventBus.getDefault().post(new AttachState());
                        Intent intent = new Intent(PayInfoNoNfcPresenterImpl.this.view.getContext(), WalletPaySettingActivity.class);
                        intent.putExtra("stage", 6);
                        intent.putExtra("bankCardVerifyReqVo", vo);
                        PayInfoNoNfcPresenterImpl.this.view.getContext().startActivity(intent);
                        PayInfoNoNfcPresenterImpl.this.view.resetForm();
                    }
                } else {
                    LogUtil.w("PayInfoNoNfcPresenterImpl", "exist fourElementInfo");
                    if (PayInfoNoNfcPresenterImpl.this.view != null) {
                        EventBus.getDefault().post(new AttachState());
                        Intent intent = new Intent(PayInfoNoNfcPresenterImpl.this.view.getContext(), PayAttachResultActivity.class);
                        intent.putExtra("virtualCardRefId", vo.getVirtualCardRefId());
                        intent.putExtra("cardType", vo.getBankCardType());
                        intent.putExtra("qrTokenId", vo.getQrTokenId());
                        PayInfoNoNfcPresenterImpl.this.view.getContext().startActivity(intent);
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "1");
                        // The statistics origin is "03" for card type "3" and "04" for any other
                        // type, the same rule reportFailReason applies.
                        map.put("from", TextUtils.equals("3", vo.getBankCardType()) ? "03" : "04");
                        StatisticsUtils.sendCustomEvent(map);
                        PayInfoNoNfcPresenterImpl.this.view.resetForm();
                    }
                }
            }
            // This runs on all three routes, because reaching this handler means the query itself
            // succeeded.
            reportResult(true, "");
        }

        @Override
        public final void onTransactionFailedUI(int what, int arg1, Object arg2, Object data) {
            if (!hasValidContext()) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "queryPswInfoListener:onTransactionFailedUI:has no valid context");
                return;
            }
            PayInfoNoNfcPresenterImpl.this.view.setLoading(false);
            if (data != null) {
                String error = (String) data;
                LogUtil.i("PayInfoNoNfcPresenterImpl", error);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(error, 0);
                reportResult(false, "query psw info error.");
            }
        }
    };

    public PayInfoNoNfcPresenterImpl(CardBindContract.CardBindView view) {
        this.view = view;
    }

    @Override
    public final void onStart() {
        // Sends a view statistics event under category "902000" and page "10011", the ids that
        // pageId and onPageVisit also report.
        BankStatisticManager.getInstance().onStateViewClick("902000", "10011", "view1", "返回");
    }

    @Override
    public final void checkCardBin(String bankCardType, String virtualCardNo, String bankCardNo, CardBinCheckRspVoV2 cardBinInfo, String inputMobile, String inputMaskedMobile) {
        this.bankCardType = bankCardType;
        this.virtualCardNo = virtualCardNo;
        this.bankCardNo = bankCardNo;
        this.cardBinInfo = cardBinInfo;
        this.inputMobile = inputMobile;
        this.inputMaskedMobile = inputMaskedMobile;
        // EventBus refuses to register the same subscriber twice, so the guard lets checkCardBin
        // be called again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if ("2".equals(this.bankCardType)) {
            // 8 and 0 are the Android View.GONE and View.VISIBLE constants. Type "2" shows CVN and
            // expiry, while type "1" hides them; any other type, "3" included, only shows the
            // unknown-type state.
            this.view.setPasswordVisibility(8);
            this.view.setCvnVisibility(0);
            this.view.setExpiryVisibility(0);
            this.view.initCardInfo();
            this.view.setNameVisibility(0);
            this.view.setIdNoVisibility(0);
            this.view.setIdTypeVisibility(0);
            this.view.initPhoneInput();
            this.view.initCvnInput();
            this.view.initExpiryInput();
            this.view.initAgreement();
            this.view.initNameInput();
            this.view.initIdNoInput();
            this.view.initPasswordInput();
            this.view.initNextButton();
        } else if ("1".equals(this.bankCardType)) {
            this.view.setCvnVisibility(8);
            this.view.setExpiryVisibility(8);
            this.view.initCardInfo();
            this.view.setIdTypeVisibility(8);
            this.view.setPasswordVisibility(8);
            this.view.setNameVisibility(0);
            this.view.setIdNoVisibility(0);
            this.view.setIdTypeVisibility(0);
            this.view.initPhoneInput();
            this.view.initAgreement();
            this.view.initNameInput();
            this.view.initIdNoInput();
            this.view.initPasswordInput();
            this.view.initNextButton();
        } else {
            this.view.showUnknownCardType();
        }
        //获取实名认证实人信息
        GetOriginRealNameInfoReq req = new GetOriginRealNameInfoReq();
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(req, this.realNameListener);
        // 预填手机号
        PrefillMobileReq prefillMobileReq = new PrefillMobileReq(2);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(prefillMobileReq, this.prefillMobileListener);
        // The location lookup needs a live view context. Without one, it is skipped and location
        // stays empty in the add-card request.
        if (!hasValidContext()) {
            LogUtil.w("PayInfoNoNfcPresenterImpl", "getLocation:has no valid context");
            return;
        }
        final LocationHelper helper = new LocationHelper();
        helper.callback = new LocationHelper.LocationCallback() {
            @Override
            public final void onLocationResult(LocationInfoEntity locationInfo, boolean locationFailed) {
                String latStr;
                String lonstr;
                try {
                    if (locationInfo != null) {
                        // Each coordinate is rounded away from zero to at most two decimals using
                        // the default locale. For example, latitude 39.901 and longitude 116.3912
                        // give "+39.91/+116.4", while a negative longitude of -73.9851 gives
                        // "-73.99" and zero gets no sign.
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        nf.setRoundingMode(RoundingMode.UP);
                        if (locationInfo.getLongitude() > 0.0d) {
                            lonstr = "+" + nf.format(locationInfo.getLongitude());
                        } else {
                            lonstr = nf.format(locationInfo.getLongitude());
                        }
                        if (locationInfo.getLatitude() > 0.0d) {
                            latStr = "+" + nf.format(locationInfo.getLatitude());
                        } else {
                            latStr = nf.format(locationInfo.getLatitude());
                        }
                        PayInfoNoNfcPresenterImpl.this.location = latStr + "/" + lonstr;
                        LogUtil.w("PayInfoNoNfcPresenterImpl", "location is:" + latStr + "/" + lonstr);
                    } else {
                        LogUtil.w("PayInfoNoNfcPresenterImpl", "fetch location info fail");
                    }
                } catch (Exception e) {
                    LogUtil.w("PayInfoNoNfcPresenterImpl", "fetch location info fail");
                }
                // The helper is stopped after the first result, whether the fix succeeded, was
                // null or threw, so location is written at most once per session.
                helper.stopLocating();
            }
        };
        helper.requestLocationWithCache(this.view.getContext());
    }

    @Override
    public final void onSubmit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.view = null;
    }

    @Override
    public final SpannableString getTipText() {
        SpannableString spannableString = new SpannableString(AppUtil.getAppContext().getString(R.string.check)
                + AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.cup_qrcode_service_protocol));
        final Context context = this.view.getContext();
        final String tip = AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.cup_qrcode_service_protocol);
        final String url = this.cardBinInfo.getTcUrl();
        // The protocol text is located by string search. If a translation left it out of the
        // combined text, no span is added and plain text is returned.
        if (!TextUtils.isEmpty(spannableString) && spannableString.toString().contains(tip)) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public final void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.color_007AFF));
                }

                @Override
                public final void onClick(View widget) {
                    // An empty terms URL shows a "developing" toast instead of navigating.
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getResources().getString(com.nearme.wallet.bank.R.string.developing), 1);
                    } else {
                        Navigator.navigate(context, url);
                    }
                }
            }, spannableString.toString().indexOf(tip), spannableString.toString().indexOf(tip) + tip.length(), 18);
        }
        return spannableString;
    }

    @Override
    public final void bindCard(String mobile, String valid) {
        BankStatisticManager.getInstance().onStateViewClick("902000", "10011", "view2", "获取验证码");
        try {
            // The request is built before encryption, so its card info is filled in later inside
            // the callback.
            final TsmOpenSmsRequest request = new TsmOpenSmsRequest(DeviceUtil.getIMEI(
                    AppUtil.getAppContext()),
                    PayInfoNoNfcPresenterImpl.this.virtualCardNo,
                    "");
            List<String> list = new ArrayList<>();
            list.add(mobile + "|" + valid);
            EncryptDataRequestParams encryptDataRequestParams = new EncryptDataRequestParams();
            encryptDataRequestParams.setData(list);
            CupToolsManager.getInstance();
            CupToolsManager.getTsmAddon().encryptData(encryptDataRequestParams, new ITsmCallback() {
                @Override
                public final void onResult(final Bundle resultData) throws RemoteException {
                    // The add-on answers through a binder callback. The context is checked here
                    // and again on the main thread because the view may be released in between.
                    if (!hasValidContext()) {
                        LogUtil.w("PayInfoNoNfcPresenterImpl", "onFetchVerifyCode:encryptData:has no valid context");
                        return;
                    }
                    final EncryptDataResult result = (EncryptDataResult) resultData.getParcelable("result");
                    if (result != null) {
                        ThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public final void run() {
                                if (!hasValidContext()) {
                                    LogUtil.w("PayInfoNoNfcPresenterImpl", "onFetchVerifyCode:encryptData:runOnUiThread:has no valid context");
                                    return;
                                }
                                List<String> data = result.getEncryptData();
                                // One plain element was sent, so index 0 holds its ciphertext.
                                request.setCardInfo(data.get(0));
                                PayInfoNoNfcPresenterImpl.this.view.setLoading(true);
                                RequestDispatcher.getInstance(PayInfoNoNfcPresenterImpl.this.view.getContext());
                                RequestDispatcher.execute(request, PayInfoNoNfcPresenterImpl.this.openSmsListener);
                            }
                        });
                    }
                }

                @Override
                public final void onError(String errorCode, String errorDesc) throws RemoteException {
                    LogUtil.w("PayInfoNoNfcPresenterImpl", errorCode + "\t" + errorDesc);
                    reportFailReason("加密数据失败" + errorCode + "\t" + errorDesc);
                }

                @Override
                public final IBinder asBinder() {
                    return null;
                }
            });
        } catch (Exception e2) {
            LogUtil.w("PayInfoNoNfcPresenterImpl", e2.toString());
            reportFailReason("加密数据失败" + e2);
        }
    }

    /**
     * True only while a view is attached and its context is still alive. Every async path checks
     * it before touching the view, because onSubmit nulls the view.
     */
    final boolean hasValidContext() {
        return this.view != null && ActivityUtil.isContextAlive(this.view.getContext());
    }

    @Override
    public final boolean autoVisit() {
        return true;
    }

    @Override
    public final boolean isIgnorePage() {
        return false;
    }

    @Override
    public final String pageId() {
        // The same page id as the statistics events sent by onStart and reportResult.
        return "10011";
    }

    @Override
    public final void onPageVisit(Map<String, String> map) {
        map.put("pageName", "PayAttachEntranceActivity");
        map.put("category", "902000");
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
        if ("2".equals(CupToolsManager.getInstance().progress.toString())) {
            ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.initing_cup_apk), 0);
            reportResult(false, AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.initing_cup_apk));
        } else if ("1".equals(CupToolsManager.getInstance().progress.toString())) {
            PayInfoNoNfcPresenterImpl.this.view.hideLoading2();
            reportResult(false, AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.initing_cup_apk));
        } else {
            if ("3".equals(CupToolsManager.getInstance().progress.toString())) {
                try {
                    List<String> list = new ArrayList<>();
                    // The plain payload is pipe-joined: card number, phone, "01", ID, name and
                    // expiry. Type "2" appends the formatted card expiry, so "12/25" adds "|2512"
                    // on a device without NFC support. Any other type leaves the list empty.
                    if ("1".equals(bankCardType) || "3".equals(bankCardType)) {
                        list.add(bankCardNo + "|"
                                + PayInfoNoNfcPresenterImpl.this.view.getPhoneNo() + "|01|"
                                + (TextUtils.isEmpty(idNo) ? PayInfoNoNfcPresenterImpl.this.view.getCertNo().toUpperCase() : idNo) + "|"
                                + (TextUtils.isEmpty(realName) ? PayInfoNoNfcPresenterImpl.this.view.getRealName().toUpperCase() : realName) + "|"
                                + PayInfoNoNfcPresenterImpl.this.view.getExpiry());
                    } else if ("2".equals(bankCardType)) {
                        list.add(bankCardNo + "|"
                                + PayInfoNoNfcPresenterImpl.this.view.getPhoneNo() + "|01|"
                                + (TextUtils.isEmpty(idNo) ? PayInfoNoNfcPresenterImpl.this.view.getCertNo().toUpperCase() : idNo) + "|"
                                + (TextUtils.isEmpty(realName) ? PayInfoNoNfcPresenterImpl.this.view.getRealName().toUpperCase() : realName) + "|"
                                + PayInfoNoNfcPresenterImpl.this.view.getExpiry() + "|"
                                + formatExpiry(PayInfoNoNfcPresenterImpl.this.view.getCardExpiry()));
                    }
                    EncryptDataRequestParams encryptDataRequestParams = new EncryptDataRequestParams();
                    encryptDataRequestParams.setData(list);
                    CupToolsManager.getInstance();
                    CupToolsManager.getTsmAddon().encryptData(encryptDataRequestParams, new ITsmCallback() {
                        @Override
                        public final void onResult(final Bundle resultData) throws RemoteException {
                            LogUtil.w("PayInfoNoNfcPresenterImpl", "encryptData:onResult");
                            // All further work runs on the main thread inside one try block, so a
                            // failure in building the request or checking the phone is reported as
                            // a phone-check exception.
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        if (!hasValidContext()) {
                                            LogUtil.w("PayInfoNoNfcPresenterImpl", "encryptData:has no valid context");
                                            return;
                                        }
                                        ChipheredCardInfo chipheredCardInfo = new ChipheredCardInfo();
                                        EncryptDataResult result = (EncryptDataResult) resultData.getParcelable("result");
                                        // A null result ends the flow quietly, leaving no spinner
                                        // and no report.
                                        if (result == null) {
                                            return;
                                        }
                                        List<String> list = result.getEncryptData();
                                        // Types "1" and "3" send only the ciphertext. Type "2"
                                        // also sets the CVN2 typed in the view.
                                        if (list != null && ("1".equals(bankCardType) || "3".equals(bankCardType))) {
                                            chipheredCardInfo.setCardInfo(list.get(0));
                                        } else if (list != null && "2".equals(bankCardType)) {
                                            chipheredCardInfo.setCardInfo(list.get(0));
                                            chipheredCardInfo.setCvn2(PayInfoNoNfcPresenterImpl.this.view.getCvn2());
                                        }

                                        final AddQrCardReqVO qrCardVo = new AddQrCardReqVO();
                                        qrCardVo.setCardInfo(chipheredCardInfo.getCardInfo());
                                        // An empty CVN2 is sent as null rather than an empty
                                        // string, which is always the case for types "1" and "3".
                                        qrCardVo.setCvn2(TextUtils.isEmpty(chipheredCardInfo.getCvn2()) ? null : chipheredCardInfo.getCvn2());
                                        qrCardVo.setTncStatus("ACCEPTED");
                                        qrCardVo.setVirtualCardNo(virtualCardNo);
                                        AppUtil.getAppContext();
                                        qrCardVo.setDeviceName(DeviceIdentifier.getDeviceName());
                                        // This is whatever the location callback has stored so
                                        // far, and it is still empty if no fix has arrived.
                                        qrCardVo.setExtensiveDeviceLocation(location);
                                        qrCardVo.setCaptureMethod("manual");
                                        qrCardVo.setDeviceNumber(BankUtils.getPhoneLast4(AppUtil.getAppContext()));
                                        qrCardVo.setFullDeviceNumber(BankUtils.getPhoneNumber(AppUtil.getAppContext()));
                                        qrCardVo.setDeviceSIMNumber(BankUtils.getDoubleSimType());
                                        qrCardVo.setMobileNo(PayInfoNoNfcPresenterImpl.this.view.getPhoneNo());
                                        qrCardVo.setIssuerId(cardBinInfo.getIssuerId());
                                        qrCardVo.setCardType(bankCardType);
                                        // Unlike the encrypted payload, a typed name is sent here
                                        // without uppercasing, while a typed ID is uppercased in
                                        // both places.
                                        qrCardVo.setRealName(TextUtils.isEmpty(realName) ? PayInfoNoNfcPresenterImpl.this.view.getRealName() : realName);
                                        qrCardVo.setBankCardNo(bankCardNo);
                                        qrCardVo.setIdNo(TextUtils.isEmpty(idNo) ? PayInfoNoNfcPresenterImpl.this.view.getCertNo().toUpperCase() : idNo);

                                        // When the platform supports it, the phone number is
                                        // checked first so its score can be attached. Otherwise
                                        // the add-card request goes out at once.
                                        if (BankCardOperator.isCheckPhoneNumSupported()) {
                                            //银联SDK提供的手机号验证接口
                                            CheckUserPhoneNumberRequestParams checkPhoneRequestParam = new CheckUserPhoneNumberRequestParams();
                                            checkPhoneRequestParam.setPhoneNumber(view.getPhoneNo());
                                            CupToolsManager.getInstance();

                                            CupToolsManager.getTsmAddon().checkUserPhoneNumber(checkPhoneRequestParam, new ITsmCallback() {
                                                @Override
                                                public void onResult(final Bundle resultData) {
                                                    ThreadUtils.runOnMain(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                    if (!hasValidContext()) {
                                                        LogUtil.w("PayInfoNoNfcPresenterImpl", "checkUserPhoneNumber:has no valid context");
                                                        return;
                                                    }

                                                    CheckPhoneNumberResult checkPhoneNumberResult = (CheckPhoneNumberResult) resultData.getParcelable("result");
                                                    String score = "";
                                                    if (checkPhoneNumberResult != null) {
                                                        // An absent check result leaves the score empty, and
                                                        // an empty score is still set on the request.
                                                        score = BankUtils.getUnionPayPhoneScore(checkPhoneNumberResult.getVerifyStatus());
                                                    }
                                                    qrCardVo.setPhoneNumberScore(score);
                                                    LogUtil.w("PayInfoNoNfcPresenterImpl", "union pay phoneNumbersScore : " + score);

                                                    if (hasValidContext()) {
                                                        TsmQrAddCardReq request = new TsmQrAddCardReq(qrCardVo);
                                                        PayInfoNoNfcPresenterImpl.this.view.setLoading(true);
                                                        RequestDispatcher.getInstance(PayInfoNoNfcPresenterImpl.this.view.getContext());
                                                        RequestDispatcher.execute(request, PayInfoNoNfcPresenterImpl.this.addCardListener);
                                                    } else {
                                                        LogUtil.w("PayInfoNoNfcPresenterImpl", "applyCard:not valid context");
                                                    }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(String s, String s1) throws RemoteException {
                                                    LogUtil.w("PayInfoNoNfcPresenterImpl", s + "\t" + s1);
                                                    reportFailReason("checkUserPhoneNumber fail:" + s + "\t" + s1);
                                                    reportResult(false, "checkUserPhoneNumber fail");
                                                    ThreadUtils.runOnMain(new Runnable() {
                                                        @Override
                                                        public final void run() {

                                                    if (hasValidContext()) {
                                                        TsmQrAddCardReq request = new TsmQrAddCardReq(qrCardVo);
                                                        PayInfoNoNfcPresenterImpl.this.view.setLoading(true);
                                                        RequestDispatcher.getInstance(PayInfoNoNfcPresenterImpl.this.view.getContext());
                                                        RequestDispatcher.execute(request, PayInfoNoNfcPresenterImpl.this.addCardListener);
                                                    } else {
                                                        LogUtil.w("PayInfoNoNfcPresenterImpl", "applyCard:not valid context");
                                                    }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public IBinder asBinder() {
                                                    return null;
                                                }
                                            });
                                        } else {
                                            // The same dispatch as in the phone-check paths: turn
                                            // on the spinner and hand the result to
                                            // addCardListener.
                                            if (hasValidContext()) {
                                                TsmQrAddCardReq request = new TsmQrAddCardReq(qrCardVo);
                                                PayInfoNoNfcPresenterImpl.this.view.setLoading(true);
                                                RequestDispatcher.getInstance(PayInfoNoNfcPresenterImpl.this.view.getContext());
                                                RequestDispatcher.execute(request, PayInfoNoNfcPresenterImpl.this.addCardListener);
                                            } else {
                                                LogUtil.w("PayInfoNoNfcPresenterImpl", "applyCard:not valid context");
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtil.w("PayInfoNoNfcPresenterImpl", e.toString());
                                        reportFailReason("checkUserPhoneNumber exception:" + e);
                                        reportResult(false, "checkUserPhoneNumber exception.");
                                    }
                                }
                            });
                        }

                        @Override
                        public final void onError(String errorCode, String errorMsg) throws RemoteException {
                            LogUtil.w("PayInfoNoNfcPresenterImpl", errorCode + "\t" + errorMsg);
                            reportFailReason("加密数据失败" + errorCode + "\t" + errorMsg);
                            reportResult(false, "encrypt data error.");
                        }

                        @Override
                        public final IBinder asBinder() {
                            return null;
                        }
                    });
                } catch (Exception e2) {
                    LogUtil.w("PayInfoNoNfcPresenterImpl", e2.toString());
                    reportFailReason("加密数据失败" + e2);
                    reportResult(false, "encrypt data exception.");
                }
            }
        }
    }

    /**
     * Sends a statistics event of type "2" carrying the reason. The origin is "03" for card type
     * "3", matched without regard to case, and "04" otherwise.
     */
    public final void reportFailReason(String failReason) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("fail_reason", failReason);
        map.put("from", "3".equalsIgnoreCase(bankCardType) ? "03" : "04");
        StatisticsUtils.sendCustomEvent(map);
    }

    /**
     * Delivered on the main thread. It reacts only while a view is attached and the current
     * activity's simple name is PayAttachEntranceActivity, so events reaching other screens are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveDeviceStatusChange(TextPair tp) {
        if (hasValidContext() && TextUtils.equals(BaseActivityEx.getCurrentActivity(), PayAttachEntranceActivity.class.getSimpleName())) {
            LogUtil.w("PayInfoNoNfcPresenterImpl", "verify code success ,and fetch card status，deviceStatusChangeEvent.fetchResult：" + tp.first);
            // "success" starts the PIN and four-element query, "fail" clears the spinner and shows
            // a toast with the optional detail from the second value, and any other value is
            // ignored.
            if ("success".equals(tp.first)) {
                LogUtil.w("PayInfoNoNfcPresenterImpl", "fetch card status success");
                QueryPswAndFourElementInfoReq queryPswAndFourElementInfoReq = new QueryPswAndFourElementInfoReq();
                RequestDispatcher.getInstance(this.view.getContext());
                RequestDispatcher.execute(queryPswAndFourElementInfoReq, this.queryPswInfoListener);
            } else if ("fail".equals(tp.first)) {
                this.view.setLoading(false);
                ToastUtil.getInstance(this.view.getContext())
                        .showToast(AppUtil.getAppContext().getString(com.nearme.wallet.bank.R.string.query_card_status_fail)
                                + (TextUtils.isEmpty(tp.second) ? "" : tp.second), 0);
                LogUtil.w("PayInfoNoNfcPresenterImpl", "fetch card status fail");
                reportResult(false, "fetch device status error.");
            }
        }
    }

    /**
     * Returns the expiry unchanged unless the device reports no NFC support and the text has
     * exactly five characters. Then the slash is removed and the halves swapped, so "12/25"
     * becomes "1225" and then "2512". A null expiry on that path throws.
     */
    private static String formatExpiry(String expiry) {
        if (!NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()) && expiry.length() == 5) {
            String formatExpiry = expiry.replace("/", "");
            String unformat = formatExpiry.substring(2) + formatExpiry.substring(0, 2);
            return unformat;
        }
        return expiry;
    }

    /**
     * Static, so it can run from any callback even after the view is gone. It sends "success" or
     * "fail:" plus the message under the "view3" statistics entry.
     */
    static void reportResult(final boolean success, final String message) {
        Map<String, String> result = new HashMap<>();
        result.put("result", success ? "success" : "fail:" + message);
        BankStatisticManager.getInstance().onStateViewClick("902000", "10011", "view3", "下一步", result);
    }
}
