/*
 * Collects a mobile number before a transit card is opened or migrated, then hands off to the next
 * step. The "operationType" extra picks the mode. Any value other than -1 means guide mode: the
 * number is saved against the guide card's aid and passed to
 * SysGuideNfcOpenAndMigrateCardActivity. Otherwise, in card-detail mode, onCplcReady reads the
 * extras and loadCardDetail fetches a CardDetailRsp using the base class's cplc. A click then
 * saves the number and routes by openType to the wait, move-out or move-in page. Every exit goes
 * through finish(), including a ValueEvent received on the main thread.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.event.ValueEvent;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneContinueOpenActivity extends BusBaseActivity {
    /**
     * Stays null until loadCardDetail succeeds, and it is never set in guide mode.
     */
    private CardDetailRsp cardDetail;
    private String appCode;
    private SysGuideCardListDto cardListDto;
    private ImageView infoIcon;
    private EditText mobileInput;
    /**
     * Comes from the "MIGRATE_AMOUNT" extra, defaulting to 0, and is forwarded only to the wait
     * and move-in pages.
     */
    private int migrateAmount;
    private NearButton openButton;
    /**
     * Overwritten from the "nfcOpenType" extra in card-detail mode, so this default survives only
     * in guide mode.
     */
    private String openType = "shiftin";
    private String cardStatus = "OPENING";
    private TextView titleView;
    /**
     * -1 selects card-detail mode, and any other value is forwarded unchanged to the guide
     * open/migrate activity.
     */
    private int operationType = -1;

    public PhoneContinueOpenActivity() {
        applyThemeRes(R.style.AppNoTitleTheme);
    }

    @Override
    protected final String requestCplc() {
        return "Wallet_001001 016 ";
    }

    @Override
    public final void onCplcReady() {
        // Views are inflated here rather than in a constructor or creation hook, so bindViews and
        // every click path depend on this callback having run.
        setContentView(R.layout.activity_jing_jin_ji_continue_open, false);
        Intent openCardIntent = getIntent();
        if (openCardIntent != null) {
            int intExtra = openCardIntent.getIntExtra("operationType", -1);
            this.operationType = intExtra;
            // Guide mode needs no network call: the card data arrives in the intent, and the
            // appCode and openType extras are not read.
            if (intExtra != -1) {
                this.cardListDto = (SysGuideCardListDto) getIntent().getSerializableExtra("cardListDto");
                bindViews();
                return;
            }
            // Card-detail mode: these extras decide the routing later done in onClick.
            this.appCode = openCardIntent.getStringExtra("appCode");
            this.openType = openCardIntent.getStringExtra("nfcOpenType");
            this.cardStatus = openCardIntent.getStringExtra("nfcCardStatus");
            this.migrateAmount = openCardIntent.getIntExtra("MIGRATE_AMOUNT", 0);
            LogUtil.d(this.TAG, "openType:" + this.openType);
            bindViews();
            // Bound before loading so the screen is visible under the loading indicator, while the
            // open click still waits for cardDetail.
            loadCardDetail();
            return;
        }
        // Without an intent neither mode can start, so the page closes at once.
        ToastUtils.showToast(this, R.string.param_error);
        finish();
    }

    private void bindViews() {
        this.infoIcon = (ImageView) findViewById(R.id.name);
        this.titleView = (TextView) findViewById(R.id.title);
        this.mobileInput = (EditText) findViewById(R.id.enter_mobile);
        this.openButton = (NearButton) findViewById(R.id.open);
        // Only the exact value "OPENING" picks the opening texts; any other value, such as guide
        // mode's default "shiftin", shows the migrate texts.
        this.titleView.setText(getString("OPENING".equals(this.openType) ? R.string.continue_opening : R.string.continue_migrate));
        this.openButton.setText(getString("OPENING".equals(this.openType) ? R.string.card_list_open : R.string.card_list_migrate));
        setOnclickListenerNonDouble(this.infoIcon);
        this.mobileInput.addTextChangedListener(new TextWatcher() {
            // Carried between callbacks because formatCardNumberInput takes the previous cursor
            // position and returns the new one.
            private int cursorPosition;

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                this.cursorPosition = WalletStringUtils.formatCardNumberInput(s, PhoneContinueOpenActivity.this.mobileInput, this.cursorPosition);
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // Any non-empty text, even one that is not a valid number yet, turns the button
                // on; validation happens in onClick.
                if (editable.toString().length() > 0) {
                    PhoneContinueOpenActivity.this.openButton.setEnabled(true);
                    PhoneContinueOpenActivity.this.openButton.setClickable(true);
                    PhoneContinueOpenActivity.this.openButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_007AFF));
                    PhoneContinueOpenActivity.this.openButton.setTextColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_FFFFFF));
                    PhoneContinueOpenActivity.this.openButton.setTextColor(PhoneContinueOpenActivity.this.getResources().getColor(R.color.color_ffffff));
                    return;
                }
                // disableOpenButton changes only clickability and colours, so setEnabled(false) is
                // needed here as well.
                PhoneContinueOpenActivity.this.openButton.setEnabled(false);
                PhoneContinueOpenActivity.this.disableOpenButton();
                PhoneContinueOpenActivity.this.openButton.setTextColor(PhoneContinueOpenActivity.this.getResources().getColor(R.color.color_jing_jin_ji_txt));
            }
        });
        // The field is normally empty when bound, so the button starts in its disabled look before
        // any typing.
        if (TextUtils.isEmpty(this.mobileInput.getText().toString())) {
            disableOpenButton();
        }
        setOnclickListenerNonDouble(this.openButton);
        setOnclickListenerNonDouble(findViewById(R.id.tv_title_right));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.name) {
            // The info icon only shows an explanatory dialog, and its single button dismisses it.
            new AlertDialog.Builder(getActivity()).setTitle(R.string.card_phone_info_title).setMessage(R.string.card_phone_info_msg).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            }).show();
            return;
        }
        if (id == R.id.open) {
            // Spaces are stripped so separators in the field are not counted, e.g. "138 0000 0000"
            // is checked and stored as "13800000000".
            String trim = this.mobileInput.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(trim)) {
                ToastUtils.showToast(this, R.string.mobile_error_empty);
                return;
            }
            // A non-empty number that fails WalletStringUtils.matchesEmpty is rejected with the
            // mobile_error toast and nothing is saved.
            if (!WalletStringUtils.matchesEmpty(trim)) {
                ToastUtils.showToast(this, R.string.mobile_error);
                return;
            }
            CardDetailRsp cardDetailRsp = this.cardDetail;
            // In card-detail mode nothing happens until the detail has loaded.
            if (this.operationType == -1 && cardDetailRsp == null) {
                return;
            }
            // The number is stored under the card detail's aid in card-detail mode. In guide mode
            // it uses cardListDto.
            if (this.operationType == -1 && cardDetailRsp != null) {
                SPreferenceCommonHelper.setCardMobile(this, cardDetailRsp.getAid(), trim);
            } else {
                SPreferenceCommonHelper.setCardMobile(this, this.cardListDto.getAid(), trim);
            }
            // Guide mode ends here, after the number has been stored under cardListDto's aid.
            int guideOperationType = this.operationType;
            if (guideOperationType != -1) {
                SysGuideNfcOpenAndMigrateCardActivity.launch(this, this.cardListDto, guideOperationType, trim);
                finish();
                return;
            }
            // A card with status "OPENING_OFF" (compared ignoring case) only records a statistics
            // event, and the page stays open.
            String status = this.cardDetail.getStatus();
            if ("OPENING_OFF".equalsIgnoreCase(status)) {
                StatisticsUtils.sendEvent("800174", "7410");
                return;
            }
            // "issueTopup" goes to the wait page with the order number and migrate amount, without
            // building an NfcCardDetail.
            if (this.openType.equals("issueTopup")) {
                BusNavigator.openWaitPage(this, cardDetailRsp.getAppCode(), cardDetailRsp.getAid(), 3, trim, cardDetailRsp.getOrderNo(), this.migrateAmount, "CardDetailPage");
                StatisticsUtils.sendEvent("800174", "7409");
                finish();
                return;
            }
            // Copies the fields the move-out and move-in pages need, though only appCode, aid and
            // orderNo are read from it below.
            NfcCardDetail nfcCardDetail = new NfcCardDetail();
            nfcCardDetail.setAppCode(cardDetailRsp.getAppCode());
            nfcCardDetail.setOrderNo(cardDetailRsp.getOrderNo());
            nfcCardDetail.setAid(cardDetailRsp.getAid());
            nfcCardDetail.setCardImg(cardDetailRsp.getCardImg());
            nfcCardDetail.setCardName(cardDetailRsp.getCardName());
            nfcCardDetail.setUserAgreementUrl(cardDetailRsp.getUserAgreementUrl());
            if (TextUtils.equals(this.openType, "shiftout")) {
                BusNavigator.openMoveOut(this, nfcCardDetail.getAppCode(), nfcCardDetail.getAid(), trim, "CardDetailPage");
                finish();
                return;
            } else if (TextUtils.equals(this.openType, "shiftin")) {
                BusNavigator.openMoveIn(this, nfcCardDetail.getAppCode(), nfcCardDetail.getAid(), trim, nfcCardDetail.getOrderNo(), this.migrateAmount, "CardDetailPage");
                finish();
                return;
            } else {
                return;
            }
        }
        if (view.getId() == R.id.tv_title_right) {
            finish();
        }
    }

    private void loadCardDetail() {
        // Cleared by every callback except onAuthResult, which either reloads or closes the page.
        showContentLoading();
        TransitCardRequests.getCardDetail(this.appCode, this.cplc, new AuthTransactionListener() {
            @Override
            public final void onSuccess(int flag, Object data) {
                CardDetailRsp cardDetailRsp = (CardDetailRsp) data;
                PhoneContinueOpenActivity.this.hideContentLoading();
                // Setting this is what lets the open button proceed in card-detail mode.
                PhoneContinueOpenActivity.this.cardDetail = cardDetailRsp;
            }

            @Override
            public final void onFailureDispatch(int flag, Object data) {
                // Every failure path shows its message and closes the page, so the user cannot
                // stay on a screen without card detail.
                PhoneContinueOpenActivity.this.hideContentLoading();
                PhoneContinueOpenActivity.this.getActivity();
                ToastUtils.showToast(String.valueOf(data));
                PhoneContinueOpenActivity.this.finish();
            }

            @Override
            public final void onFailureUI(boolean customUI, int status, Object data, String subStatus) {
                // With customUI the toast text comes from subStatus, otherwise from data.
                Object toastNeeded = data;
                if (customUI) {
                    toastNeeded = subStatus;
                }
                PhoneContinueOpenActivity.this.hideContentLoading();
                PhoneContinueOpenActivity.this.getActivity();
                ToastUtils.showToast(String.valueOf(toastNeeded));
                PhoneContinueOpenActivity.this.finish();
            }

            @Override
            public final void onAuthResult(boolean result) {
                // A successful auth repeats the whole request; a failed one closes the page.
                if (result) {
                    PhoneContinueOpenActivity.this.loadCardDetail();
                } else {
                    PhoneContinueOpenActivity.this.finish();
                }
            }

            @Override
            public final void onAuthFinished() {
                PhoneContinueOpenActivity.this.hideContentLoading();
            }

            @Override
            public final void onFailure(int flag, String errorStr) {
                PhoneContinueOpenActivity.this.hideContentLoading();
                PhoneContinueOpenActivity.this.getActivity();
                ToastUtils.showToast(errorStr);
                PhoneContinueOpenActivity.this.finish();
            }
        });
    }

    @Override
    public final boolean checkNfcAndService(Context context) {
        return true;
    }

    @Override
    public void finish() {
        // The custom transition is applied after super.finish() so it replaces the default exit
        // animation on every close path.
        super.finish();
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSysGuideOpenMigrateResult(ValueEvent event) {
        // Any non-null event closes the page, but only while the activity is still alive.
        if (event == null || !ActivityUtil.isContextAlive(this)) {
            return;
        }
        finish();
    }

    /**
     * Only clickability and colours change here; callers that must also disable the button call
     * setEnabled(false) themselves.
     */
    private void disableOpenButton() {
        this.openButton.setClickable(false);
        this.openButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_btn_bg));
        this.openButton.setTextColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_BBC0CB));
    }
}
