/*
 * Displays a payment barcode and QR code for one selected card, and switches among mutually
 * exclusive panels by card state: open codes, not yet opened, add a card, exception card, paused
 * and loading. A presenter does the data work. The activity asks it to reload through
 * presenter.onError(curStage), and it answers through the listener callbacks here, such as
 * onSuccess with the card list, onQrReady with bitmaps and onCardLoaded. EventBus subscribers
 * react to cards being added, deleted, authorised or written by reloading, or close the screen.
 * bindCardView records the current card's type, status and ids, and the click handlers and
 * startCardVerify later read them. A need-verify preference and the pendingPauseVerify flag
 * together decide whether an active card shows its codes or the pause panel.
 */
package com.nearme.wallet.bank.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.callback.StateListener;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.router.Router;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.AttachState;
import com.nearme.wallet.bank.event.BankFlagPlaceholder;
import com.nearme.wallet.bank.event.BankListPlaceholder;
import com.nearme.wallet.bank.event.BankLogoPlaceholder;
import com.nearme.wallet.bank.event.BankRegionPlaceholder;
import com.nearme.wallet.bank.event.PairHolder;
import com.nearme.wallet.bank.event.RankHolder;
import com.nearme.wallet.bank.helper.BankExceptionCardHelper;
import com.nearme.wallet.bank.helper.DownloadTsmHelper;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;
import com.nearme.wallet.bank.net.BankConfigHelper;
import com.nearme.wallet.bank.payment.callbacks.PaymentCallbacks;
import com.nearme.wallet.bank.payment.callbacks.QrCodePresenterImpl;
import com.nearme.wallet.bank.payment.dialogs.BarcodeDialogs;
import com.nearme.wallet.bank.payment.fragment.PayStyleDialogFragment;
import com.nearme.wallet.bank.utils.CenterImageSpan;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.event.RefreshEvent;
import com.nearme.wallet.event.StatusCodeEvent;
import com.nearme.wallet.event.IndexEvent;
import com.nearme.wallet.notice.NoticeManager;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.widget.MarqueeView;
import com.nearme.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view: the overridden callbacks below are how the presenter pushes
 * results in. The moreMenuItem referenced throughout is not declared here, so it comes from the
 * superclass, and most uses null-check it.
 */
public class QrcodePayActivity extends JudgeHasBankCardActivity implements View.OnClickListener, PaymentCallbacks.PaymentTypedListener {
    private ImageView barcodeImage;
    /**
     * Last barcode received in onQrReady; it is kept so a tap can open the enlarged dialog, and it
     * is recycled in onDestroy.
     */
    private Bitmap barcodeBitmap;
    /**
     * Caption passed with the barcode into the enlarged dialog and into dialog refreshes.
     */
    private String barcodeTip;
    private LinearLayout openLayout;
    private LinearLayout unopenLayout;
    private NearButton removeButton;
    private LinearLayout pauseUseLayout;
    private NearButton pauseUseButton;
    private LinearLayout addCardLayout;
    private NearButton addImmediatelyButton;
    private LinearLayout loadingView;
    private LinearLayout exceptionCardLayout;
    private TextView continueDetailText;
    private TextView identifyNfcText;
    private TextView payStyleDetailText;
    private ImageView qrcodeImage;
    private Bitmap qrcodeBitmap;
    private TextView bankNameText;
    private RelativeLayout payStyleLayout;
    private CircleNetworkImageView bankLogo;
    private NearButton continueOpenButton;
    private TextView line1View;
    /**
     * cardType, cardStatus and virtualCardRefId describe the most recently bound card;
     * bindCardView writes them and startCardVerify and the remove button read them.
     */
    String cardType;
    String cardStatus;
    String virtualCardRefId;
    /**
     * Default source page id; an intent extra may replace it, and onResume reports it as "from" in
     * the page exposure.
     */
    String fromPageId = "7001";
    /**
     * Stage passed to every reload request and used to pick which card types are read from the
     * database.
     */
    String curStage = "5";
    /**
     * True only while a verification started by the pause-use button is outstanding;
     * onActivityResult reads it to decide whether to store the verified flag and whether a failure
     * should close the screen.
     */
    private boolean pendingPauseVerify = false;
    private NoticeManager.NoticeViewHolder noticeMarquee;
    /**
     * Ids of a card just added, captured from a PairHolder event and consumed once by the next
     * onSuccess.
     */
    private String pendingQrTokenId;
    private String pendingCardRefId;
    /**
     * Holds the listener handed to the TSM helper in startCardVerify.
     */
    private StateListener downloadCallback;
    /**
     * Most recent enlarged-code dialog; onQrReady pushes new codes into it so an open dialog stays
     * current.
     */
    private Dialog barcodeDialog;
    /**
     * Time of the last accepted click, used to throttle onClick.
     */
    private long lastClickTime = 0;
    /**
     * Cards offered in the pay-style picker; a StatusCodeEvent's code is an index into this list,
     * so its order must match what the picker showed.
     */
    private List<NfcCard> nfcCards = new ArrayList();
    private String qrTokenId;
    PaymentCallbacks.PaymentListener presenter;

    @Override
    public boolean autoVisit() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE: keep the payment codes out of screenshots and recents
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.layout_qrcode_pay, false);
        StatusBarUtil.setTranslucent(this);
        // Intent extras, when present, replace the default page id and stage before any request
        // uses them.
        if (getIntent().hasExtra("extraFromPageId")) {
            this.fromPageId = getIntent().getStringExtra("extraFromPageId");
        }
        if (getIntent().hasExtra("extraStage")) {
            this.curStage = getIntent().getStringExtra("extraStage");
        }
        final NearToolbar toolbar = (NearToolbar) Views.findViewById(this, R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_no_night_FFFFFF));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        final NearAppBarLayout layout = (NearAppBarLayout) findViewById(R.id.appBarLayout);
        final NestedScrollView view = (NestedScrollView) findViewById(R.id.scrollView);
        ViewCompat.setNestedScrollingEnabled(view, true);
        setSupportActionBar(toolbar);
        // Registers an empty scale listener; scale changes of the app bar cause no action here.
        layout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public final void onScaleRangeChanged(NearAppBarLayout nearAppBarLayout, float f) {
            }
        });
        // Posted so it runs after layout, when the app bar has a measured height; called directly
        // in onCreate, the height could still be zero.
        layout.post(new Runnable() {
            @Override
            public final void run() {
                QrcodePayActivity.offsetScrollForAppBar(view, layout);
            }
        });
        // Under this theme type the divider line is removed from the layout.
        if (com.heytap.nearx.uikit.ThemeManager.isThemeTypeTwo() && findViewById(R.id.divider_line) != null) {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");
        // Tints the navigation icon white to match the white title on the transparent toolbar.
        Drawable naviIcon = toolbar.getNavigationIcon();
        if (naviIcon != null) {
            DrawableUtils.tintDrawable(naviIcon, getResources().getColorStateList(R.color.color_no_night_FFFFFF));
        }
        this.unopenLayout = (LinearLayout) Views.findViewById(this, R.id.li_unopen);
        this.openLayout = (LinearLayout) Views.findViewById(this, R.id.li_open);
        this.addCardLayout = (LinearLayout) Views.findViewById(this, R.id.li_add_card);
        this.pauseUseLayout = (LinearLayout) Views.findViewById(this, R.id.li_pause_use);
        this.addImmediatelyButton = (NearButton) Views.findViewById(this, R.id.btn_add_immediately);
        this.exceptionCardLayout = (LinearLayout) Views.findViewById(this, R.id.li_exception_card);
        this.removeButton = (NearButton) Views.findViewById(this, R.id.btn_remove_immediately);
        this.pauseUseButton = (NearButton) Views.findViewById(this, R.id.btn_pause_use);
        this.payStyleDetailText = (TextView) Views.findViewById(this, R.id.tv_paystyle_detail);
        this.line1View = (TextView) Views.findViewById(this, R.id.line1);
        this.barcodeImage = (ImageView) Views.findViewById(this, R.id.image_barcode);
        this.qrcodeImage = (ImageView) Views.findViewById(this, R.id.image_qrcode);
        this.payStyleLayout = (RelativeLayout) Views.findViewById(this, R.id.rela_pay_style);
        this.bankLogo = (CircleNetworkImageView) Views.findViewById(this, R.id.image_bank_logo);
        this.bankNameText = (TextView) Views.findViewById(this, R.id.text_bank_name);
        this.continueOpenButton = (NearButton) Views.findViewById(this, R.id.btn_continue_open);
        this.continueDetailText = (TextView) Views.findViewById(this, R.id.tv_continue_detail);
        this.identifyNfcText = (TextView) Views.findViewById(this, R.id.tv_identify_nfc);
        this.loadingView = (LinearLayout) Views.findViewById(this, R.id.loadingView);
        this.barcodeImage.setOnClickListener(this);
        this.qrcodeImage.setOnClickListener(this);
        this.payStyleLayout.setOnClickListener(this);
        this.continueOpenButton.setOnClickListener(this);
        this.identifyNfcText.setOnClickListener(this);
        this.addImmediatelyButton.setOnClickListener(this);
        this.removeButton.setOnClickListener(this);
        this.pauseUseButton.setOnClickListener(this);
        Views.findViewById(this, R.id.tv_see_barcode).setOnClickListener(this);
        Views.findViewById(this, R.id.btn_retry).setOnClickListener(this);
        TextView textView = (TextView) Views.findViewById(this, R.id.tv_title);
        String leftTitle = getResources().getString(R.string.qr_title_left);
        String rightTitle = getResources().getString(R.string.qr_title_right);
        // Builds the title with inline icons. For the left part, two spaces are appended and the
        // NFC icon span replaces the last one: "Pay" becomes "Pay  " of length 5, and the span
        // covers index 4 to 5, leaving one space before the icon. The right part is prefixed with
        // a space that the QR icon replaces. Nothing is set if either string is empty.
        if (!TextUtils.isEmpty(leftTitle) && !TextUtils.isEmpty(rightTitle)) {
            Drawable nfcIcon = getResources().getDrawable(R.drawable.bankcard_nfc_mini);
            nfcIcon.setBounds(0, 0, nfcIcon.getMinimumWidth(), nfcIcon.getMinimumHeight());
            Drawable qrcodeIcon = getResources().getDrawable(R.drawable.qrcode_black);
            qrcodeIcon.setBounds(0, 0, qrcodeIcon.getMinimumWidth(), qrcodeIcon.getMinimumHeight());
            SpannableString leftText = new SpannableString(leftTitle + "  ");
            leftText.setSpan(new CenterImageSpan(nfcIcon), leftText.length() - 1, leftText.length(), 1);
            textView.setText(leftText);
            SpannableString rightText = new SpannableString(" " + rightTitle);
            rightText.setSpan(new CenterImageSpan(qrcodeIcon), 0, 1, 1);
            textView.append(rightText);
        }
        // The source page is set on the presenter before its first call so requests carry it.
        this.presenter = new QrCodePresenterImpl(this);
        ((QrCodePresenterImpl) this.presenter).sourcePage = "11005";
        this.noticeMarquee = new NoticeManager.NoticeViewHolder(getWindow().getDecorView());
        // First presenter call, made last so any callback it triggers finds every view field
        // assigned.
        this.presenter.onBack();
    }

    /**
     * Pads the scroll view's top by the app bar's measured height so content starts below the
     * overlaid bar, then smooth-scrolls back by the same amount. For a 168 px bar, the padding is
     * 168 and the scroll is by -168.
     */
    static void offsetScrollForAppBar(NestedScrollView nestedScrollView, NearAppBarLayout nearAppBarLayout) {
        int height = nearAppBarLayout.getMeasuredHeight();
        nestedScrollView.setPadding(0, height, 0, 0);
        nestedScrollView.setClipToPadding(true);
        nestedScrollView.smoothScrollBy(0, -height);
    }

    @Override
    public final void onNoticeLoaded(PageNoticeRspVO rspVO) {
        if (this.noticeMarquee == null || rspVO == null || rspVO.getPageNoticeDetailVOList() == null) {
            this.noticeMarquee.hideNotice();
            return;
        }
        final List<String> codes = new ArrayList<>();
        codes.add("13");
        NoticeManager.getInstance();
        final List<PageNoticeDetailVO> notices = NoticeManager.filterVisibleNotices(rspVO.getPageNoticeDetailVOList(), codes);
        this.noticeMarquee.setOnCurrentPositionChange(new MarqueeView.OnCurrentPositionChangeListener() {
            @Override
            public final void onCurrentPositionChange(int i) {
                AppStatisticManager.getInstance().onAppViewExposure("11005", notices.get(i).getBizId());
            }
        });
        this.noticeMarquee.setOnCurrentPositionClick(new NoticeManager.NoticeViewHolder.OnItemClickListener() {
            @Override
            public final void onItemClick(int i) {
                AppStatisticManager.getInstance().onBankStateViewClick("11005", notices.get(i).getBizId());
            }
        });
        this.noticeMarquee.setOnCloseClickListener(new NoticeManager.NoticeViewHolder.OnCloseClickListener() {
            @Override
            public final void onCloseClick(boolean z) {
                AppStatisticManager.getInstance().onBankStateViewClick("11005", "close", "closeNotice");
            }
        });
        this.noticeMarquee.showNotices(notices, codes);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AppStatisticManager.getInstance().onBankStateViewClick("11005", "view1", getResources().getString(R.string.back));
            finish();
        } else if (item.getItemId() == R.id.item_more) {
            new AlertDialog.Builder(this).setTitle(R.string.ask_pause_use).setPositiveButton(R.string.pause_use, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    QrcodePayActivity.onPauseUseConfirmed(QrcodePayActivity.this, dialogInterface);
                }
            }).setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    AppStatisticManager.getInstance().onBankPopViewClick("11005", "pop3", getResources().getString(R.string.ask_pause_use), "view2", getResources().getString(com.nearme.wallet.R.string.cancel), "");
                }
            }).create().show();
            AppStatisticManager.getInstance().onBankPopViewClick("11005", "pop2", getResources().getString(R.string.pause_use), "view1", getResources().getString(R.string.pause_use), "");
            AppStatisticManager.getInstance().onBankPopViewExposure("11005", "pop3", getResources().getString(R.string.ask_pause_use));
            AppStatisticManager.getInstance().onBankStateViewClick("11005", "view3", getResources().getString(R.string.menu_button));
            AppStatisticManager.getInstance().onBankPopViewExposure("11005", "pop2", getResources().getString(R.string.pause_use));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Storing an empty need-verify value is what marks payment as paused: refreshCardState shows
     * the pause panel for an ACTIVE card while this value is empty. The menu item is hidden, the
     * pause panel shown and the presenter notified.
     */
    static void onPauseUseConfirmed(QrcodePayActivity activity, DialogInterface dialog) {
        dialog.dismiss();
        WalletSPHelper.setNeedVerify("");
        activity.moreMenuItem.setVisible(false);
        activity.showPauseUseView();
        AppStatisticManager.getInstance().onBankPopViewClick("11005", "pop3", activity.getResources().getString(R.string.ask_pause_use), "view1", activity.getResources().getString(R.string.pause_use), "");
        activity.presenter.onDismiss();
    }

    /**
     * Reload request. The log line names it as a card-list fetch for the current stage; it is used
     * after a bank card is found and after verification succeeds.
     */
    private void refreshView() {
        this.presenter.onError(this.curStage);
        LogUtil.w("QPRequestLog", "refreshView() - request: mPresent.getCardList() + mCurStage :" + this.curStage);
    }

    public final Activity getHostActivity() {
        return this;
    }

    @Override
    public final void onHide() {
        hideLoadingView();
    }

    /**
     * Presenter callback that re-shows the more menu, which the pause action lives under.
     */
    @Override
    public final void onDismiss() {
        if (this.moreMenuItem != null) {
            this.moreMenuItem.setVisible(true);
        }
    }

    @Override
    public final void onRetry() {
        if (this.moreMenuItem != null) {
            this.moreMenuItem.setVisible(false);
        }
        showPauseUseView();
    }

    @Override
    public final void onCancel() {
        showExceptionCardView();
    }

    @Override
    public final void onBankCardFound() {
        refreshView();
    }

    @Override
    public final void onSuccess(Object object) {
        this.nfcCards = (List) object;
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled() && !TextUtils.isEmpty(this.pendingCardRefId)) {
            refreshCardState(CardDbHelper.getNfcCardByVirtualRefId(this.pendingCardRefId));
        } else if (!DeviceFeatures.Holder.INSTANCE.isFeatureEnabled() && !TextUtils.isEmpty(this.pendingQrTokenId)) {
            refreshCardState(CardDbHelper.getNfcCardByQrTokenId(this.pendingQrTokenId));
        }
        this.pendingCardRefId = null;
        this.pendingQrTokenId = null;
    }

    @Override
    public final void onResult(int action, Object object) {
        if (29111 == action) {
            if (!TextUtils.equals(WalletPaySettingActivity.class.getSimpleName(), BaseActivityEx.getCurrentActivity())) {
                WalletPaySettingActivity.startVerifyForResult(this);
                return;
            }
            return;
        }
        if (object != null) {
            ToastUtils.showToast((String) object);
        }
    }

    @Override
    public final void onQrReady(Bitmap barcode, Bitmap qrcode, String tip) {
        if (barcode != null) {
            this.barcodeBitmap = barcode;
            this.barcodeImage.setImageBitmap(barcode);
        }
        if (qrcode != null) {
            this.qrcodeBitmap = qrcode;
            this.qrcodeImage.setImageBitmap(qrcode);
        }
        this.barcodeTip = tip;
        BarcodeDialogs.updateDialogCodes(this.barcodeDialog, this.barcodeBitmap, this.qrcodeBitmap, tip);
        this.openLayout.setVisibility(View.VISIBLE);
        this.unopenLayout.setVisibility(View.GONE);
        this.addCardLayout.setVisibility(View.GONE);
        this.exceptionCardLayout.setVisibility(View.GONE);
        this.pauseUseLayout.setVisibility(View.GONE);
        this.line1View.setVisibility(View.VISIBLE);
        this.payStyleLayout.setVisibility(View.VISIBLE);
        this.presenter.onCancel();
    }

    @Override
    public final void onCardLoaded(NfcCard nfcCard) {
        bindCardView(nfcCard);
    }

    @Override
    public final void setTitle(String title) {
        showUnopenTip(title);
    }

    @Override
    public final void onComplete() {
        this.openLayout.setVisibility(View.GONE);
        this.unopenLayout.setVisibility(View.GONE);
        this.exceptionCardLayout.setVisibility(View.GONE);
        this.pauseUseLayout.setVisibility(View.GONE);
        this.addCardLayout.setVisibility(View.VISIBLE);
        this.line1View.setVisibility(View.INVISIBLE);
        this.payStyleLayout.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectPayStyle(StatusCodeEvent event) {
        this.presenter.onRetry();
        NfcCard nfcCard = this.nfcCards.get(event.code);
        refreshCardState(nfcCard);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewCardAdded(PairHolder holder) {
        if (holder != null) {
            this.pendingCardRefId = holder.first;
            this.pendingQrTokenId = holder.second;
        }
    }

    /**
     * Applies a card's status to the UI. DELETING or NO_PIN shows the exception panel. ACTIVE
     * shows the pause panel while the need-verify value is empty; otherwise it shows the menu and
     * requests codes via onSubmit(type, refId, tokenId, 0), followed by onComplete. DOWNLOADING,
     * PERSONALIZED and NOT_BINDED show the not-yet-opened panel with the card's tips. Any other
     * non-null status only binds the card and leaves the loading view shown.
     */
    private void refreshCardState(NfcCard nfcCard) {
        if (nfcCard == null) {
            return;
        }
        if (this.moreMenuItem != null) {
            this.moreMenuItem.setVisible(false);
        }
        showLoadingView();
        if (nfcCard.getCardStatus() != null) {
            bindCardView(nfcCard);
            if (!"DELETING".equals(nfcCard.getCardStatus()) && !"NO_PIN".equals(nfcCard.getCardStatus())) {
                if ("ACTIVE".equals(nfcCard.getCardStatus())) {
                    hideLoadingView();
                    if (TextUtils.isEmpty(WalletSPHelper.getNeedVerify())) {
                        if (this.moreMenuItem != null) {
                            this.moreMenuItem.setVisible(false);
                        }
                        showPauseUseView();
                        this.presenter.onDismiss();
                    } else {
                        if (this.moreMenuItem != null) {
                            this.moreMenuItem.setVisible(true);
                        }
                        this.presenter.onSubmit(nfcCard.getCardType(), nfcCard.getVirtualCardRefId(), nfcCard.getQrTokenId(), 0);
                        this.presenter.onComplete();
                    }
                } else if ("DOWNLOADING".equals(nfcCard.getCardStatus()) || "PERSONALIZED".equals(nfcCard.getCardStatus()) || "NOT_BINDED".equals(nfcCard.getCardStatus())) {
                    hideLoadingView();
                    nfcCard.getCardStatus();
                    showUnopenTip(nfcCard.getTips());
                    this.presenter.onDismiss();
                }
            } else {
                hideLoadingView();
                showExceptionCardView();
                this.presenter.onDismiss();
            }
        }
        // Runs even when the status is null: stamps the card with the current time, saves it, then
        // re-reads the stage's cards so nfcCards reflects the saved record.
        nfcCard.setSetTime(System.currentTimeMillis());
        CardDbHelper.saveNfcCard(nfcCard);
        this.nfcCards = CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getStageCardTypes(this.curStage, BankConfigHelper.getDefaultCardTypes()));
    }

    /**
     * Records the card's identity for later clicks and fills the label. Type "3" shows the name
     * with an amount formatted by formatFen, for example "Name(¥ x)". Types "1" and "2" append the
     * last digest, for example "Name(1234)". Other types leave the label unchanged.
     */
    private void bindCardView(NfcCard nfcCard) {
        this.cardType = nfcCard.getCardType();
        this.cardStatus = nfcCard.getCardStatus();
        this.virtualCardRefId = nfcCard.getVirtualCardRefId();
        this.qrTokenId = nfcCard.getQrTokenId();
        if (!TextUtils.isEmpty(nfcCard.getBankLogo())) {
            this.bankLogo.setImageUrl(nfcCard.getBankLogo());
        }
        if ("3".equals(nfcCard.getCardType())) {
            if (nfcCard.getAcctAmount() == null) {
                this.bankNameText.setText(nfcCard.getDisplayName());
            } else {
                this.bankNameText.setText(nfcCard.getDisplayName() + "(¥ " + WalletStringUtils.formatFen(nfcCard.getAcctAmount().longValue()) + ")");
            }
        } else if ("1".equals(nfcCard.getCardType()) || "2".equals(nfcCard.getCardType())) {
            if (TextUtils.isEmpty(nfcCard.getLastDigest())) {
                this.bankNameText.setText(nfcCard.getDisplayName());
            } else {
                this.bankNameText.setText(nfcCard.getDisplayName() + "(" + nfcCard.getLastDigest() + ")");
            }
        }
        // With an empty status the detail text keeps its previous value; otherwise it shows an
        // exception note for DELETING or NO_PIN and the preferred-method text for anything else.
        if (TextUtils.isEmpty(nfcCard.getCardStatus())) {
            return;
        }
        if ("DELETING".equals(nfcCard.getCardStatus()) || "NO_PIN".equals(nfcCard.getCardStatus())) {
            this.payStyleDetailText.setText(R.string.card_exception);
        } else {
            this.payStyleDetailText.setText(R.string.use_thisway_first);
        }
    }

    /**
     * Hides every other panel, including the divider and pay-style row, then informs the presenter
     * and reports the pause panel's exposure. The loading view is not touched here.
     */
    final void showPauseUseView() {
        this.openLayout.setVisibility(View.GONE);
        this.unopenLayout.setVisibility(View.GONE);
        this.exceptionCardLayout.setVisibility(View.GONE);
        this.addCardLayout.setVisibility(View.GONE);
        this.line1View.setVisibility(View.GONE);
        this.payStyleLayout.setVisibility(View.GONE);
        this.pauseUseLayout.setVisibility(View.VISIBLE);
        this.presenter.onRetry();
        AppStatisticManager.getInstance().onBankPopViewExposure("11005", "pop4", getResources().getString(R.string.pause_use_detail));
    }

    /**
     * Exception panel keeps the pay-style row visible so another card can be chosen.
     */
    private void showExceptionCardView() {
        this.openLayout.setVisibility(View.GONE);
        this.unopenLayout.setVisibility(View.GONE);
        this.addCardLayout.setVisibility(View.GONE);
        this.pauseUseLayout.setVisibility(View.GONE);
        this.exceptionCardLayout.setVisibility(View.VISIBLE);
        this.line1View.setVisibility(View.VISIBLE);
        this.payStyleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Not-yet-opened panel; content becomes the detail text under the continue button.
     */
    private void showUnopenTip(String content) {
        this.openLayout.setVisibility(View.GONE);
        this.unopenLayout.setVisibility(View.VISIBLE);
        this.addCardLayout.setVisibility(View.GONE);
        this.exceptionCardLayout.setVisibility(View.GONE);
        this.pauseUseLayout.setVisibility(View.GONE);
        this.line1View.setVisibility(View.VISIBLE);
        this.payStyleLayout.setVisibility(View.VISIBLE);
        this.continueDetailText.setText(content);
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // ignore repeated taps within 500 ms
        if (currentTime - this.lastClickTime <= 500) {
            return;
        }
        this.lastClickTime = currentTime;
        int i = v.getId();
        // Tapping either code enlarges it only when a bitmap has arrived; the dialog is kept so
        // onQrReady can refresh it.
        if (i == R.id.image_barcode) {
            if (this.barcodeBitmap != null) {
                this.barcodeDialog = BarcodeDialogs.createBigBarcodeDialog(this, this.barcodeBitmap, this.barcodeTip, true);
                return;
            }
            return;
        }
        if (i == R.id.image_qrcode) {
            if (this.qrcodeBitmap != null) {
                this.barcodeDialog = BarcodeDialogs.createBigQrcodeDialog(this, this.qrcodeBitmap, null);
                return;
            }
            return;
        }
        // Resuming payment needs PIN verification; the flag tells onActivityResult that this
        // request came from the pause panel.
        if (i == R.id.btn_pause_use) {
            this.pendingPauseVerify = true;
            WalletPaySettingActivity.startVerifyForResult(this);
            AppStatisticManager.getInstance().onBankPopViewClick("11005", "pop4", getResources().getString(R.string.open_immediately), "view1", getResources().getString(R.string.open_immediately), "");
        } else if (i == R.id.tv_see_barcode) {
            if (this.barcodeBitmap != null) {
                this.barcodeDialog = BarcodeDialogs.createBigBarcodeDialog(this, this.barcodeBitmap, this.barcodeTip, true);
            }
        } else if (i == R.id.tv_identify_nfc) {
            startCardVerify();
            StatisticsUtils.sendViewDuration("10008", "003");
        } else if (i == R.id.btn_continue_open) {
            startCardVerify();
            StatisticsUtils.sendViewDuration("10008", "001");
        } else if (i == R.id.rela_pay_style) {
            if (this.nfcCards != null && this.nfcCards.size() > 0) {
                new PayStyleDialogFragment(this.nfcCards, this.curStage).show(getSupportFragmentManager(), "qr_code");
            }
            AppStatisticManager.getInstance().onBankStateViewClick("11005", "view2", getResources().getString(R.string.nfc_card_list_title));
        } else if (i == R.id.btn_remove_immediately) {
            if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
                if (!TextUtils.isEmpty(this.virtualCardRefId)) {
                    BankExceptionCardHelper.startByRefId(this, this.virtualCardRefId);
                }
            } else if (!TextUtils.isEmpty(this.qrTokenId)) {
                BankExceptionCardHelper.startByQrTokenId(this, this.qrTokenId);
            }
        } else if (i == R.id.btn_add_immediately) {
            PayAttachJumpHelper.getInstance();
            PayAttachJumpHelper.openGuidePay(this, "guideCodePay");
        } else if (i == R.id.btn_retry) {
            this.presenter.onError(this.curStage);
        }
    }

    /**
     * The listener's onStart branches on the bound card's stored status. DOWNLOADING and
     * PERSONALIZED resume by status. NOT_BINDED and INITIAL go to the password route for type "3"
     * and to the guide otherwise. Any other status does nothing. The listener reaches the TSM
     * helper wrapped by onInitData.
     */
    private void startCardVerify() {
        this.downloadCallback = new StateListener() {
            @Override
            public void onStart() {
                if ("DOWNLOADING".equals(QrcodePayActivity.this.cardStatus) || "PERSONALIZED".equals(QrcodePayActivity.this.cardStatus)) {
                    PayAttachJumpHelper.getInstance();
                    PayAttachJumpHelper.jumpByCardStatus(QrcodePayActivity.this, QrcodePayActivity.this.cardType, QrcodePayActivity.this.cardStatus, QrcodePayActivity.this.virtualCardRefId);
                } else if ("NOT_BINDED".equals(QrcodePayActivity.this.cardStatus) || "INITIAL".equals(QrcodePayActivity.this.cardStatus)) {
                    if ("3".equals(QrcodePayActivity.this.cardType)) {
                        Navigator.navigate(AppUtil.getAppContext(), "/bank/verifypsw?stage=5");
                    } else {
                        PayAttachJumpHelper.getInstance();
                        PayAttachJumpHelper.openGuidePay(QrcodePayActivity.this, "guideCodePay");
                    }
                }
            }

            @Override
            public void onStop() {
            }
        };
        DownloadTsmHelper.getInstance();
        DownloadTsmHelper.checkCupToolStatus(onInitData(this.downloadCallback));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            switch (resultCode) {
                case 300:
                    LogUtil.d("verify pin success");
                    if (this.pendingPauseVerify) {
                        WalletSPHelper.setNeedVerify("QRCODE_HASVERIFY");
                        this.pendingPauseVerify = false;
                    }
                    refreshView();
                    LogUtil.w("QPRequestLog", "onActivityResult - verify password: refreshView()");
                    break;
                case 301:
                case 302:
                    LogUtil.d("verify pin failed");
                    if (this.pendingPauseVerify) {
                        break;
                    } else {
                        finish();
                        break;
                    }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstaddcard(RankHolder rankPlaceholder) {
        this.presenter.onRetry();
        showLoadingView();
        this.presenter.onError(this.curStage);
        LogUtil.w("QPRequestLog", "firstaddcard - we need refresh after added exception card: mPresent.getCardList() + mCurStage :" + this.curStage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishqrcodepay(BankListPlaceholder bankListPlaceholder) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCardDetelted(IndexEvent indexEvent) {
        if (indexEvent.index != 0) {
            this.presenter.onRetry();
            showLoadingView();
            this.presenter.onError(this.curStage);
            LogUtil.w("QPRequestLog", "receiveCardDetelted - nfc,delete card fail: mPresent.getCardList() + mCurStage :" + this.curStage);
            return;
        }
        List<NfcCard> cards = CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getStageCardTypes(this.curStage, BankConfigHelper.getDefaultCardTypes()));
        if (!cards.isEmpty() && (1 != cards.size() || !"4".equalsIgnoreCase(cards.get(0).getCardType()))) {
            this.presenter.onRetry();
            showLoadingView();
            this.presenter.onError(this.curStage);
            LogUtil.w("QPRequestLog", "receiveCardDetelted - nfc,delete card success: mPresent.getCardList() + mCurStage :" + this.curStage);
            return;
        }
        Router.navigate(AppUtil.getAppContext(), "/bank/guidepage?guideType=guideCodePay");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWrongCardExits(BankFlagPlaceholder bankRemovecardSuccess) {
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            for (int i = 0; i < this.nfcCards.size(); i++) {
                NfcCard nfcCard = this.nfcCards.get(i);
                if (nfcCard != null && "NO_PIN".equals(nfcCard.getCardStatus())) {
                    BankExceptionCardHelper.startForceDialogByRefId(this, nfcCard.getVirtualCardRefId(), getResources().getString(R.string.nfc_consume_forceremove_msg));
                    return;
                }
            }
            return;
        }
        for (int i = 0; i < this.nfcCards.size(); i++) {
            NfcCard nfcCard = this.nfcCards.get(i);
            if (nfcCard != null && "NO_PIN".equals(nfcCard.getCardStatus())) {
                BankExceptionCardHelper.startForceDialogByQrTokenId(this, nfcCard.getQrTokenId(), getResources().getString(R.string.nfc_consume_forceremove_msg));
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void qrWrongCardDeleteSuccess(BankRegionPlaceholder bankPlaceholder) {
        List<NfcCard> cards = CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getStageCardTypes(this.curStage, BankConfigHelper.getDefaultCardTypes()));
        if (!cards.isEmpty() && (1 != cards.size() || !"4".equalsIgnoreCase(cards.get(0).getCardType()))) {
            this.presenter.onRetry();
            showLoadingView();
            this.presenter.onError(this.curStage);
            LogUtil.w("QPRequestLog", "qrWrongCardDeleteSuccess - no nfc,delete card success: mPresent.getCardList() + mCurStage :" + this.curStage);
            return;
        }
        Router.navigate(AppUtil.getAppContext(), "/bank/guidepage?guideType=guideCodePay");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthComplete(BankLogoPlaceholder bankIsuccess) {
        this.presenter.onRetry();
        showLoadingView();
        this.presenter.onError(this.curStage);
        LogUtil.w("QPRequestLog", "onAuthComplete - receive auth card success event: mPresent.getCardList() + mCurStage :" + this.curStage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteCardComplete(AttachState attachState) {
        this.presenter.onRetry();
        showLoadingView();
        this.presenter.onError(this.curStage);
        LogUtil.w("QPRequestLog", "onWriteCardComplete - receive write card success event: mPresent.getCardList() + mCurStage :" + this.curStage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutBackground(RefreshEvent refreshEvent) {
        finish();
    }

    /**
     * Hides the five panels but not the divider or pay-style row. hideLoadingView only hides the
     * spinner, so callers must show a panel afterwards or the content area stays empty.
     */
    private void showLoadingView() {
        this.unopenLayout.setVisibility(View.GONE);
        this.openLayout.setVisibility(View.GONE);
        this.addCardLayout.setVisibility(View.GONE);
        this.exceptionCardLayout.setVisibility(View.GONE);
        this.pauseUseLayout.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.onShow();
        HashMap<String, String> source = Maps.newHashMap();
        source.put("from", this.fromPageId);
        source.put("pageName", "QrcodePayActivity");
        AppStatisticManager.getInstance().onBankPageExposure("11005", source);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.onHide();
    }

    @Override
    public void onDestroy() {
        if (this.presenter != null) {
            ((QrCodePresenterImpl) this.presenter).detachView();
            this.presenter = null;
        }
        this.nfcCards.clear();
        this.nfcCards = null;
        if (this.barcodeBitmap != null && !this.barcodeBitmap.isRecycled()) {
            this.barcodeBitmap.recycle();
            this.barcodeBitmap = null;
        }
        if (this.qrcodeBitmap != null && !this.qrcodeBitmap.isRecycled()) {
            this.qrcodeBitmap.recycle();
            this.qrcodeBitmap = null;
        }
        super.onDestroy();
    }

    public int onSetViewDarkMode() {
        return 2;
    }
}
