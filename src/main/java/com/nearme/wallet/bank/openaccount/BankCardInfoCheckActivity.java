/*
 * Collects the card holder's name, ID number and reserved phone for a bank card, plus the expiry
 * and CVN2 for card type "2", and drives the account-opening check from this screen. onCreate
 * builds the field list, starts the real-name and phone-prefill requests, and wires the adapter's
 * FieldWatchObservable to both next-step buttons. checkAndSubmit reads the bound rows into a
 * FourEleVerifyEncReqVO and sends it through CardCheckTransaction. The returned uniqueId and
 * openAccToken are kept, so a later submit only asks whether face detection is needed, while any
 * change in field validity clears uniqueId to force a fresh check. Face results arrive as an
 * EventBus event and end, like the no-face path, in InputVerifyCodeActivity.
 */
package com.nearme.wallet.bank.openaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Observable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.annotation.ModuleBinding;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.BaseNetTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.KeyboardHelper;
import com.nearme.wallet.bank.event.JsonPayloadHolder;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.bank.net.FaceDetectReq;
import com.nearme.wallet.bank.net.PrefillMobileReq;
import com.nearme.wallet.bank.net.QueryNeedFaceDetectReq;
import com.nearme.wallet.bank.openaccount.msgverify.InputVerifyCodeActivity;
import com.nearme.wallet.bank.utils.IdCardHelper;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.domain.ReqWalletRealNameRequest;
import com.nearme.wallet.domain.req.FaceRecognitionReqVO;
import com.nearme.wallet.domain.rsp.CardBinCheckRspExtra;
import com.nearme.wallet.domain.rsp.FaceRecognitionRspVO;
import com.nearme.wallet.nfc.utils.NfcUtils;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;
import com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO;
import com.nearme.wallet.st.domain.rsp.CGBCardBinCheckRspVO;
import com.nearme.wallet.st.domain.rsp.FourEleVerifyRspVO;
import com.nearme.wallet.st.domain.rsp.PrefillMobileRspVO;
import com.nearme.wallet.st.domain.rsp.ProfessionInfo;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.ui.PasswordMaskWatcher;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.widget.ToolbarHelper;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity holds the request being built, the server's uniqueId and openAccToken, and the
 * real-name result as instance state. The nested adapter owns the rows, the field watcher and the
 * keyboard helper, and the activity reads and writes the adapter's package-private fields
 * directly.
 */
public class BankCardInfoCheckActivity extends BaseActivityEx {

    private static final String TAG = BankCardInfoCheckActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BankCardInfoCheckAdapter adapter;
    private CardBinCheckRspExtra cardInfo;
    private String attachPhoneNum;
    private String attachMaskPhoneNum;
    private String selectedCardLastDigits;
    private BankCardInfoCheckAdapter.EnabledListener enabledListener;
    /**
     * Static, so it is shared by every instance of this activity. It is assigned in onCreate and
     * toggled by enabledListener.
     */
    private static NearButton nextButton;
    private CheckResultListener checkListener;
    /**
     * Built afresh on each full submit in checkAndSubmit. It is then read by CheckResultListener,
     * needFaceListener, faceListener and getFaceDetectResult, so those paths rely on a full submit
     * having already happened.
     */
    private FourEleVerifyEncReqVO verifyRequest;
    private NestedScrollView scrollView;
    private NearToolbar toolbar;
    /**
     * Static and assigned only when the adapter binds the agreement row, so it stays null until
     * that row has been bound. checkAndSubmit treats a null box as nothing to check.
     */
    private static NearCheckBox agreeCheckBox;
    /**
     * Set only when the real-name response reports getUserInfo() true. The face flow prefers this
     * name for the description it shows.
     */
    private RealNameRspVo realNameInfo;
    private CountDownLatch latch = new CountDownLatch(2);
    /**
     * Upper-cased copy of the typed ID number, written in checkAndSubmit.
     */
    private String idNumber = "";
    /**
     * Returned by the four-element check. While it is non-empty, the next submit skips the check
     * and only queries whether face detection is needed. enabledListener resets it to empty on
     * every validity notification.
     */
    private String uniqueId = "";
    /**
     * Token from the same check response, passed on to InputVerifyCodeActivity together with
     * uniqueId.
     */
    private String openAccToken = "";
    private View dividerLine;
    /**
     * String forms, "true" or "false", of the two phone-origin flags computed in checkAndSubmit.
     * They are forwarded to the verify-code screen inside ExtraBankCardVerifyReqVo.
     */
    String phoneFromChoose = "";
    String phoneFromHeyTap = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bank_card_info_check, true);

        recyclerView = findViewById(R.id.rvCheckCardInfo);
        scrollView = findViewById(R.id.scrollView);
        nextButton = findViewById(R.id.btn_next_step);
        dividerLine = findViewById(R.id.divider_line);

        // Registered before anything else so the FlagHolder, JobSelectedEvent and
        // JsonPayloadHolder subscribers below receive events. onDestroy unregisters.
        registerEventBus();

        // Starts from an empty VO so that cardInfo can be built even when the caller passed no
        // cardBinCheckRsp extra.
        CGBCardBinCheckRspVO cardBinCheckRspVO = new CGBCardBinCheckRspVO();
        if (this.getIntent().getParcelableExtra("cardBinCheckRsp") != null) {
            cardBinCheckRspVO = this.getIntent().getParcelableExtra("cardBinCheckRsp");
        }


        // Missing cardNum and virtualCardNo extras become empty strings. attachPhoneNum,
        // attachMaskPhoneNum and selectedCardLastDigits keep their previous value, null when they
        // are absent.
        String cardNum = this.getIntent().getStringExtra("cardNum") != null ? this.getIntent().getStringExtra("cardNum") : "";
        if (this.getIntent().getStringExtra("attachPhoneNum") != null) {
            this.attachPhoneNum = this.getIntent().getStringExtra("attachPhoneNum");
        }
        if (this.getIntent().getStringExtra("attachMaskPhoneNum") != null) {
            this.attachMaskPhoneNum = this.getIntent().getStringExtra("attachMaskPhoneNum");
        }
        String virtualCardNo = this.getIntent().getStringExtra("virtualCardNo") != null ? this.getIntent().getStringExtra("virtualCardNo") : "";
        if (this.getIntent().getStringExtra("selectedCardLastDigits") != null) {
            this.selectedCardLastDigits = this.getIntent().getStringExtra("selectedCardLastDigits");
        }

        // Wraps the card-bin response together with the card number and virtual-card number. The
        // adapter reads bank name, logo, type and number from this object.
        cardInfo = new CardBinCheckRspExtra(cardBinCheckRspVO, cardNum, virtualCardNo);

        // The order of specs is the order of the edit rows. The adapter maps list index 0 to 4
        // onto view types 1, 5, 6, 7 and 8 (name, ID, phone, expiry, CVN2), so inserting or
        // reordering specs changes which binder handles each one.
        List<BankCardInfoCheckAdapter.FieldSpec> specs = new ArrayList<>();
        String name = getString(R.string.open_account_name);
        String hint = getString(com.nearme.wallet.R.string.the_open_account_name_of_the_card_owner1);
        specs.add(new BankCardInfoCheckAdapter.FieldSpec(name, hint, "all"));
        String id = getString(R.string.id_card_num);
        String idHint = getString(com.nearme.wallet.R.string.the_id_card_num_of_the_card_owner1);
        // The four-argument spec caps input at 18 characters and sets a watch threshold of 1.
        // checkAndSubmit separately rejects IDs of fewer than 15 characters.
        specs.add(new BankCardInfoCheckAdapter.FieldSpec(id, idHint, "number_and_letter", 18));
        String phone = getString(R.string.phone_num);
        String phoneHint = getString(com.nearme.wallet.R.string.the_phone_reserved_on_bank1);
        // The phone is capped at 11 characters. This matches the 11-character check in
        // checkAndSubmit and the mask-clearing rule in the phone row's text watcher.
        specs.add(new BankCardInfoCheckAdapter.FieldSpec(phone, phoneHint, "number", 11));

        // Only card type "2", which the header labels with the credit-card string, gets the expiry
        // and CVN2 rows. Type "1" and any other value keep the three base rows.
        if(!"1".equals(cardInfo.getCardType())){
            if("2".equals(cardInfo.getCardType())){
                String expiry = getString(R.string.valid_date);
                String validDate = getString(R.string.month_and_year);
                String tipExpiry = getString(R.string.invalid_description);
                String expiryDetail = getString(R.string.invalid_description_detail);
                // The five-argument constructor marks this as the expiry row. It sets an info
                // icon, the expired-card dialog image, tip link on (which attaches
                // ExpiryDateWatcher on bind) and a 5-character cap.
                specs.add(new BankCardInfoCheckAdapter.FieldSpec(expiry, validDate, tipExpiry, expiryDetail, "number"));
                String cvn = getString(R.string.cvn2);
                String cvnHint = getString(R.string.credit_card_back_face_sign_three);
                String tipCVN = getString(R.string.cvn2_description);
                String cvnDetail = getString(R.string.cvn2_description_detail);
                // The trailing byte only selects the CVN2 constructor overload. That overload sets
                // a 3-character cap and asks for a PasswordMaskWatcher.
                specs.add(new BankCardInfoCheckAdapter.FieldSpec(cvn, cvnHint, tipCVN, cvnDetail, "number_and_star", (byte) 0));
            }
        }

        // The adapter constructor looks up the keyboard, content and scroll views in this
        // activity, so it must run after setContentView.
        adapter = new BankCardInfoCheckAdapter(this, cardInfo, specs);
        adapter.attachMaskPhoneNum = attachMaskPhoneNum;
        adapter.lastDigits = selectedCardLastDigits;

        // isOpenAndActive switches the agreement row to the alternate protocol description.
        if(null!=cardBinCheckRspVO){
            if("OPEN_AND_ACTIVE".equals(cardBinCheckRspVO.getProtocolFlag())){
                adapter.isOpenAndActive = true;
            }
        }
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Receives the watcher's verdict on every watched text change and on job selection. It
        // mirrors that verdict onto both the layout button and the keyboard's next-step button:
        // white text when enabled, grey when disabled.
        enabledListener = new BankCardInfoCheckAdapter.EnabledListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                if (nextButton != null) {
                    nextButton.setEnabled(enabled);

                    if(!enabled){
                        nextButton.setTextColor(ContextCompat.getColor(BankCardInfoCheckActivity.this,R.color.color_FFBBC0CB));
                    }else {
                        nextButton.setTextColor(ContextCompat.getColor(BankCardInfoCheckActivity.this,R.color.color_FFFFFF));
                    }

                }
                if (adapter.keyboardHelper != null && adapter.keyboardHelper.nextStepButton != null){
                    adapter.keyboardHelper.nextStepButton.setEnabled(enabled);
                    if(!enabled){
                        adapter.keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(BankCardInfoCheckActivity.this,R.color.color_FFBBC0CB));
                    }else {
                        adapter.keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(BankCardInfoCheckActivity.this,R.color.color_FFFFFF));
                    }
                }
                // Any notification, valid or not, drops the previous check result. The next submit
                // then re-sends the four-element check with the current values instead of reusing
                // a stale uniqueId.
                uniqueId = "";
            }
        };
        // From here on, every afterTextChanged on a watched field reaches enabledListener through
        // validate.
        adapter.fieldWatcher.registerObserver(enabledListener);

        // Posted to the RecyclerView's queue, so both requests are issued on the main thread after
        // onCreate returns. Their listeners call setRealNameInfo and setPrefillInfo, and each of
        // those rebinds the whole list.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ReqWalletRealNameRequest realNameRequest = new ReqWalletRealNameRequest(null);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(realNameRequest, realNameListener);
                PrefillMobileReq prefillMobileReq = new PrefillMobileReq(2);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(prefillMobileReq, prefillListener);
            }
        });

        // Starts disabled and grey until validate first reports every watched field filled and a
        // profession chosen.
        nextButton.setEnabled(false);
        nextButton.setTextColor(ContextCompat.getColor(this,R.color.color_FFBBC0CB));
        nextButton.setOnClickListener(this::onNextClick);
        toolbar = findViewById(R.id.action_bar);
        setToolbarDiver(scrollView);
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");
        // The keyboard's own next-step button submits exactly like the layout button.
        adapter.keyboardHelper.setNextStepOnClickListener(new KeyboardHelper.NextStepListener() {
            @Override
            public void onClick() {
                checkAndSubmit();
            }
        });
        // The divider line is shown only while the keyboard helper reports the keyboard as shown.
        adapter.keyboardHelper.visibilityListener = new KeyboardHelper.KeyboardVisibilityListener() {
            @Override
            public void onShown() {
                dividerLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHidden() {
                dividerLine.setVisibility(View.GONE);
            }
        };
    }

    private void onNextClick(View v) {
        checkAndSubmit();
    }

    /**
     * Checks the agreement box and hides the keyboard, then takes one of two delayed paths on the
     * main thread. With no uniqueId it builds and sends the full check; otherwise it only queries
     * face detection for the stored uniqueId. Validation failures inside the delayed block show a
     * toast and return without sending anything.
     */
    private void checkAndSubmit() {
        try {
            // A null box, meaning the agreement row has not been bound yet, does not block the
            // submit.
            if(null != agreeCheckBox && ! agreeCheckBox.isChecked()) {
                ToastUtil.getInstance(this).showToast(getString(com.nearme.wallet.R.string.pls_confirm_related_agreements),0);
                return;
            }
            if (adapter.keyboardHelper != null) {
                if(adapter.keyboardHelper.isShowing()) {
                    adapter.keyboardHelper.hide();
                }
            }

            // An empty uniqueId means no check result is held. Either none was sent yet, or
            // enabledListener cleared it after an edit.
            if(TextUtils.isEmpty(uniqueId)){
                // Runs 500 ms later on the main handler, after the keyboard hide above has been
                // requested. A fresh request object is built on every run.
                BackgroundExecutor.getMainHandler().postDelayed(() -> {

                    try {
                        verifyRequest = new FourEleVerifyEncReqVO();
                        String expired = "";
                        String cvnTwo = "";
                        String realName = "";
                        String idNo = "";
                        String phoneNo = null;
                        // Walks every adapter position and takes the view currently laid out
                        // there, skipping the header, tips, job, divider and agreement rows. Rows
                        // are told apart by their title text, compared with the same string
                        // resources used to build the specs, so a title change must match in both
                        // places.
                        for (int i = 0;i< adapter.getItemCount();i++) {
                            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(layoutManager.findViewByPosition(i));
                            if (!(childViewHolder instanceof BankCardInfoCheckAdapter.EditHolder)) {
                                continue;
                            }
                            BankCardInfoCheckAdapter.EditHolder filedinfo = (BankCardInfoCheckAdapter.EditHolder) childViewHolder;
                            String name = filedinfo.nameView.getText().toString();
                            if(name.equals(getString(R.string.valid_date))){
                                // Strips the slash from the expiry text, so "MM/YY" is sent as
                                // "MMYY".
                                expired = filedinfo.inputView.getText().toString().replace("/","");
                                verifyRequest.setExpired(expired);
                            }else if(name.equals(getString(R.string.cvn2))){
                                // The CVN2 value comes from the PasswordMaskWatcher's
                                // getContentJson rather than from the field text. An empty string
                                // is sent when no watcher was created.
                                cvnTwo = null !=adapter.textWatcher?adapter.textWatcher.getContentJson():"";
                                verifyRequest.setCvnTwo(cvnTwo);
                            }else if(name.equals(getString(R.string.open_account_name))){
                                // When real-name info is held, the name row is disabled and shows
                                // the stored name, and an empty name is sent in its place.
                                if(null == adapter.realNameInfo){
                                    realName = filedinfo.inputView.getText().toString();
                                    verifyRequest.setRealName(realName);
                                }else {
                                    realName = "";
                                    verifyRequest.setRealName(realName);
                                }
                            }else if(name.equals(getString(R.string.id_card_num))){
                                if(null == adapter.realNameInfo){
                                    Editable text = filedinfo.inputView.getText();
                                    // IDs shorter than 15 characters stop the submit with a toast.
                                    // The row's filter already caps the length at 18.
                                    if(TextUtils.isEmpty(text) || text.length() < 15){
                                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(getString(R.string.please_enter_id_card_num),0);
                                        return;
                                    }
                                    idNo = filedinfo.inputView.getText().toString();
                                    // Upper-cased both in idNumber and in the request, so a
                                    // lowercase trailing letter is sent in capitals.
                                    idNumber = idNo.toUpperCase();
                                    verifyRequest.setIdNo(idNo.toUpperCase());
                                }else {
                                    idNo = "";
                                    verifyRequest.setIdNo(idNo);
                                }
                            }else if(name.equals(getString(R.string.phone_num))){
                                Editable text = filedinfo.inputView.getText();
                                // Anything under 11 characters stops the submit with a toast.
                                if(TextUtils.isEmpty(text) || text.length() < 11){
                                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(getString(R.string.please_enter_correct_phone_num),0);
                                    return;
                                }
                                phoneNo = filedinfo.inputView.getText().toString();
                                // Sends the typed number unless it still equals the masked prefill
                                // shown in the field. In that case the unmasked mobile held in
                                // prefillInfo is sent instead.
                                if(null == adapter.prefillInfo){
                                    verifyRequest.setPhoneNo(phoneNo);
                                }else if(!phoneNo.equals(adapter.prefillInfo.getMaskedMobile())){
                                    verifyRequest.setPhoneNo(phoneNo);
                                }else {
                                    verifyRequest.setPhoneNo(adapter.prefillInfo.getMobile());
                                }
                            }
                        }

                        // The card number and card type come from cardInfo, not from any row.
                        verifyRequest.setBankCardNo(cardInfo.getBankNum());
                        verifyRequest.setBankCardType(cardInfo.getCardType());

                        // True when the untouched masked prefill is being sent and it is the same
                        // masked number the caller passed in attachMaskPhoneNum.
                        boolean isChooseTelephone =
                                adapter.prefillInfo != null
                                        && !TextUtils.isEmpty(adapter.prefillInfo.getMaskedMobile())
                                        && phoneNo.equals(adapter.prefillInfo.getMaskedMobile())
                                        && adapter.prefillInfo.getMaskedMobile().equals(attachMaskPhoneNum);

                        phoneFromChoose =String.valueOf(isChooseTelephone);
                        boolean isVirtualNo = !TextUtils.isEmpty(cardInfo.getVirtualCardNo());
                        boolean isOwnAccount = adapter.realNameInfo != null;
                        // True when the masked prefill is being sent but it differs from
                        // attachMaskPhoneNum. setPrefillInfo copies the attach values into
                        // prefillInfo whenever either one is non-empty, so once it has run this
                        // flag can be true only when neither attach extra was non-empty.
                        boolean isManualInputHeyTapPhone = adapter.prefillInfo != null &&
                                !TextUtils.isEmpty(adapter.prefillInfo.getMaskedMobile()) &&
                                phoneNo.equals(adapter.prefillInfo.getMaskedMobile()) &&
                                !adapter.prefillInfo.getMaskedMobile().equals(attachMaskPhoneNum);

                        phoneFromHeyTap = String.valueOf(isManualInputHeyTapPhone);

                        // The four flags are folded into a single operation type by
                        // combineOperationType.
                        verifyRequest.setOperationType(
                                FourEleVerifyEncReqVO.combineOperationType(
                                        isChooseTelephone,
                                        isVirtualNo,
                                        isOwnAccount,
                                        isManualInputHeyTapPhone));
                        verifyRequest.setStage("openAccount");
                        // validate enables the buttons only after a job has been selected, so
                        // profession is expected to be set by the time a submit reaches this
                        // point.
                        verifyRequest.setProfession(adapter.profession.getCode());
                        verifyRequest.setVirtualCardNo(cardInfo.getVirtualCardNo());

                        // A new listener is created for each submit. Its callbacks store uniqueId
                        // and openAccToken and choose the next screen.
                        checkListener = this.new CheckResultListener();
                        showLoading();
                        RequestDispatcher.getInstance(this);
                        RequestDispatcher.execute(new CardCheckTransaction(new BankCardInfoCheckReq(verifyRequest)),
                                checkListener);
                    }catch (Exception e){
                        // Any exception while reading rows or building the request hides the
                        // loading view, shows the generic failure toast, and reports a failed
                        // result with the exception text.
                        hideLoading();
                        LogUtil.w(TAG,e.toString());
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(getString(R.string.request_fail),0);
                        reportResult(false, "request exception,"+e.toString());
                    }
                },500);
            }else{
                // With a uniqueId already held, only the face-detection query is sent.
                // needFaceListener then routes to face capture or straight to code entry, reusing
                // the verifyRequest from the earlier submit.
                BackgroundExecutor.getMainHandler().postDelayed(() -> {

                    showLoading();
                    QueryNeedFaceDetectReq queryNeedFaceDetectReq = new QueryNeedFaceDetectReq(uniqueId);
                    RequestDispatcher.getInstance(this);
                    RequestDispatcher.execute(queryNeedFaceDetectReq, needFaceListener);

                },500);

            }
        } catch (Exception e) {
            // Exceptions thrown before the delayed block is posted are only logged.
            LogUtil.w(TAG,e.toString());
        }
    }

    /**
     * Sends the page statistic with a type derived from the card type: "1" sends "02", "2" sends
     * "01", and any other value sends no type.
     */
    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        if ("1".equals(cardInfo.getCardType())) {
            map.put("type", "02");
        } else if("2".equals(cardInfo.getCardType())) {
            map.put("type", "01");
        }
        StatisticsUtils.sendPageEventWithParams("10005", map);

        // FLAG_ALT_FOCUSABLE_IM inverts how this window interacts with the input method.
        // onFieldTouch in the adapter clears the flag again when the name field is touched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Drops every enabled observer, including the ones added by agreement-row binds, then
     * unregisters the event bus and releases the keyboard helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.fieldWatcher.unregisterAll();
        unRegisterEventBus();
        if (adapter.keyboardHelper != null) {
            adapter.keyboardHelper.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The toolbar home button goes through onBackPressed, so the back statistic is sent there too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        BankStatisticManager.getInstance().onStateViewClick("", "40001", "view1", "");
        super.onBackPressed();
    }

    @Override
    public boolean autoVisit() {
        return true;
    }

    /**
     * Closes this screen when a FlagHolder event is posted on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOpenAccountFinishEvent(FlagHolder event) {
        LogUtil.d(TAG, "openAccountSuccess");
        this.finish();
    }

    /**
     * Job selection comes back as an event. The profession is stored for the job row and for the
     * watcher, validation runs again so the buttons can become enabled, and the list is rebound to
     * show the job name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveJobSelectedEvent(JobSelectedEvent event) {
        adapter.profession = event.professionInfo;
        adapter.fieldWatcher.selectedProfession = event.professionInfo;
        adapter.fieldWatcher.validate();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports "success", or "fail:" followed by the given reason, under the view2 statistic.
     */
    private static void reportResult(boolean result, String e) {
        Map<String, String> statParams = new HashMap<>();
        statParams.put("result", result ? "success" : "fail:" + e);
        BankStatisticManager.getInstance().onStateViewClick("", "40001", "view2", "", statParams);
    }

    /**
     * Handles the four-element check response. It stores uniqueId and openAccToken, then opens the
     * face-detection guide when the server asks for one, and otherwise the verification-code
     * screen.
     */
    final class CheckResultListener extends UiTransactionListener<FourEleVerifyRspVO> {

        @Override
        public void onTransactionSuccessUI(int requestCode, int resultCode, Object request, FourEleVerifyRspVO result) {
            hideLoading();
            reportResult(true, "");
            uniqueId = result.getUniqueId();
            openAccToken = result.getOpenAccToken();
            // A null needFaceRecognition is treated as false.
            if(null!=result.getNeedFaceRecognition() &&result.getNeedFaceRecognition()){
                LogUtil.w(TAG,"CheckBankCardInfUIListener: need detect");

                String descName = "";

                // The display name is the stored real name when the account is real-named.
                // Otherwise it is the typed name masked down to its last character, so a
                // three-character name "ABC" becomes "**C". It stays empty when neither exists.
                if(null!=realNameInfo && realNameInfo.getUserInfo() && !TextUtils.isEmpty(realNameInfo.getName())){
                    descName = realNameInfo.getName();
                }else if(!TextUtils.isEmpty(verifyRequest.getRealName())){
                    String lastChar = verifyRequest.getRealName().substring(verifyRequest.getRealName().length()-1);
                    StringBuilder mask = new StringBuilder();
                    for(int j=0;j<verifyRequest.getRealName().length()-1;j++){
                        mask.append("*");
                    }
                    descName = mask.append(lastChar).toString();
                }

                // The face capture result comes back through getFaceDetectResult via the event
                // bus, not as an activity result.
                Intent intent = new Intent(BankCardInfoCheckActivity.this, FaceDetectGuideActivity.class);
                intent.putExtra("descName",descName);
                startActivity(intent);
            }else {
                LogUtil.w(TAG,"CheckBankCardInfUIListener: do not need detect");

                // The verify-code screen receives the token, uniqueId, the masked phone currently
                // in prefillInfo, and the sent request wrapped with the two phone-origin flags and
                // the virtual card number.
                Intent intent = new Intent(BankCardInfoCheckActivity.this, InputVerifyCodeActivity.class);
                intent.putExtra("openAccToken", openAccToken);
                intent.putExtra("uniqueId", uniqueId);
                intent.putExtra("attachMaskPhoneNum", adapter.prefillInfo.getMaskedMobile());

                ExtraBankCardVerifyReqVo reqInfo = new ExtraBankCardVerifyReqVo(verifyRequest);
                reqInfo.setVirtualCardNo(verifyRequest.getVirtualCardNo());
                reqInfo.setPhoneFromChoose(phoneFromChoose);
                reqInfo.setPhoneFromHeyTap(phoneFromHeyTap);

                intent.putExtra("reqInfo", reqInfo);
                intent.putExtra("entry","openAccount");
                startActivity(intent);
            }

        }

        /**
         * msg is cast to String, so it must be a String when non-null. A null msg shows nothing
         * and reports nothing.
         */
        @Override
        public void onTransactionFailedUI(int requestCode, int resultCode, Object request, Object msg) {
            hideLoading();
            if(null!=msg){
                String errorMsg = (String) msg;
                LogUtil.i(TAG,errorMsg);
                if(TextUtils.equals("",String.valueOf(request)) ||
                        TextUtils.equals("",String.valueOf(request))){
                    // The appeal dialog uses the values that were sent, falling back to
                    // realNameInfo when they were sent empty. The name is masked down to its last
                    // character and the ID is masked in the middle.
                    String personInfoName =TextUtils.isEmpty(verifyRequest.getRealName()) ? realNameInfo.getName() : verifyRequest.getRealName();
                    String personInfoId = TextUtils.isEmpty(verifyRequest.getIdNo()) ? realNameInfo.getIdNo() : verifyRequest.getIdNo();
                    IdCardHelper.showAppealDialog(BankCardInfoCheckActivity.this,IdCardHelper.maskAllButLast(personInfoName),IdCardHelper.maskMiddle(personInfoId),errorMsg,"1");

                }else {
                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(errorMsg,0);
                }
                reportResult(false, "request fail,"+errorMsg);
            }
        }
    }

    /**
     * Adds the simple class name as pageName to the visit parameters.
     */
    @Override
    public void onPageVisit(Map<String, String> map) {
        super.onPageVisit(map);
        map.put("pageName", TAG);
    }

    /**
     * Answers the face-detection query sent when a uniqueId is already held. A result of "2" leads
     * to the face guide; any other result goes straight to code entry with the same extras
     * CheckResultListener uses.
     */
    private UiTransactionListener<String> needFaceListener = new UiTransactionListener<String>() {

        @Override
        public void onTransactionSuccessUI(int requestCode, int resultCode, Object request, String result) {
            super.onTransactionSuccessUI(requestCode, resultCode, request, result);
            hideLoading();
            // Uses the same display-name masking as CheckResultListener: the real name when held,
            // otherwise the typed name reduced to its last character.
            if("2".equals(result)){
                String descName = "";


                if(null!=realNameInfo && realNameInfo.getUserInfo() && !TextUtils.isEmpty(realNameInfo.getName())){
                    descName = realNameInfo.getName();
                }else if(!TextUtils.isEmpty(verifyRequest.getRealName())){
                    String lastChar = verifyRequest.getRealName().substring(verifyRequest.getRealName().length()-1);
                    StringBuilder mask = new StringBuilder();
                    for(int j=0;j<verifyRequest.getRealName().length()-1;j++){
                        mask.append("*");
                    }
                    descName = mask.append(lastChar).toString();
                }

                Intent intent = new Intent(BankCardInfoCheckActivity.this, FaceDetectGuideActivity.class);
                intent.putExtra("descName",descName);
                startActivity(intent);
            }else {

                Intent intent = new Intent(BankCardInfoCheckActivity.this, InputVerifyCodeActivity.class);
                intent.putExtra("openAccToken", openAccToken);
                intent.putExtra("uniqueId", uniqueId);
                intent.putExtra("attachMaskPhoneNum", adapter.prefillInfo.getMaskedMobile());
                ExtraBankCardVerifyReqVo reqInfo = new ExtraBankCardVerifyReqVo(verifyRequest);
                reqInfo.setVirtualCardNo(verifyRequest.getVirtualCardNo());
                reqInfo.setPhoneFromChoose(phoneFromChoose);
                reqInfo.setPhoneFromHeyTap(phoneFromHeyTap);
                intent.putExtra("reqInfo", reqInfo);
                intent.putExtra("entry","openAccount");
                startActivity(intent);

            }
        }

        // A failure shows and logs the message and reports a failed result.
        @Override
        public void onTransactionFailedUI(int requestCode, int resultCode, Object request, Object msg) {
            super.onTransactionFailedUI(requestCode, resultCode, request, msg);
            hideLoading();
            if(null!=msg){
                String errorMsg = (String) msg;
                LogUtil.i(TAG,"queryFaceDetectListener:"+String.valueOf(errorMsg));
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(errorMsg,0);
                reportResult(false, "request fail,"+errorMsg);
            }
        }
    };

    /**
     * Handles the real-name lookup. A response whose getUserInfo() is true fills the name and ID
     * rows and locks them; any other response, or a failure, passes null and leaves the rows
     * editable.
     */
    private UiTransactionListener<RealNameRspVo> realNameListener = new UiTransactionListener<RealNameRspVo>() {

        @Override
        public void onTransactionSuccessUI(int requestCode, int resultCode, Object request, RealNameRspVo result) {
            super.onTransactionSuccessUI(requestCode, resultCode, request, result);
            hideLoading();
            // getUserInfo() is null-checked before it is unboxed.
            if(result != null && result.getUserInfo() != null && result.getUserInfo()){
                realNameInfo = result;
                adapter.setRealNameInfo(realNameInfo);
            }else {
                adapter.setRealNameInfo(null);
            }
        }

        // A failed lookup also shows the server message as a toast.
        @Override
        public void onTransactionFailedUI(int requestCode, int resultCode, Object request, Object msg) {
            super.onTransactionFailedUI(requestCode, resultCode, request, msg);
            hideLoading();
            adapter.setRealNameInfo(null);
            if(null!=msg){
                String errorMsg = (String) msg;
                LogUtil.i(TAG,errorMsg);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(errorMsg,0);
            }
        }
    };

    /**
     * Handles the phone prefill. A response with a masked mobile is merged with the caller's
     * attach numbers and shown in the phone row; otherwise the attach numbers alone are used.
     */
    UiTransactionListener<PrefillMobileRspVO> prefillListener = new UiTransactionListener<PrefillMobileRspVO>() {

        @Override
        public void onTransactionSuccessUI(int requestCode, int resultCode, Object request, PrefillMobileRspVO result) {
            super.onTransactionSuccessUI(requestCode, resultCode, request, result);
            if(result != null && result.getMaskedMobile() != null){
                // Sets the soft input state to always visible. The rebind triggered by
                // setPrefillInfo then puts the prefill into the phone row and focuses it.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                adapter.setPrefillInfo(result,attachPhoneNum,attachMaskPhoneNum);
            }else {
                adapter.setPrefillInfo(null,attachPhoneNum,attachMaskPhoneNum);
            }
        }

        // A failure still calls setPrefillInfo, so the attach numbers, if any, are still shown.
        @Override
        public void onTransactionFailedUI(int requestCode, int resultCode, Object request, Object msg) {
            super.onTransactionFailedUI(requestCode, resultCode, request, msg);
            adapter.setPrefillInfo(null,attachPhoneNum,attachMaskPhoneNum);
            if(null!=msg){
                String errorMsg = (String) msg;
                LogUtil.i(TAG,errorMsg);
            }
        }
    };

    /**
     * ModuleBinding links this request to the FourEleVerifyRspVO response type. The body is the
     * request VO wrapped in a ProtoBody.
     */
    @ModuleBinding(value = FourEleVerifyRspVO.class)
    public static class BankCardInfoCheckReq extends WalletPostRequest {

        private FourEleVerifyEncReqVO req;

        public BankCardInfoCheckReq(FourEleVerifyEncReqVO req) {
            this.req = req;
        }

        @Override
        public NetRequestBody getRequestBody() {
            return new ProtoBody(req);
        }

        @Override
        public String getUrl() {
            return BankUrls.buildUrl("");
        }

        @Override
        public Class<?> getResponseDtoClass() {
            return FourEleVerifyRspVO.class;
        }
    }

    /**
     * Builds a mixed list: the bank card header, an optional tips row, the edit rows from the
     * FieldSpec list, the job row, a divider and the agreement footer. It also owns the validity
     * watcher, the keyboard helper that serves the ID, phone, expiry and CVN2 rows, and the focus
     * highlighting of each row's divider.
     */
    public static class BankCardInfoCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The edit-row specs, in the order the activity added them.
         */
        private List<FieldSpec> items;
        private CardBinCheckRspExtra cardInfo;
        private KeyboardHelper keyboardHelper;
        private Context ctx;
        private boolean agreed = false;
        /**
         * Divider views of the name, ID, phone, expiry and CVN2 rows, captured on bind. The focus
         * handlers recolour them so only the focused row's divider is highlighted. Each stays null
         * until its row has been bound.
         */
        private View rowBackground1;
        private View rowBackground2;
        private View rowBackground3;
        private View rowBackground4;
        private View rowBackground5;


        /**
         * The context must be a BankCardInfoCheckActivity whose layout is already set, because the
         * constructor casts it and looks up the keyboard, content and scroll views.
         */
        public BankCardInfoCheckAdapter(Context context, CardBinCheckRspExtra cardBinCheckRsp, List<FieldSpec> items) {
            this.ctx = context;
            this.cardInfo = cardBinCheckRsp;
            this.items = items;
            this.fieldWatcher = new FieldWatchObservable();
            View contentLayout = ((BankCardInfoCheckActivity)context).findViewById(R.id.bankCardlLayout);
            View outScrollview = ((BankCardInfoCheckActivity)context).findViewById(R.id.scrollView);
            LinearLayout keyboardLayout = ((BankCardInfoCheckActivity)context).findViewById(R.id.keyboardPlace);

            keyboardHelper = new KeyboardHelper(context, keyboardLayout, contentLayout, outScrollview, 0);
  
            // The keyboard's next-step button starts disabled and grey with the next-step label,
            // matching the layout button.
            if(keyboardHelper != null ){
                if(keyboardHelper.nextStepButton != null){
                    keyboardHelper.nextStepButton.setEnabled(false);
                    keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(context,R.color.color_FFBBC0CB));
                    keyboardHelper.nextStepButton.setText(context.getResources().getString(R.string.next_step));
                    keyboardHelper.showNextStep = true;
                }
            }
        
            // The keyboard's next-step button is made invisible while isShow is true and visible
            // otherwise.
            keyboardHelper.stateListener = new KeyboardHelper.KeyboardStateListener() {
                @Override
                public void onStateChanged(boolean isShow) {
                    if(isShow){
                        keyboardHelper.nextStepButton.setVisibility(View.INVISIBLE);
                    }else {
                        keyboardHelper.nextStepButton.setVisibility(View.VISIBLE);
                    }
                }
            };

            // When the keyboard helper reports a field selected, every known divider goes back to
            // black_op10 and the one whose field tag matches is painted color_007AFF. Tags are set
            // on bind: 60 for name, 10 for ID, 20 for phone, 30 for expiry and 40 for CVN2.
            this.keyboardHelper.fieldSelectedListener = (view) -> {

                if(null!=rowBackground1){
                    rowBackground1.setBackgroundColor(context.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground2){
                    rowBackground2.setBackgroundColor(context.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground3){
                    rowBackground3.setBackgroundColor(context.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground4){
                    rowBackground4.setBackgroundColor(context.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground5){
                    rowBackground5.setBackgroundColor(context.getResources().getColor(R.color.black_op10));
                }
                switch ((Integer)((EditText)view).getTag()){
                    case 60:{
                        if(null!=rowBackground1){
                            rowBackground1.setBackgroundColor(context.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 10:{
                        if(null!=rowBackground2){
                            rowBackground2.setBackgroundColor(context.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 20:{
                        if(null!=rowBackground3){
                            rowBackground3.setBackgroundColor(context.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 30:{
                        if(null!=rowBackground4){
                            rowBackground4.setBackgroundColor(context.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 40:{
                        if(null!=rowBackground5){
                            rowBackground5.setBackgroundColor(context.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                }

            };
        }

        /**
         * Side effect: optionalRows becomes 1 for card type "2" and is never reset here, and
         * getItemViewType and onBindViewHolder both read it. The count is edit rows, plus 3 for
         * header, divider and agreement, plus fixedRows for the job row, plus the tips row. That
         * gives 3+3+1+0 = 7 rows for type "1" and 5+3+1+1 = 10 rows for type "2".
         */
        @Override
        public int getItemCount() {
            if ("2".equals(cardInfo.getCardType())){
                optionalRows = 1;
            }

            return items.size() + 3 + fixedRows + optionalRows;
        }

        /**
         * Position 0 is the header (type 0). The tips row (type 3) follows when optionalRows is 1,
         * then the edit rows as types 1, 5, 6, 7 and 8. The last three positions are job (9),
         * divider (4) and agreement (2). For type "2" with 5 specs: 0 header, 1 tips, 2 to 6
         * edits, 7 job, 8 divider, 9 agreement.
         */
        @Override
        public int getItemViewType(int position) {
            int count = optionalRows;

            if (position <= 0) {
                return 0;
            } else if(position < count+1){
                return 3;
            } else if(items != null && items.size() > 0 && (count+1+items.size() > position) ){
                if(position == count+1){
                    return 1;
                }
                if(position == count+1+1){
                    return 5;
                }
                if(position == count+1+2){
                    return 6;
                }
                if(position == count+1+3){
                    return 7;
                }
                if(position == count+1+4){
                    return 8;
                }

            } else if(position == getItemCount() - 3){
                return 9;
            } else if(position == getItemCount() - 2){
                return 4;
            } else  {
                return 2;
            }

            // Reached only for an edit position beyond the fifth spec; onCreate adds at most five
            // specs.
            return -1;
        }


        /**
         * All five edit types share one layout. They differ only in how onBindViewHolder
         * configures the field.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(ctx);
            switch (viewType) {
                case 0:
                    return new BankCardHolder(inflater.inflate(R.layout.layout_item_bank_card_inf, parent, false));

                case 1:
                case 5:
                    return new EditHolder(inflater.inflate(R.layout.layout_item_bank_card_check, parent, false));

                case 6:
                case 7:
                    return new EditHolder(inflater.inflate(R.layout.layout_item_bank_card_check, parent, false));
                case 8:
                    return new EditHolder(inflater.inflate(R.layout.layout_item_bank_card_check, parent, false));
                case 9:
                    return new JobHolder(inflater.inflate(R.layout.layout_item_bank_card_job, parent, false));

                case 2:
                    return new AgreementHolder(inflater.inflate(R.layout.layout_item_bank_card_check_footer, parent, false));
                case 3:
                    return new TipsHolder(inflater.inflate(R.layout.layout_item_bank_card_tips, parent, false));
                case 4:
                    return new DividerHolder(inflater.inflate(R.layout.layout_item_bank_card_divider, parent, false));
                default:
                    return null;
            }
        }

        /**
         * Header row views: logo, bank name, card type and masked number, drawn on a background
         * chosen from the bank name.
         */
        final static class BankCardHolder extends RecyclerView.ViewHolder {

            private RelativeLayout container;
            private TextView bankTypeView;
            private TextView bankNumView;
            private TextView bankNameView;
            private CircleNetworkImageView bankLogo;

            public BankCardHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.rlBankCardInf);
                bankLogo = itemView.findViewById(R.id.ivIcon);
                bankNameView = itemView.findViewById(R.id.tvBankName);
                bankTypeView = itemView.findViewById(R.id.tvBankType);
                bankNumView = itemView.findViewById(R.id.tvBankNum);
            }
        }

        /**
         * Footer row holding the agreement checkbox and the protocol text.
         */
        final static class AgreementHolder extends RecyclerView.ViewHolder {

            private NearCheckBox checkBox;
            private final TextView descriptionView;

            public AgreementHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.ivAgree);
                descriptionView = itemView.findViewById(com.nearme.wallet.R.id.tvDescription);
            }
        }

        /**
         * Every edit row switches off the field's box background and uses the Done IME action.
         */
        final static class EditHolder extends RecyclerView.ViewHolder {

            private NearEditText inputView;
            private TextView nameView;
            private final ImageView tipIcon;
            private View dividerView;

            public EditHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvName);
                inputView = itemView.findViewById(R.id.cetInf);
                tipIcon = itemView.findViewById(R.id.ivTip);
                dividerView = itemView.findViewById(R.id.view_divider);
                inputView.setBoxBackgroundMode(0);
                inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }

        final static class DividerHolder extends RecyclerView.ViewHolder {

            public DividerHolder(View itemView) {
                super(itemView);
            }
        }

        final static class TipsHolder extends RecyclerView.ViewHolder {

            public TipsHolder(View itemView) {
                super(itemView);

            }

        }

        /**
         * Job row: a tappable layout and the text of the selected job.
         */
        final static class JobHolder extends RecyclerView.ViewHolder {
            private LinearLayout jobLayout;
            private TextView jobView;
            public JobHolder(View itemView) {
                super(itemView);
                jobLayout = itemView.findViewById(R.id.llJob);
                jobView = itemView.findViewById(R.id.tvSelectedJob);
            }

        }

        /**
         * Binds each row by view type. Edit rows take their spec at position - 1 - optionalRows,
         * so for type "2" position 2 reads spec 0. Each edit row registers its field with
         * fieldWatcher once, gets a tag that identifies it to the focus handlers, and records its
         * divider in the matching rowBackground field.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int type = getItemViewType(position);
            int count = optionalRows;
            if (type == 0) {
                if(!TextUtils.isEmpty(cardInfo.getBankLogo())) {
                    ((BankCardHolder) holder).bankLogo.setImageUrl(cardInfo.getBankLogo());
                }

                ((BankCardHolder) holder).bankNameView.setText(cardInfo.getBankName());

                TextView var = ((BankCardHolder) holder).bankNumView;
                Context context = ctx;
                String bankNum = cardInfo.getBankNum();

                StringBuilder text = new StringBuilder();

                SpannableString spanStr;
                int start;
                int end;
                // Shows three masked groups followed by the last four digits, and the span greys
                // everything except the last four characters. For a card number ending 1234, the
                // text ends in "1234" and the span runs from 0 to length - 4.
                text.append("* * * *  * * * *  * * * *  ");
                // With no full card number, the last digits passed by the caller are shown
                // instead.
                if (TextUtils.isEmpty(bankNum)) {
                    text.append(lastDigits);
                    spanStr = new SpannableString(text.toString());
                    start = 0;
                    end = spanStr.length()- 4;
                    spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.nearme.wallet.R.color.white_op30)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    if (TextUtils.isEmpty(bankNum)) {
                        spanStr = new SpannableString("");
                    } else {
                        text.append(bankNum.substring(bankNum.length()- 4, bankNum.length()));
                        spanStr = new SpannableString(text.toString());
                        start = 0;
                        end = spanStr.length()- 4;
                        spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.nearme.wallet.R.color.white_op30)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                var.setText(spanStr);

                ((BankCardHolder) holder).bankNumView.setIncludeFontPadding(false);

                TextView bankTypeView = ((BankCardHolder) holder).bankTypeView;
                String cardType= cardInfo.getCardType();
                // Card type "2" shows the credit-card label and "1" the debit-card label; any
                // other value is shown as it is.
                if ("2".equals(cardType)) {
                    cardType = ctx.getString(R.string.credit_card);
                } else if ("1".equals(cardType)) {
                    cardType = ctx.getString(R.string.debit_card);
                }
                bankTypeView.setText(cardType);

                ((BankCardHolder) holder).container.setBackgroundResource(BankUtils.getBankIconRes(ctx, cardInfo.getBankName()));

            } else if (type == 1) {
                // Name row: watched for validity and editable unless real-name info is held, in
                // which case it is disabled and shows the stored name. It is not bound to
                // keyboardHelper, and touching it clears FLAG_ALT_FOCUSABLE_IM.
                FieldSpec localFieldSpec = items.get(position - 1 - count);
                ((EditHolder) holder).nameView.setText(localFieldSpec.title);
                ((EditHolder) holder).inputView.setHint(localFieldSpec.hint);
                // containsField keeps a rebind from adding a second validity watcher to the same
                // EditText.
                if (!fieldWatcher.containsField(((EditHolder) holder).inputView)) {
                    if (localFieldSpec.watchThreshold > 0) {
                        fieldWatcher.watchWithMin(((EditHolder) holder).inputView, localFieldSpec.watchThreshold);
                    } else {
                        fieldWatcher.watch(((EditHolder) holder).inputView);
                    }
                }

                // Integer.MAX_VALUE marks a spec with no length limit, so no filter is set.
                // setFilters replaces any filters already on the field.
                if (Integer.MAX_VALUE != localFieldSpec.maxLength) {
                    ((EditHolder) holder).inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(localFieldSpec.maxLength)});
                }

                if(null == realNameInfo) {
                    ((EditHolder) holder).inputView.setEnabled(true);
                }else{
                    ((EditHolder) holder).inputView.setEnabled(false);
                    ((EditHolder) holder).inputView.setText(realNameInfo.getName());
                }
                ((EditHolder) holder).inputView.setOnTouchListener((view,event) -> onFieldTouch(view,event));
                ((EditHolder) holder).inputView.setTag(50 + 10);
                rowBackground1 = ((EditHolder) holder).dividerView;
                ((EditHolder)holder).inputView.setOnFocusChangeListener((view,hasFocus) -> onOwnerFocus(view,hasFocus));
            }else if (type == 5) {
                // ID row: letters and digits through AlphaNumericKeyListener, capped at 18
                // characters. It is disabled and filled from real-name info when that is held.
                FieldSpec localFieldSpec = items.get(position - 1 - count);
                ((EditHolder) holder).nameView.setText(localFieldSpec.title);
                ((EditHolder) holder).inputView.setHint(localFieldSpec.hint);
                if (!fieldWatcher.containsField(((EditHolder) holder).inputView)) {
                    if (localFieldSpec.watchThreshold > 0) {
                        fieldWatcher.watchWithMin(((EditHolder) holder).inputView, localFieldSpec.watchThreshold);
                    } else {
                        fieldWatcher.watch(((EditHolder) holder).inputView);
                    }
                }

                if ("number_and_letter".equals(localFieldSpec.inputType)) {
                    ((EditHolder) holder).inputView.setKeyListener(new AlphaNumericKeyListener());
                }

                if (Integer.MAX_VALUE != localFieldSpec.maxLength) {
                    ((EditHolder) holder).inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(localFieldSpec.maxLength)});
                }

                if(null == realNameInfo){
                    ((EditHolder) holder).inputView.setEnabled(true);
                }else {
                    ((EditHolder) holder).inputView.setEnabled(false);
                    ((EditHolder) holder).inputView.setText(realNameInfo.getIdNo());
                }

                ((EditHolder) holder).inputView.setTag(10);
                // Bound to keyboardHelper and registered in its editTextsByTag map under tag 10.
                // The map is created here if the helper has none yet.
                keyboardHelper.bindEditText(((EditHolder) holder).inputView);
                if (keyboardHelper.editTextsByTag == null) {
                    keyboardHelper.editTextsByTag = new HashMap<>();
                }
                keyboardHelper.editTextsByTag.put((Integer) ((EditHolder) holder).inputView.getTag(), ((EditHolder) holder).inputView);
                rowBackground2 = ((EditHolder) holder).dividerView;
                ((EditHolder)holder).inputView.setOnFocusChangeListener((view,hasFocus) -> onIdFocus(view,hasFocus));

            } else if (type == 6) {
                // Phone row: numeric input capped at 11 characters and served by keyboardHelper.
                // The prefill is filled in on the first suitable bind.
                FieldSpec localFieldSpec = items.get(position - 1 - count);
                ((EditHolder) holder).nameView.setText(localFieldSpec.title);
                ((EditHolder) holder).inputView.setHint(localFieldSpec.hint);
                if (!fieldWatcher.containsField(((EditHolder) holder).inputView)) {
                    if (localFieldSpec.watchThreshold > 0) {
                        fieldWatcher.watchWithMin(((EditHolder) holder).inputView, localFieldSpec.watchThreshold);
                    } else {
                        fieldWatcher.watch(((EditHolder) holder).inputView);
                    }
                }

                ((EditHolder) holder).inputView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        LogUtil.w(TAG,"textChange:"+String.valueOf(charSequence));
                        // A field still holding a masked number, one containing '*', is emptied as
                        // soon as it drops below 11 characters. Deleting a single character of the
                        // prefill therefore clears the whole field, and the full number must be
                        // typed.
                        if(((EditHolder) holder).inputView.getText() != null && ((EditHolder) holder).inputView.getText().toString().contains("*")){
                            if(((EditHolder) holder).inputView.length()<11){
                                ((EditHolder) holder).inputView.setText("");
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                if ("number".equals(localFieldSpec.inputType)) {
                    ((EditHolder) holder).inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                if (Integer.MAX_VALUE != localFieldSpec.maxLength) {
                    ((EditHolder) holder).inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(localFieldSpec.maxLength)});
                }

                // The current text is read before rebinding so that a typed number survives
                // notifyDataSetChanged.
                String lastText = ((EditHolder) holder).inputView.getText().toString();
                // The prefill is inserted only once (firstFocus) and only into an empty field, and
                // the field is focused at the same time. Later binds keep whatever text is already
                // there.
                if(prefillInfo != null && !TextUtils.isEmpty(prefillInfo.getMaskedMobile()) && TextUtils.isEmpty(lastText) && firstFocus){
                    firstFocus = false;

                    AppCompatEditText editText = ((EditHolder) holder).inputView;
                    if(editText != null){
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.setCursorVisible(true);
                        editText.requestFocus();
                    }
                    ((EditHolder) holder).inputView.setText(prefillInfo.getMaskedMobile());
                }else if(!TextUtils.isEmpty(lastText)){
                    ((EditHolder) holder).inputView.setText(lastText);
                }

                ((EditHolder) holder).inputView.setTag(10 + 10);
                keyboardHelper.bindEditText(((EditHolder) holder).inputView);
                rowBackground3 = ((EditHolder) holder).dividerView;
                ((EditHolder)holder).inputView.setOnFocusChangeListener((view,hasFocus) -> onPhoneFocus(view,hasFocus));

            } else if (type == 7) {
                // Expiry row: numeric and capped at 5 characters, with an info icon that opens the
                // expiry explanation dialog. ExpiryDateWatcher is attached because this spec sets
                // hasTipLink.
                FieldSpec localFieldSpec = items.get(position - 1 - count);
                ((EditHolder) holder).nameView.setText(localFieldSpec.title);
                ((EditHolder) holder).inputView.setHint(localFieldSpec.hint);
                if (!fieldWatcher.containsField(((EditHolder) holder).inputView)) {
                    if (localFieldSpec.watchThreshold > 0) {
                        fieldWatcher.watchWithMin(((EditHolder) holder).inputView, localFieldSpec.watchThreshold);
                    } else {
                        fieldWatcher.watch(((EditHolder) holder).inputView);
                    }
                }
                // iconRes is -1 for specs without a tip, so only the expiry and CVN2 specs get a
                // clickable icon.
                if(-1 != localFieldSpec.iconRes){
                    ((EditHolder) holder).tipIcon.setBackgroundResource(localFieldSpec.iconRes);
                    ((EditHolder) holder).tipIcon.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                            // The dialog exposure statistic is sent only when the dialog image is
                            // the expiry one.
                            if(localFieldSpec.dialogIconRes == R.drawable.icon_expired){
                                Map<String, String> statParams = new HashMap<>();
                                statParams.put("", "Balance");
                                BankStatisticManager.getInstance().onDialogExposure("", "40001", "pop2", localFieldSpec.tipTitle, statParams);
                            }

                            NfcUtils.showImageDialog(ctx,localFieldSpec.dialogIconRes, localFieldSpec.tipTitle, localFieldSpec.tipMessage);
                        }
                    });
                }

                if("number".equals(localFieldSpec.inputType)){
                    ((EditHolder) holder).inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                if (Integer.MAX_VALUE != localFieldSpec.maxLength) {
                    ((EditHolder) holder).inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(localFieldSpec.maxLength)});
                }

                if(localFieldSpec.hasTipLink){
                    ((EditHolder) holder).inputView.addTextChangedListener(new ExpiryDateWatcher(((EditHolder) holder).inputView));
                }

                ((EditHolder) holder).inputView.setTag(10 + 20);
                keyboardHelper.bindEditText(((EditHolder) holder).inputView);
                rowBackground4 = ((EditHolder) holder).dividerView;
                ((EditHolder)holder).inputView.setOnFocusChangeListener((view,hasFocus) -> onExpiryFocus(view,hasFocus));

            } else if (type == 8) {
                // CVN2 row: digits through MaskedDigitKeyListener with a numeric password input
                // type, capped at 3, plus an info icon for the CVN2 dialog.
                FieldSpec localFieldSpec = items.get(position - 1 - count);
                ((EditHolder) holder).nameView.setText(localFieldSpec.title);
                ((EditHolder) holder).inputView.setHint(localFieldSpec.hint);
                if (!fieldWatcher.containsField(((EditHolder) holder).inputView)) {
                    if (localFieldSpec.watchThreshold > 0) {
                        fieldWatcher.watchWithMin(((EditHolder) holder).inputView, localFieldSpec.watchThreshold);
                    } else {
                        fieldWatcher.watch(((EditHolder) holder).inputView);
                    }
                }
                if(-1 != localFieldSpec.iconRes){
                    ((EditHolder) holder).tipIcon.setBackgroundResource(localFieldSpec.iconRes);
                    ((EditHolder) holder).tipIcon.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                            if(localFieldSpec.dialogIconRes == R.drawable.icon_cvn2){
                                Map<String, String> statParams = new HashMap<>();
                                statParams.put("", "Balance");
                                BankStatisticManager.getInstance().onDialogExposure("", "40001", "pop3", localFieldSpec.tipTitle, statParams);
                            }

                            NfcUtils.showImageDialog(ctx,localFieldSpec.dialogIconRes, localFieldSpec.tipTitle, localFieldSpec.tipMessage);
                        }
                    });
                }

                if ("number_and_star".equals(localFieldSpec.inputType)) {
                    ((EditHolder) holder).inputView.setKeyListener(new MaskedDigitKeyListener());
                    ((EditHolder) holder).inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                }

                if (Integer.MAX_VALUE != localFieldSpec.maxLength) {
                    ((EditHolder) holder).inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(localFieldSpec.maxLength)});
                }

                // One PasswordMaskWatcher is created, for the first CVN2 field bound, and kept in
                // textWatcher. checkAndSubmit reads the CVN2 value from it.
                if (localFieldSpec.needsTextWatch && textWatcher == null) {
                    textWatcher = new PasswordMaskWatcher(((EditHolder) holder).inputView);
                    ((EditHolder) holder).inputView.addTextChangedListener(textWatcher);
                }

                ((EditHolder) holder).inputView.setTag(10 + 30);
                keyboardHelper.bindEditText(((EditHolder) holder).inputView);
                rowBackground5 = ((EditHolder) holder).dividerView;
                ((EditHolder)holder).inputView.setOnFocusChangeListener((view,hasFocus) -> onCvnFocus(view,hasFocus));

            } else if (type == 2) {

                // Footer: restores the checkbox from agreed, publishes it as the activity's
                // agreeCheckBox, and builds the protocol text with a clickable link.
                AgreementHolder holder1 = (AgreementHolder) holder;
                ((AgreementHolder) holder).checkBox.setChecked(agreed);
                agreeCheckBox = ((AgreementHolder) holder).checkBox;

                NearCheckBox checkBox = ((AgreementHolder) holder).checkBox;
                // agreed is refreshed from the checkbox only when the watcher notifies, which
                // happens on watched field edits and job selection. A new observer is added each
                // time this row is bound.
                fieldWatcher.registerObserver(new EnabledListener() {
                    @Override
                    public void onEnabledChanged(boolean isEnable) {
                        agreed = ((AgreementHolder) holder).checkBox.isChecked();
                    }
                });

                SpannableString spanStr;
                // isOpenAndActive picks the alternate protocol description.
                if(!isOpenAndActive){
                    spanStr = new SpannableString(ctx.getString(R.string.protocol_description));
                }else {
                    spanStr = new SpannableString(ctx.getString(com.nearme.wallet.R.string.protocol_description1));
                }
                String tipStr1 = ctx.getString(R.string.gdb_protocol);

                // The protocol URL is read from WalletSPHelper at bind time, so a rebind picks up
                // a changed value.
                String cgbAccountProtocolUrl = WalletSPHelper.getCGBAccountProtocolUrl();

                // The link span is placed only if the description contains the gdb_protocol
                // string, and it covers the first occurrence.
                if (!TextUtils.isEmpty(spanStr) && spanStr.toString().contains(tipStr1)) {
                    spanStr.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                            ds.setColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        @Override
                        public void onClick(View view) {
                            StatisticsUtils.sendViewDuration("10005", "005");
                            // With no URL stored, a toast shows the developing message instead of
                            // navigating.
                            if (TextUtils.isEmpty(cgbAccountProtocolUrl)) {
                                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(AppUtil.getAppContext().getResources().getString(com.nearme.wallet.bank.R.string.developing), Toast.LENGTH_LONG);
                            } else {
                                Navigator.navigate(ctx, cgbAccountProtocolUrl);
                            }
                        }
                    }, spanStr.toString().indexOf(tipStr1), spanStr.toString().indexOf(tipStr1) + tipStr1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                ((AgreementHolder) holder).descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                ((AgreementHolder) holder).descriptionView.setText(spanStr);

            }else if(type == 9){
                // Job row: a tap opens SecondLevelListActivity with the current profession. The
                // choice comes back as a JobSelectedEvent handled by the activity, which rebinds
                // the list to show its name.
                JobHolder holder2 = (JobHolder) holder;
                ((JobHolder) holder).jobLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, SecondLevelListActivity.class);
                        intent.putExtra("stage","");
                        intent.putExtra("selectedProfessionInfo", profession);
                        ctx.startActivity(intent);
                    }
                });

                // Until a profession is chosen, the row keeps the layout's default text and
                // colour.
                if(null != profession){
                    ((JobHolder) holder).jobView.setTextColor(ctx.getResources().getColor(R.color.text_color));
                    ((JobHolder) holder).jobView.setText(profession.getName());

                }
            }
        }

        /**
         * Clears the FLAG_ALT_FOCUSABLE_IM set in onResume and returns false, so the touch is
         * still handled by the field.
         */
        private boolean onFieldTouch(View view,MotionEvent event){

            ((Activity)ctx).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            return false;
        }

        /**
         * The five focus handlers share one rule. On gaining focus, all known dividers are reset
         * to black_op10, and the one matching the field's tag (60, 10, 20, 30, 40 for name, ID,
         * phone, expiry, CVN2) is painted color_007AFF. Losing focus changes nothing.
         */
        private void onOwnerFocus(View view,boolean hasFocus){
            if(hasFocus){
                EditText et = (EditText)view;
                if(null!=rowBackground1){
                    rowBackground1.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground2){
                    rowBackground2.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground3){
                    rowBackground3.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground4){
                    rowBackground4.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground5){
                    rowBackground5.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                switch ((Integer)et.getTag()){
                    case 60:{
                        if(null!=rowBackground1){
                            rowBackground1.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 10:{
                        if(null!=rowBackground2){
                            rowBackground2.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 20:{
                        if(null!=rowBackground3){
                            rowBackground3.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 30:{
                        if(null!=rowBackground4){
                            rowBackground4.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 40:{
                        if(null!=rowBackground5){
                            rowBackground5.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                }
            }
        }

        /**
         * The same divider highlighting, attached to the ID row.
         */
        private void onIdFocus(View view,boolean hasFocus){
            if(hasFocus){
                EditText et = (EditText)view;
                if(null!=rowBackground1){
                    rowBackground1.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground2){
                    rowBackground2.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground3){
                    rowBackground3.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground4){
                    rowBackground4.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground5){
                    rowBackground5.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                switch ((Integer)et.getTag()){
                    case 60:{
                        if(null!=rowBackground1){
                            rowBackground1.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 10:{
                        if(null!=rowBackground2){
                            rowBackground2.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 20:{
                        if(null!=rowBackground3){
                            rowBackground3.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 30:{
                        if(null!=rowBackground4){
                            rowBackground4.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 40:{
                        if(null!=rowBackground5){
                            rowBackground5.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                }
            }
        }

        /**
         * The same divider highlighting, attached to the phone row.
         */
        private void onPhoneFocus(View view,boolean hasFocus){
            if(hasFocus){
                EditText et = (EditText)view;
                if(null!=rowBackground1){
                    rowBackground1.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground2){
                    rowBackground2.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground3){
                    rowBackground3.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground4){
                    rowBackground4.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground5){
                    rowBackground5.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                switch ((Integer)et.getTag()){
                    case 60:{
                        if(null!=rowBackground1){
                            rowBackground1.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 10:{
                        if(null!=rowBackground2){
                            rowBackground2.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 20:{
                        if(null!=rowBackground3){
                            rowBackground3.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 30:{
                        if(null!=rowBackground4){
                            rowBackground4.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 40:{
                        if(null!=rowBackground5){
                            rowBackground5.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                }
            }
        }

        /**
         * The same divider highlighting, attached to the expiry row.
         */
        private void onExpiryFocus(View view,boolean hasFocus){
            if(hasFocus){
                EditText et = (EditText)view;
                if(null!=rowBackground1){
                    rowBackground1.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground2){
                    rowBackground2.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground3){
                    rowBackground3.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground4){
                    rowBackground4.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground5){
                    rowBackground5.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                switch ((Integer)et.getTag()){
                    case 60:{
                        if(null!=rowBackground1){
                            rowBackground1.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 10:{
                        if(null!=rowBackground2){
                            rowBackground2.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 20:{
                        if(null!=rowBackground3){
                            rowBackground3.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 30:{
                        if(null!=rowBackground4){
                            rowBackground4.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 40:{
                        if(null!=rowBackground5){
                            rowBackground5.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                }
            }
        }

        /**
         * The same divider highlighting, attached to the CVN2 row.
         */
        private void onCvnFocus(View view,boolean hasFocus){
            if(hasFocus){
                EditText et = (EditText)view;
                if(null!=rowBackground1){
                    rowBackground1.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground2){
                    rowBackground2.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground3){
                    rowBackground3.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground4){
                    rowBackground4.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                if(null!=rowBackground5){
                    rowBackground5.setBackgroundColor(ctx.getResources().getColor(R.color.black_op10));
                }
                switch ((Integer)et.getTag()){
                    case 60:{
                        if(null!=rowBackground1){
                            rowBackground1.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 10:{
                        if(null!=rowBackground2){
                            rowBackground2.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 20:{
                        if(null!=rowBackground3){
                            rowBackground3.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 30:{
                        if(null!=rowBackground4){
                            rowBackground4.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                    case 40:{
                        if(null!=rowBackground5){
                            rowBackground5.setBackgroundColor(ctx.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Masked number passed in by the activity. setPrefillInfo receives the same value as an
         * argument.
         */
        String attachMaskPhoneNum = "";
        /**
         * Starts as an empty object, so the verify-code intents can call getMaskedMobile before
         * the prefill response arrives. setPrefillInfo always stores a non-null object.
         */
        PrefillMobileRspVO prefillInfo = new PrefillMobileRspVO();
        /**
         * Null until setRealNameInfo receives a response whose getUserInfo() is true. While set,
         * the name and ID rows are disabled and show its values.
         */
        RealNameRspVo realNameInfo;
        /**
         * The chosen job. validate requires the watcher's copy, selectedProfession, to be
         * non-null.
         */
        ProfessionInfo profession;
        boolean isOpenAndActive;
        BankCardInfoCheckActivity.BankCardInfoCheckAdapter.FieldWatchObservable fieldWatcher;
        String lastDigits;
        PasswordMaskWatcher textWatcher;
        /**
         * 1 when the tips row is shown; set inside getItemCount.
         */
        private int optionalRows = 0;
        /**
         * Counts the job row in getItemCount.
         */
        private int fixedRows = 1;
        /**
         * Lets the phone prefill be inserted and focused only on the first eligible bind.
         */
        private boolean firstFocus = true;

        /**
         * Uses the response, or an empty object when it is null. When either attach number is
         * non-empty, both of the object's phone values are overwritten with the attach values, so
         * an attached card's phone replaces the prefill. The whole list is then rebound.
         */
        public final void setPrefillInfo(PrefillMobileRspVO result,String attachPhone,String attachMaskPhone) {
            PrefillMobileRspVO info = result == null ? new PrefillMobileRspVO() : result;
            if (!TextUtils.isEmpty(attachPhone) || !TextUtils.isEmpty(attachMaskPhone)) {
                info.setMobile(attachPhone);
                info.setMaskedMobile(attachMaskPhone);
            }
            this.prefillInfo = info;

            notifyDataSetChanged();
        }

        /**
         * Stores the result, possibly null, and rebinds so the name and ID rows switch between
         * editable and locked.
         */
        public final void setRealNameInfo(RealNameRspVo result) {
            this.realNameInfo = result;

            notifyDataSetChanged();
        }


        /**
         * Tracks the watched EditTexts through weak references and tells EnabledListener observers
         * whether the form is complete.
         */
        public static final class FieldWatchObservable extends Observable<EnabledListener> {
            private ArrayList<WeakReference<EditText>> watchedFields = new ArrayList<>();
            ProfessionInfo selectedProfession;
            /**
             * Minimum lengths, keyed by the same WeakReference object that goes into
             * watchedFields. WeakReference uses identity equality, so validate finds an entry only
             * through that exact reference.
             */
            private HashMap<WeakReference<EditText>,Integer> minLengths = new HashMap<>();

            /**
             * Compares the referents by identity; a cleared reference never matches.
             */
            public final boolean containsField(View view) {
                for (WeakReference<EditText> ref : this.watchedFields) {
                    if (ref.get() == view) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Calls observers from last to first while holding the lock on mObservers, which comes
             * from android.database.Observable.
             */
            private void notifyListeners(boolean isEnabled) {
                synchronized (this.mObservers) {
                    for (int i = this.mObservers.size() - 1; i >= 0; --i) {
                        this.mObservers.get(i).onEnabledChanged(isEnabled);
                    }
                }

            }

            /**
             * Adds a TextWatcher that runs validate after every change, then records the field
             * with its minimum length. The field is stored weakly, and validate skips a reference
             * whose view has been collected.
             */
            public final void watchWithMin(EditText view, int min) {
                WeakReference<EditText> ref = new WeakReference<>(view);
                if (ref.get() != null) {
                    ref.get().addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        public void afterTextChanged(Editable s) {
                           validate();
                        }
                    });
                }

                // A separate reference from the one used to attach the listener. This one is
                // shared by minLengths and watchedFields.
                WeakReference<EditText> weakRef = new WeakReference<>(view);
                minLengths.put(weakRef,min);
                watchedFields.add(weakRef);
            }

            /**
             * Like watchWithMin but with no minimum: the field only has to be non-empty.
             */
            public final void watch(EditText view) {
                WeakReference<EditText> ref = new WeakReference<>(view);
                if (ref.get() != null) {
                    ref.get().addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        public void afterTextChanged(Editable s) {
                            FieldWatchObservable.this.validate();
                        }
                    });
                }

                watchedFields.add(new WeakReference<>(view));
            }

            /**
             * Fails on the first live field that is empty or shorter than its minimum, then on a
             * missing profession, and tells observers true only when every check passes. For
             * example, an empty ID field gives false, while a filled name, ID and phone with a
             * chosen job give true.
             */
            final void validate() {
                for (WeakReference<EditText> ref : this.watchedFields) {
                    if (ref.get() != null) {
                        if (TextUtils.isEmpty(ref.get().getText().toString())) {
                            this.notifyListeners(false);
                            return;
                        }

                        if(minLengths.get(ref) != null){
                            int minLength = minLengths.get(ref);
                            if(minLength > ref.get().length()){
                                this.notifyListeners(false);
                                return;
                            }
                        }
                    }
                }

                if (this.selectedProfession == null) {
                    this.notifyListeners(false);
                    return;
                }

                this.notifyListeners(true);
            }

        }

        /**
         * Receives the form's overall enabled state on each validation.
         */
        public interface EnabledListener {
            void onEnabledChanged(boolean isEnable);
        }

        /**
         * Describes one edit row, and each constructor fixes a row kind. Three arguments make
         * unlimited text, four make a capped field with minimum 1, five make the expiry row, and
         * the one with a trailing byte makes the CVN2 row.
         */
        public static final class FieldSpec {
            String title;
            String hint;
            int iconRes;
            int dialogIconRes;
            String tipTitle;
            String tipMessage;
            String inputType;
            /**
             * Every constructor sets maxLength, and only the four-argument one sets
             * watchThreshold. Otherwise the -1 default means the binder adds no minimum.
             */
            int maxLength = -1;
            int watchThreshold = -1;
            boolean hasTipLink;
            public boolean needsTextWatch;

            public FieldSpec(String title, String hintStr, String tipTitle, String tipMes, String type) {
                this.title = title;
                this.hint = hintStr;
                this.iconRes = R.drawable.icon_infor;
                this.dialogIconRes = R.drawable.icon_expired;
                this.tipTitle = tipTitle;
                this.tipMessage = tipMes;
                this.inputType = type;
                this.hasTipLink = true;
                // Five characters fit two digits, a separator and two more digits, as in "MM/YY".
                this.maxLength = 5;
            }

            public FieldSpec(String title, String hintStr, String type) {
                this.title = title;
                this.hint = hintStr;
                this.inputType = type;
                this.iconRes = -1;
                // Integer.MAX_VALUE tells the binder not to add a length filter.
                this.maxLength = Integer.MAX_VALUE;
            }

            public FieldSpec(String title, String hintStr, String type, int maxLen) {
                this.title = title;
                this.hint = hintStr;
                this.inputType = type;
                this.iconRes = -1;
                this.maxLength = maxLen;
                // A threshold above 0 makes the binder use watchWithMin, which here requires just
                // one character.
                this.watchThreshold = 1;
            }

            /**
             * dummy is never read; the byte parameter only distinguishes this overload from the
             * five-argument expiry constructor.
             */
            public FieldSpec(String title, String hintStr, String tipTitle, String tipMes, String type, byte dummy) {
                this.title = title;
                this.hint = hintStr;
                this.iconRes = R.drawable.icon_infor;
                this.dialogIconRes = R.drawable.icon_cvn2;
                this.tipTitle = tipTitle;
                this.tipMessage = tipMes;
                this.inputType = type;
                this.hasTipLink = false;
                this.maxLength = 3;
                this.needsTextWatch = true;
            }
        }

    }


    /**
     * Runs BankCardInfoCheckReq at HIGH priority and returns that request from getSecondaryCache.
     */
    public static final class CardCheckTransaction extends BaseNetTransaction<FourEleVerifyRspVO> {

        private BankCardInfoCheckReq request;

        public CardCheckTransaction(BankCardInfoCheckReq request){
            super(BaseTransaction.Priority.HIGH);
            this.request = request;
        }

        @Override
        public final IRequest getSecondaryCache() {
            return request;
        }
    }

    /**
     * Receives the face capture result as a JSON payload. An empty livePhoto1 aborts with a toast
     * and a failure statistic. Otherwise the photos, delta, ID and name from the last
     * verifyRequest and the stored uniqueId are sent as a face recognition request handled by
     * faceListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFaceDetectResult(JsonPayloadHolder event) {
        if (event.payload != null) {
            if (TextUtils.isEmpty(event.payload.optString("livePhoto1"))) {
                Map<String, String> map = new HashMap<>();
                map.put("reason", getString(R.string.face_error_then_try_again));
                BankStatisticManager.getInstance().onPageExposure("", "40007", "FaceDetectGuideActivity", map);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(getString(R.string.face_error_then_try_again), 0);
                return;
            }

            showLoading();
            FaceRecognitionReqVO req = new FaceRecognitionReqVO();
            req.setCheckDelta("0");
            req.setDelta(event.payload.optString("delta"));
            req.setFaceImage(event.payload.optString("livePhoto1"));
            // Values that were sent empty in the check, as happens for real-name accounts, are
            // sent empty here too.
            req.setIdCardNo(TextUtils.isEmpty(verifyRequest.getIdNo()) ?"":verifyRequest.getIdNo());
            req.setImageEnvBase64(event.payload.optString("envPhoto"));
            req.setProviderType("facexx");
            req.setRealName(TextUtils.isEmpty(verifyRequest.getRealName()) ?"":verifyRequest.getRealName());
            req.setUniqueId(uniqueId);
            req.setScene("1");
            // Operation type "1" when a typed name was sent, "2" when the name was left to the
            // real-name info.
            if(!TextUtils.isEmpty(verifyRequest.getRealName())){
                req.setOperationType("1");
            }else {
                req.setOperationType("2");
            }

            FaceDetectReq faceDetectReq = new FaceDetectReq(req);
            RequestDispatcher.getInstance(this);
            RequestDispatcher.execute(faceDetectReq, faceListener);
        }
    }

    /**
     * A result whose getResult() is false shows the face failure toast and stops. Any other
     * result, including null, opens the verify-code screen with the same extras as the other
     * paths; only that path sends the closing exposure statistic.
     */
    private UiTransactionListener<FaceRecognitionRspVO> faceListener = new UiTransactionListener<FaceRecognitionRspVO>() {

        @Override
        public void onTransactionSuccessUI(int requestCode, int resultCode, Object request, FaceRecognitionRspVO result) {
            super.onTransactionSuccessUI(requestCode, resultCode, request, result);
            hideLoading();
            LogUtil.i(TAG,"faceDetectListener,success");
            if(result != null && !result.getResult()){
                Map<String, String> map = new HashMap<>();
                map.put("reason", getString(R.string.face_detect_fail));
                BankStatisticManager.getInstance().onPageExposure("", "40007", "FaceDetectGuideActivity", map);
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(getString(R.string.face_detect_fail),Toast.LENGTH_SHORT);
                return;
            }else {

                Intent intent = new Intent(BankCardInfoCheckActivity.this, InputVerifyCodeActivity.class);
                intent.putExtra("openAccToken", openAccToken);
                intent.putExtra("uniqueId", uniqueId);
                intent.putExtra("attachMaskPhoneNum", adapter.prefillInfo.getMaskedMobile());
                ExtraBankCardVerifyReqVo reqInfo = new ExtraBankCardVerifyReqVo(verifyRequest);
                reqInfo.setVirtualCardNo(verifyRequest.getVirtualCardNo());
                reqInfo.setPhoneFromChoose(phoneFromChoose);
                reqInfo.setPhoneFromHeyTap(phoneFromHeyTap);
                intent.putExtra("reqInfo", reqInfo);
                intent.putExtra("entry","openAccount");
                startActivity(intent);
            }
            BankStatisticManager.getInstance().onPageExposure("", "40006", "FaceDetectGuideActivity");
        }

        @Override
        public void onTransactionFailedUI(int requestCode, int resultCode, Object request, Object msg) {
            super.onTransactionFailedUI(requestCode, resultCode, request, msg);
            hideLoading();
            // A failure shows the message and records it as the reason in the failure exposure.
            if(null!=msg){
                String errorMsg = (String) msg;
                LogUtil.i(TAG,"faceDetectListener,fail:"+String.valueOf(errorMsg));
                ToastUtil.getInstance(AppUtil.getAppContext()).showToast(errorMsg,0);
                Map<String, String> map = new HashMap<>();
                map.put("reason", errorMsg);
                BankStatisticManager.getInstance().onPageExposure("", "40007", "FaceDetectGuideActivity", map);
            }
        }
    };

}
