/*
 * Drives the card-details step of attaching a bank card for NFC payment. checkCardBin stores the
 * card number, card type, virtual card number, card-BIN result and caller-supplied mobile, and
 * sets up the view's fields for type "1" or "2". It also requests a prefilled mobile from the
 * server and starts a location lookup that fills deviceLocation. enrollCard then chains UnionPay
 * TSM addon calls (encrypt card data, fetch the SE ID, optionally check the phone number), builds
 * a CardedEnrollReqVo and passes it to sendEnrollReq. EnrollCallback turns a successful enrolment
 * into a route to the card-writing page. checkCardBin must run before enrollCard, and onDestroy
 * nulls the view, which callbacks that use it recheck first.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.CardedEnrollRequest;
import com.nearme.wallet.bank.net.PrefillMobileReq;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.domain.req.ChipheredCardInfo;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.qp.domain.req.CardedEnrollReqVo;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;
import com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO;
import com.nearme.wallet.st.domain.rsp.PrefillMobileRspVO;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.request.CheckUserPhoneNumberRequestParams;
import com.unionpay.tsmservice.request.EncryptDataRequestParams;
import com.unionpay.tsmservice.request.GetSeIdRequestParams;
import com.unionpay.tsmservice.result.CheckPhoneNumberResult;
import com.unionpay.tsmservice.result.EncryptDataResult;
import com.unionpay.tsmservice.result.GetSeIdResult;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑卡信息填写 Presenter.
 */
public final class NfcPayInfoPresenterImpl implements NfcPayInfoContract.CardBindPresenter {

    /**
     * Set by checkCardBin and read later by the enrolment chain and EnrollCallback, so they hold
     * whatever card was passed to the most recent checkCardBin call.
     */
    public String bankCardNo;
    public CardBinCheckRspVoV2 cardBinInfo;
    public String virtualCardNo;
    /**
     * Card type "1" selects the PIN path and "2" the CVN2-and-expiry path in every branch below;
     * any other value gets neither.
     */
    public String cardType;
    /**
     * Created lazily by sendEnrollReq on the first enrolment and reused for later ones, so one
     * listener instance handles every enrol response.
     */
    EnrollCallback enrollCallback;
    /**
     * 页面 View.
     * 注意：销毁时置为 null
     */
    NfcPayInfoContract.CardBindView view;
    /**
     * 缓存设备位置信息.
     */
    volatile String deviceLocation = "";
    /**
     * Caller-supplied numbers from checkCardBin; when non-empty they take precedence over the
     * server's prefilled values in prefillMobileCallback.
     */
    private String mobile;
    private String maskedMobile;
    /**
     * Handles the prefilled-mobile response requested at the end of checkCardBin and pushes the
     * chosen numbers into the view on the UI thread.
     */
    UiTransactionListener<PrefillMobileRspVO> prefillMobileCallback = new UiTransactionListener<PrefillMobileRspVO>() {
        @Override
        public void onTransactionSuccessUI(int what, int resultCode, Object param,
                PrefillMobileRspVO extra) {
            super.onTransactionSuccessUI(what, resultCode, param, extra);
            // Returns without touching the view unless the view still exists and the response
            // carries both numbers, even when local mobile values were supplied.
            if (view == null || extra == null
                    || extra.getMaskedMobile() == null || extra.getMobile() == null) {
                return;
            }
            // Example: if checkCardBin received an empty maskedMobile, the server's masked number
            // is shown; if it received a non-empty one, that value wins. The real number follows
            // the same rule with mobile.
            view.setMaskedMobile(TextUtils.isEmpty(maskedMobile) ? extra.getMaskedMobile() : maskedMobile);
            view.setMobile(TextUtils.isEmpty(mobile) ? extra.getMobile() : mobile);
            // The error text is filled with the same masked number chosen for display.
            view.setErrorText(TextUtils.isEmpty(maskedMobile) ? extra.getMaskedMobile() : maskedMobile);
        }

        @Override
        public void onTransactionFailedUI(int what, int transactionId, Object param, Object result) {
            super.onTransactionFailedUI(what, transactionId, param, result);
            // A failed prefill only logs the result when one is present; the view is left as it
            // is.
            String errorCode = (String) result;
            if (result != null) {
                LogUtil.i("PayInfoNfcPresenterImpl", errorCode);
            }
        }
    };

    public NfcPayInfoPresenterImpl(NfcPayInfoContract.CardBindView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        // Records the statistic for page "10004", the same id returned by pageId.
        BankStatisticManager.getInstance().onStateViewClick("902000", "10004", "view1", "返回");
    }

    @Override
    public void onResume() {
        if (view == null) {
            return;
        }
        // Clears the inputs every time the page resumes, so anything typed before leaving the page
        // is not kept.
        view.clearInput();
    }

    @Override
    public void enrollCard() {
        // Enrolment proceeds only when the CupToolsManager progress reads "3". "2" shows an
        // initialising toast, "1" hides the second loading indicator, and any other value returns
        // silently.
        if ("2".equals(CupToolsManager.getInstance().progress.toString())) {
            ToastUtil.getInstance(AppUtil.getAppContext())
                    .showToast(AppUtil.getAppContext().getString(R.string.initing_cup_apk),
                            Toast.LENGTH_SHORT);
            return;
        } else if ("1".equals(CupToolsManager.getInstance().progress.toString())) {
            view.hideLoading2();
            return;
        } else if (!"3".equals(CupToolsManager.getInstance().progress.toString())) {
            return;
        }

        LogUtil.w("PayInfoNfcPresenterImpl", "cup tool is init,checkBankInfo");

        // 开始加密卡号/密码信息
        view.setLoading(true);
        // The local copy lets the outer catch clear the loading state through a reference that
        // onDestroy cannot null afterwards.
        final NfcPayInfoContract.CardBindView viewCache = view;
        if (viewCache == null) {
            return;
        }
        try {
            // Exactly one string is sent: card number and phone number for type "1", or card
            // number, the expiry without "/" and phone number for type "2". Any other card type
            // sends an empty list.
            List<String> requestData = new ArrayList<>();

            if ("1".equals(this.cardType)) {
                requestData.add(this.bankCardNo + "|" + viewCache.getPhoneNo());
            } else if ("2".equals(this.cardType)) {
                // 信用卡
                requestData.add(
                        this.bankCardNo + "|" + viewCache.getCardExpiry()
                                .replace("/", "")
                                + "|" + viewCache.getPhoneNo());
            }

            // The single prepared string is wrapped in TSM request params, and the callback reads
            // the encrypted output at index 0.
            EncryptDataRequestParams ddRequestParams = new EncryptDataRequestParams();
            ddRequestParams.setData(requestData);

            // The encrypted result comes back through an ITsmCallback. The SE ID fetch and the
            // phone check are nested inside it, so each TSM step starts only after the previous
            // one succeeded.
            CupToolsManager.getInstance().getTsmAddon().encryptData(ddRequestParams,
                    new ITsmCallback() {
                        @Override
                        public void onResult(final Bundle result) throws RemoteException {

                            // 二次校验
                            if (view == null) {
                                return;
                            }

                            LogUtil.w("PayInfoNfcPresenterImpl",
                                    "cardEnroll encrypt success.");

                            // Posted to the main thread because it reads the PIN or CVN2 from the
                            // view.
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because onDestroy can run between posting this
                                    // Runnable and its execution.
                                    if (view == null) {
                                        return;
                                    }
                                    final ChipheredCardInfo chipheredCardInfo =
                                            new ChipheredCardInfo();
                                    EncryptDataResult ddResult = result
                                            .getParcelable("result");
                                    if (ddResult == null) {
                                        return;
                                    }
                                    List<String> encryptData = ddResult.getEncryptData();
                                    // For type "1", the encrypted card string is paired with the
                                    // PIN from getInputCode. For type "2", it is paired with the
                                    // CVN2. Neither value is part of the encrypted string. Any
                                    // other type, or a null encrypted list, leaves
                                    // ChipheredCardInfo empty.
                                    if (encryptData != null && "1"
                                            .equals(cardType)) {
                                        chipheredCardInfo.setCardInfo(encryptData.get(0));
                                        chipheredCardInfo.setPin(view.getInputCode());
                                    } else if (encryptData != null && "2".equals(cardType)) {
                                        chipheredCardInfo.setCardInfo(encryptData.get(0));
                                        chipheredCardInfo.setCvn2(view.getCvn2());
                                    }
                                    // The SE ID is requested only after encryption succeeded. Its
                                    // callback carries chipheredCardInfo forward into the enrol
                                    // request.
                                    try {
                                        // 获取 SEID
                                        CupToolsManager.getInstance().getTsmAddon().getSeId(
                                                new GetSeIdRequestParams(), new ITsmCallback() {
                                                    @Override
                                                    public void onResult(Bundle result)
                                                            throws RemoteException {
                                                        // 二次校验
                                                        final NfcPayInfoContract.CardBindView viewCache =
                                                                NfcPayInfoPresenterImpl.this.view;
                                                        // A destroyed view ends the chain here with no
                                                        // request sent.
                                                        if (viewCache == null) {
                                                            return;
                                                        }
                                                        GetSeIdResult getSeRes = result
                                                                .getParcelable(
                                                                        "result");
                                                        if (getSeRes == null) {
                                                            return;
                                                        }
                                                        //SEID 信息目前没有用
                                                        getSeRes.getSeId();
                                                        // Reaching this log means the SE ID call succeeded;
                                                        // the enrol request is assembled next.
                                                        LogUtil.w(
                                                                "PayInfoNfcPresenterImpl",
                                                                "cardEnroll fetch seid success");
                                                        try {
                                                            // The CPLC value comes from wallet preferences under
                                                            // the key "cplc" and is copied unchanged into the
                                                            // request.
                                                            String cplc = WalletPrefs.getString(BaseApplication
                                                                        .mContext,
                                                                    "cplc");
                                                            final CardedEnrollReqVo vo = new
                                                                    CardedEnrollReqVo();
                                                            vo.setCplc(cplc);
                                                            vo.setCardInfo(chipheredCardInfo
                                                                    .getCardInfo());
                                                            vo.setCardType(cardType);
                                                            // Chooses PIN or CVN2 for pinOrCvn2 by the same
                                                            // card-type rule used when filling
                                                            // chipheredCardInfo.
                                                            if ("1"
                                                                    .equals(cardType)) {
                                                                vo.setPinOrCvn2(
                                                                        chipheredCardInfo.getPin());
                                                            } else if ("2"
                                                                    .equals(cardType)) {
                                                                vo.setPinOrCvn2(
                                                                        chipheredCardInfo.getCvn2());
                                                            }
                                                            // Terms status and capture method are fixed strings,
                                                            // "ACCEPTED" and "manual", whatever the user did.
                                                            vo.setTncStatus("ACCEPTED");
                                                            vo.setVirtualCardNo(virtualCardNo);
                                                            AppUtil.getAppContext();
                                                            vo.setDeviceName(DeviceIdentifier.getDeviceName());
                                                            // Holds whatever the location callback last stored.
                                                            // It is "" if the lookup has not finished or has
                                                            // failed, and the field is volatile because that
                                                            // callback writes it.
                                                            vo.setExtensiveDeviceLocation(
                                                                    deviceLocation);
                                                            vo.setCaptureMethod("manual");
                                                            // The last four digits and the full device phone
                                                            // number are read through BankUtils from the view's
                                                            // context; the mobile number below is the one typed
                                                            // into the form.
                                                            vo.setDeviceNumber(BankUtils
                                                                    .getPhoneLast4(
                                                                            view.getContext()));
                                                            vo.setFullDeviceNumber(
                                                                    BankUtils.getPhoneNumber(
                                                                            view.getContext()));
                                                            vo.setDeviceSIMNumber(
                                                                    BankUtils.getDoubleSimType());
                                                            vo.setMobileNo(viewCache.getPhoneNo());
                                                            // A null cardBinInfo throws here, and the catch
                                                            // below turns that into clearing the loading state
                                                            // without sending anything.
                                                            vo.setIssuerId(cardBinInfo
                                                                    .getIssuerId());
                                                            // Without phone-check support the request goes out
                                                            // at once. With support, both the success and error
                                                            // callbacks of checkUserPhoneNumber still send it,
                                                            // so the check only adds a score and never blocks
                                                            // enrolment.
                                                            if (!BankCardOperator
                                                                    .isCheckPhoneNumSupported()) {
                                                                sendEnrollReq(vo);
                                                            } else {
                                                                CheckUserPhoneNumberRequestParams
                                                                        phoneNumberRequestParams =
                                                                        new CheckUserPhoneNumberRequestParams();
                                                                phoneNumberRequestParams
                                                                        .setPhoneNumber(
                                                                                viewCache.getPhoneNo());
                                                                CupToolsManager
                                                                        .getInstance()
                                                                        .getTsmAddon()
                                                                        .checkUserPhoneNumber(
                                                                                phoneNumberRequestParams,
                                                                                new ITsmCallback() {
                                                                                    @Override
                                                                                    public void onResult(
                                                                                            Bundle result)
                                                                                            throws RemoteException {
                                                                                        LogUtil.w("PayInfoNfcPresenterImpl",
                                                                                                "checkUserPhoneNumber  onResult");
                                                                                        // The score stays "" when the TSM result carries no
                                                                                        // CheckPhoneNumberResult, and the request is still
                                                                                        // sent with that empty score.
                                                                                        String verifyResult = "";
                                                                                        CheckPhoneNumberResult r =
                                                                                                result.getParcelable(
                                                                                                        "result");
                                                                                        if (r != null) {
                                                                                            verifyResult = BankUtils
                                                                                                    .getUnionPayPhoneScore(
                                                                                                            r.getVerifyStatus());
                                                                                        }
                                                                                        LogUtil.w("PayInfoNfcPresenterImpl",
                                                                                                "union pay phoneNumbersScore : " + String.valueOf(verifyResult));
                                                                                        vo.setPhoneNumberScore(
                                                                                                verifyResult);
                                                                                        sendEnrollReq(vo);
                                                                                    }

                                                                                    @Override
                                                                                    public void onError(
                                                                                            String code,
                                                                                            String msg)
                                                                                            throws RemoteException {
                                                                                        LogUtil.w(
                                                                                                "PayInfoNfcPresenterImpl",
                                                                                                "checkUserPhoneNumber " +
                                                                                                        " fail:" +
                                                                                                        code + " " +
                                                                                                        msg);
                                                                                        // A failed phone check still enrols, with no
                                                                                        // phone-number score set on the request.
                                                                                        sendEnrollReq(vo);
                                                                                    }

                                                                                    @Override
                                                                                    public IBinder asBinder() {
                                                                                        return null;
                                                                                    }
                                                                                }
                                                                        );
                                                            }
                                                        } catch (Exception e) {
                                                            // Any exception while assembling the request, such
                                                            // as a null cardBinInfo, ends the flow with only the
                                                            // loading state cleared.
                                                            viewCache.setLoading(false);
                                                            LogUtil.w(
                                                                    "PayInfoNfcPresenterImpl",
                                                                    e.toString());
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String code, String msg)
                                                            throws RemoteException {
                                                        // An SE ID failure stops the chain, and the user
                                                        // sees only the loading indicator disappear.
                                                        if (view != null) {
                                                            view.setLoading(false);
                                                        }
                                                        LogUtil.w(
                                                                "PayInfoNfcPresenterImpl",
                                                                "cardEnroll fetch seid fail" +
                                                                        code + "\t" + msg);
                                                    }

                                                    @Override
                                                    public IBinder asBinder() {
                                                        return null;
                                                    }
                                                }
                                        );
                                    } catch (Exception e) {
                                        // Catches exceptions thrown while starting the SE ID call
                                        // on the main thread.
                                        view.setLoading(false);
                                        LogUtil.w("PayInfoNfcPresenterImpl",
                                                "cardEnroll prepare data exception:" + e
                                                        .toString());
                                    }
                                }
                            });

                        }

                        @Override
                        public void onError(String code, String msg) throws RemoteException {
                            // An encryption failure stops the chain before any SE ID or network
                            // call.
                            if (view != null) {
                                view.setLoading(false);
                            }
                            LogUtil.w("PayInfoNfcPresenterImpl",
                                    "cardEnroll encrypt data fail:" + code + "\t" + msg);
                        }

                        @Override
                        public IBinder asBinder() {
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            // Catches exceptions raised while building the encryption params or invoking
            // encryptData, for example from the view's getters.
            viewCache.setLoading(false);
            LogUtil.w("PayInfoNfcPresenterImpl",
                    "cardEnroll prepare data exception:" + e.toString());
        }
    }

    @Override
    public void checkCardBin(String cardType, String virtualCardNo,
            final String bankCardNo, CardBinCheckRspVoV2 cardBinInfo, String mobile, String maskedMobile) {
        // All parameters are stored before anything else because the prefill callback, enrollCard
        // and EnrollCallback read these fields later.
        this.cardType = cardType;
        this.virtualCardNo = virtualCardNo;
        this.bankCardNo = bankCardNo;
        this.cardBinInfo = cardBinInfo;
        this.mobile = mobile;
        this.maskedMobile = maskedMobile;

        // Type "2" hides the password and shows the CVN and expiry inputs. Type "1" does the
        // reverse. Both hide the name, ID number and ID type fields. Any other type only calls
        // showUnknownCardType, yet the prefill request and location lookup below still run.
        if ("2".equals(cardType)) {
            view.setPasswordVisibility(View.GONE);
            view.setCvnVisibility(View.VISIBLE);
            view.setExpiryVisibility(View.VISIBLE);
            view.initCardInfo();
            view.setNameVisibility(View.GONE);
            view.setIdNoVisibility(View.GONE);
            view.setIdTypeVisibility(View.GONE);
            view.initPhoneInput();
            view.initCvnInput();
            view.initExpiryInput();
            view.initAgreement();
            view.initNextButton();
        } else if ("1".equals(this.cardType)) {
            view.setCvnVisibility(View.GONE);
            view.setExpiryVisibility(View.GONE);
            view.initCardInfo();
            view.setIdTypeVisibility(View.GONE);
            view.setPasswordVisibility(View.VISIBLE);
            view.setNameVisibility(View.GONE);
            view.setIdNoVisibility(View.GONE);
            view.setIdTypeVisibility(View.GONE);
            view.initPhoneInput();
            view.initAgreement();
            view.initPasswordInput();
            view.initNextButton();
        } else {
            view.showUnknownCardType();
        }

        // The response arrives in prefillMobileCallback, which applies the precedence rule for the
        // stored mobile values.
        PrefillMobileReq prefillReq = new PrefillMobileReq(2);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(prefillReq, prefillMobileCallback);

        // 获取当前gps信息, 如果有的话...
        if (view == null) {
            return;
        }
        // A fresh helper is made for each call and stopped inside its own callback after the first
        // result.
        final LocationHelper lh = new LocationHelper();
        lh.callback = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(LocationInfoEntity init, boolean success) {
                try {
                    if (init == null) {
                        LogUtil.w("PayInfoNfcPresenterImpl", "fetch location info fail");
                    } else {
                        // Coordinates keep at most two fraction digits, rounded away from zero, in
                        // the default locale's format, with "+" added to positive values. Example:
                        // latitude 39.9042 and longitude 116.4074 give "+39.91/+116.41". A
                        // latitude of -33.8651 gives "-33.87", and 0 gives "0" with no sign.
                        NumberFormat nfa = NumberFormat.getNumberInstance();
                        nfa.setMaximumFractionDigits(2);
                        nfa.setRoundingMode(RoundingMode.UP);
                        String longitude = init.getLongitude() > 0 ?
                                "+" + nfa.format(init.getLongitude()) :
                                nfa.format(init.getLongitude());
                        String latitude = init.getLatitude() > 0 ?
                                "+" + nfa.format(init.getLatitude()) :
                                nfa.format(init.getLatitude());
                        deviceLocation = latitude + "/" + longitude;
                        LogUtil.w("PayInfoNfcPresenterImpl",
                                "Location is:" + latitude + "/" + longitude);
                    }
                } catch (Exception e) {
                    // On an exception deviceLocation keeps its previous value, which is "" if no
                    // fix was ever stored.
                    LogUtil.w("PayInfoNfcPresenterImpl", "fetch location info fail");
                }
                // Stops locating after every result, successful or not, so only one result per
                // checkCardBin call is used.
                lh.stopLocating();
            }
        };
        // Uses the view's context and may answer from a cached location, as the method name says.
        lh.requestLocationWithCache(view.getContext());
    }

    @Override
    public void onDestroy() {
        // Dropping the view here is what the null checks in the prefill, TSM and enrol callbacks
        // rely on to avoid touching a destroyed page.
        view = null;
    }

    @Override
    public void bindCard(String optional, String psw) {
    }

    @Override
    public SpannableString getTipText() {
        // Builds the agreement line as the "check" text followed by the protocol name, and only
        // the protocol name becomes clickable.
        String content = AppUtil.getAppContext().getString(com.nearme.wallet.R.string.check) + AppUtil.getAppContext()
                .getString(R.string.cup_qrcode_protocol);
        SpannableString ss = new SpannableString(content);
        final Context context = view.getContext();
        final String protocol = AppUtil.getAppContext()
                .getString(R.string.cup_qrcode_protocol);
        // The terms URL is captured when the text is built; it is empty when cardBinInfo has not
        // been set yet.
        final String tcURL = (cardBinInfo != null) ? cardBinInfo.getTcUrl() : "";
        if (!TextUtils.isEmpty(ss) && ss.toString().contains(protocol)) {
            ClickableSpan textSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    // The link is drawn without underline in the app's accent colour from
                    // resources.
                    ds.setColor(context.getResources()
                            .getColor(com.nearme.wallet.R.color.color_007AFF));
                }

                @Override
                public void onClick(View widget) {
                    // An empty URL shows a "developing" toast instead of opening a page.
                    if (TextUtils.isEmpty(tcURL)) {
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(
                                AppUtil.getAppContext().getResources()
                                        .getString(R.string.developing),
                                Toast.LENGTH_LONG);
                    } else {
                        Navigator.openUrl(context, tcURL);
                    }
                }
            };
            // The span runs from the first occurrence of the protocol text to its end. That is the
            // appended part unless the "check" prefix itself contains the same text.
            ss.setSpan(textSpan, ss.toString().indexOf(protocol), ss.toString().indexOf(protocol) +
                    protocol.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    @Override
    public String pageId() {
        // The page id matches the "10004" used in the start and next-step statistics.
        return "10004";
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public void onPageVisit(Map<String, String> params) {
        // Page-visit statistics are tagged with a fixed page name whichever activity hosts this
        // presenter.
        params.put("pageName", "PayAttachEntranceActivity");
    }

    @Override
    public boolean autoVisit() {
        return true;
    }

    /**
     * Wraps the assembled request and dispatches it, with the response handled by EnrollCallback.
     */
    private void sendEnrollReq(CardedEnrollReqVo vo) {
        final CardedEnrollRequest req = new CardedEnrollRequest(vo);
        if (enrollCallback == null) {
            enrollCallback = new EnrollCallback();
        }
        //发起网络请求
        LogUtil.w("PayInfoNfcPresenterImpl", "send cardEnroll req");
        // The enrol request takes its context from the view, so nothing is sent once the view is gone.
        if (view == null) {
            return;
        }
        RequestDispatcher.getInstance(view.getContext());
        RequestDispatcher.execute(req, enrollCallback);
    }

    /**
     * 卡片注册请求回调.
     */
    public final class EnrollCallback extends UiTransactionListener<String> {

        /**
         * Receives the virtual card reference id from a successful enrolment. It combines that id
         * with the stored card fields and the view's inputs into the verification request passed
         * to the card-writing page.
         */
        @Override
        public void onTransactionSuccessUI(int what, int resultCode, Object param,
                String virtualCardRefId) {
            super.onTransactionSuccessUI(what, resultCode, param, virtualCardRefId);

            if (view == null) {
                return;
            }

            LogUtil.w("PayInfoNfcPresenterImpl",
                    "cardEnroll success，jump to next page,virtualCardRefId is:" + String.valueOf
                            (virtualCardRefId));

            Map<String, String> map = new HashMap<>();
            ExtraBankCardVerifyReqVo reqVo =
                    new ExtraBankCardVerifyReqVo(new FourEleVerifyEncReqVO());
            reqVo.setBankCardType(cardType);
            reqVo.setBankCardNo(bankCardNo);
            reqVo.setVirtualCardNo(virtualCardNo);
            // The real name comes from getRealName and the ID number from getCertNo. The ID type
            // is fixed to "01".
            reqVo.setRealName(view.getRealName());
            reqVo.setIdNo(view.getCertNo());
            // Needs cardBinInfo to be set; the enrol chain already read the issuer id from it
            // before this request was sent.
            reqVo.setIssuerId(cardBinInfo.getIssuerId());
            reqVo.setIdCardType("01");
            reqVo.setVirtualCardRefId(virtualCardRefId);

            // Type "1" passes the PIN as a separate "psw" route extra. Type "2" puts CVN2 and
            // expiry inside the request itself. Any other type opens no page, though the statistic
            // and loading reset below still run.
            if ("1".equals(cardType)) {
                reqVo.setPhoneNo(view.getPhoneNo());

                new Navigator.RouteBuilder().putString("psw", view.getInputCode())
                        .putParcelable("bankCardVerifyReq", reqVo)
                        .start(view.getContext(), "/bank/writecard");
            } else if ("2".equals(cardType)) {
                reqVo.setPhoneNo(view.getPhoneNo());
                reqVo.setCvnTwo(view.getCvn2());
                String expiry = view.getCardExpiry();
                // The expiry is added only when NfcSettingHelper reports NFC support, with the
                // slash removed, so "12/27" becomes "1227".
                if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                    reqVo.setExpired(expiry.replace("/", ""));
                }
                new Navigator.RouteBuilder()
                        .putParcelable("bankCardVerifyReq", reqVo)
                        .start(view.getContext(), "/bank/writecard");
            }

            // The success statistic is recorded once per successful enrolment, whichever branch
            // ran.
            map.put("result", "success");
            BankStatisticManager.getInstance().onStateViewClick("902000",
                    "10004", "view2",
                    "下一步", map);
            // Loading is cleared after the navigation has been started.
            view.setLoading(false);
        }

        @Override
        public void onTransactionFailedUI(int what, int transactionId, Object param, Object result) {
            super.onTransactionFailedUI(what, transactionId, param, result);

            if (view == null) {
                return;
            }

            // Loading is cleared first so the page is usable again. A non-null result is shown as
            // the toast text as received, with no mapping to a message.
            view.setLoading(false);
            if (result != null) {
                String errorCode = (String) result;
                LogUtil.w("PayInfoNfcPresenterImpl", "cardEnroll fail：" + String
                        .valueOf(errorCode));
                ToastUtil.getInstance(AppUtil.getAppContext())
                        .showToast(errorCode, Toast.LENGTH_SHORT);
            }
        }
    }
}
