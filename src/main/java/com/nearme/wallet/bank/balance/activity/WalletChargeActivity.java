/*
 * Tops up the wallet balance from a bound bank card. onCreate loads the account limit and the card
 * list. submitAmount checks the typed amount and sends a pre-charge request. A successful
 * pre-charge opens a PIN dialog, a correct PIN sends the charge, and the result goes to a return
 * URL or a success page. Every step on requestCallback is routed by response type in
 * handleResponse. Error 122029 instead starts an SMS code flow whose verified code repeats the
 * pre-charge with an OTP token. Event-bus callbacks deliver the card choice, the SMS code and
 * add-card or upgrade results back into these fields.
 */
package com.nearme.wallet.bank.balance.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.eventbus.JSFinishAllEvent;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.CardSyncHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.KeyboardHelper;
import com.nearme.wallet.bank.balance.CurrencyUtils;
import com.nearme.wallet.bank.balance.ThrottledClickListener;
import com.nearme.wallet.bank.balance.WalletBalenceBankCardSlecFragment;
import com.nearme.wallet.bank.balance.request.FirstChargeSendCodeRequest;
import com.nearme.wallet.bank.balance.request.FirstChargeVerifyCodeRequest;
import com.nearme.wallet.bank.balance.request.WalletChargeRequest;
import com.nearme.wallet.bank.balance.request.WalletLimitAmountRequest;
import com.nearme.wallet.bank.balance.request.WalletPreChargeRequest;
import com.nearme.wallet.bank.balance.view.BalanceEditText;
import com.nearme.wallet.bank.balance.view.ClickSpanView;
import com.nearme.wallet.bank.balance.view.DebitAddDialogBuilder;
import com.nearme.wallet.bank.balance.view.IntputSmsCodeDialog;
import com.nearme.wallet.bank.balance.view.TransferVerifyDialog;
import com.nearme.wallet.bank.event.BankCardPlaceholder;
import com.nearme.wallet.bank.event.BankNameHolder;
import com.nearme.wallet.bank.net.VerifyPSWReq;
import com.nearme.wallet.bank.payment.net.BalanceBankCardListRequest;
import com.nearme.wallet.common.DeviceStatusDispatcher;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.BankCard;
import com.nearme.wallet.domain.req.PinVerifyReq;
import com.nearme.wallet.domain.rsp.AccLimitRspVo;
import com.nearme.wallet.domain.rsp.PreTradeInfoRspVo;
import com.nearme.wallet.domain.rsp.StBankCardListRspVo;
import com.nearme.wallet.domain.rsp.TopUpRspVo;
import com.nearme.wallet.domain.rsp.VerifyPinRsp;
import com.nearme.wallet.domain.rsp.VerifySMSCodeRspVO;
import com.nearme.wallet.event.BankCardSelectEvent;
import com.nearme.wallet.event.JSReturn2SpacificPageEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.st.domain.rsp.OtpSerialNoRspVO;
import com.nearme.wallet.ui.BackEditText;
import com.nearme.wallet.ui.PassWordEditText;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletChargeActivity extends BaseActivityEx implements View.OnClickListener, View.OnTouchListener, ClickSpanView.ClickSpanListener, PassWordEditText.PasswordListener {

    /**
     * Bundle key under which selectedCardNo survives recreation, so the card list callback can
     * reselect the same card.
     */
    private static String SELECT_CARD_KEY = "SELECTCARDNO";

    /**
     * Values of cardState: NO_CARD_FLAG sends a selector click to the add-card page, HAS_CARD_FLAG
     * opens the picker, and an empty or null state ignores clicks.
     */
    private static String NO_CARD_FLAG = "0";

    private static String HAS_CARD_FLAG = "1";

    private static String DEFAULT_BIZ_FROM = "0";

    private static String FLAG_ON = "1";

    /**
     * Puts only five extras. The other extras onCreate reads (from, bizFrom, rechargeAmount,
     * retUrl, step) come back null when the page is opened this way.
     */
    public static void start(Activity activity, String currency, String amount, String actionType, String notice, String noticeTitle) {
        Intent intent = new Intent(activity, WalletChargeActivity.class);
        intent.putExtra("currency", currency);
        intent.putExtra("amount", amount);
        intent.putExtra("actionType", actionType);
        intent.putExtra("notice", notice);
        intent.putExtra("noticeTitle", noticeTitle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_charge);
        DeviceStatusDispatcher.getInstance(this);

        // Restored before loadBankCards runs, so the card list callback matches this number
        // instead of defaulting to the first card.
        if (savedInstanceState != null) {
            selectedCardNo = savedInstanceState.getString(SELECT_CARD_KEY);
        }

        // Each extra overwrites the field's initial value, including with null when the extra is
        // absent.
        currency = getIntent().getStringExtra("currency");
        amount = getIntent().getStringExtra("amount");
        fromSource = getIntent().getStringExtra("from");
        bizFrom = getIntent().getStringExtra("bizFrom");
        rechargeAmount = getIntent().getStringExtra("rechargeAmount");
        retUrl = getIntent().getStringExtra("retUrl");
        step = getIntent().getStringExtra("step");
        actionType = getIntent().getStringExtra("actionType");
        noticeTitle = getIntent().getStringExtra("noticeTitle");
        notice = getIntent().getStringExtra("notice");

        String titlename = getResources().getString(R.string.balance_charge);
        setTitle(titlename);

        resources = this.getResources();
        rootLayout = Views.findViewById(this, R.id.ll_charge_root);
        chargeButton = Views.findViewById(this, R.id.btn_charge);
        bankLogoView = Views.findViewById(this, R.id.iv_charge_logo);
        cardText = Views.findViewById(this, R.id.tv_charge_card);
        backButton = Views.findViewById(this, R.id.iv_charge_back);
        introView = Views.findViewById(this, R.id.tv_charge_intro);
        amountEditText = Views.findViewById(this, R.id.et_charge_input);
        cardTypeText = Views.findViewById(this, R.id.tv_card_type);

        cardTypeText.setText(resources.getString(R.string.balance_charge_card));

        //金额输入初始化
        amountEditText.updateTip(1, currency, currency);

        // Both charge buttons start disabled and grey. Only the amount watcher's correct flag, via
        // setChargeEnabled, turns them on.
        chargeButton.setEnabled(false);
        chargeButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
        chargeButton.setText(getResources().getString(com.nearme.wallet.R.string.nfc_card_operate_recharge));
        amountEditText.addInputWatcher();
        // onTouch always returns false, so these listeners never consume touches and clicks still
        // reach the normal handlers.
        rootLayout.setOnTouchListener(this);
        chargeButton.setOnTouchListener(this);
        cardText.setOnTouchListener(this);
        introView.setOnTouchListener(this);

        introView.setListener(this);
        Views.findViewById(this, R.id.li_select_card).setOnClickListener(this);
        // Both the page button and the keyboard's next-step button lead to the same throttled
        // submitAmount call.
        chargeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitAmount();
            }
        });

        // A prefilled rechargeAmount does more than fill the field: handleResponse then appends
        // the limit text without link text, and onSpanClicked does nothing.
        if (!TextUtils.isEmpty(rechargeAmount)) {
            amountEditText.setText(rechargeAmount);
        }

        // The watcher's verdict drives the enabled state of both buttons together.
        amountEditText.setInputAmountIsCorrect(correct -> setChargeEnabled(correct));

        View contentView = findViewById(R.id.ll_charge_root);
        View scrollView = findViewById(R.id.ll_scroll_layout);
        LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.keyboardPlace);
        // The custom keyboard has its own next-step button. It is set up below to mirror
        // chargeButton in text, colour and enabled state.
        keyboardHelper = new KeyboardHelper(getApplicationContext(), keyboardLayout, contentView, scrollView, 1);
        keyboardHelper.bindEditText(amountEditText.inputView);
        keyboardHelper.bindEditText(amountEditText.inputView);
        // keepOpen is set before show() so the keyboard stays up while the amount is edited.
        keyboardHelper.keepOpen = true;
        keyboardHelper.show();
        keyboardHelper.nextStepButton.setEnabled(false);
        keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(WalletChargeActivity.this, R.color.color_FFBBC0CB));
        keyboardHelper.nextStepButton.setText(getResources().getString(com.nearme.wallet.R.string.nfc_card_operate_recharge));

        keyboardHelper.nextStepButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                submitAmount();
            }
        });
        keyboardHelper.bindEditText(amountEditText.inputView);

        // FLAG_SECURE keeps screenshots and screen recording from capturing this window, which
        // shows card details and the PIN dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        registerEventBus();
        // submitAmount returns silently until this request's AccLimitRspVo has set accLimit.
        loadLimitAmount();
        loadBankCards();

    }

    /**
     * Reloads the limit once connectivity returns, since an earlier limit request may have failed
     * while offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (event != null && !event.isNoneNet()) {
            loadLimitAmount();
        }
    }

    /**
     * Keeps both buttons in step: disabled with grey text, or enabled with white text.
     */
    private void setChargeEnabled(boolean isEnabled) {

        if (!isEnabled) {
            chargeButton.setEnabled(false);
            chargeButton.setTextColor(ContextCompat.getColor(WalletChargeActivity.this, R.color.color_FFBBC0CB));

            keyboardHelper.nextStepButton.setEnabled(false);
            keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(WalletChargeActivity.this, R.color.color_FFBBC0CB));
        } else {
            chargeButton.setEnabled(true);
            chargeButton.setTextColor(ContextCompat.getColor(WalletChargeActivity.this, R.color.color_FFFFFF));

            keyboardHelper.nextStepButton.setEnabled(true);
            keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(WalletChargeActivity.this, R.color.color_FFFFFF));
        }
    }

    /**
     * False from PIN submission until a request failure, a wrong PIN or a top-up result without
     * retUrl. While false, onKeyDown swallows the back key.
     */
    boolean isIdle = true;

    @Override
    public void onPasswordComplete(View pinView, String encryptedPin) {
        pinInputView = pinView;
        isIdle = false;
        PinVerifyReq verifyReq = new PinVerifyReq();
        verifyReq.setEncryptedPin(encryptedPin);
        verifyReq.setSource("1");
        VerifyPSWReq pswReq = new VerifyPSWReq(verifyReq);
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(pswReq, requestCallback);
    }

    /**
     * Shared by the limit, pre-charge, PIN-verify and charge requests. Success passes the raw
     * response to handleResponse, which branches on its class.
     */
    UiTransactionListener requestCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int requestType, int statusCode, Object from, Object response) {
            handleResponse(response);
        }

        @Override
        public void onTransactionFailedUI(int requestType, int statusCode, Object errorCode, Object errorMsg) {
            // Any failure clears the busy state and the pending card refresh, whichever of the
            // four requests failed.
            hideLoading();
            isIdle = true;

            pendingCardRefresh = false;
            // The first-charge case reuses the card and the amount in cents that submitAmount
            // stored, with verify type "01". Any other error only shows its message as a toast.
            if (122029 == (Integer) errorCode) {
                //首次充值
                requestSmsCode("01", selectedCard.getVirtualCardNo(), chargeAmount);
            } else {
                if (errorMsg != null) {
                    String errorMsgInfo = (String) errorMsg;
                    ToastUtil.getInstance(WalletChargeActivity.this).showToast(errorMsgInfo, Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Set before leaving for the add-card page so onResume reloads the card list. Cleared by
     * either card-list result and by any requestCallback failure.
     */
    boolean pendingCardRefresh = false;

    @Override
    public void onClick(View v) {
        // Only the card selector row is handled, and only after a card-list load has set
        // cardState. The picker opens only when the raw response held at least one card.
        int i = v.getId();
        if (i == R.id.li_select_card && !TextUtils.isEmpty(cardState)) {
            if (NO_CARD_FLAG.equals(cardState)) {
                navigateToAddCard();
            } else if (bankCardListRsp != null && bankCardListRsp.getBankCards() != null && bankCardListRsp.getBankCards().size() > 0) {
                WalletBalenceBankCardSlecFragment
                        mDialog = new WalletBalenceBankCardSlecFragment(selectedCard, this.bankCards);
                mDialog.show(getSupportFragmentManager(), "custom");
            }
        }
    }

    /**
     * Sets pendingCardRefresh first so that returning to this page reloads the cards. Only step
     * "rp" adds onFinishCurrentPage=-1 to the bind-card URL.
     */
    private void navigateToAddCard() {
        pendingCardRefresh = true;
        if ("rp".equals(step)) {
            Navigator.navigateTo(WalletChargeActivity.this, WalletH5Urls.bindBankCardUrl + "&source=addDebit&step=" + step + "&onFinishCurrentPage=-1");
        } else {
            Navigator.navigateTo(WalletChargeActivity.this, WalletH5Urls.bindBankCardUrl + "&source=addDebit&step=" + step);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCard(BankCardSelectEvent event) {
        final BankCard card = event.card;
        if (null == card || null == card.getCardType()) {
            return;
        }

        if ("ADD_CARD".equals(card.getCardType())) {
            navigateToAddCard();
        } else {
            selectedCardNo = card.getVirtualCardNo();
            StatisticsUtils.sendViewDuration("10012", "002");
            if (!TextUtils.isEmpty(card.getBankLogo())) {
                bankLogoView.setImageUrl(card.getBankLogo());
            }
            // The label joins bank name, type label and last digits. For example, a debit card
            // ending 6789 reads as the bank name, the debit label and "(6789)".
            cardText.setText(card.getBankName() + getCardTypeLabel(card) + "(" + card.getCardLastDigits() + ")");
            selectedCard = card;
        }
    }

    /**
     * Amount text after leading zeros are stripped in submitAmount. The PIN dialog shows it.
     */
    String amountInput;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SELECT_CARD_KEY, selectedCardNo);
    }

    /**
     * Syncs the returned cards through CardSyncHelper and picks a default. The default is the
     * saved selectedCardNo if it is in the list, otherwise the first card.
     */
    UiTransactionListener<StBankCardListRspVo> bankCardListCallback = new UiTransactionListener<StBankCardListRspVo>() {
        @Override
        public void onTransactionSuccessUI(int requestCode, int serialId, Object from, StBankCardListRspVo rspVo) {
            hideLoading();
            pendingCardRefresh = false;
            if (rspVo != null) {
                bankCardListRsp = rspVo;
                if (rspVo.getBankCards() != null && rspVo.getBankCards().size() > 0) {
                    bankCards = CardSyncHelper.syncBankCards(rspVo.getBankCards());
                    if (bankCards != null && bankCards.size() > 0) {
                        cardState = HAS_CARD_FLAG;
                        bankLogoView.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(selectedCardNo)) {
                            if (bankCards.get(0) != null) {
                                BankCard card = bankCards.get(0);
                                if (!TextUtils.isEmpty(card.getBankLogo())) {
                                    bankLogoView.setImageUrl(card.getBankLogo());
                                }
                                cardText.setText(card.getBankName() + getCardTypeLabel(card) + "(" + card.getCardLastDigits() + ")");
                                selectedCard = card;
                            }
                        } else {
                            BankCard card = null;
                            // The loop does not stop at a match, so if two entries share a virtual
                            // number the later one wins. If none match, the previous selection and
                            // label stay as they were.
                            for (int j = 0; j < bankCards.size(); j++) {
                                if (selectedCardNo.equals(bankCards.get(j).getVirtualCardNo())) {
                                    card = bankCards.get(j);
                                }
                            }

                            if (card != null) {
                                if (!TextUtils.isEmpty(card.getBankLogo())) {
                                    bankLogoView.setImageUrl(card.getBankLogo());
                                }
                                cardText.setText(card.getBankName() + getCardTypeLabel(card) + "(" + card.getCardLastDigits() + ")");
                                selectedCard = card;
                            }
                        }
                    } else {
                        // A synced list that comes back empty is treated the same as a response
                        // with no cards.
                        cardState = NO_CARD_FLAG;
                        cardText.setText(R.string.add_bankcard);
                        bankLogoView.setVisibility(View.GONE);
                    }
                } else {

                    cardState = NO_CARD_FLAG;
                    cardText.setText(R.string.add_bankcard);
                    bankLogoView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int requestCode, int serialId, Object from, Object errorMsg) {
            hideLoading();
            pendingCardRefresh = false;
            // An empty cardState makes onClick ignore the selector until a later load succeeds.
            cardState = "";
            if (errorMsg != null) {
                String errorMsgInfo = (String) errorMsg;
                ToastUtil.getInstance(WalletChargeActivity.this).showToast(errorMsgInfo, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Handles every requestCallback success: account limit, pre-charge, PIN check and top-up
     * result, each identified by its class.
     */
    public void handleResponse(Object response) {
        if (response instanceof AccLimitRspVo) {
            accLimit = (AccLimitRspVo) response;
            // Account type "T" shows the limit text and "S" hides it. Any other value leaves the
            // intro view unchanged. Amounts are formatted for the current currency by
            // CurrencyUtils.
            if ("T".equals(accLimit.getSubAcctp())) {
                introView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rechargeAmount)) {
                    introView.appendClickableText(resources.getString(R.string.balance_charge_limited) + " " + CurrencyUtils.formatAmount(currency, accLimit.getTotalLimitAmt()) + " " + CurrencyUtils.getCurrencyName(currency) + ", "
                            + resources.getString(R.string.balance_charge_top) + " " + CurrencyUtils.formatAmount(currency, accLimit.getLimitAmt()) + " " + CurrencyUtils.getCurrencyName(currency) + "。", "", true);
                } else {
                    introView.appendClickableText(resources.getString(R.string.balance_charge_limited) + " " + CurrencyUtils.formatAmount(currency, accLimit.getTotalLimitAmt()) + " " + CurrencyUtils
                    .getCurrencyName(currency) + ", "
                            + resources.getString(R.string.balance_charge_top) + " " + CurrencyUtils.formatAmount(currency, accLimit.getLimitAmt()) + " " + CurrencyUtils.getCurrencyName(currency) + "。", resources.getString(R.string.balance_up), false);
                }
            } else if ("S".equals(accLimit.getSubAcctp())) {
                introView.setVisibility(View.GONE);
            }
        } else if (response instanceof PreTradeInfoRspVo) {
            // A pre-charge that passes (tradeStatus true) stores the trade token for the later
            // charge request and asks for the PIN.
            hideLoading();
            PreTradeInfoRspVo info = (PreTradeInfoRspVo) response;
            if (info.getTradeStatus()) {
                tradeToken = info.getTradeToken();
                if (pinDialog == null) {
                    // Built once and reused. Passing this activity as PasswordListener routes
                    // finished PINs to onPasswordComplete. Back hides the keyboard and dismisses
                    // after 350 ms through handler, whose pending runnables onDestroy removes.
                    pinDialog = new TransferVerifyDialog(this, currency, amountInput, 35).buildDialog().setBackPressListener((PassWordEditText.PasswordListener) this).setBackPressListener(new BackEditText.BackPressListener() {
                        @Override
                        public void onBackPressed() {
                            keyboardHelper.hide();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pinDialog.dialog.dismiss();
                                }
                            }, 350L);
                        }
                    });
                }
                // An already visible dialog only has its amount refreshed, so it is not shown
                // twice.
                if (!pinDialog.dialog.isShowing()) {
                    pinDialog.updateContent(currency, amountInput, 35);
                    pinDialog.showWithDelay();
                } else {
                    pinDialog.updateContent(currency, amountInput, 35);
                }
            } else {
                // A rejected pre-charge reports the single-transaction limit from the response.
                String errorMsg = resources.getString(R.string.balance_top_charge, CurrencyUtils.formatAmount(currency, info.getOnceLimit()));
                ToastUtil.getInstance(this).showToast(errorMsg, Toast.LENGTH_SHORT);
            }
        } else if (response instanceof VerifyPinRsp) {
            VerifyPinRsp rsp = (VerifyPinRsp) response;
            // A correct PIN sends the charge with the stored trade token and the new verify token.
            // isIdle stays false until the top-up result or a failure arrives.
            if (rsp.getCorrect()) {
                verifyToken = rsp.getToken();
                showLoading(R.string.balance_charge_loading, null);
                keyboardHelper.hide();
                pinDialog.dialog.dismiss();
                WalletChargeRequest request = new WalletChargeRequest(tradeToken, verifyToken);
                RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(request, requestCallback);
            } else {
                // A wrong PIN re-enables the back key. The message appears only if the PIN dialog
                // is still on screen.
                isIdle = true;
                if (pinDialog == null) {
                    return;
                }
                if (pinDialog.dialog.isShowing()) {
                    String errorMsg = rsp.getMsg();
                    boolean lock = rsp.getLock();
                    pinDialog.showError(errorMsg);
                }
            }
        } else if (response instanceof TopUpRspVo) {
            hideLoading();

            topUpResult = (TopUpRspVo) response;
            // With retUrl, the status, the URL-encoded fail reason and the paid amount are
            // appended before leaving this page. For example, status FAIL with reason "no funds"
            // appends "&status=FAIL&msg=no+funds&payAmount=...". A status other than FAIL,
            // PROCESSING or SUCCESS uses retUrl unchanged.
            if (!TextUtils.isEmpty(retUrl)) {
                String encodedFailMsg = "";
                String targetUrl = retUrl;
                if (!TextUtils.isEmpty(topUpResult.getFailReason())) {
                    try {
                        encodedFailMsg = URLEncoder.encode(topUpResult.getFailReason(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if ("FAIL".equals(topUpResult.getStatus())) {
                    targetUrl = retUrl + "&status=FAIL&msg=" + encodedFailMsg + "&payAmount=" + topUpResult.getPayAmount();
                } else if ("PROCESSING".equals(topUpResult.status)) {
                    targetUrl = retUrl + "&status=PROCESSING&msg=" + encodedFailMsg + "&payAmount=" + topUpResult.getPayAmount();
                } else if ("SUCCESS".equals(topUpResult.status)) {
                    targetUrl = retUrl + "&status=SUCCESS&msg=" + encodedFailMsg + "&payAmount=" + topUpResult.getPayAmount();
                }
                Navigator.navigateTo(WalletChargeActivity.this, targetUrl);
                finish();
            } else {
                // Without retUrl, the result page opens at once only while the page is in the
                // foreground. Otherwise topUpResult is kept and onResume opens it.
                isIdle = true;
                if (isForeground) {
                    if (TextUtils.isEmpty(topUpResult.getCommentUrl())) {
                        ChargeSuccessActivity.start(this, topUpResult);
                    } else {
                        Navigator.navigateTo(WalletChargeActivity.this, topUpResult.getCommentUrl());
                    }
                    topUpResult = null;
                }
            }
        }
    }

    /**
     * Cleared in onStop and set again in onResume. It decides whether a top-up result is shown now
     * or deferred.
     */
    private boolean isForeground = true;

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * Case-insensitive mapping: "3", "1" and "DEBIT" give the debit label, "2" and "CREDIT" give
     * the credit label, and anything else gives an empty label.
     */
    private String getCardTypeLabel(BankCard card) {
        if ("3".equalsIgnoreCase(card.getCardType())
                || "1".equalsIgnoreCase(card.getCardType())
                || "DEBIT".equalsIgnoreCase(card.getCardType())) {
            return resources.getString(R.string.balance_type_debit);
        } else if ("2".equalsIgnoreCase(card.getCardType())
                || "CREDIT".equalsIgnoreCase(card.getCardType())) {
            return resources.getString(R.string.balance_type_credit);
        }
        return "";
    }

    /**
     * Validates the typed amount, converts it to cents and checks it against the limit and the
     * card. If all checks pass, it starts the pre-charge.
     */
    public void submitAmount() {
        if (accLimit == null) {
            return;
        }

        String input = amountEditText.getInnerView().getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtil.getInstance(this).showToast(resources.getString(R.string.balance_charge_caution), Toast.LENGTH_SHORT);
            return;
        }

        // Strips leading zeros but keeps "0.": "007.5" becomes "7.5", "00.5" becomes "0.5", and
        // "000" becomes "", which BigDecimal rejects, so the caution toast shows.
        while (input.startsWith("0") && !input.startsWith("0.")) {
            input = input.substring(1);
        }
        amountInput = input;
        amountEditText.setText(input);
        long amount = 0;
        try {
            // Converts to cents and truncates any fraction below a cent. "12.5" gives 1250, and
            // "12.345" gives 1234.5, stored as 1234.
            amount = new BigDecimal(input).multiply(new BigDecimal(100)).longValue();
        } catch (Exception e) {
            ToastUtil.getInstance(this).showToast(resources.getString(R.string.balance_charge_caution), Toast.LENGTH_SHORT);
            return;
        }

        // Zero or negative amounts are rejected. For account types other than "S", the cents value
        // is also compared directly with accLimit.getLimitAmt().
        if (amount <= 0) {
            ToastUtil.getInstance(this).showToast(resources.getString(R.string.balance_charge_caution), Toast.LENGTH_SHORT);
            return;
        } else if (!"S".equals(accLimit.getSubAcctp())) {
            if (amount > accLimit.getLimitAmt()) {
                ToastUtil.getInstance(this).showToast(resources.getString(R.string.balance_charge_less), Toast.LENGTH_SHORT);
                return;
            }
        }

        // With no card, or with a credit card ("2" or "CREDIT"), the add-debit-card dialog shows
        // instead of charging.
        if (selectedCard == null) {
            showAddCardDialog();
            return;
        }

        if ("2".equals(selectedCard.getCardType()) || "CREDIT".equalsIgnoreCase(selectedCard.getCardType())) {
            showAddCardDialog();
        } else {
            showLoading(R.string.balance_charge_loading, null);


            // 需要把最近的银行卡，作为第一个银行卡，更新到数据库
            selectedCard.setSetTime(System.currentTimeMillis());
            CardDbHelper.saveBankCard(selectedCard);
            CardDbHelper.updateNfcCardSetTime(selectedCard.getVirtualCardNo());

            StatisticsUtils.sendViewDuration("10012", "003");
            keyboardHelper.hide();
            // chargeAmount is kept for the SMS resend and for the retried pre-charge after OTP
            // verification. The first pre-charge sends an empty token.
            chargeAmount = amount;
            requestPreCharge(selectedCard.getVirtualCardNo(), amount, currency, "");
        }
    }

    /**
     * Stores the serial number that onVerifyCode sends with the typed code. It creates the SMS
     * dialog on first use, or updates the phone text and code length while it is showing, and adds
     * the fragment if it is not attached.
     */
    UiTransactionListener<OtpSerialNoRspVO> otpCallback = new UiTransactionListener<OtpSerialNoRspVO>() {
        @Override
        public void onTransactionSuccessUI(int requestType, int statusCode, Object o, final OtpSerialNoRspVO vo) {
            if (vo == null) {
                return;
            }
            otpSerialNo = vo.getOtpSerialNo();

            if (smsCodeDialog == null) {
                smsCodeDialog = IntputSmsCodeDialog.newInstance(vo.getMobileNo(), vo.getVerifyCodeLength());
            } else {
                String mobileNo = vo.getMobileNo();
                Byte codeLength = vo.getVerifyCodeLength();
                if (smsCodeDialog.getDialog() != null && smsCodeDialog.getDialog().isShowing()) {
                    smsCodeDialog.detailText.setText(smsCodeDialog.getResources().getString(R.string.first_charge_intput_sms_code_detail) + mobileNo);
                    smsCodeDialog.codeInput.setTotalCount(codeLength.byteValue());
                    smsCodeDialog.codeInput.setRefreshTextLineLength(smsCodeDialog.codeInput.getWidth());
                    smsCodeDialog.codeInput.invalidate();
                }
            }
            if (!smsCodeDialog.isVisible() && !smsCodeDialog.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(smsCodeDialog, "IntputSmsCodeDialog").commitAllowingStateLoss();
            }

            // Both branches lock verification and start a one-second countdown on the shared
            // lazily created Timer. The countdown runs from the server's interval, or from 60
            // seconds when none is given.
            if (vo.getIntervalTime() == null) {
                if (smsCodeDialog != null) {
                    smsCodeDialog.verifyEnabled = false;
                }
                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                }

                countdownTask = new CountdownTask(60);
                if (countdownTimer != null) {
                    countdownTimer.schedule(countdownTask, 0, 1000);
                }
            } else {
                if (smsCodeDialog != null) {
                    smsCodeDialog.verifyEnabled = false;
                }
                if (countdownTimer == null) {
                    countdownTimer = new Timer();
                }
                countdownTask = new CountdownTask(vo.getIntervalTime());
                if (countdownTimer != null) {
                    countdownTimer.schedule(countdownTask, 0, 1000);
                }
            }
        }

        @Override
        public void onTransactionFailedUI(int requestType, int statusCode, Object errorCode, Object errorMsg) {
            // Error 112047 shows its message in a non-cancelable dialog. Other errors show a
            // toast.
            if (112047 == (Integer) errorCode) {
                if (errorMsg != null) {
                    String errorMsgStr = (String) errorMsg;

                    AlertDialog.Builder builder = new AlertDialog.Builder(WalletChargeActivity.this);
                    builder.setTitle(errorMsgStr);
                    builder.setNegativeButton(R.string.account_knowing, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false);
                    builder.create().show();
                }
            } else {
                if (errorMsg != null) {
                    String errorMsgStr = (String) errorMsg;
                    ToastUtil.getInstance(WalletChargeActivity.this).showToast(errorMsgStr, Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Holds a top-up result that arrived while the page was stopped, until onResume shows it.
     */
    private TopUpRspVo topUpResult;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGrade(JSFinishAllEvent operateEvent) {
        if ("upgradeAccount".equals(operateEvent.operateType) && Boolean.valueOf(operateEvent.operateResult)) {
            accLimit.setSubAcctp("S");
            introView.setVisibility(View.GONE);
        }
    }

    /**
     * Time of the last accepted span click, used to ignore repeat taps within 500 ms.
     */
    private long lastClickTime = 0;

    @Override
    public void onSpanClicked() {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        if (currentClickTime - lastClickTime > 500) {
            lastClickTime = currentClickTime;
        } else {
            return;
        }

        if (TextUtils.isEmpty(rechargeAmount)) {
            StatisticsUtils.sendViewDuration("10012", "001");
            if (TextUtils.isEmpty(notice)) {
                Navigator.navigateTo(this, WalletH5Urls.idEntityUrl + "&source=upgrade&bizType=1&actionType=" + actionType);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(WalletChargeActivity.this);
                if (!TextUtils.isEmpty(noticeTitle)) {
                    builder.setTitle(noticeTitle);
                    builder.setMessage(notice);
                } else {
                    builder.setTitle(notice);
                }
                builder.setPositiveButton(
                        R.string.upgrade_account,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                Navigator.navigateTo(WalletChargeActivity.this, WalletH5Urls.idEntityUrl + "&source=upgrade&bizType=1&actionType=" + actionType);
                            }
                        }).setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            }
        }
    }

    @Override
    public void onResume() {
        // Shows any deferred top-up result, reloads the limit on every resume and reloads cards
        // only if a refresh is pending.
        super.onResume();
        isForeground = true;

        if (topUpResult != null) {
            if (TextUtils.isEmpty(topUpResult.getCommentUrl())) {
                ChargeSuccessActivity.start(this, topUpResult);
            } else {
                Navigator.navigateTo(WalletChargeActivity.this, topUpResult.getCommentUrl());
            }
            topUpResult = null;
        }

        loadLimitAmount();
        if (pendingCardRefresh) {
            loadBankCards();
        }
        StatisticsUtils.sendPageEvent("10012");
    }

    @Override
    public void onDestroy() {
        // Drops the pending PIN-dialog dismissals, stops event delivery and cancels the countdown
        // timer before the views go away.
        handler.removeCallbacksAndMessages(null);
        unRegisterEventBus();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        super.onDestroy();
    }

    /**
     * payAmount is in cents. nfcToken is empty on the first attempt and carries the OTP token
     * after SMS verification. The PreTradeInfoRspVo comes back through requestCallback.
     */
    public void requestPreCharge(String cardNo, Long payAmount, String currencyCode, String nfcToken) {
        WalletPreChargeRequest preRequest = new WalletPreChargeRequest(cardNo, payAmount, currencyCode, nfcToken);
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(preRequest, requestCallback);
    }

    /**
     * A null verify flag does nothing. True stops the countdown, closes the SMS dialog and retries
     * the pre-charge with the OTP token. False resets the code input and shows the error in a
     * dialog.
     */
    UiTransactionListener<VerifySMSCodeRspVO> verifyCallback = new UiTransactionListener<VerifySMSCodeRspVO>() {
        @Override
        public void onTransactionSuccessUI(int requestType, int statusCode, Object o, VerifySMSCodeRspVO vo) {
            if (vo == null || vo.getVerify() == null) {
                return;
            } else if (vo.getVerify()) {
                countdownTask.cancel();
                if (smsCodeDialog != null) {
                    smsCodeDialog.dismiss();
                }
                requestPreCharge(selectedCard.getVirtualCardNo(), chargeAmount, currency, vo.getOtpToken());
            } else {
                if (smsCodeDialog != null) {
                    smsCodeDialog.showInputState();
                }

                String errorMsg = vo.getErrorMsg();

                AlertDialog.Builder builder = new AlertDialog.Builder(WalletChargeActivity.this);
                builder.setTitle(errorMsg);
                builder.setNegativeButton(R.string.account_knowing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
                builder.create().show();
            }
        }

        @Override
        public void onTransactionFailedUI(int requestType, int statusCode, Object errorCode, Object errorMsg) {
            if (smsCodeDialog != null) {
                smsCodeDialog.showInputState();
            }
            if (errorMsg != null) {
                String errorMsgStr = (String) errorMsg;
                ToastUtil.getInstance(WalletChargeActivity.this).showToast(errorMsgStr, Toast.LENGTH_SHORT);
            }
        }
    };

    private void loadBankCards() {
        // The result goes to bankCardListCallback, which fills bankCards, selectedCard and
        // cardState.
        BalanceBankCardListRequest cardRequest = new BalanceBankCardListRequest("", "top_up");
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(cardRequest, bankCardListCallback);
    }

    private void loadLimitAmount() {
        WalletLimitAmountRequest limitRequest = new WalletLimitAmountRequest();
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(limitRequest, requestCallback);
    }

    /**
     * Both callers pass verify type "01". The result is handled by otpCallback, which opens the
     * SMS dialog and starts the countdown.
     */
    public void requestSmsCode(String verifyType, String virtualCardNo, Long chargeAmount) {
        FirstChargeSendCodeRequest request = new FirstChargeSendCodeRequest(verifyType, virtualCardNo, chargeAmount);
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(request, otpCallback);
    }

    /**
     * Builds a new dialog on each call. Its confirm button goes to the add-card page, which also
     * marks the card list for reload.
     */
    private void showAddCardDialog() {
        DebitAddDialogBuilder builder = new DebitAddDialogBuilder(this, 1).buildDialog().setNonCancelableOutside();
        builder.setListener(new DebitAddDialogBuilder.OnConfirmListener() {
            @Override
            public void onConfirm() {
                navigateToAddCard();
            }
        });
        if (!builder.dialog.isShowing()) {
            builder.dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendCode(BankCardPlaceholder placeholder) {
        requestSmsCode("01", selectedCard.getVirtualCardNo(), chargeAmount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDebit(JSFinishAllEvent operateEvent) {
        if ("addDebit".equals(operateEvent.operateType) && Boolean.valueOf(operateEvent.operateResult)) {
            loadBankCards();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturn2SpacificPageEvent(JSReturn2SpacificPageEvent event) {
        if (event != null && pinDialog != null && pinDialog.dialog.isShowing()) {
            if (TextUtils.isEmpty(event.message)) {
                return;
            }
            pinDialog.showError("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!isIdle) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyCode(BankNameHolder holder) {
        if (holder != null) {
            String verifyCode = holder.name;
            FirstChargeVerifyCodeRequest request = new FirstChargeVerifyCodeRequest(otpSerialNo, verifyCode);
            RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(request, verifyCallback);
        }
    }

    Resources resources;
    FrameLayout rootLayout;
    Button chargeButton;
    CircleNetworkImageView bankLogoView;
    TextView cardText;
    ImageView backButton;
    ClickSpanView introView;
    BalanceEditText amountEditText;
    TextView cardTypeText;

    /**
     * Null until the first limit response arrives. While null, submitAmount does nothing.
     */
    AccLimitRspVo accLimit;
    StBankCardListRspVo bankCardListRsp;
    protected String currency;
    protected String fromSource;
    protected String rechargeAmount;
    protected String retUrl;
    protected String step = "top_up";
    protected String bizFrom = DEFAULT_BIZ_FROM;
    String amount;
    /**
     * NO_CARD_FLAG or HAS_CARD_FLAG after a card-list load, empty after a failed load, null before
     * the first response.
     */
    String cardState;
    private String selectedCardNo = "";
    private String actionType = "";
    private String notice = "";
    private String noticeTitle;
    BankCard selectedCard;
    /**
     * Cards as returned by CardSyncHelper. They are searched for the saved selection and handed to
     * the picker.
     */
    List<BankCard> bankCards;
    String verifyToken;
    String tradeToken;
    /**
     * Amount in cents from the last submitAmount that reached the pre-charge. The SMS flow reuses
     * it.
     */
    Long chargeAmount;
    KeyboardHelper keyboardHelper;

    /**
     * Created on the first passed pre-charge and reused afterwards.
     */
    TransferVerifyDialog pinDialog;
    private View pinInputView;
    private IntputSmsCodeDialog smsCodeDialog;
    private Timer countdownTimer;
    private CountdownTask countdownTask;
    private String otpSerialNo;

    /**
     * Created during construction, so it posts to the main thread. Used only for the delayed
     * PIN-dialog dismissal.
     */
    Handler handler = new Handler();

    /**
     * Runs on the Timer thread once a second and posts each update to the UI thread. Starting from
     * 60, it shows 60s down to 1s. On the 61st tick the value drops below zero, the resend text
     * comes back in the link colour and verification is unlocked.
     */
    final class CountdownTask extends TimerTask {
        private int remainingSeconds;

        public CountdownTask(int seconds) {
            this.remainingSeconds = seconds;
        }

        @Override
        public void run() {
            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (smsCodeDialog != null) {
                        smsCodeDialog.setCountdownText(getResources().getString(R.string.fetch_verify_code_again) + " " + remainingSeconds + "s", R.color.color_9B9B9B);
                        remainingSeconds--;
                        if (remainingSeconds < 0) {
                            smsCodeDialog.verifyEnabled = true;
                            smsCodeDialog.setCountdownText(AppUtil.getAppContext().getResources().getString(R.string.fetch_verify_code_again), com.nearme.wallet.R.color.color_007AFF);
                            // Cancels only this task. The Timer stays alive for the next send and
                            // is cancelled in onDestroy.
                            cancel();
                        }
                    }
                }
            });

        }
    }
}
