/*
 * Screen where the user supplies a bank card and submits it. The card can be typed, read by camera
 * OCR, read from an NFC tag, or picked from a bottom-sheet list of saved cards. The injected stage
 * extra picks the presenter: empty or 1 uses the open-account presenter, 2 the attach-pay
 * presenter, and any other value decides from a cached or freshly requested account status. Each
 * input path writes the text field and the shared fields cardNo, lastDigits, mobile, maskMobile
 * and inputType, and the next-step listener reads them to choose what submitCardInfo receives.
 * Lifecycle, back and menu events are forwarded to the presenter, which reaches the screen through
 * overridden view methods such as setLoading and closePage.
 */
package com.nearme.wallet.bank.openaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.pelrofen.ccrengine.CCREngine;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.CommonLibraryService;
import com.nearme.lib.common.a.UriHolder;
import com.nearme.nfc.NfcTagReader;
import com.nearme.nfccard.NfcCardUtil;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.KeyboardHelper;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.helper.AccountStatusHelper;
import com.nearme.wallet.bank.openaccount.mvp.AttachPayCheckCardBinPresenter;
import com.nearme.wallet.bank.openaccount.mvp.CheckCardBinContract;
import com.nearme.wallet.bank.openaccount.mvp.OpenAccountCheckCardBinImpl;
import com.nearme.wallet.bank.openaccount.ocr.BankCardOcrHelper;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.domain.rsp.OcrBankCardRspVO;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.domain.rsp.UserBankCardShardVO;
import com.nearme.wallet.nfc.utils.VibratorHelper;
import com.nearme.wallet.notice.NoticeManager;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.ui.NoDoubleClickSpan;
import com.nearme.wallet.utils.BitmapUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most handlers check presenter for null first, because the account-status path can finish without
 * creating one.
 */
public class CheckCardBinActivity extends BankBaseActivity implements CheckCardBinContract.OpenAccountView {
    /**
     * Stored only when showRealNameInfo decides to show the holder row; the holder dialog is built
     * from it on the first tap of the info icon.
     */
    RealNameRspVo realNameInfo;
    /**
     * Filled from the launch intent by ARouter injection and becomes null when the extra is
     * absent; TextUtils.isEmpty treats null like the empty default.
     */
    public String stage = "";
    protected String retUrl;
    protected String bizFrom;

    private KeyboardHelper keyboardHelper;
    /**
     * Created in onCreate by the stage logic; stays null when the account-status check ended in
     * the error path.
     */
    CheckCardBinContract.OpenAccountPresenter presenter;
    NearEditText cardBinInput;
    NearButton nextStepButton;
    private LinearLayout supportBankLayout;
    private NearToolbar toolbar;
    private Menu menu;
    private FrameLayout photoLayout;
    LinearLayout takePhotoLayout;
    ImageView cardPhotoView;
    private LinearLayout usernameLayout;
    private TextView usernameText;
    private ImageView usernameIcon;
    ImageView bankListIcon;

    View dividerView;
    View dividerLine;
    private TextView subDescText;
    /**
     * Number from the proxy OCR result; while the field text equals it, ignoring spaces, edits
     * leave the card photo on screen.
     */
    String ocrCardNumber;
    /**
     * Number of a saved card picked from the list, real or virtual depending on stageFlag; empty
     * means the typed or scanned text is submitted instead, and every other input path resets it
     * to empty.
     */
    String cardNo;
    String lastDigits ="";
    String mobile;
    String maskMobile;
    /**
     * How the number got into the field: byHand, byOCR or byNFC; reported to the presenter through
     * getInputMethod.
     */
    String inputType = "byHand";
    /**
     * True while the field holds text; it switches the list icon between opening the saved-card
     * list and clearing the field.
     */
    boolean cardFilled;
    /**
     * True after a saved card is picked; the field is then not focusable and a tap on it reopens
     * the list.
     */
    boolean cardSelected;
    /**
     * 1 when the attach-pay presenter is active, 2 for the open-account presenter; decides whether
     * a picked card contributes its real or its virtual number.
     */
    private String stageFlag;
    /**
     * Saved cards shown in the list dialog, replaced in place by setBankCards.
     */
    List<UserBankCardShardVO> bankCards = new ArrayList<>();
    private VibratorHelper nfcHelper;
    private NoticeManager.NoticeViewHolder noticeView;
    private PageNoticeRspVO pageNotice;
    /**
     * Built once on the first info-icon tap, reused afterwards, and dismissed in onDestroy.
     */
    AlertDialog realNameDialog;
    /**
     * Latest saved-card dialog built; a row tap and onDestroy dismiss it through this field.
     */
    AlertDialog bankListDialog;
    /**
     * Formats the number and refreshes both next-step buttons; binding a supported card row turns
     * it off, and clearing the field turns it back on.
     */
    CardBinTextWatcher cardBinWatcher;

    @Override
    public void onCreate(final Bundle bundle) {
        setOpenNfcDispatch(true);
        super.onCreate(bundle);
        setContentView(R.layout.layout_check_card_bin_aty);
        registerEventBus();

        // Injection has to run before stage is read below; until then stage holds its empty
        // default and the open-account branch would be taken.
        ARouter.getInstance().inject(this);
        // Examples: stage "2" gets the attach-pay presenter; stage "3" falls to the account-status
        // check; null, "" and "1" reach the open-account presenter in the else branch.
        if (!TextUtils.isEmpty(stage) && !"1".equalsIgnoreCase(stage)) {
            if ("2".equalsIgnoreCase(stage)) {
                // The attach-pay presenter pairs with stageFlag 1, so a picked card submits its
                // real card number.
                presenter = AttachPayCheckCardBinPresenter.create(this);
                presenter.start(getIntent());
                stageFlag = "1";
            } else {
                // 不支持的类型，先同步账号状态再决定使用哪个 presenter
                LogUtil.w("CheckCardBinActivity", "unsuppot stage,stage=" + stage);
                // Picks the presenter once the account status is known: an opened account gets the
                // attach-pay presenter, otherwise the open-account presenter.
                AccountStatusHelper.AccountStatusCallback listener =
                        new AccountStatusHelper.AccountStatusCallback() {
                    @Override
                    public void onStatusChanged(boolean accountOpened) {
                        if (accountOpened) {
                            presenter = AttachPayCheckCardBinPresenter.create(CheckCardBinActivity.this);
                            presenter.start(getIntent());
                            stageFlag = "1";
                        } else {
                            presenter = OpenAccountCheckCardBinImpl.create(CheckCardBinActivity.this);
                            stageFlag = "2";
                        }
                        presenter.start(getIntent());
                    }

                    @Override
                    public void onStatusError(String errorMsg) {
                        LogUtil.w("CheckCardBinActivity", errorMsg);
                        ToastUtil.getInstance(AppUtil.getAppContext())
                                .showToast(errorMsg, 0);
                    }
                };
                // Without a login there is no status to check, and the error path runs with an
                // empty message.
                if (!AccountUtils.isLoggedIn()) {
                    listener.onStatusError("");
                } else {
                    // The cached flag is keyed by auth token, so a status stored for one account
                    // is not read for another token.
                    boolean isAccountOpen = SPreferenceCommonHelper.getBoolean(
                            "bank_key_account_status_"
                                    + AccountManager.Holder.INSTANCE.authToken, false);
                    long updateTime = SPreferenceCommonHelper.getLong(
                            AppUtil.getAppContext(), "bank_key_account_status_update_time");

                    // The cache is trusted for one hour (3,600,000 ms). Stored 30 minutes ago
                    // gives 1,800,000, below the limit, so the cached flag is used. At 61 minutes
                    // the status is requested again.
                    if (System.currentTimeMillis() - updateTime < 60 * 60 * 1000) {
                        listener.onStatusChanged(isAccountOpen);
                    } else {
                        AccountStatusHelper.requestAccountStatus(listener);
                    }
                }
            }
        } else {
            // The open-account presenter pairs with stageFlag 2, so a picked card submits its
            // virtual card number.
            presenter = OpenAccountCheckCardBinImpl.create(this);
            presenter.start(getIntent());
            stageFlag = "2";
        }

        // Holder for the notice banner in the decor view; noticeListener fills or hides it later.
        noticeView = new NoticeManager.NoticeViewHolder(getWindow().getDecorView());

        cardBinInput = (NearEditText)findViewById(R.id.etCardBin);
        // Added before the second watcher below, so formatting and next-button updates run first
        // on each edit.
        cardBinWatcher = new CardBinTextWatcher(cardBinInput);
        cardBinInput.addTextChangedListener(cardBinWatcher);
        supportBankLayout = (LinearLayout)findViewById(R.id.llSupportBank);
        toolbar = (NearToolbar) findViewById(R.id.action_bar);


        photoLayout = (FrameLayout) findViewById(R.id.fl_photo);
        takePhotoLayout = (LinearLayout) findViewById(R.id.ll_take_photo);
        cardPhotoView = (ImageView) findViewById(R.id.iv_card_photo);
        usernameLayout = (LinearLayout) findViewById(R.id.rl_username);
        usernameText = (TextView) findViewById(R.id.tv_username);
        usernameIcon = (ImageView) findViewById(R.id.iv_username);
        bankListIcon = (ImageView) findViewById(R.id.iv_bank_list);
        dividerView = findViewById(R.id.view_divider);
        subDescText = (TextView)findViewById(R.id.tv_sub_desc);
        dividerLine = findViewById(R.id.divider_line);

        // The sub-description line is shown only when the device feature flag is on.
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()){
            subDescText.setVisibility(View.VISIBLE);
        } else {
            subDescText.setVisibility(View.GONE);
        }

        // Empty, centered title; the up arrow and the cancel menu item are the toolbar's actions.
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);

        nextStepButton = (NearButton)findViewById(R.id.btn_next_step);

        supportBankLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (presenter != null) {
                    presenter.onSupportBankClick();
                }
            }
        });

        // Starts card OCR: it shows the spinner, then uses the built-in capture when the switch is
        // on, or the proxy OCR screen otherwise.
        photoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (presenter == null) {
                    return;
                }
                presenter.onOcrClick();
                // Integer math: with a 2400 px decor view the threshold is 2400*2/3 = 1600. A
                // visible frame ending at 1500 means the keyboard covers the lower third, so the
                // spinner waits 200 ms.
                final int h = getWindow().getDecorView().getHeight();
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // 软键盘弹出时延迟执行
                if (h * 2 / 3 > rect.bottom) {
                    ThreadUtils.postToMainDelayed(() -> {
                        showLoadingIndicator();
                    }, 200);
                } else {
                    showLoadingIndicator();
                }
                // 开关打开时使用内置 OCR，否则使用代理组件提供的 OCR
                if (EncryptionSwitch.isEnabled()) {
                    BankCardOcrHelper.getInstance().startCapture(CheckCardBinActivity.this, new BankCardOcrHelper.ResultCallback() {
                        @Override
                        public void onResult(boolean success, OcrBankCardRspVO vo, Bitmap cardPhoto, String errorStr) {
                            // Every result, success or not, ends the spinner started on the click.
                            hideLoading();
                            if (success && vo != null) {
                                inputType = "byOCR";
                                // Setting the text runs the field watchers, which can hide an
                                // earlier photo; the new photo is made visible only afterwards, so
                                // it stays. ocrCardNumber is not set on this path.
                                cardBinInput.setText(vo.getCardNo());
                                cardFilled = true;
                                if (cardPhoto != null) {
                                    takePhotoLayout.setVisibility(View.GONE);
                                    cardPhotoView.setVisibility(View.VISIBLE);
                                    // Target strip: screen width less 24 dp on each side, 60 dp
                                    // tall. At 3 px per dp on a 1080 px screen that is 1080 - 144
                                    // = 936 px wide and 180 px tall.
                                    int width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(CheckCardBinActivity.this, 24) * 2;
                                    int height = ScreenUtils.dpToPx(CheckCardBinActivity.this, 60);
                                    Bitmap rounderCorners;
                                    // Portrait captures are rotated before toRoundedCorners
                                    // receives them, so the strip always gets a landscape image.
                                    if (cardPhoto.getWidth() < cardPhoto.getHeight()) {
                                        rounderCorners = BitmapUtils.toRoundedCorners(BitmapUtils.rotateBitmap(cardPhoto), width, height, 24);
                                    } else {
                                        rounderCorners = BitmapUtils.toRoundedCorners(cardPhoto, width, height, 24);
                                    }
                                    cardPhotoView.setImageBitmap(rounderCorners);
                                }
                                // Clearing the saved-card fields makes the next step submit the
                                // scanned number from the field, not a card picked earlier.
                                cardNo = "";
                                lastDigits = "";
                                mobile ="";
                                maskMobile = "";
                            } else {
                                // Failure brings back the take-photo prompt; a toast appears only
                                // when an error message came back.
                                takePhotoLayout.setVisibility(View.VISIBLE);
                                cardPhotoView.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(errorStr)) {
                                    ToastUtil.getInstance(AppUtil.getAppContext()).showToast(errorStr, 0);
                                }
                            }
                        }
                    });
                } else {
                    // Opens the proxy OCR screen with request code 1001, which onActivityResult
                    // matches to hide the spinner.
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_path", "/bankOcr");
                    Navigator.navigate(CheckCardBinActivity.this, "/public/proxy", bundle, 1001);
                    // The recognition result arrives through an Observer on the proxy service; the
                    // Bundle carries the result data and the number image.
                    CommonLibraryService service = (CommonLibraryService) ARouter.getInstance().build("/public/proxyService").navigation();
                    service.addObserver(new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            hideLoading();
                            // A null argument means there is no result, and the photo prompt
                            // returns.
                            if (arg != null) {
                                Bundle result = (Bundle) arg;
                                CCREngine.ResultData resultData = (CCREngine.ResultData) result.getSerializable("EXTRA_KEY_RESULT");
                                Bitmap cardPhoto = result.getParcelable("EXTRA_KEY_GET_NUMBER_IMG");
                                if (cardPhoto != null) {
                                    takePhotoLayout.setVisibility(View.GONE);
                                    cardPhotoView.setVisibility(View.VISIBLE);

                                    int width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(CheckCardBinActivity.this, 24) * 2;
                                    int height = ScreenUtils.dpToPx(CheckCardBinActivity.this, 60);
                                    Bitmap rounderCorners;
                                    if (cardPhoto.getWidth() < cardPhoto.getHeight()) {
                                        // On this path the corner radius is 8 dp converted to
                                        // pixels.
                                        rounderCorners = BitmapUtils.toRoundedCorners(BitmapUtils.rotateBitmap(cardPhoto), width, height, ScreenUtils.dpToPx(CheckCardBinActivity.this, 8));
                                    } else {
                                        rounderCorners = BitmapUtils.toRoundedCorners(cardPhoto, width, height, ScreenUtils.dpToPx(CheckCardBinActivity.this, 8));
                                    }
                                    cardPhotoView.setImageBitmap(rounderCorners);
                                }

                                if (resultData != null) {
                                    String cardNumber = resultData.getCardNumber();
                                    // Stored before setText, so the text watcher finds the field
                                    // equal to the OCR number and keeps the photo just shown.
                                    ocrCardNumber = cardNumber;
                                    if (!TextUtils.isEmpty(cardNumber)) {
                                        inputType = "byOCR";
                                        cardBinInput.setText(cardNumber);
                                    }

                                    // Even when no number was recognised, the saved-card fields
                                    // are cleared and cardFilled is set.
                                    cardFilled = true;
                                    cardNo = "";
                                    lastDigits = "";
                                    maskMobile = "";
                                    mobile = "";
                                }
                            } else {
                                takePhotoLayout.setVisibility(View.VISIBLE);
                                cardPhotoView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            private void showLoadingIndicator() {
                showLoading();
            }
        });

        // Focus turns the underline blue; losing focus restores the faint black.
        cardBinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dividerView.setBackgroundColor(getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                } else {
                    dividerView.setBackgroundColor(getResources().getColor(R.color.black_op10));
                }
            }
        });
        cardBinInput.setFocusable(true);
        cardBinInput.setFocusableInTouchMode(true);
        cardBinInput.requestFocus();

        cardBinInput.setBoxBackgroundMode(0);
        // Second watcher: it tracks whether the field has text and drops the OCR photo once the
        // text stops matching the scanned number.
        cardBinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newEntry = cardBinInput.getText().toString();
                if (newEntry.length() > 0) {
                    bankListIcon.setImageResource(R.drawable.ic_dele);
                    cardFilled = true;
                } else {
                    bankListIcon.setImageResource(com.nearme.wallet.R.drawable.right_arrow);
                    cardFilled = false;
                }

                // Spaces are stripped on both sides, so a formatted "1234 5678" still matches an
                // OCR value of "12345678" and the method returns early.
                if (!TextUtils.isEmpty(ocrCardNumber)&&(TextUtils.equals(ocrCardNumber.replaceAll(" ", ""), newEntry.replaceAll(" ", "")))) {
                    return;
                }

                // Any other edit removes the photo and forgets the OCR number, so a later match
                // cannot bring the photo back.
                if (cardPhotoView.getVisibility() == View.VISIBLE) {
                    cardPhotoView.setImageDrawable(null);
                    cardPhotoView.setVisibility(View.GONE);
                    takePhotoLayout.setVisibility(View.VISIBLE);
                    ocrCardNumber = "";

                }
            }
        });

        // Taps only matter after a saved card was picked; the field is then not focusable and
        // works as a button that reopens the list.
        cardBinInput.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (cardSelected){
                    final int h = getWindow().getDecorView().getHeight();
                    Rect rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // 软键盘弹出时延迟执行
                    if (h * 2 / 3 > rect.bottom) {
                        ThreadUtils.postToMainDelayed(() -> {
                            showBankListDialog();
                        },60);
                    } else {
                        showBankListDialog();
                    }

                }
            }

            // Builds a new bottom dialog on every call and fills it from bankCards; the dialog is
            // kept in bankListDialog so a row tap and onDestroy can dismiss it.
            private void showBankListDialog() {
                View bankListLayout = LayoutInflater.from(CheckCardBinActivity.this)
                        .inflate(com.nearme.wallet.R.layout.dialog_bank_card_list, null);

                bankListDialog = new AlertDialog.Builder(CheckCardBinActivity.this)
                        .setDeleteDialogOption(3)
                        .setView(bankListLayout)
                .setWindowGravity(Gravity.BOTTOM)
                .setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                if (!bankListDialog.isShowing()) {
                    bankListDialog.show();
                    bankListLayout.findViewById(com.nearme.wallet.R.id.ll_all);
                    RecyclerView recyclerView = (RecyclerView) bankListLayout.findViewById(com.nearme.wallet.R.id.rec_bank_list);

                    LinearLayout noData = (LinearLayout) bankListLayout.findViewById(com.nearme.wallet.R.id.ll_no_data);

                    recyclerView.setLayoutManager(new LinearLayoutManager(CheckCardBinActivity.this));
                    recyclerView.setVerticalFadingEdgeEnabled(true);
                    // A 30 dp fading edge at the list's top and bottom.
                    recyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(CheckCardBinActivity.this,30));
                    BankCardAdapter adapter = new BankCardAdapter(CheckCardBinActivity.this);
                    recyclerView.setAdapter(adapter);

                    ImageView ivNoData = (ImageView) bankListLayout.findViewById(com.nearme.wallet.R.id.iv_nodata);
                    Context context = AppUtil.getAppContext();
                    boolean systemDarkModeOn = DarkModeUtil.isSystemDarkModeOn(context);
                    // In system dark mode the empty-state image is dimmed to 40% opacity.
                    if (systemDarkModeOn) {
                        ivNoData.setAlpha(0.4f);
                    } else {
                        ivNoData.setAlpha(1.0f);
                    }

                    if (bankCards.isEmpty()) {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        // The animation starts only above API 21; the cast requires the
                        // empty-state image to be an AnimatedVectorDrawable.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            AnimatedVectorDrawable AVDimage = (AnimatedVectorDrawable) ivNoData.getDrawable();
                            AVDimage.start();
                        }
                    } else {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.refreshData(bankCards);
                    }

                    // Exposure stat. bizType and the page code use the same stage test as the
                    // presenter choice: any stage other than empty or 1 reports UnionPay.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("from", "10002");
                    params.put("bizType", !TextUtils.isEmpty(stage)&&!"1".equalsIgnoreCase(stage) ? "UnionPay":"Balance");


                    BankStatisticManager.getInstance().onPageExposure(
                            !TextUtils.isEmpty(stage)&&!"1".equalsIgnoreCase(stage) ? "902000":"909000",
                            "10013","CheckCardBinActivity",params);

                }
            }
        });

        // One icon with two roles, chosen by cardFilled: with text it clears the field and every
        // trace of a saved card or OCR photo; when empty it opens the saved-card list.
        bankListIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (cardFilled) {
                    // Clearing the text runs the watchers, which switch the icon back to the arrow
                    // and set cardFilled to false.
                    cardBinInput.setText("");
                    // Focusability is restored because picking a saved card turned it off.
                    cardBinInput.setFocusable(true);
                    cardBinInput.setFocusableInTouchMode(true);
                    cardBinInput.requestFocus();
                    cardSelected = false;
                    // Re-enables number formatting, which binding a supported card row turned off.
                    cardBinWatcher.setEnabled(true);
                    cardNo = "";
                    lastDigits = "";
                    mobile ="";
                    maskMobile = "";

                    if (cardPhotoView.getVisibility() == View.VISIBLE) {
                        cardPhotoView.setImageDrawable(null);
                        cardPhotoView.setVisibility(View.GONE);
                        takePhotoLayout.setVisibility(View.VISIBLE);
                        ocrCardNumber = "";
                    }

                } else {
                    // 已绑定银行卡列表
                    HashMap<String, String> params2 = new HashMap<>();
                    params2.put("from", "10002");
                    params2.put("bizType",!TextUtils.isEmpty(stage)&&!"1".equalsIgnoreCase(stage) ? "UnionPay":"Balance");

                    // The click stat is sent before the dialog appears, whether or not its opening
                    // is delayed.
                    BankStatisticManager.getInstance().onStateViewClick(
                            !TextUtils.isEmpty(stage)&&!"1".equalsIgnoreCase(stage) ? "902000":"909000","10002","select","选择银行卡列表",params2);

                    // A 60 ms wait is used here, shorter than the 200 ms before the OCR spinner.
                    final int h = getWindow().getDecorView().getHeight();
                    Rect rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // 软键盘弹出时延迟执行
                    if (h * 2 / 3 > rect.bottom) {
                        ThreadUtils.postToMainDelayed(() -> {
                            showBankListDialog();
                        },60);
                    } else {
                        showBankListDialog();
                    }
                }
            }

            // Same steps as the field-tap version above; the two are separate copies.
            private void showBankListDialog() {
                View bankListLayout = LayoutInflater.from(CheckCardBinActivity.this)
                        .inflate(com.nearme.wallet.R.layout.dialog_bank_card_list, null);

                bankListDialog = new AlertDialog.Builder(CheckCardBinActivity.this)
                        .setDeleteDialogOption(3)
                        .setView(bankListLayout)
                        .setWindowGravity(Gravity.BOTTOM)
                        .setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                if (!bankListDialog.isShowing()) {
                    bankListDialog.show();
                    bankListLayout.findViewById(com.nearme.wallet.R.id.ll_all);
                    RecyclerView recyclerView = (RecyclerView) bankListLayout.findViewById(com.nearme.wallet.R.id.rec_bank_list);
                    LinearLayout noData = (LinearLayout) bankListLayout.findViewById(com.nearme.wallet.R.id.ll_no_data);

                    recyclerView.setLayoutManager(new LinearLayoutManager(CheckCardBinActivity.this));
                    recyclerView.setVerticalFadingEdgeEnabled(true);
                    recyclerView.setFadingEdgeLength(ScreenUtils.dpToPx(CheckCardBinActivity.this,30));
                    BankCardAdapter adapter = new BankCardAdapter(CheckCardBinActivity.this);
                    recyclerView.setAdapter(adapter);

                    ImageView ivNoData = (ImageView) bankListLayout.findViewById(com.nearme.wallet.R.id.iv_nodata);
                    Context context = AppUtil.getAppContext();
                    boolean systemDarkModeOn = DarkModeUtil.isSystemDarkModeOn(context);
                    if (systemDarkModeOn) {
                        ivNoData.setAlpha(0.4f);
                    } else {
                        ivNoData.setAlpha(1.0f);
                    }

                    // An empty list shows the no-data view instead of the RecyclerView.
                    if (bankCards.isEmpty()) {
                        noData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            AnimatedVectorDrawable AVDimage = (AnimatedVectorDrawable) ivNoData.getDrawable();
                            AVDimage.start();
                        }
                    } else {
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.refreshData(bankCards);
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("from", "10002");
                    params.put("bizType", !TextUtils.isEmpty(stage)&&!"1".equalsIgnoreCase(stage) ? "UnionPay":"Balance");


                    BankStatisticManager.getInstance().onPageExposure(
                            !TextUtils.isEmpty(stage)&&!"1".equalsIgnoreCase(stage) ? "902000":"909000",
                            "10013","CheckCardBinActivity",params);
                }
            }
        });

        // The info icon opens the holder dialog only when showRealNameInfo accepted a real-name
        // record.
        findViewById(R.id.iv_username).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (realNameInfo != null && realNameInfo.getUserInfo()) {
                    // Built once and reused, so the name and ID written now stay even if
                    // showRealNameInfo later receives new data.
                    if (realNameDialog == null) {
                        View dialogLayout = LayoutInflater.from(CheckCardBinActivity.this).inflate(R.layout.dialog_real_name, null);
                        TextView tvName = (TextView) dialogLayout.findViewById(R.id.tv_username);
                        TextView tvIdNo = (TextView) dialogLayout.findViewById(R.id.tv_id_no);
                        TextView tvRemark = (TextView) dialogLayout.findViewById(R.id.tv_remark);

                        // A null or empty name shows as blank, and the same blank is placed in the
                        // remark text.
                        String name = TextUtils.isEmpty(realNameInfo.getName())?"":realNameInfo.getName();
                        tvName.setText(name);
                        tvIdNo.setText(TextUtils.isEmpty(realNameInfo.getIdNo())?"":realNameInfo.getIdNo());

                        String realNameText = getString(com.nearme.wallet.bank.R.string.ban_real_name_remark,name);
                        String revokeText = getString(com.nearme.wallet.R.string.bank_revoke_real_name);

                        SpannableString spannableString = new SpannableString(realNameText);
                        // The revoke phrase has to occur inside the remark string; otherwise
                        // indexOf returns -1, and setSpan rejects a negative start.
                        int index = realNameText.indexOf(revokeText);
                        // Link span with blue text and no underline; a tap opens the unsubscribe
                        // page and closes the dialog.
                        NoDoubleClickSpan span = new NoDoubleClickSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onNoDoubleClick(View widget) {
                                Navigator.openUrl(CheckCardBinActivity.this, WalletH5Urls.unsubscribeUrl);
                                if (realNameDialog != null) {
                                    realNameDialog.dismiss();
                                }
                            }
                        };
                        spannableString.setSpan(span, index, index + revokeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvRemark.setText(spannableString);
                        // LinkMovementMethod is what lets the span receive taps.
                        tvRemark.setMovementMethod(LinkMovementMethod.getInstance());

                        realNameDialog = new AlertDialog.Builder(CheckCardBinActivity.this)
                                .setView(dialogLayout)
                        .setTitle(com.nearme.wallet.R.string.bank_card_holer_desc)
                        .setPositiveTextColor(getResources().getColor(com.nearme.wallet.R.color.color_007AFF))
                        .setPositiveButton(R.string.finance_finger_open_dialog_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                    }
                    if (!realNameDialog.isShowing()) {
                        realNameDialog.show();
                    }
                }

            }
        });

        // Initial state: an empty field gives false and the pale text color. keyboardHelper is
        // still null here, so only the main button is recolored.
        nextStepButton.setEnabled(updateNextButtonState());
        nextStepButton.setOnClickListener((view) -> {
            onNextStepClick(view);
        });

        // Notice categories: 9 always; an empty or 1 stage adds 8; stage 2 appends 9 a second
        // time; any other stage keeps just 9. noticeListener rebuilds the same list for filtering.
        List<String> categories = new ArrayList<>();
        categories.add("9");
        if (TextUtils.isEmpty(stage) || "1".equalsIgnoreCase(stage)){
            categories.add("8");
        } else if ("2".equalsIgnoreCase(stage)) {
            categories.add("9");
        }

        NoticeManager.getInstance().requestPublicNotices(noticeListener, categories);

        // Used to vibrate after an NFC read attempt.
        nfcHelper = new VibratorHelper(this);

        View containerView = findViewById(R.id.ll_check_card_bin);
        View scrollView = findViewById(R.id.ll_scroll_layout);
        LinearLayout keyboardContainer = (LinearLayout) findViewById(R.id.keyboardPlace);

         keyboardHelper = new KeyboardHelper(getApplicationContext(), keyboardContainer,containerView,scrollView,0);
         keyboardHelper.bindEditText(cardBinInput);
         keyboardHelper.showOnFocus = true;
        // keyboardHelper exists only from here on, so its own next button is synced now.
        if (keyboardHelper.nextStepButton !=null) {
            keyboardHelper.nextStepButton.setEnabled(updateNextButtonState());
        }
         // While the custom keyboard is up, the main next button becomes INVISIBLE, keeping its
         // layout space; the keyboard carries its own next key.
         keyboardHelper.stateListener = new KeyboardHelper.KeyboardStateListener() {
             @Override
             public void onStateChanged(boolean isVisible) {
                 if (isVisible) {
                     nextStepButton.setVisibility(View.INVISIBLE);
                 } else {
                     nextStepButton.setVisibility(View.VISIBLE);
                 }
             }
         };
         // The keyboard's next key goes through the same debounced listener as the main button.
         keyboardHelper.setNextStepOnClickListener(new KeyboardHelper.NextStepListener() {
             @Override
             public void onClick() {
                 if (nextStepListener!=null) {
                     nextStepListener.onClick(nextStepButton);
                 }
             }
         });
        keyboardHelper.bindEditText(cardBinInput);
        // The divider line is shown only while the keyboard is visible.
        keyboardHelper.visibilityListener = new KeyboardHelper.KeyboardVisibilityListener() {
            @Override
            public void onShown() {
                dividerLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHidden() {
                dividerLine.setVisibility(View.GONE);
            }
        };
        // Selecting the field marks the entry as typed by hand.
        keyboardHelper.fieldSelectedListener = (view) -> {
            resetInputType(view);
        };

        // Skipped while presenter is still null, as on the not-logged-in path.
        if (presenter != null) {
            presenter.requestRealName();
            presenter.fetchCplc();
        }
    }

    private void onNextStepClick(View view) {
        if (nextStepListener != null) {
            nextStepListener.onClick(nextStepButton);
        }
    }

    /**
     * The underline is recolored only when no saved card fills the field.
     */
    private void resetInputType(View view) {
        inputType = "byHand";
        if (!cardSelected) {
            dividerView.setBackgroundColor(getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
        }
    }

    /**
     * Submits the card: strips the format separators, then picks arguments by presenter type and
     * by whether a saved card (cardNo) was picked.
     */
    DebouncedClickListener nextStepListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {

            if (presenter == null) {
                return;
            }
            String cardBin = cardBinInput.getText().toString().replace(String.valueOf(CardNumberFormatWatcher.SEPARATOR),"");
            // Open-account presenter: a typed number goes in the first argument; a saved card's
            // number goes in the second, with the first left empty.
            if (presenter instanceof OpenAccountCheckCardBinImpl) {
                if (TextUtils.isEmpty(cardNo)) {
                    presenter.submitCardInfo(cardBin,"",  mobile,maskMobile,lastDigits);
                } else {
                    presenter.submitCardInfo("",  cardNo.replaceAll(" ", ""), mobile,maskMobile,lastDigits);
                }

            } else {
                // Attach-pay presenter: either number goes in the first argument, with spaces
                // removed from a saved number.
                if (TextUtils.isEmpty(cardNo)) {
                    presenter.submitCardInfo(cardBin, "", mobile, maskMobile,lastDigits);
                } else {
                    presenter.submitCardInfo(cardNo.replaceAll(" ", ""), "", mobile, maskMobile,lastDigits);
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Adapter for the saved-card dialog; each dialog build creates a fresh instance.
     */
    class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.ViewHolder> {

        private List<UserBankCardShardVO> mDatas;
        private Context mContext;

        public BankCardAdapter(Context context) {
            mContext = context;
        }

        /**
         * Copies the given cards into its own list: null keeps the current rows, and an empty list
         * clears them.
         */
        public void refreshData(List<UserBankCardShardVO> datas) {

            if (datas == null) {
                return;
            }
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            } else {
                mDatas.clear();
            }

            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(com.nearme.wallet.R.layout.item_bank_card, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            UserBankCardShardVO card = mDatas.get(position);
            // Logo and label are set only when data is present; otherwise the holder keeps
            // whatever a previous binding wrote.
            if (!TextUtils.isEmpty(card.getBankLogo())) {
                holder.iv_bank_logo.setImageUrl(card.getBankLogo());
            }

            if (!TextUtils.isEmpty(card.getBankName()) && !TextUtils.isEmpty(card.getLastDigits())) {
                // Label format is the bank name followed by the last digits in brackets, for
                // example "name （1234)".
                holder.tv_card_no.setText(card.getBankName() + " （" +  card.getLastDigits() + ")");
            }

            // Supported cards can be selected; unsupported ones are dimmed to 30% and show an
            // error line.
            if (card.getSupport()) {

                holder.tv_error.setVisibility(View.GONE);
                holder.tv_card_no.setAlpha(1.0f);

                // Formatting is turned off at bind time, before a row tap writes the bank label
                // into the field.
                cardBinWatcher.setEnabled(false);
                holder.itemView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (!TextUtils.isEmpty(card.getBankName()) && !TextUtils.isEmpty(card.getLastDigits())) {
                            // The field shows the label, not the card number; cardNo carries the
                            // number to submit.
                            cardBinInput.setText(card.getBankName() + " （" +  card.getLastDigits() + ")");
                        }

                        // The attach-pay flow (stageFlag 1) keeps the real card number, and the
                        // open-account flow (2) keeps the virtual one. An empty value leaves
                        // cardNo as it was.
                        if ("1".equals(stageFlag)) {
                            if (!TextUtils.isEmpty(card.getCardNo())) {
                                cardNo = card.getCardNo();
                            }

                        } else if ("2".equals(stageFlag)) {
                            if (!TextUtils.isEmpty(card.getVirtualCardNo())) {
                                cardNo = card.getVirtualCardNo();
                            }

                        }
                        // The mobile fields are overwritten only when the card has them;
                        // lastDigits is always replaced.
                        if (!TextUtils.isEmpty(card.getMobile())) {
                            mobile = card.getMobile();
                        }

                        if (!TextUtils.isEmpty(card.getMaskMobile())) {
                            maskMobile = card.getMaskMobile();
                        }

                        lastDigits = card.getLastDigits();

                        // Making the field non-focusable turns it into a tap target that reopens
                        // the list.
                        cardBinInput.setFocusable(false);
                        cardBinInput.setFocusableInTouchMode(false);
                        bankListIcon.setImageResource(R.drawable.ic_dele);
                        cardFilled = true;
                        cardSelected = true;
                        // bankListDialog holds the latest dialog built, which is the one
                        // containing this row.
                        bankListDialog.dismiss();
                    }
                });
            } else {
                holder.tv_error.setVisibility(View.VISIBLE);
                holder.tv_card_no.setAlpha(0.3f);
                holder.itemView.setClickable(false);
            }

        }

        @Override
        public int getItemCount() {
            // Zero before the first refreshData call.
            return mDatas == null ? 0 : mDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CircleNetworkImageView iv_bank_logo;
            TextView tv_card_no;
            TextView tv_error;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_bank_logo = (CircleNetworkImageView) itemView.findViewById(com.nearme.wallet.R.id.iv_bank_logo);
                tv_card_no = (TextView) itemView.findViewById(com.nearme.wallet.R.id.tv_card_no);
                tv_error = (TextView) itemView.findViewById(com.nearme.wallet.R.id.tv_error);
            }
        }

    }

    /**
     * Replaces the contents in place, and the next list dialog reads them; null just empties the
     * list.
     */
    public final void setBankCards(List<UserBankCardShardVO> bankCards) {
        this.bankCards.clear();
        if (bankCards != null) {
            this.bankCards.addAll(bankCards);
        }
    }

    /**
     * Hides the holder row for null data, for no user info, or for stage 2 on devices with the
     * feature flag. realNameInfo is stored only when the row is shown, so otherwise the info icon
     * does nothing.
     */
    public final void showRealNameInfo(RealNameRspVo realNameInfo) {
        if (realNameInfo == null || !realNameInfo.getUserInfo() || ("2".equalsIgnoreCase(stage) && DeviceFeatures.Holder.INSTANCE.isFeatureEnabled())) {
            usernameLayout.setVisibility(View.GONE);
        } else {
            this.realNameInfo = realNameInfo;
            usernameLayout.setVisibility(View.VISIBLE);
            usernameText.setText(realNameInfo.getName());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // An NFC tag read fills the field; the return then skips the ATR handling below.
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
                NfcTagReader.readTag(intent, new NfcTagReader.NfcResultCallback() {
                    @Override
                    public void onResult(String cardNumber) {
                        if (cardBinInput != null) {
                            inputType = "byNFC";
                            // Emptying first runs the watchers on an empty field, which drops any
                            // visible OCR photo, even when the new number equals the scanned one.
                            cardBinInput.setText("");
                            cardBinInput.setText(cardNumber);
                            cardFilled = true;
                            cardNo = "";
                            lastDigits = "";
                            maskMobile = "";
                            mobile = "";

                            // The same vibration pattern is used on success and on failure.
                            if (nfcHelper != null) {
                                nfcHelper.vibrate(VibratorHelper.getPattern(3));
                            }
                        }
                    }

                    @Override
                    public void onNoResult() {
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(getString(R.string.bank_card_number_read_fail), 0);
                        if (nfcHelper != null) {
                            nfcHelper.vibrate(VibratorHelper.getPattern(3));
                        }
                    }
                });
                return;
            }

            // Other intents go to ATR card handling when the card utility recognises them.
            if (NfcCardUtil.getInstance().isAtrStringCard(intent)) {
                NfcCardUtil.getInstance().processAtrIntent(this, intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.sendPageEvent("10004");

        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public final void setLoading(boolean isShow) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    showLoading(com.nearme.wallet.bank.R.string.loading);
                } else {
                    hideLoading();
                }
            }
        });
    }

    @Override
    public final void closePage() {
        setResult(888);
        finish();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Returns whether the field has any text once trimmed and stripped of format separators, and
     * paints the main and keyboard next buttons white for true or pale for false. A field holding
     * only separators gives an empty string and false.
     */
    private boolean updateNextButtonState() {
        String cardBin;
        // A null field is treated as empty.
        if (cardBinInput == null || TextUtils.isEmpty(cardBinInput.getText())) {
            nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
            if (keyboardHelper != null && keyboardHelper.nextStepButton != null) {
                keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
            }
            return false;
        } else {
            cardBin = cardBinInput.getText().toString().trim().replace(String.valueOf(CardNumberFormatWatcher.SEPARATOR), "");
            boolean isActive = !TextUtils.isEmpty(cardBin);
            if (isActive) { // 可用
                nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF));
                if (keyboardHelper != null && keyboardHelper.nextStepButton != null) {
                    keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF));
                }
            } else {
                nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
                if (keyboardHelper != null && keyboardHelper.nextStepButton != null) {
                    keyboardHelper.nextStepButton.setTextColor(ContextCompat.getColor(this, R.color.color_FFBBC0CB));
                }
            }
            return isActive;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in a field; inflation adds the cancel action.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_title_view, this.menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_cancel).setTitle(getString(com.nearme.wallet.R.string.cancel));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel is handed to the presenter, then the default menu handling still runs.
        if (item.getItemId() == R.id.action_cancel) {
            if (this.presenter != null) {
                presenter.onReturnClick();
            }
        }

        return super.onOptionsItemSelected(item);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUriEvent(UriHolder event) {

    }

    /**
     * Back is handed entirely to the presenter; super is not called, so the activity stays unless
     * the presenter closes it.
     */
    @Override
    public void onBackPressed() {
        if (this.presenter != null) {
            presenter.onReturnClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases what the screen set up: EventBus, the OCR bitmap, the presenter, open dialogs
        // (dismissing avoids leaked windows), vibration and the custom keyboard.
        super.onDestroy();
        unRegisterEventBus();
        BankCardOcrHelper.getInstance().recycleBitmap();
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }

        if (bankListDialog != null) {
            bankListDialog.dismiss();
        }

        if (nfcHelper != null) {
            // Any exception from cancelling vibration is swallowed, so teardown continues.
            try {
                nfcHelper.vibrator.cancel();
            } catch (Exception e) {

            }
        }

        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    /**
     * Receives the notice request made in onCreate through its UI callbacks.
     */
    private UiTransactionListener<PageNoticeRspVO> noticeListener = new UiTransactionListener<PageNoticeRspVO>() {
        @Override
        public void onTransactionFailedUI(int requestType, int resultCode, Object paramObject, Object result) {
            super.onTransactionFailedUI(requestType, resultCode, paramObject, result);
            // The failure result is cast to String for logging.
            if (result != null) {
                LogUtil.w("CheckCardBinActivity", (String) result);
            }
        }

        @Override
        public void onTransactionSuccessUI(int requestType, int resultCode, Object paramObject, PageNoticeRspVO result) {
            super.onTransactionSuccessUI(requestType, resultCode, paramObject, result);

            pageNotice = result;
            // Notices are shown only for a non-empty list; anything else hides the banner.
            if (pageNotice != null && pageNotice.getPageNoticeDetailVOList() != null && !pageNotice.getPageNoticeDetailVOList().isEmpty()) {

                List<String> categories = new ArrayList<>();
                categories.add("9");
                if (TextUtils.isEmpty(stage) || "1".equalsIgnoreCase(stage)) {
                    categories.add("8");
                } else if ("2".equalsIgnoreCase(stage)) {
                    categories.add("9");
                }

                // Click and exposure stats index into this filtered list, so positions refer to
                // the list passed to showNotices.
                final List<PageNoticeDetailVO> filteredNotices = NoticeManager.getInstance().filterVisibleNotices(pageNotice.getPageNoticeDetailVOList(), categories);


                noticeView.setOnCloseClickListener(new NoticeManager.NoticeViewHolder.OnCloseClickListener() {
                    @Override
                    public void onCloseClick(boolean hasMore) {
                        AppStatisticManager.getInstance().onBankStateViewClick("10002","close","close");
                    }
                });

                noticeView.setOnCurrentPositionClick(new NoticeManager.NoticeViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppStatisticManager.getInstance().onBankStateViewClick("10002",filteredNotices.get(position).getBizId());
                    }
                });

                noticeView.setOnCurrentPositionChange(new MarqueeView.OnCurrentPositionChangeListener() {
                    @Override
                    public void onCurrentPositionChange(int viewIndex) {
                        AppStatisticManager.getInstance().onBankViewExposure("10002",filteredNotices.get(viewIndex).getBizId());
                    }
                });

                noticeView.showNotices(filteredNotices, categories);
            } else {
                noticeView.hideNotice();
            }
        }
    };

    @Override
    public final String getInputMethod() {
        return inputType;
    }

    /**
     * While loading, the presenter handles back. Otherwise the base class's back runs directly,
     * bypassing this class's onBackPressed override.
     */
    @Override
    public void onLoadingDialogOnBackPressed() {
        super.onLoadingDialogOnBackPressed();
        if (isLoadingNow()) {
            if (presenter != null) {
                presenter.onBackClick();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        // Stopping the activity maps to presenter.onPause.
        super.onStop();
        if (presenter != null) {
            this.presenter.onPause();
        }
    }

    @Override
    public String pageId() {
        // The page id comes from the presenter, and is empty when there is none.
        if (this.presenter != null) {
            return this.presenter.pageId();
        }
        return "";
    }

    @Override
    public void onPageVisit(Map<String, String> map) {
        if (this.presenter != null) {
            this.presenter.onPageVisit(map);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the proxy OCR request code from the photo click; the spinner is hidden whatever
        // the result.
        if (requestCode == 1001) {
            hideLoading();
        }
    }

    /**
     * Number formatter that also refreshes both next-step buttons after each edit.
     */
    final class CardBinTextWatcher extends CardNumberFormatWatcher {
        public CardBinTextWatcher(EditText editText) {
            super(editText);
        }
        @Override
        public final void afterTextChanged(Editable editable) {
            // Formatting runs first, so the enabled state reflects the separator-stripped text.
            super.afterTextChanged(editable);
            if (nextStepButton != null) {
                nextStepButton.setEnabled(updateNextButtonState());
            }
            if (keyboardHelper.nextStepButton != null) {
                keyboardHelper.nextStepButton.setEnabled(updateNextButtonState());
            }
        }
    }
}
