/*
 * Collects a phone number and deletion reasons for a transit card, uploads them, and then hands
 * the card deletion itself to CardDeletePresenter. onCplcReady resolves the card number, binds the
 * views and listeners, and starts loadReasons, which fills the reason list from the server. The OK
 * button is enabled only while the phone field has text, and pressing it opens a confirmation
 * dialog. Confirming either goes through the device credential screen (request code 1001, handled
 * in onActivityResult) or calls submitDelete directly. submitDelete uploads a CardDeleteReasonReq
 * and calls presenter.deleteCard only after a successful upload, using lastRequest to skip an
 * identical second upload.
 */
package com.nearme.wallet.bus.ui;

import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.CardDeleteReasonReq;
import com.nearme.nfc.domain.transit.rsp.CardDeleteAdd;
import com.nearme.nfc.domain.transit.rsp.CardDeleteData;
import com.nearme.nfc.domain.transit.rsp.CardDeleteReson;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.bus.adapter.CardDeleteReasonAdapter;
import com.nearme.wallet.bus.net.ReqAddBusDeletelCardRequest;
import com.nearme.wallet.bus.present.CardDeletePresenter;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.util.AesEncryptor;
import com.nearme.wallet.common.widget.ConstantListView;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State is shared across callbacks: selectedReasons and otherReasonShown feed submitDelete,
 * lastRequest remembers the last accepted upload, and presenter performs the actual deletion.
 */
public class BusDeleteCardLastActivity extends BusBaseActivity implements View.OnClickListener {
    EditText phoneEdit;
    TextView countText;
    View lineDetail;
    /**
     * Backing list of reasonAdapter; loadReasons clears and refills it in place, so the adapter
     * keeps the same list reference and only needs notifyDataSetChanged.
     */
    List<CardDeleteData> reasons;
    /**
     * Reasons the user has ticked, in tick order; submitDelete joins their ids in this same order.
     */
    List<CardDeleteData> selectedReasons;
    NearButton okButton;
    NestedScrollView reasonScrollView;
    private ConstantListView reasonList;
    private CardDeleteReasonAdapter reasonAdapter;
    private RelativeLayout detailLayout;
    private RelativeLayout refuseOtherLayout;
    private EditText refuseDetailEdit;
    private NearCheckBox deleteCheck;
    private LinearLayout deleteCardLayout;
    private View mainLayout;

    /**
     * True while the free-text "other" area is open; when true, submitDelete appends otherReasonId
     * to the reason ids.
     */
    private boolean otherReasonShown;
    private String cardNo;
    private String appCode;
    /**
     * Keeps appCode as read from the intent; the presenter and the upload request use this field,
     * while loadReasons passes appCode.
     */
    private String appCodeCopy;
    private String aidCode;

    private CardDeletePresenter presenter;
    AlertDialog confirmDialog;
    /**
     * Set only after an upload returns success, so a failed or rejected upload is sent again on
     * the next attempt.
     */
    private CardDeleteReasonReq lastRequest;
    /**
     * Id sent for the "other" reason; nothing here reassigns it, so it is always 0.
     */
    private int otherReasonId = 0;

    @Override
    protected String requestCplc() {
        // The same string is passed to CardDeletePresenter in onCplcReady.
        return "Wallet_001001 010 ";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_delete_card_last;
    }

    @Override
    public void onCplcReady() {
        // Card identifiers come from the launching intent; NFCCardNo may be absent, and the number
        // is then looked up by AID below.
        appCode = getIntent().getStringExtra("appCode");
        cardNo = getIntent().getStringExtra("NFCCardNo");
        appCodeCopy = appCode;
        aidCode = getIntent().getStringExtra("aid");

        // Fallback when no card number was passed: the stored card detail for aidCode supplies it.
        // For two specific AIDs, a non-empty number saved in WalletSpHelper takes precedence. If
        // no detail is stored, or its number is empty, cardNo stays empty.
        if (TextUtils.isEmpty(cardNo)) {
            NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(aidCode);
            if (cardDetail != null && !TextUtils.isEmpty(cardDetail.getCardNo())) {
                cardNo = cardDetail.getCardNo();
                if ("A00000063201010510009156000014A1".equalsIgnoreCase(aidCode)) {
                    cardNo = TextUtils.isEmpty(WalletSpHelper.getJingjinjiCardNo()) ? cardNo : WalletSpHelper.getJingjinjiCardNo();
                } else if ("A0000006320101050101100020080201".equalsIgnoreCase(aidCode)) {
                    cardNo = TextUtils.isEmpty(WalletSpHelper.getJingjinjiYongjunCardNo()) ? cardNo : WalletSpHelper.getJingjinjiYongjunCardNo();
                }
            }
        }
        // Built only after cardNo is resolved, so the presenter receives the final number together
        // with cplc.
        presenter = new CardDeletePresenter(this, cplc, aidCode, appCodeCopy, cardNo, "Wallet_001001 010 ");

        selectedReasons = new ArrayList<>();
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        refuseDetailEdit = (EditText) findViewById(R.id.edt_refuse_detail);
        lineDetail = findViewById(R.id.line_detail);
        detailLayout = (RelativeLayout) findViewById(R.id.lay_detail);
        refuseOtherLayout = (RelativeLayout) findViewById(R.id.lay_refuse_other);
        deleteCheck = (NearCheckBox) findViewById(R.id.delete_check);
        countText = (TextView) findViewById(R.id.tv_count);
        mainLayout = findViewById(R.id.activity_main_layout);
        okButton = (NearButton) findViewById(R.id.ok_setting);
        deleteCardLayout = (LinearLayout) findViewById(R.id.lay_delete_card);
        reasonScrollView = (NestedScrollView) findViewById(R.id.ScrollView_reason);

        reasonScrollView.setVerticalFadingEdgeEnabled(true);
        // Fades the top and bottom edges of the reason scroller over 20 dp, converted to pixels
        // for the current screen.
        reasonScrollView.setFadingEdgeLength(ScreenUtils.dpToPx(AppUtil.getAppContext(), 20.0F));
        reasonList = Views.findViewById(this, R.id.list_delete_reason);
        reasons = new ArrayList<>();
        reasonAdapter = new CardDeleteReasonAdapter(this, reasons);
        reasonList.setAdapter(reasonAdapter);

        setOnclickListenerNonDouble(okButton);
        setOnclickListenerNonDouble(refuseOtherLayout);
        setOnclickListenerNonDouble(phoneEdit);

        // Reports an analytics event each time the phone field gains focus.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    reportStaticEvent("1004", "1001");
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text enables and recolors the OK button, and an empty field disables it
                // again through resetConfirmButton. The button is therefore clickable only while
                // the phone field is non-empty.
                if (s.length() > 0) {
                    phoneEdit.setCursorVisible(true);
                    okButton.setClickable(true);
                    okButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.del_button_ok_last_color));
                    okButton.setTextColor(getResources().getColor(R.color.color_EA3447));
                } else {
                    resetConfirmButton();
                }

                if (s == null || s.length() == 0) return;
                // Regroup the digits as "xxx xxxx xxxx" and keep the cursor in place
                StringBuilder sb = new StringBuilder();
                for (int index = 0; index < s.length(); index++) {
                    // Positions 3 and 8 are kept even when they are spaces, and other spaces are
                    // dropped. Tracing typed "1381": the '1' at index 3 makes sb "1381", length 4
                    // and not ending in a space, so a space goes in before it, giving "138 1".
                    if (index == 3 || index == 8 || s.charAt(index) != ' ') {
                        sb.append(s.charAt(index));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                if (!sb.toString().equals(s.toString())) {
                    // Moves the cursor to follow an inserted or removed separator. Typing the
                    // fourth digit gives start=3 and before=0, so index starts at 4. sb.charAt(3)
                    // is the inserted space, so index becomes 5, which is the end of "138 1".
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    // setText calls onTextChanged again with the formatted text. That text already
                    // regroups to itself ("138 1" stays "138 1"), so the second pass changes
                    // nothing and does not loop.
                    phoneEdit.setText(sb.toString());
                    phoneEdit.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Besides the ToolUtil filter, input is capped at 100 characters, which matches the
        // "n/100" counter below.
        refuseDetailEdit.setFilters(new InputFilter[]{ToolUtil.createInputFilter(), new InputFilter.LengthFilter(100)});
        refuseDetailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (charSequence.length() > 100) {
                    ToastUtil.getInstance(BusDeleteCardLastActivity.this).showLong(R.string.card_del_confirm_last_reason_detail_length);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    // The underline turns blue while the detail has text and goes back to the
                    // faint color when the detail is empty.
                    lineDetail.setBackgroundColor(getResources().getColor(R.color.color_007AFF));
                } else {
                    lineDetail.setBackgroundColor(getResources().getColor(R.color.black_op10));
                }
                countText.setText(charSequence.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a row hides the keyboard and toggles the reason's membership in
                // selectedReasons.
                reportStaticEvent("1004", "1002");
                hideKeyboard();
                NearCheckBox cardCheck = (NearCheckBox) view.findViewById(R.id.deposit_check_item);
                CardDeleteData data = reasons.get(position);
                // The toggle depends on CardDeleteData equality through contains and remove. The
                // row's checkbox is flipped directly rather than through the adapter.
                if (selectedReasons.contains(data)) {
                    cardCheck.setChecked(false);
                    selectedReasons.remove(data);
                } else {
                    cardCheck.setChecked(true);
                    selectedReasons.add(data);
                }
            }
        });

        // Show the phone cursor only while the soft keyboard covers part of the window
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard counts as shown when the visible frame ends above two thirds of the
                // decor height. For example, a height of 2400 gives 1600, so a visible bottom of
                // 1400 shows the cursor and a bottom of 2400 hides it.
                int height = getWindow().getDecorView().getHeight();
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom;
                int displayHeight = height * 2 / 3;
                boolean isKeyboardShow = (displayHeight > visibleHeight);
                if (isKeyboardShow) {
                    phoneEdit.setCursorVisible(true);
                } else {
                    phoneEdit.setCursorVisible(false);
                }
            }
        });
        // Starts with the keyboard hidden and the reasons loading. resetConfirmButton then
        // disables OK until a phone number is typed.
        hideKeyboard();
        loadReasons();
        resetConfirmButton();
    }

    /**
     * Disables the OK button and gives it the inactive colors. The phone TextWatcher re-enables it
     * when text appears.
     */
    void resetConfirmButton() {
        okButton.setClickable(false);
        okButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_btn_bg));
        okButton.setTextColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_BBC0CB));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ok_setting) {
            BusLogger.logEvent("Wallet_001001 010 201", "click ok_setting btn");
            // Separators added by the formatter are stripped, so "138 1234 5678" is checked and
            // sent as 13812345678.
            String mobile = phoneEdit.getText().toString().replaceAll(" ", "");
            // A number that WalletStringUtils.matchesEmpty rejects only produces a mobile_error
            // toast, and nothing is uploaded.
            if (WalletStringUtils.matchesEmpty(mobile)) {
                BusLogger.logEvent("Wallet_001001 010 501", "showDeleteConfirmDialog");
                final Resources resources = getResources();
                // The dialog is built once and reused, and the isShowing check below stops a
                // second tap from showing it twice.
                if (confirmDialog == null) {
                    confirmDialog = (new AlertDialog.AlertDialogBuilder(this))
                            .setTitle(R.string.card_del_confirm_title)
                            .setMessage(R.string.card_del_confirm_content_coupon_version)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    StatisticsUtils.sendViewDuration(StatisticsUtils.STAT_CATEGORY, "local_0033");
                                    BusLogger.logEvent("Wallet_001001 010 201", "click setNegativeButton btn");
                                }
                            })
                            .setPositiveButton(R.string.card_del_confirm_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    BusLogger.logEvent("Wallet_001001 010 201", "click setPositiveButton btn");
                                    // With a screen lock set, deletion waits for the credential
                                    // screen, and onActivityResult calls submitDelete only on
                                    // RESULT_OK. Without a lock, the upload starts at once.
                                    if (isDeviceSecure()) {
                                        Intent it = new Intent("android.app.action.CONFIRM_DEVICE_CREDENTIAL");
                                        it.putExtra("start_type", "customize_head");
                                        it.putExtra("customize_head_str", getString(R.string.card_del_keyguard_title));
                                        startActivityForResult(it, 1001);
                                    } else {
                                        submitDelete();
                                    }
                                    // The statistics parameter records whether a screen lock was
                                    // set, as "1" or "0".
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("key", isDeviceSecure() ? "1" : "0");
                                    StatisticsUtils.sendViewDurationWithParams(StatisticsUtils.STAT_CATEGORY, "local_0032", map);
                                }
                            }).create();
                    // The positive button is recolored in the show listener because the dialog's
                    // buttons are read once the dialog is shown.
                    confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button button = confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            button.setTextColor(resources.getColor(R.color.del_button_ok_color));
                        }
                    });
                }
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }

            } else {
                ToastUtil.getInstance(this).showShort(R.string.mobile_error);
            }
        } else if (i == R.id.lay_refuse_other) {
            BusLogger.logEvent("Wallet_001001 010 201", "click lay_refuse5 btn");
            hideKeyboard();
            // Toggles the "other" reason: it ticks or unticks deleteCheck and shows or hides the
            // detail field and its underline. otherReasonShown tracks this state for submitDelete.
            if (otherReasonShown) {
                deleteCheck.setChecked(false);
                detailLayout.setVisibility(View.GONE);
                lineDetail.setVisibility(View.GONE);
                otherReasonShown = false;
            } else {
                // Posted so that the scroll to the bottom runs after the newly visible detail
                // layout has been laid out, which brings the text field into view.
                reasonScrollView.post(new Runnable() {
                    public void run() {
                        reasonScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
                deleteCheck.setChecked(true);
                detailLayout.setVisibility(View.VISIBLE);
                lineDetail.setVisibility(View.VISIBLE);
                otherReasonShown = true;
            }
        } else if (i == R.id.edt_phone) {
            phoneEdit.setCursorVisible(true);
        }
    }

    /**
     * Fetches the deletion reasons with cplc, cardNo and appCode while the content loading view is
     * shown. It is called again after authentication succeeds, after the network returns, and on a
     * retry event.
     */
    public void loadReasons() {
        BusLogger.logEvent("Wallet_001001 010 301", "start");
        showContentLoading();
        CardDeletePresenter.fetchDeleteReasons(cplc, cardNo, appCode, new AuthTransactionListener<CardDeleteReson>() {
            @Override
            public void onSuccess(int rscode, CardDeleteReson result) {
                hideContentLoading();
                // A null result or a null list leaves the current reasons unchanged, and only the
                // loading view is hidden.
                if (result != null && result.getCardDeleteReasonDTOList() != null) {
                    BusLogger.logEvent("Wallet_001001 010 301", "onSuccess");
                    reasons.clear();
                    reasons.addAll(result.getCardDeleteReasonDTOList());
                    reasonAdapter.notifyDataSetChanged();
                } else {
                    BusLogger.logEvent("Wallet_001001 010 301", "onSuccess,result is null");
                }

            }

            @Override
            public void onFailureDispatch(int rscode, Object result) {
                // Each failure path replaces the content with a loading-result view carrying the
                // message or code, and logs the failure.
                showLoadingResult(String.valueOf(result));
                BusLogger.logEvent("Wallet_001001 010 301", "onFail,code=" + rscode + ",msg=" + result);
            }

            @Override
            public void onFailure(int rscode, String result) {
                showLoadingResult(rscode, result);
                BusLogger.logEvent("Wallet_001001 010 301", "onNetError,code=" + rscode + ",msg=" + result);
            }

            @Override
            public void onFailureUI(boolean isFailOrError, int code, Object msgObj, String msgStr) {
                // isFailOrError picks whether the string or the object form of the message is
                // logged and shown.
                Object msg;
                if (isFailOrError) {
                    msg = msgStr;
                } else {
                    msg = msgObj;
                }
                BusLogger.logEvent("Wallet_001001 010 301", "onInnerError,code=" + code + ",msg=" + msg);
                showLoadingResult(String.valueOf(msg));
            }

            @Override
            public void onAuthResult(boolean success) {
                // A successful authentication repeats the fetch, and a failed one closes the
                // screen.
                if (success) {
                    loadReasons();
                } else {
                    BusDeleteCardLastActivity.this.finish();
                }
            }

            @Override
            public void onAuthFinished() {
                hideContentLoading();
                BusLogger.logEvent("Wallet_001001 010 301", "doInAuthOperating");
            }
        });
    }

    public void submitDelete() {
        BusLogger.logEvent("Wallet_001001 010 302", "start");
        reportStaticEvent("1004", "1003");
        // Builds the comma-separated reason ids. For selected ids 2 and 5 the loop gives ",2,5",
        // and the substring drops the leading comma to give "2,5".
        String strPhone = phoneEdit.getText().toString();
        String mobile = strPhone.replaceAll(" ", "");
        String detail = refuseDetailEdit.getText().toString();
        String reason = "";
        if (selectedReasons != null && selectedReasons.size() > 0) {
            for (CardDeleteData del : selectedReasons) {
                reason = reason + "," + del.getReasonId();
            }
            reason = reason.substring(1, reason.length());
        }
        // With the "other" area open, otherReasonId is appended, giving "2,5,0", or sent alone as
        // "0" when nothing else was ticked. With no reasons at all, reason stays an empty string.
        if (otherReasonShown) {
            if (!TextUtils.isEmpty(reason)) {
                reason = reason + "," + otherReasonId;
            } else {
                reason = otherReasonId + "";
            }
        }
        // The phone number goes into the request encrypted with a key and IV taken from cplc, and
        // the detail text is sent as typed.
        final CardDeleteReasonReq reasonReq = new CardDeleteReasonReq(cplc, cardNo, appCodeCopy, encryptCardNo(mobile), reason, detail);
        // The same reasons were already uploaded, go straight to deleting the card
        if (lastRequest != null && lastRequest.toString().equals(reasonReq.toString())) {
            presenter.deleteCard();
        } else {
            AuthTransactionListener<CardDeleteAdd> listener = new AuthTransactionListener<CardDeleteAdd>() {
                @Override
                public void onSuccess(int rscode, CardDeleteAdd result) {
                    BusLogger.logEvent("Wallet_001001 010 302", "onSuccess");
                    // Deletion starts only when the response reports success, and lastRequest is
                    // recorded before it starts. A result that is not a success does nothing
                    // beyond the log line.
                    if (result != null && result.isSuccess()) {
                        lastRequest = reasonReq;
                        presenter.deleteCard();
                    }
                }

                @Override
                public void onFailureDispatch(int rscode, Object result) {
                    BusLogger.logEvent("Wallet_001001 010 302", "onFail,code=" + rscode + ",msg=" + result);
                    // The server's message is shown when its string form is non-empty; otherwise a
                    // generic delete-error toast is shown.
                    if (!TextUtils.isEmpty(String.valueOf(result))) {
                        ToastUtils.showToast(String.valueOf(result));
                    } else {
                        ToastUtils.showToast(BusDeleteCardLastActivity.this, R.string.bus_card_delete_error);
                    }
                }

                @Override
                public void onFailure(int rscode, String result) {
                    BusLogger.logEvent("Wallet_001001 010 302", "onNetError,code=" + rscode + ",msg=" + result);
                    ToastUtils.showToast(result);
                }

                @Override
                public void onFailureUI(boolean isFailOrError, int code, Object msgObj, String msgStr) {
                    Object msg;
                    if (isFailOrError) {
                        msg = msgStr;
                    } else {
                        msg = msgObj;
                    }
                    BusLogger.logEvent("Wallet_001001 010 302", "onInnerError,code=" + code + ",msg=" + msg);
                    ToastUtils.showToast(String.valueOf(msg));
                }

                @Override
                public void onAuthResult(boolean success) {

                }
            };
            // The request wraps reasonReq and the listener, and is dispatched through an
            // AuthResponseTransaction whose callback comes from the request itself.
            ReqAddBusDeletelCardRequest req = new ReqAddBusDeletelCardRequest(reasonReq, listener);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(new AuthResponseTransaction(req), req.getRspCallBack());
        }
    }

    /**
     * Hides the phone cursor and, if the decor view exists, the soft keyboard. peekDecorView
     * returns null before the window has a decor view, which is why the hide call is skipped in
     * that case.
     */
    public void hideKeyboard() {
        phoneEdit.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Key is derived from the CPLC, the IV is CPLC characters 52..68
    private String encryptCardNo(String cardNo) {
        // Returns an empty string when encryption throws, so the request then carries an empty
        // mobile value instead of failing.
        String cardNoCode = "";
        String aesKey = AesEncryptor.extractSegment(cplc);
        // The substring runs outside the try, so cplc must be at least 68 characters long here.
        String aesIV = cplc.substring(52, 68);
        try {
            cardNoCode = AesEncryptor.encryptAes(cardNo, aesKey, aesIV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardNoCode;
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageEvent("1004", null);
    }

    boolean isDeviceSecure() {
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Below API 23 this always returns false, so the credential screen is never requested on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mKeyguardManager.isDeviceSecure();
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The item_action_next menu item closes the screen without submitting anything.
        if (i == R.id.item_action_next) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the credential request started from the confirmation dialog, and only a
        // confirmed credential continues to submitDelete.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                submitDelete();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Events that arrive after the activity is no longer alive are ignored, so views are not
        // touched after teardown.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // Only a change to a state with network reloads the reasons. A null event or loss of
        // network does nothing.
        if (event != null && !event.isNoneNet()) {
            retryShowContentLoading();
            loadReasons();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent e) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // Shows the retry loading state and fetches the reasons again.
        retryShowContentLoading();
        loadReasons();
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's reference to this activity before teardown, so later presenter
        // callbacks no longer reach the destroyed screen through it.
        presenter.activity = null;
        super.onDestroy();
    }
}
