/*
 * Hosts the tap-to-pay screen and shows what NfcConsumePresenter and SwipeController report. On
 * creation it wires the auth area and swipe listeners, builds the presenter, then posts an NFC
 * readiness check. The presenter starts only once NFC is ready and the guide has been seen.
 * Consume data from an intent, on creation or on a new intent, goes to the presenter. showCard
 * keeps the list order that card-switch events index into, and onDestroy undoes the
 * SwipeController hooks and marks the presenter destroyed.
 */
package com.nearme.wallet.nfc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.swipe.SwipeController;
import com.nearme.wallet.nfc.ui.mvp.NfcConsumeContract;
import com.nearme.wallet.widget.NfcConsumeCardListLayout;

import java.util.List;

/**
 * Tap-to-pay screen: opened by the RF field or a consume broadcast, it makes sure NFC can pay,
 * shows the card the phone pays with (the list switches it), the verification area, and the
 * result of each swipe.
 */
public class NfcConsumeActivity extends BaseActivityEx implements NfcConsumeContract.NfcConsumeView {

    private static final String TAG = "NfcConsumeActivity";
    private static final String EXTRA_CONSUME = "extraConsume";
    private static final String KEY_GUIDE_SHOWN = "nfc_consume_guide_shown";

    /**
     * Static, so tasks posted to it can outlive one screen. onDestroy removes the NFC check it
     * posts.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by ARouter injection, again on each new intent. stage and extraAid seed the
     * presenter's StageBean.
     */
    public String launcherType;
    public String bizId;
    public String stage;
    public String extraAid;

    NfcConsumePresenter presenter;
    /**
     * resumed follows onResume and onPause. resultDelayed is set by a failed swipe with a card of
     * type 5 and cleared once its records were uploaded.
     */
    boolean resumed;
    boolean resultDelayed;
    PopupWindow popupHelper;

    private TextView cardNameView;
    private TextView balanceView;
    private TextView tipsView;
    private TextView noticeView;
    private NfcAuthAreaView authArea;
    private NfcConsumeCardListLayout cardListLayout;
    /** The cards the list shows, in its order (the selected one first). */
    private List<NfcCard> listedCards = new java.util.ArrayList<>();

    /**
     * When NFC payment is not ready, the setup dialog opens and the user's choice goes to
     * DialogSelectListener; otherwise the guide check follows.
     */
    final Runnable checkNfcSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (NfcSettingHelper.isNfcPaymentReady(NfcConsumeActivity.this)) {
                judgeShowFirstGuide();
            } else {
                NfcSettingHelper.showNfcSetupDialog(NfcConsumeActivity.this, new DialogSelectListener(NfcConsumeActivity.this));
            }
        }
    };

    public static void launch(Context context, String launcherType, BusinessCardConsume consume) {
        Intent intent = new Intent(context, NfcConsumeActivity.class);
        intent.putExtra("extraLauncherType", launcherType);
        if (consume != null) {
            intent.putExtra(EXTRA_CONSUME, consume);
        }
        // NEW_TASK lets a non-activity context start the screen. SINGLE_TOP sends a repeat launch
        // to onNewIntent of the screen already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_nfc_consume);
        cardNameView = findViewById(R.id.nfc_consume_card_name);
        balanceView = findViewById(R.id.nfc_consume_card_balance);
        tipsView = findViewById(R.id.nfc_consume_tips);
        noticeView = findViewById(R.id.nfc_consume_notice);
        authArea = findViewById(R.id.nfc_consume_auth_area);
        cardListLayout = findViewById(R.id.nfc_consume_card_list);
        authArea.addListener(0, new LazyLoadFirstListener(this));
        authArea.addListener(1, new LazyLoadSecondListener(this));
        // SwipeController is a single shared instance, so these hooks point at the newest screen
        // until onDestroy clears them.
        SwipeController.getInstance().callback = new DispatchCountListener(this);
        SwipeController.getInstance().timeoutCallback = new FieldLeaveListener(this);
        presenter = new NfcConsumePresenter(this, new NfcConsumeContract.StageBean(stage, extraAid));
        cardListLayout.setNfcConsumePresent(presenter);
        registerEventBus();
        // Posted rather than called, so the check runs after onCreate returns.
        mainHandler.post(checkNfcSwitchTask);
        // Consume data in the launch intent is handled at once, since the presenter already
        // exists.
        consumeFrom(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and injection refreshes the fields from the new
        // extras.
        setIntent(intent);
        ARouter.getInstance().inject(this);
        consumeFrom(intent);
    }

    private void consumeFrom(Intent intent) {
        BusinessCardConsume consume = intent.getParcelableExtra(EXTRA_CONSUME);
        // A launch without consume data passes nothing on.
        if (consume != null && presenter != null) {
            presenter.consume(consume);
        }
    }

    /**
     * Shows the first-use guide once; the guide's buttons check NFC again, and then the cards load.
     */
    final void judgeShowFirstGuide() {
        android.content.SharedPreferences preferences = SPreferenceCommonHelper.getSharedPreference(this);
        // The flag is written before the dialog shows, so the guide appears at most once, even if
        // the screen closes while it is open.
        if (!preferences.getBoolean(KEY_GUIDE_SHOWN, false)) {
            preferences.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
            new AlertDialog.Builder(this)
                    .setMessage(R.string.nfc_consume_guide)
                    .setPositiveButton(android.R.string.ok, new GuideDialogPositiveListener(this))
                    .setOnCancelListener(new GuideDialogCancelListener(this))
                    .show();
            return;
        }
        // With the guide already seen, the hint switches to holding the phone near and the
        // presenter starts loading cards.
        hideLoading4();
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    /**
     * The card list switched the phone to the card at this index of the list (its activation went through).
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onCardSwitched(com.nearme.wallet.event.StatusCodeEvent event) {
        // The event's code is an index into listedCards in the order showCard last set. With [A,
        // B, C], code 2 selects C; an index outside the list or a missing presenter is ignored.
        List<NfcCard> cards = presenter == null ? null : listedCards;
        int index = event == null ? -1 : event.code;
        if (cards != null && index >= 0 && index < cards.size()) {
            presenter.selectCard(cards.get(index));
        }
    }

    @Override
    public void onDestroy() {
        unRegisterEventBus();
        // Removes the pending NFC check so it cannot run for a screen that is gone.
        mainHandler.removeCallbacks(checkNfcSwitchTask);
        // Clearing the hooks stops swipe events from reaching this screen.
        SwipeController.getInstance().callback = null;
        SwipeController.getInstance().timeoutCallback = null;
        if (popupHelper != null) {
            popupHelper.dismiss();
        }
        if (presenter != null) {
            presenter.onDestroy();
            // the card list's answer may still come: CardListCallback then does nothing for a closed screen
            presenter.destroyed = true;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBack();
        }
        super.onBackPressed();
    }

    final NfcCard getCurrentCard() {
        return presenter == null ? null : presenter.getSelectedCard();
    }

    /**
     * The phone was held to the reader several times without a result: shows how to hold it.
     */
    final void onSwipeCountReached() {
        // The count is reset, so the help shows again only after another run of swipes.
        SwipeController.getInstance().swipeCount = 0;
        TextView prompt = new TextView(this);
        prompt.setText(R.string.nfc_consume_swipe_help);
        prompt.setBackgroundColor(0xCC000000);
        prompt.setTextColor(0xFFFFFFFF);
        popupHelper = new PopupWindow(prompt, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupHelper.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The help is dismissed after SwipeController.swipeTimeout milliseconds.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupHelper.dismiss();
            }
        }, SwipeController.swipeTimeout);
    }

    /**
     * The records of a bus swipe whose result came late were uploaded: show the card again.
     */
    final void onLeaveFieldUploaded() {
        resultDelayed = false;
        if (presenter != null) {
            presenter.refresh();
        }
    }

    final void onFirstViewLoaded() {
        LogUtil.d(TAG, "auth area ready");
    }

    final void onSecondViewLoaded() {
        LogUtil.d(TAG, "prompt area ready");
    }

    final void releaseAnimation() {
        authArea.clearAnimation();
    }

    @Override
    public void showPresetCountCard(NfcCard nfcCard) {
        showCard(nfcCard);
    }

    @Override
    public void showNotice(PageNoticeRspVO notice, List<String> cardTypes, NfcCard selected) {
        List<PageNoticeDetailVO> details = notice == null ? null : notice.getPageNoticeDetailVOList();
        // Only the first notice detail is used. No details, or an empty show name, hides the
        // notice.
        if (details == null || details.isEmpty() || TextUtils.isEmpty(details.get(0).getShowName())) {
            noticeView.setVisibility(View.GONE);
            return;
        }
        noticeView.setText(details.get(0).getShowName());
        noticeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading3() {
        tipsView.setText(R.string.nfc_consume_not_ready);
    }

    @Override
    public void hideLoading4() {
        tipsView.setText(R.string.nfc_consume_hold_near);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showCard(final NfcCard selected) {
        // the presenter's card-list sync answers on the database's worker thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCard(selected);
                }
            });
            return;
        }
        if (presenter != null) {
            // the list to switch cards from: the selected card first
            List<NfcCard> cards = new java.util.ArrayList<>(presenter.getCards());
            // remove returns false when the selected card is not among the presenter's cards, and
            // the order then stays as given. With [A, B, C] and C selected, the list becomes [C,
            // A, B].
            if (selected != null && cards.remove(selected)) {
                cards.add(0, selected);
            }
            // listedCards must match the list's order, because onCardSwitched picks cards by
            // index.
            listedCards = cards;
            cardListLayout.setData(cards);
        }
        if (selected == null) {
            cardNameView.setText(R.string.nfc_consume_no_card);
            balanceView.setText("");
            return;
        }
        cardNameView.setText(selected.getDisplayName());
        Long amount = selected.getAcctAmount();
        // The balance is in fen: 1234 shows as 12.34. A card without a balance shows none.
        balanceView.setText(amount == null ? "" : getString(R.string.nfc_consume_balance, amount / 100f));
    }

    @Override
    public BaseActivityEx getActivity() {
        return this;
    }

    @Override
    public void showConsume(BusinessCardConsume consume) {
        if (consume == null) {
            return;
        }
        NfcCard card = getCurrentCard();
        // Only a failed swipe with a current card of type 5 marks the result as delayed. Any other
        // result clears the flag.
        resultDelayed = !consume.success && card != null && "5".equals(card.getCardType());
        // Amount and balance are in fen. A failure shows the given message, or a generic one when
        // the message is empty.
        tipsView.setText(consume.success
                ? getString(R.string.nfc_consume_success, consume.transAmount / 100f, consume.balance / 100f)
                : (TextUtils.isEmpty(consume.msg) ? getString(R.string.nfc_consume_failed) : consume.msg));
    }

    @Override
    public void showResult(Object result) {
        // Swipe results go to showConsume, text is shown as it is, and anything else is only
        // logged.
        if (result instanceof BusinessCardConsume) {
            showConsume((BusinessCardConsume) result);
        } else if (result instanceof CharSequence) {
            tipsView.setText((CharSequence) result);
        } else {
            LogUtil.d(TAG, "result " + result);
        }
    }
}
