/*
 * Reads the card-number check result and the prefilled mobile from the launching intent, then
 * picks one presenter by NFC support and starts it with checkCardBin. The presenter calls back the
 * visibility setters and the init methods, which show rows and register their fields with the
 * shared InputValidationObservable. That observable reports to onEnabledChanged, which enables the
 * next button only while the loading view is hidden. A tap on the button asks the chosen presenter
 * to enroll or submit, and the presenter reads the trimmed field values through the getters.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.presenter.CardBindContract;
import com.nearme.wallet.bank.attachnfcpay.presenter.NfcPayInfoContract;
import com.nearme.wallet.bank.attachnfcpay.presenter.NfcPayInfoPresenterImpl;
import com.nearme.wallet.bank.attachnfcpay.presenter.PayInfoNoNfcPresenterImpl;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;

import java.lang.ref.WeakReference;

/**
 * The card details step of binding a bank card (/bank/authbankcard): after the card-number check it asks for what
 * the card type needs (phone, CVN2 and expiry for credit cards, the card password for debit cards, name and id
 * number when no real-name record exists) and hands them to the enroll presenter: the NFC one on devices with NFC,
 * the QR-code one otherwise. The presenters drive the fields through the two view contracts.
 */
public class PayAttachEntranceActivity extends BankBaseActivity
        implements NfcPayInfoContract.CardBindView, CardBindContract.CardBindView {

    public interface StateObserver {
        void onEnabledChanged(boolean enabled);
    }

    /**
     * onCreate sets exactly one of the two presenters; the null checks in this class use that to
     * find the presenter in use.
     */
    private NfcPayInfoContract.CardBindPresenter nfcPresenter;
    private CardBindContract.CardBindPresenter qrPresenter;
    /**
     * Created with the activity, so the init methods can add watchers to it as soon as the
     * presenter calls them.
     */
    private final InputValidationObservable validation = new InputValidationObservable();

    private TextView cardInfoText;
    private EditText nameInput;
    private EditText idNoInput;
    private EditText phoneInput;
    private EditText cvnInput;
    private EditText expiryInput;
    private EditText passwordInput;
    private NearCheckBox agreementCheck;
    private TextView agreementText;
    private NearButton nextButton;
    /**
     * While this view is visible, onEnabledChanged keeps the next button disabled.
     */
    private View loadingView;
    /** The bound mobile the server prefilled; the phone field shows it masked. */
    private String prefilledMobile = "";
    /**
     * Both mobile values start as "" and are never null. getPhoneNo compares the typed text with
     * this mask.
     */
    private String maskedMobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_attach_entrance);
        cardInfoText = findViewById(R.id.tv_card_info);
        nameInput = findViewById(R.id.et_name);
        idNoInput = findViewById(R.id.et_id_no);
        phoneInput = findViewById(R.id.et_phone);
        cvnInput = findViewById(R.id.et_cvn);
        expiryInput = findViewById(R.id.et_expiry);
        passwordInput = findViewById(R.id.et_password);
        agreementCheck = findViewById(R.id.cb_agreement);
        agreementText = findViewById(R.id.tv_agreement);
        nextButton = findViewById(R.id.btn_next);
        loadingView = findViewById(R.id.loadingView);
        // Registered before any watcher is added, so every later validity result reaches the
        // button.
        validation.registerObserver(this::onEnabledChanged);
        // Stays disabled until a validity check reports a complete form.
        nextButton.setEnabled(false);
        // nfcPresenter is null only when onCreate built the QR presenter, so the else branch
        // always has a presenter to call.
        nextButton.setOnClickListener(v -> {
            if (nfcPresenter != null) {
                nfcPresenter.enrollCard();
            } else {
                qrPresenter.onSubmit();
            }
        });

        String cardType = getIntent().getStringExtra("bankCardType");
        String virtualCardNo = getIntent().getStringExtra("virtualCardNo");
        String bankCardNo = getIntent().getStringExtra("bankCardNo");
        String mobile = getIntent().getStringExtra("attachPhoneNum");
        String masked = getIntent().getStringExtra("attachMaskPhoneNum");
        CardBinCheckRspVoV2 cardBin = getIntent().getParcelableExtra("card_bin_check_rsp_vo");
        // The masked text is only applied when a mobile came with the intent; otherwise the phone
        // field keeps its layout text.
        if (!TextUtils.isEmpty(mobile)) {
            setMobile(mobile);
            setMaskedMobile(masked);
        }
        if (cardBin != null && bankCardNo != null) {
            // Only the last four characters show, e.g. "1234567890123456" gives "3456"; a number
            // of four characters or fewer shows whole.
            String tail = bankCardNo.length() > 4 ? bankCardNo.substring(bankCardNo.length() - 4) : bankCardNo;
            cardInfoText.setText(cardBin.getBankName() + " (" + tail + ")");
        }
        // checkCardBin runs right after the views are found, so the presenter's callbacks find
        // every field ready.
        if (NfcSettingHelper.isNfcSupported(this)) {
            nfcPresenter = new NfcPayInfoPresenterImpl(this);
            nfcPresenter.checkCardBin(cardType, virtualCardNo, bankCardNo, cardBin, mobile, masked);
        } else {
            qrPresenter = new PayInfoNoNfcPresenterImpl(this);
            qrPresenter.checkCardBin(cardType, virtualCardNo, bankCardNo, cardBin, mobile, masked);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lifecycle calls go to whichever presenter exists; onPause reaches only the QR presenter
        // and onDestroy only the NFC one.
        if (nfcPresenter != null) {
            nfcPresenter.onStart();
        } else if (qrPresenter != null) {
            qrPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcPresenter != null) {
            nfcPresenter.onResume();
        } else if (qrPresenter != null) {
            qrPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrPresenter != null) {
            qrPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Observers are dropped before the presenter is destroyed and before super.onDestroy runs.
        validation.unregisterAll();
        if (nfcPresenter != null) {
            nfcPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** All shown fields are filled in and the agreement is checked (InputValidationObservable). */
    void onEnabledChanged(boolean enabled) {
        // Loading overrides validity: a complete form still leaves the button off while the
        // loading view shows. setLoading(false) re-runs the check to turn it back on.
        nextButton.setEnabled(enabled && loadingView.getVisibility() != View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private static String text(EditText field) {
        // Null text gives "", so the getters never return null. Surrounding spaces are trimmed,
        // e.g. " 123 " gives "123".
        return field.getText() == null ? "" : field.getText().toString().trim();
    }

    /**
     * Watches the field only if its parent is visible at the time of the call, so hidden rows
     * never hold the button back. A row must be made visible before its init call, or its field is
     * never watched.
     */
    private void watch(EditText field, int minLength) {
        if (((View) field.getParent()).getVisibility() == View.VISIBLE) {
            validation.addWatcherWithMinLength(field, minLength);
        }
    }

    // Values the presenters read, by the names of the contracts.

    /** The card holder's name. */
    @Override
    public String getRealName() {
        return text(nameInput);
    }

    /** The holder's id number. */
    @Override
    public String getCertNo() {
        return text(idNoInput);
    }

    /** The bank's reserved mobile: the prefilled one while the field still shows it masked. */
    @Override
    public String getPhoneNo() {
        // For example, with prefilled "12345678901" shown as "123****8901", an untouched field
        // returns the full number and any edit returns the typed text. With no prefilled mobile,
        // the typed text is always returned.
        String typed = text(phoneInput);
        return typed.equals(maskedMobile) && !TextUtils.isEmpty(prefilledMobile) ? prefilledMobile : typed;
    }

    /** The card's CVN2. */
    @Override
    public String getCvn2() {
        return text(cvnInput);
    }

    @Override
    public String getExpiry() {
        return text(cvnInput);
    }

    /** The card's expiry as typed (MMYY). */
    @Override
    public String getCardExpiry() {
        return text(expiryInput);
    }

    /** The card password. */
    @Override
    public String getInputCode() {
        return text(passwordInput);
    }

    // Prefilled mobile and real-name record.

    @Override
    public void setMobile(String mobile) {
        // Null is stored as "", which keeps the comparisons in getPhoneNo null-safe.
        prefilledMobile = mobile == null ? "" : mobile;
    }

    @Override
    public void setMaskedMobile(String masked) {
        maskedMobile = masked == null ? "" : masked;
        // An empty or null mask leaves the phone field's current text in place.
        if (!TextUtils.isEmpty(maskedMobile)) {
            phoneInput.setText(maskedMobile);
        }
    }

    @Override
    public void setErrorText(String masked) {
        // Passes its argument to setMaskedMobile, so it replaces both the stored mask and the
        // shown phone text.
        setMaskedMobile(masked);
    }

    @Override
    public void setRealName(String name) {
        nameInput.setText(name);
    }

    @Override
    public void setIdNo(String idNo) {
        idNoInput.setText(idNo);
    }

    @Override
    public void setRealNameEditable(boolean editable) {
        nameInput.setEnabled(editable);
    }

    @Override
    public void setIdNoEditable(boolean editable) {
        idNoInput.setEnabled(editable);
    }

    @Override
    public void showCardHolder() {
        findViewById(R.id.ll_card_holder).setVisibility(View.VISIBLE);
    }

    // Loading while a request runs.

    @Override
    public void setLoading(boolean loading) {
        // Turning loading on disables the button at once. Turning it off does not enable the
        // button directly: it re-runs the validity check, which reaches onEnabledChanged now that
        // the loading view is gone.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            nextButton.setEnabled(false);
        } else {
            validation.checkValidity();
        }
    }

    @Override
    public void hideLoading2() {
        setLoading(false);
    }

    // Which rows the card type asks for.

    @Override
    public void setPasswordVisibility(int visibility) {
        // Each setter takes a View visibility constant and applies it to the whole row layout, not
        // only the field.
        findViewById(R.id.ll_password).setVisibility(visibility);
    }

    @Override
    public void setCvnVisibility(int visibility) {
        findViewById(R.id.ll_cvn).setVisibility(visibility);
    }

    @Override
    public void setExpiryVisibility(int visibility) {
        findViewById(R.id.ll_expiry).setVisibility(visibility);
    }

    @Override
    public void setNameVisibility(int visibility) {
        findViewById(R.id.ll_name).setVisibility(visibility);
    }

    @Override
    public void setIdNoVisibility(int visibility) {
        findViewById(R.id.ll_id_no).setVisibility(visibility);
    }

    @Override
    public void setIdTypeVisibility(int visibility) {
        findViewById(R.id.ll_id_type).setVisibility(visibility);
    }

    // Setting up the shown rows.

    @Override
    public void initCardInfo() {
        cardInfoText.setVisibility(View.VISIBLE);
    }

    @Override
    public void initPhoneInput() {
        // Unlike the other fields, the phone field is watched whatever its row's visibility, and
        // it needs at least 11 characters.
        validation.addWatcherWithMinLength(phoneInput, 11);
    }

    @Override
    public void initCvnInput() {
        // The minimum lengths are 3 for CVN2, 4 for the expiry, 6 for the password, 2 for the name
        // and 15 for the id number; each field counts only if its row is visible at this call.
        watch(cvnInput, 3);
    }

    @Override
    public void initExpiryInput() {
        watch(expiryInput, 4);
    }

    @Override
    public void initPasswordInput() {
        watch(passwordInput, 6);
    }

    @Override
    public void initAgreement() {
        // The tip text comes from the presenter in use, and LinkMovementMethod makes the links in
        // it clickable.
        agreementText.setText(nfcPresenter != null ? nfcPresenter.getTipText() : qrPresenter.getTipText());
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // The checkbox is held weakly, and each state change of the box re-runs the validity
        // check.
        validation.checkBox = new WeakReference<>(agreementCheck);
        agreementCheck.setOnStateChangeListener((box, state) -> validation.checkValidity());
    }

    @Override
    public void initNextButton() {
        // Runs one check after the fields are registered, so a prefilled form can enable the
        // button straight away.
        validation.checkValidity();
    }

    @Override
    public void initNameInput() {
        watch(nameInput, 2);
    }

    @Override
    public void initIdNoInput() {
        watch(idNoInput, 15);
    }

    @Override
    public void showUnknownCardType() {
        // Shows a generic error toast and then finishes the activity.
        ToastUtil.getInstance(this).showToast(getString(R.string.unknown_error_happen), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void onRetryClick() {
        // Replays the next button's click, so a retry calls the same presenter action as a tap.
        nextButton.performClick();
    }

    @Override
    public void clearInput() {
        // Only the password is cleared here; resetForm also clears CVN2 and ends loading.
        passwordInput.setText("");
    }

    @Override
    public void resetForm() {
        passwordInput.setText("");
        cvnInput.setText("");
        // Runs after both fields are emptied, so the validity check it triggers sees the cleared
        // form.
        setLoading(false);
    }
}
