/*
 * Lets the user withdraw wallet balance to a bank card. onCreate reads the currency and available
 * amount, builds the amount input and custom keyboard, and requests the withdrawable card list.
 * Every network response (card list, pre-withdraw, PIN check, withdraw) returns through the one
 * transactionCallback into handleResult, which branches on the response class. A withdrawal runs
 * in a fixed order: submitWithdraw validates the amount and card and sends the pre-withdraw
 * request; success opens the PIN dialog; onPasswordComplete sends PIN verification; a correct PIN
 * sends the withdraw request with the stored trade and PIN tokens. Event bus subscriptions reload
 * cards after the network returns or a debit card is added, and the result page waits for onResume
 * if the activity is stopped.
 */
package com.nearme.wallet.bank.balance.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.nearme.wallet.bank.balance.request.WalletPreWithdrawRequest;
import com.nearme.wallet.bank.balance.request.WalletWithdrawRequest;
import com.nearme.wallet.bank.balance.view.BalanceEditText;
import com.nearme.wallet.bank.balance.view.ClickSpanView;
import com.nearme.wallet.bank.balance.view.DebitAddDialogBuilder;
import com.nearme.wallet.bank.balance.view.TransferVerifyDialog;
import com.nearme.wallet.bank.net.VerifyPSWReq;
import com.nearme.wallet.bank.payment.net.BalanceBankCardListRequest;
import com.nearme.wallet.common.DeviceStatusDispatcher;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.BankCard;
import com.nearme.wallet.domain.req.PinVerifyReq;
import com.nearme.wallet.domain.rsp.PreTradeInfoRspVo;
import com.nearme.wallet.domain.rsp.StBankCardListRspVo;
import com.nearme.wallet.domain.rsp.VerifyPinRsp;
import com.nearme.wallet.domain.rsp.WithdrawRspVo;
import com.nearme.wallet.event.BankCardSelectEvent;
import com.nearme.wallet.event.JSReturn2SpacificPageEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.ui.BackEditText;
import com.nearme.wallet.ui.PassWordEditText;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listener interfaces so the activity itself handles the card-row click, touches on
 * several views, the withdraw-all span and PIN completion.
 */
public class WalletWithdrawActivity extends BaseActivityEx implements View.OnClickListener, View.OnTouchListener, ClickSpanView.ClickSpanListener, PassWordEditText.PasswordListener {
    /**
     * Values of cardStatus, set by the card list response; onClick opens the add-card page for
     * STATUS_NO_CARD and the card picker otherwise.
     */
    private static String STATUS_NO_CARD = "0";
    private static String STATUS_HAS_CARD = "1";
    /**
     * Bundle key that keeps selectedCardNo across recreation, so the next card list response
     * reselects the same card.
     */
    private static String KEY_SELECTED_CARD_NO = "SELECTCARDNO";

    protected String currency;
    protected String amount;
    /**
     * Set when leaving for the bind-card page so that onResume refetches cards. It is cleared by a
     * card list response or by any failed request.
     */
    boolean needReloadCards = false;

    Button btnWithdraw;
    BalanceEditText etInput;

    Resources res;
    FrameLayout flRoot;

    TransferVerifyDialog verifyDialog;
    KeyboardHelper keyboardHelper;

    BankCard selectedCard;
    List<BankCard> bankCards;
    CircleNetworkImageView bankLogoView;
    TextView bankNameView;

    ClickSpanView introView;
    ImageView backView;

    /**
     * Comes from a successful pre-withdraw response and is sent with pinToken in the final
     * withdraw request.
     */
    String tradeToken;

    /**
     * Virtual card number of the chosen card. While empty, a card list response selects the first
     * card in the list.
     */
    private String selectedCardNo = "";
    /**
     * Null until the first card list response, and onClick ignores the card row until then.
     */
    private String cardStatus;
    TextView cardTypeText;
    /**
     * Withdraw result received while the activity was stopped; onResume opens the result page for
     * it and then clears it.
     */
    private WithdrawRspVo pendingWithdrawRsp;
    /**
     * False after onStop and true again in onResume, so handleResult only navigates while the
     * activity is in the foreground.
     */
    private boolean resumed = true;
    Handler handler = new Handler();
    private boolean amountValid;
    private View pinInputView;
    /**
     * Entered amount after leading zeros are removed; it is shown in the PIN dialog.
     */
    String inputAmount;
    /**
     * While false, onKeyDown swallows the back key. It goes false when a PIN is sent and true
     * again on a request failure, a wrong PIN or a withdraw result.
     */
    boolean backBlocked = true;
    /**
     * Overwritten in onCreate from the "isFromBalance" extra and passed on to the success page.
     */
    boolean fromBalance = true;

    // 网络状态改变时重新加载银行卡
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Null events and events that report no network are ignored.
        if (event != null && !event.isNoneNet()) {
            loadBankCards();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdraw);
        DeviceStatusDispatcher.getInstance(this);
        // Needed before the @Subscribe methods below can receive events; onDestroy unregisters.
        registerEventBus();
        if (savedInstanceState != null) {
            // Restores the chosen card number so the card list loaded at the end of onCreate
            // reselects that card rather than the first one.
            selectedCardNo = savedInstanceState.getString(KEY_SELECTED_CARD_NO);
        }

        // 货币
        currency = getIntent().getStringExtra("currency");
        // 金额
        amount = getIntent().getStringExtra("amount");
        // Defaults to false when the extra is absent, replacing the field's initial true.
        fromBalance = getIntent().getBooleanExtra("isFromBalance", false);

        setTitle(getResources().getString(R.string.balance_withdraw));
        res = getResources();

        // 主布局
        flRoot = Views.findViewById(this, R.id.ll_charge_root);
        // 提现按钮
        btnWithdraw = Views.findViewById(this, R.id.btn_withdraw);
        // 银行logo
        bankLogoView = Views.findViewById(this, R.id.iv_charge_logo);
        // 银行名称
        bankNameView = Views.findViewById(this, R.id.tv_charge_card);
        // 返回按钮
        backView = Views.findViewById(this, R.id.iv_charge_back);
        // 可取金额
        introView = Views.findViewById(this, R.id.tv_charge_intro);
        // 输入提现金额
        etInput = Views.findViewById(this, R.id.et_charge_input);

        // 付款方式
        cardTypeText = Views.findViewById(this, R.id.tv_card_type);
        cardTypeText.setText(res.getString(R.string.balance_withdraw_card));

        etInput.updateTip(2, currency, amount);
        etInput.addInputWatcher();

        // Both withdraw triggers start disabled and greyed until the input view reports a valid
        // amount through updateWithdrawEnabled.
        btnWithdraw.setEnabled(false);
        btnWithdraw.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
        if (!TextUtils.isEmpty(amount)) {
            // The amount extra must be a whole number string: Long.parseLong throws on a decimal
            // or non-numeric value. An amount of "0" builds the withdraw-all span with isZero
            // true.
            boolean isZero = Long.parseLong(amount) == 0;
            introView.appendClickableText(res.getString(R.string.balance_extra_str) + " "
                    + CurrencyUtils.formatAmount(currency, Long.valueOf(amount))
                    + " " + CurrencyUtils.getCurrencyName(currency) + ", ", res.getString(R.string.balance_withdraw_all), isZero
            );
        }
        // onTouch returns false, so these touch listeners never consume events and normal clicks
        // still fire.
        flRoot.setOnTouchListener(this);
        btnWithdraw.setOnTouchListener(this);
        bankNameView.setOnTouchListener(this);
        introView.setOnTouchListener(this);
        introView.setListener(this);

        btnWithdraw.setText(res.getString(R.string.balance_widthdraw_now));
        // 选卡界面
        Views.findViewById(this, R.id.li_select_card).setOnClickListener(this);
        // 提现
        btnWithdraw.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View v) {
                submitWithdraw();
            }
        });

        // The input view reports validity as the text changes; updateWithdrawEnabled keeps both
        // buttons in step with it.
        etInput.setInputAmountIsCorrect(isCorrect -> updateWithdrawEnabled(isCorrect));

        final View root = findViewById(R.id.ll_charge_root);
        final View content = findViewById(R.id.ll_scroll_layout);
        final LinearLayout bottom = (LinearLayout) findViewById(R.id.keyboardPlace);
        keyboardHelper = new KeyboardHelper(getApplicationContext(), bottom, root, content, 1);
        keyboardHelper.bindEditText(etInput.inputView);
        keyboardHelper.bindEditText(etInput.inputView);
        // keepOpen plus show() opens the custom keyboard at start. Its next-step button is styled
        // and wired like btnWithdraw so either one can submit.
        keyboardHelper.keepOpen = true;
        keyboardHelper.show();
        keyboardHelper.nextStepButton.setEnabled(false);
        keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
        keyboardHelper.nextStepButton.setText(this.getResources().getString(R.string.balance_widthdraw_now));
        keyboardHelper.nextStepButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void onThrottledClick(View v) {
                submitWithdraw();
            }
        });
        keyboardHelper.bindEditText(etInput.inputView);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //设置当前窗口内容不可被捕捉

        // First card list request; the StBankCardListRspVo branch of handleResult fills the card
        // row.
        loadBankCards();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current card so it can be reselected after recreation.
        outState.putString(KEY_SELECTED_CARD_NO, selectedCardNo);
    }

    /**
     * 银行卡类型文案，1、3、DEBIT:借记卡；2、CREDIT:信用卡
     */
    private String getCardTypeLabel(BankCard card) {
        String typeLabel = "";
        // The literals are the receivers of equalsIgnoreCase, so a null card type falls through to
        // an empty label. For example, type "debit" matches DEBIT and gives the debit label, while
        // an unknown type gives "" and the bank name shows without a type.
        if ("3".equalsIgnoreCase(card.getCardType()) || "1".equalsIgnoreCase(card.getCardType())
                || "DEBIT".equalsIgnoreCase(card.getCardType())) {
            typeLabel = res.getString(R.string.balance_type_debit);
        } else if ("2".equalsIgnoreCase(card.getCardType()) || "CREDIT".equalsIgnoreCase(card.getCardType())) {
            typeLabel = res.getString(R.string.balance_type_credit);
        }

        return typeLabel;
    }

    /**
     * Keeps btnWithdraw and the keyboard's next-step button in the same enabled state and colour,
     * and records the validity in amountValid.
     */
    private void updateWithdrawEnabled(boolean isEnabled) {
        amountValid = isEnabled;
        if (!amountValid) {
            btnWithdraw.setEnabled(false);
            btnWithdraw.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
            keyboardHelper.nextStepButton.setEnabled(false);
            keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
        } else {
            btnWithdraw.setEnabled(true);
            btnWithdraw.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF));
            keyboardHelper.nextStepButton.setEnabled(true);
            keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF));
        }
    }

    public void hideKeyBoard(View v) {
        // Hides the system soft keyboard for v's window; this is separate from the custom
        // keyboardHelper.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 全部提现
     */
    @Override
    public final void onSpanClicked() {
        // The span exists only when amount was non-empty in onCreate, so Long.valueOf here parses
        // the same value that onCreate already parsed. The input is filled with the whole
        // available amount, formatted for the currency.
        StatisticsUtils.sendViewDuration("10013", "004");
        etInput.setText(CurrencyUtils.formatAmount(currency, Long.valueOf(amount)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.li_select_card) {
            // Taps are ignored until the first card list response sets cardStatus.
            if (TextUtils.isEmpty(cardStatus)) {
                return;
            }
            if (STATUS_NO_CARD.equals(cardStatus)) {
                openAddCard();
            } else if (bankCards != null && bankCards.size() >= 0) {
                // Opens the card picker with the current selection and list; onSelectCard applies
                // cards delivered as BankCardSelectEvent.
                WalletBalenceBankCardSlecFragment dialogFragment = new WalletBalenceBankCardSlecFragment(selectedCard, bankCards);
                dialogFragment.show(getSupportFragmentManager(), "custom");
            }
        }

    }

    // 进入绑卡页
    private void openAddCard() {
        // Ensures onResume reloads the card list when the user comes back from the bind-card page.
        needReloadCards = true;
        Navigator.openUrl(this,  WalletH5Urls.bindBankCardUrl  + "&source=addDebit&step=withdraw");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCard(BankCardSelectEvent event) {
        BankCard card = event.card;
        // Null cards or card types are ignored. The card type "ADD_CARD" goes to the bind page.
        // Any other type becomes the selection and shows as bank name, type label and "(last
        // digits)"; the logo changes only when a logo URL is present.
        if (card != null && card.getCardType() != null) {
            if ("ADD_CARD".equals(card.getCardType())) {
                openAddCard();
            } else {
                selectedCardNo = card.getVirtualCardNo();
                if (!TextUtils.isEmpty(card.getBankLogo())) {
                    bankLogoView.setImageUrl(card.getBankLogo());
                }
                bankNameView.setText(card.getBankName() + getCardTypeLabel(card) + "(" + card.getCardLastDigits() + ")");
                selectedCard = card;
                StatisticsUtils.sendViewDuration("10013", "005");
            }
        }
    }

    /**
     * 提交，检查金额是否合法
     */
    public final void submitWithdraw() {
        // Validates in order: non-empty text, a positive value in hundredths, a selected card that
        // is not a credit card. The first check that fails shows a toast or the add-card dialog
        // and stops.
        String s = etInput.getInnerView().getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            ToastUtil.getInstance(this).showToast(res.getString(R.string.balance_withdraw_caution), 0);
            return;
        }

        // 过滤掉多余的 0
        while (s.startsWith("0") && !s.startsWith("0.")) {
            s = s.substring(1);
        }
        inputAmount = s;
        etInput.setText(s);

        long amountLong = 0;
        try {
            // Converts to hundredths and truncates: "12.34" gives 1234, and "0.001" gives 0, which
            // the next check rejects. Text that is not a number throws and shows the caution
            // toast.
            BigDecimal mul1 = new BigDecimal(s).multiply(new BigDecimal(100));
            amountLong = mul1.longValue();
        } catch (Exception e) {
            ToastUtil.getInstance(this).showToast(res.getString(R.string.balance_withdraw_caution), 0);
            return;
        }

        if (amountLong <= 0) {
            ToastUtil.getInstance(this).showToast(res.getString(R.string.balance_withdraw_caution), 0);
            return;
        }

        // 未选择银行卡时弹框
        if (selectedCard == null) {
            showAddCardDialog();
            return;
        } else {
            // 信用卡提弹框
            if ("2".equals(selectedCard.getCardType()) || "CREDIT".equalsIgnoreCase(selectedCard.getCardType())) {
                showAddCardDialog();
                return;
            }
        }

        // The pre-withdraw branch of handleResult or onTransactionFailedUI hides this loading
        // view.
        showLoading(R.string.balance_withdraw_loading, null);

        // Stamps and stores the card's set time locally before the request is sent, so this
        // happens even if the request later fails.
        selectedCard.setSetTime(System.currentTimeMillis());
        CardDbHelper.saveBankCard(selectedCard);
        CardDbHelper.updateNfcCardSetTime(selectedCard.getVirtualCardNo());

        StatisticsUtils.sendViewDuration("10013", "006");
        keyboardHelper.hide();
        // The amount goes in hundredths with the currency; the PreTradeInfoRspVo reply comes back
        // to handleResult.
        WalletPreWithdrawRequest request = new WalletPreWithdrawRequest(selectedCard.getVirtualCardNo(), Long.valueOf(amountLong), currency);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, transactionCallback);
    }

    @Override
    public final void onPasswordComplete(View view, String pin) {
        pinInputView = view;
        // Blocks the back key while the PIN check and any following withdraw request are in
        // flight.
        backBlocked = false;
        PinVerifyReq req = new PinVerifyReq();
        // The string from the password view is passed unchanged as the request's encrypted PIN.
        req.setEncryptedPin(pin);
        req.setSource("1");
        VerifyPSWReq verifyReq = new VerifyPSWReq(req);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(verifyReq, transactionCallback);
    }

    /**
     * Set from a correct PIN response and sent with tradeToken in the withdraw request.
     */
    String pinToken;

    /**
     * One callback serves all four request types; handleResult tells the responses apart by class.
     */
    public UiTransactionListener transactionCallback = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int what, int code, Object msg, Object response) {
            handleResult(response);
        }

        @Override
        public final void onTransactionFailedUI(int what, int code, Object msg, Object response) {
            // Any failure hides loading, lets the back key through again, cancels a pending card
            // reload and shows the response as the toast text.
            hideLoading();
            backBlocked = true;
            needReloadCards = false;
            ToastUtil.getInstance(WalletWithdrawActivity.this).showToast((String) response, 0);
        }
    };

    public final void handleResult(Object result) {
        if (result instanceof PreTradeInfoRspVo) {
            hideLoading();
            PreTradeInfoRspVo rsp = (PreTradeInfoRspVo) result;
            // If the trade is allowed, the token is stored and the PIN dialog is shown. Otherwise
            // a toast shows the single-withdrawal limit, formatted for the currency.
            if (rsp.getTradeStatus()) {
                tradeToken = rsp.getTradeToken();
                // The dialog is built once and reused; later pre-withdraw replies only refresh its
                // amount.
                if (verifyDialog == null) {
                    // The two setBackPressListener overloads register this activity for PIN
                    // completion and a back-press handler. The handler hides the keyboard and
                    // dismisses the dialog 350 ms later; onDestroy removes a pending dismiss.
                    verifyDialog = new TransferVerifyDialog(this, currency, inputAmount, 36).buildDialog().setBackPressListener((PassWordEditText.PasswordListener) this).setBackPressListener(new BackEditText.BackPressListener() {
                        @Override
                        public final void onBackPressed() {
                            keyboardHelper.hide();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    verifyDialog.dialog.dismiss();
                                }
                            }, 350L);

                        }
                    });
                }
                // A hidden dialog is refreshed and shown after a delay; a visible one is only
                // refreshed.
                if (!verifyDialog.dialog.isShowing()) {
                    verifyDialog.updateContent(currency, inputAmount, 36);
                    verifyDialog.showWithDelay();
                } else {
                    verifyDialog.updateContent(currency, inputAmount, 36);
                }
            } else {
                ToastUtil.getInstance(this).showToast(res.getString(R.string.balance_top_withdraw, CurrencyUtils.formatAmount(currency, rsp.getOnceLimit())), 0);
            }
        } else if (result instanceof VerifyPinRsp) {
            VerifyPinRsp rsp = (VerifyPinRsp) result;
            // A correct PIN closes the dialog and keyboard and sends the withdraw request with
            // both tokens. A wrong PIN lets the back key through again and shows the server
            // message in the dialog if it is open.
            if (rsp.getCorrect()) {
                pinToken = rsp.getToken();
                showLoading(R.string.balance_withdraw_loading, null);
                keyboardHelper.hide();
                verifyDialog.dialog.dismiss();
                WalletWithdrawRequest request = new WalletWithdrawRequest(tradeToken, pinToken);
                RequestDispatcher.getInstance(AppUtil.getAppContext());
                RequestDispatcher.execute(request, transactionCallback);
            } else {
                backBlocked = true;
                if (verifyDialog != null && verifyDialog.dialog.isShowing()) {
                    verifyDialog.showError(rsp.getMsg());
                }
            }
        } else if (result instanceof WithdrawRspVo) {
            hideLoading();
            backBlocked = true;
            pendingWithdrawRsp = (WithdrawRspVo) result;

            // Navigates now only while resumed: the success page when there is no comment URL,
            // otherwise that URL. If not resumed, the result stays in pendingWithdrawRsp for
            // onResume.
            if (resumed) {
                if (TextUtils.isEmpty(pendingWithdrawRsp.getCommentUrl())) {
                    WithDrawSuccessActivity.launch(this, pendingWithdrawRsp, fromBalance);
                } else {
                    Navigator.openUrl(this, pendingWithdrawRsp.getCommentUrl());
                }
                pendingWithdrawRsp = null;
            }
        } else if (result instanceof StBankCardListRspVo) {
            hideLoading();
            StBankCardListRspVo rspVo = (StBankCardListRspVo) result;
            // A card list reply always cancels a pending reload, even when it leads to the no-card
            // state.
            needReloadCards = false;
            if (rspVo != null) {
                if (rspVo.getBankCards() != null && rspVo.getBankCards().size() > 0) {
                    bankCards = CardSyncHelper.syncBankCards(rspVo.getBankCards());
                    // A synced list that comes back empty is treated like an empty response:
                    // no-card state, add-card text and a hidden logo.
                    if (bankCards == null || bankCards.size() <= 0) {
                        cardStatus = STATUS_NO_CARD;
                        bankNameView.setText(R.string.add_bankcard);
                        bankLogoView.setVisibility(View.GONE);
                    } else {
                        cardStatus = STATUS_HAS_CARD;
                        BankCard cardFrist = null;
                        bankLogoView.setVisibility(View.VISIBLE);
                        // With no remembered card number, the first card is selected.
                        if (TextUtils.isEmpty(selectedCardNo)) {
                            if (bankCards.get(0) != null) {
                                selectedCard = bankCards.get(0);
                                bankNameView.setText(selectedCard.getBankName() + getCardTypeLabel(selectedCard) + "("
                                        + selectedCard.getCardLastDigits() + ")");
                                if (!TextUtils.isEmpty(selectedCard.getBankLogo())) {
                                    bankLogoView.setImageUrl(selectedCard.getBankLogo());
                                }
                            }
                        } else {
                            // Scans the whole list, so the last card with a matching virtual
                            // number wins. With no match, selectedCard and the card row keep their
                            // earlier values.
                            for (int i = 0; i < bankCards.size(); i++) {
                                if (selectedCardNo.equals(bankCards.get(i).getVirtualCardNo())) {
                                    cardFrist = bankCards.get(i);
                                }
                            }
                            if (cardFrist != null) {
                                if (!TextUtils.isEmpty(cardFrist.getBankLogo())) {
                                    bankLogoView.setImageUrl(cardFrist.getBankLogo());
                                }
                                bankNameView.setText(cardFrist.getBankName() + getCardTypeLabel(cardFrist) + "("
                                        + cardFrist.getCardLastDigits() + ")");
                                selectedCard = cardFrist;
                            }
                        }
                    }
                } else {
                    cardStatus = STATUS_NO_CARD;
                    bankNameView.setText(R.string.add_bankcard);
                    bankLogoView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the activity as not in the foreground so a withdraw result is held rather than
        // opened.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Delivers a withdraw result that arrived while the activity was stopped, then clears it
        // so it opens only once.
        if (pendingWithdrawRsp != null) {
            if (TextUtils.isEmpty(pendingWithdrawRsp.getCommentUrl())) {
                WithDrawSuccessActivity.launch(this, pendingWithdrawRsp, fromBalance);
            } else {
                Navigator.openUrl(this, pendingWithdrawRsp.getCommentUrl());
            }
            pendingWithdrawRsp = null;
        }

        // Refetches cards after returning from the bind-card page opened by openAddCard.
        if (needReloadCards) {
            loadBankCards();
        }
        StatisticsUtils.sendPageEvent("10013");
    }

    private void loadBankCards() {
        // 加载卡片列表
        BalanceBankCardListRequest request = new BalanceBankCardListRequest("", "withdraw"/* 可提现*/);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, transactionCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAll(String event) {
        // Finishes only on this exact string event; other string events are ignored.
        if ("eventesage".equals(event)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the delayed dialog dismiss so it cannot run after the activity is destroyed,
        // then unregisters and releases the keyboard.
        handler.removeCallbacksAndMessages(null);
        unRegisterEventBus();
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        super.onDestroy();
    }

    private void showAddCardDialog() {
        // A new dialog is built on each call and cannot be dismissed by touching outside it;
        // confirming opens the bind-card page.
        DebitAddDialogBuilder debitDialog = new DebitAddDialogBuilder(this, 2).buildDialog().setNonCancelableOutside();
        debitDialog.setListener(new DebitAddDialogBuilder.OnConfirmListener() {
            @Override
            public final void onConfirm() {
                openAddCard();
            }
        });
        if (!debitDialog.dialog.isShowing()) {
            debitDialog.dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDebit(JSFinishAllEvent event) {
        // Boolean.valueOf(String) is true only for "true" in any case, so a null or other result
        // does not reload.
        if ("addDebit".equals(event.operateType) && Boolean.valueOf(event.operateResult)) {
            loadBankCards();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturn2SpacificPageEvent(JSReturn2SpacificPageEvent event) {
        if (event != null && verifyDialog != null) {
            // Only acts while the PIN dialog is open and the event has a non-empty message; it
            // then calls showError with an empty string.
            if (verifyDialog.dialog.isShowing()) {
                String message = event.message;
                if (!TextUtils.isEmpty(message)) {
                    verifyDialog.showError("");
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Android's back key. It is consumed while backBlocked is false, that is,
        // while a PIN check or withdraw request is pending.
        if (4 == keyCode && !backBlocked) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the three extras that onCreate reads. amount must be a whole-number string because
     * onCreate parses it with Long.parseLong.
     */
    public static void launch(Activity from, String currency, String amount, boolean isFromBalance) {
        Intent intent = new Intent(from, WalletWithdrawActivity.class);
        intent.putExtra("currency", currency);
        intent.putExtra("amount", amount);
        intent.putExtra("isFromBalance", isFromBalance);
        from.startActivity(intent);
    }
}
