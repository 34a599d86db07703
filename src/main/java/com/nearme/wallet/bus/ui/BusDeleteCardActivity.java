/*
 * Shows the screen that warns a user before deleting a transit card, and then either deletes the
 * card through CardDeletePresenter or hands off to the "/nfc/carddelete/choose" route. Setup runs
 * in onCplcReady. It reads the launch extras, builds the presenter with the inherited cplc value,
 * and binds the migration-guide section, optionally after fetching card detail first. It shows the
 * balance and, for two specific AIDs, a delete-count warning, and it starts a 10-second countdown
 * that keeps the confirm button disabled. For those two AIDs, confirming goes through an
 * AlertDialog whose listeners are separate classes; they reach into the package-private fields
 * alertDialog, resources and okButton.
 */
package com.nearme.wallet.bus.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalExitAnimationBean;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.present.CardDeletePresenter;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.utils.Navigator;
import com.nearme.network.AuthTransactionListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BusDeleteCardActivity extends BusBaseActivity {
    /**
     * Card AID, used as the local DB lookup key, as analytics data, and compared
     * case-insensitively against two fixed AIDs that turn on the delete-count warning and dialog.
     */
    protected String aid;

    protected String appCode;

    /**
     * When true, deleteCard calls the presenter directly instead of navigating, and
     * bindShiftTraffic also starts deletion as soon as it runs.
     */
    protected boolean directDelete;

    /**
     * Controls whether the migration-guide section is shown; when needLoadData is set, it is
     * recomputed from the fetched card detail.
     */
    protected boolean canTransfer;

    protected String nfcCardNo;

    protected String userShiftUrl;

    protected String cardImg;

    protected String shiftFailEnum;

    protected String displayMsg;

    /**
     * When true, card detail is fetched from the network before the migration section is bound,
     * refreshing the shift-related fields.
     */
    protected boolean needLoadData;

    /**
     * Package-private so DeleteConfirmCountDownTimer and DeleteDialogShowListener can read strings
     * and colors; it is assigned in onCplcReady, so those helpers must only run after it.
     */
    Resources resources;
    private CardDeletePresenter presenter;

    private TextView balanceCostDetail;
    private TextView shiftTrafficDetail;
    private TextView deleteCountDetail;
    private RelativeLayout deleteCountLayout;
    private RelativeLayout shiftTrafficLayout;
    /**
     * Built lazily on the first confirm click and then reused; DeleteDialogShowListener reads it
     * to recolor the positive button.
     */
    AlertDialog alertDialog;
    private CountDownTimer countDownTimer;
    /**
     * Package-private because DeleteConfirmCountDownTimer rewrites its label and enables it.
     */
    NearButton okButton;

    /**
     * Time of the last accepted tap on the migration link; a tap within 1000 ms of it is ignored.
     */
    long lastClickTime = 0;

    public BusDeleteCardActivity() {
        applyThemeRes(R.style.AppNoTitleTheme);
    }

    /**
     * Same tag string as the last argument passed to CardDeletePresenter and the prefix of this
     * screen's BusLogger event codes.
     */
    @Override
    protected final String requestCplc() {
        return "Wallet_001001 009 ";
    }

    /**
     * All screen setup happens here rather than at creation, because it needs the inherited cplc
     * value for both the presenter and the card-detail request.
     */
    @Override
    public final void onCplcReady() {
        setContentView(R.layout.activity_delete_card, false);
        // Extras are read again here, overwriting what the ARouter injector set; an absent boolean
        // becomes false and an absent string becomes null.
        Intent intent = getIntent();
        aid = intent.getStringExtra("aid");
        appCode = intent.getStringExtra("appCode");
        directDelete = intent.getBooleanExtra("directDelete", false);
        canTransfer = intent.getBooleanExtra("canTransfer", false);
        nfcCardNo = intent.getStringExtra("NFCCardNo");
        userShiftUrl = intent.getStringExtra("userShiftUrl");
        cardImg = intent.getStringExtra("cardImg");
        shiftFailEnum = intent.getStringExtra("shiftFailEnum");
        displayMsg = intent.getStringExtra("displayMsg");
        needLoadData = intent.getBooleanExtra("needLoadData", false);

        resources = getResources();
        // The presenter must exist before the needLoadData branch below, because bindShiftTraffic
        // may call presenter.deleteCard at once.
        presenter = new CardDeletePresenter(this, cplc, aid, appCode, nfcCardNo, "Wallet_001001 009 ");
        balanceCostDetail = (TextView) findViewById(R.id.balance_back_cost_detail);
        shiftTrafficDetail = (TextView) findViewById(R.id.about_shift_traffic_detail);
        deleteCountDetail = (TextView) findViewById(R.id.about_delete_count_detail);
        deleteCountLayout = (RelativeLayout) findViewById(R.id.about_delete_count_layout);
        shiftTrafficLayout = findViewById(R.id.about_shift_traffic_layout);

        // With needLoadData, bindShiftTraffic runs only from the request's success callback, once
        // canTransfer and the guide fields are refreshed; otherwise it uses the extras as given.
        if (needLoadData) {
            loadCardDetail();
        } else {
            bindShiftTraffic();
        }

        // Only these two AIDs get the delete-count warning, filled with the arguments 5 and 20;
        // onClick repeats the same check to decide whether to show the dialog.
        if ("A00000063201010510009156000014A1".equalsIgnoreCase(aid)
                || "A0000006320101050101100020080201".equalsIgnoreCase(aid)) {
            deleteCountLayout.setVisibility(View.VISIBLE);
            String countWarning = resources.getString(R.string.delete_card_count_warnning, 5, 20);
            deleteCountDetail.setText(countWarning);
        } else {
            deleteCountLayout.setVisibility(View.GONE);
        }

        // Stays empty when no local card detail exists, so the warning text then carries no
        // balance. Example: a stored balance of 1234 divides to 12.34 and formats as "12.34".
        String balanceString = "";
        NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(aid);
        if (nfcCardDetail != null) {
            balanceString = resources.getString(R.string.card_del_balance,
                    String.format(Locale.getDefault(), "%.2f", nfcCardDetail.getBalance() / 100f));
        }
        String warningString = resources.getString(R.string.card_del_warnning_content_new_coupon_version, balanceString);
        balanceCostDetail.setText(warningString);

        okButton = findViewById(R.id.ok_setting);
        // The initial label shows 10 seconds to match the timer length; each onTick then
        // overwrites it.
        okButton.setText(getString(R.string.card_del_confirm_title_timer_next,
                getString(R.string.card_del_second, 10)));
        // Cancels any earlier timer so that two timers never update okButton at once if this setup
        // runs again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new DeleteConfirmCountDownTimer(this);
        countDownTimer.start();
        setOnclickListenerNonDouble(okButton);
        setOnclickListenerNonDouble(findViewById(R.id.tv_title_right));

        // Stays disabled in the muted colors until DeleteConfirmCountDownTimer.onFinish enables
        // and recolors it.
        okButton.setEnabled(false);
        okButton.setButtonDisableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_btn_bg));
        okButton.setTextColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_BBC0CB));
    }

    /**
     * The right title button just closes the screen. The confirm button always logs a click event;
     * for the two special AIDs it opens the count dialog instead of deleting, and deletion then
     * waits for that dialog's positive button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_title_right) {
            BusLogger.logEvent("Wallet_001001 009 201", "click tv_title_right btn");
            finish();
        } else if (view.getId() == R.id.ok_setting) {
            reportStaticEvent("DeleteCardPage", "ContinueDeleteButton");

            if ("A00000063201010510009156000014A1".equalsIgnoreCase(aid)
                    || "A0000006320101050101100020080201".equalsIgnoreCase(aid)) {
                // The isShowing check keeps repeated confirm clicks from stacking the same dialog.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog.Builder(this).setTitle(R.string.card_del_count_tip)
                            .setMessage(getResources().getString(R.string.delete_card_count_warnning, 5, 20))
                            .setNegativeButton(R.string.cancel, new CancelDeleteClickListener(this))
                            .setPositiveButton(R.string.card_del_continue, new ContinueDeleteClickListener(this))
                            .create();
                    alertDialog.setOnShowListener(new DeleteDialogShowListener(this));
                }
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return;
            }
            deleteCard();
        }
    }

    /**
     * Package-private so ContinueDeleteClickListener can call it. With directDelete the presenter
     * deletes; otherwise it navigates to the choose route, passing appCode, NFCCardNo and aid.
     */
    final void deleteCard() {
        BusLogger.logEvent("Wallet_001001 009 201", "click ok_delete btn");
        if (directDelete) {
            presenter.deleteCard();
        } else {
            Bundle extras = new Bundle();
            extras.putString("appCode", appCode);
            extras.putString("NFCCardNo", nfcCardNo);
            extras.putString("aid", aid);
            Navigator.navigate(this, "/nfc/carddelete/choose", extras);
        }
    }

    /**
     * 迁出指引
     */
    private SpannableString createShiftTrafficSpan() {
        // Builds the migration-guide text with a clickable span over just the inserted link
        // phrase, which is located with indexOf in the formatted string.
        final String str = getString(R.string.transation_delete_card_about_traffic_shift_go_to);
        String deleteCardAboutTraffic = getString(R.string.transation_delete_card_about_traffic_shift_detail, str);
        SpannableString spannableString = new SpannableString(deleteCardAboutTraffic);
        int start = deleteCardAboutTraffic.indexOf(str);
        int end = start + str.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link and removes the default underline that ClickableSpan draws.
                ds.setColor(getResources().getColor(R.color.color_006DE5));
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                long now = Calendar.getInstance().getTimeInMillis();
                // ignore repeated taps within one second
                if (now - lastClickTime <= 1000L) {
                    return;
                }
                lastClickTime = now;
                BusLogger.logEvent("Wallet_001001 009 201", "click forwardMigrateOutGuide btn");
                // These fields may have been replaced by loadCardDetail, so the guide opens with
                // the fetched values when a fetch ran.
                BusNavigator.openMigrateOutGuide(getActivity(), appCode, aid, userShiftUrl, cardImg, shiftFailEnum, displayMsg);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume; displayMsg is null when it was neither passed in nor fetched.
        Map<String, String> map = new HashMap<>();
        map.put("cardAid", aid);
        map.put("cardName", displayMsg);
        reportPageEvent("DeleteCardPage", map);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the modal exit animation right after finishing so that it replaces the default
        // transition.
        overridePendingTransition(ModalExitAnimationBean.getInstance().getEnterAnim(),
                ModalExitAnimationBean.getInstance().getExitAnim());
    }

    /**
     * Called either directly from onCplcReady or from the card-detail success callback. When
     * directDelete is true, deletion starts here right away, without waiting for the countdown or
     * a click.
     */
    private void bindShiftTraffic() {
        if (canTransfer) {
            shiftTrafficLayout.setVisibility(View.VISIBLE);
            shiftTrafficDetail.setText(createShiftTrafficSpan());
            shiftTrafficDetail.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            shiftTrafficLayout.setVisibility(View.GONE);
        }
        if (directDelete) {
            presenter.deleteCard();
        }
    }

    /**
     * Shows the loading state and requests card detail, allowing a cached result. On success,
     * canTransfer becomes true only if the card is not under maintenance and shiftFailEnum is not
     * "CARD_NOT_SHIFT": for example, not maintaining with "NONE" gives true, while maintaining
     * gives false. A null result leaves the section unbound. Failures show an error message. A
     * successful auth result reruns this whole request, and a failed one closes the screen.
     */
    private void loadCardDetail() {
        BusLogger.logEvent("Wallet_001001 009 301", "start");
        showContentLoading();

        TransitCardRequests.getCardDetailWithCache(appCode, cplc, new AuthTransactionListener() {
            @Override
            public void onSuccess(int requestId, Object response) {
                CardDetailRsp result = (CardDetailRsp) response;
                hideContentLoading();
                BusLogger.logEvent("Wallet_001001 009 301", "onSuccess");
                if (result != null) {
                    userShiftUrl = result.getUserShiftUrl();
                    cardImg = result.getCardImg();
                    shiftFailEnum = result.getShiftFailEnum();
                    displayMsg = result.getDisplayMsg();
                    canTransfer = !result.getMaintaining()
                            && !"CARD_NOT_SHIFT".equalsIgnoreCase(result.getShiftFailEnum());
                    bindShiftTraffic();
                }
            }

            @Override
            public void onFailureDispatch(int reqID, Object msg) {
                showLoadingResult(String.valueOf(msg));
                BusLogger.logEvent("Wallet_001001 009 301", "onFail,code=" + reqID + ",msg=" + msg);
            }

            @Override
            public void onFailure(int reqID, String msg) {
                showLoadingResult(reqID, String.valueOf(msg));
                BusLogger.logEvent("Wallet_001001 009 301", "onNetError,code=" + reqID + ",msg=" + msg);
            }

            @Override
            public void onFailureUI(boolean unHandled, int errorCode, Object errorMsg, String msg) {
                // When the error is unhandled, the plain msg text replaces errorMsg, both in the
                // message shown and in the log.
                if (unHandled) {
                    errorMsg = msg;
                }
                showLoadingResult(String.valueOf(errorMsg));
                BusLogger.logEvent("Wallet_001001 009 301", "onInnerError,code=" + errorCode + ",msg=" + errorMsg);
            }

            @Override
            public void onAuthResult(boolean result) {
                BusLogger.logEvent("Wallet_001001 009 301", "onAuthResult,result=" + result);
                if (result) {
                    loadCardDetail();
                } else {
                    finish();
                }
            }

            @Override
            public void onAuthFinished() {
                hideContentLoading();
            }
        }, 0, 1);

    }

    @Override
    public void onDestroy() {
        // Drops the presenter's reference to this activity before the activity is destroyed.
        presenter.activity = null;
        super.onDestroy();
    }
}
