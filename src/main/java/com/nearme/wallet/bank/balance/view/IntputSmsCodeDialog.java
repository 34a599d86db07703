/*
 * Shows a bottom sheet where the user types an SMS verification code on an in-app pay keyboard,
 * and reports results through the default EventBus instead of callbacks. A tap on the countdown
 * text posts a BankCardPlaceholder event when verifyEnabled is set. A completed code is posted as
 * a BankNameHolder event, and the sheet switches to a verifying state. The owner toggles
 * verifyEnabled, drives setCountdownText from its own timer and calls showInputState to return to
 * entry mode, for example after a failed check. Both update methods do nothing unless the dialog
 * is showing.
 */
package com.nearme.wallet.bank.balance.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.PayKeyboard;
import com.nearme.wallet.bank.event.BankCardPlaceholder;
import com.nearme.wallet.bank.event.BankNameHolder;
import com.nearme.wallet.ui.CodeVerifyEditText;

import org.greenrobot.eventbus.EventBus;

public class IntputSmsCodeDialog extends DialogFragment {

    private Window window;
    public boolean verifyEnabled = false;
    private String mobileNo;
    private Byte verifyCodeLength;
    NearCircleProgressBar loadingView;
    public TextView detailText;
    TextView titleText;
    TextView countdownText;
    PayKeyboard keyboard;
    public CodeVerifyEditText codeInput;
    private ImageView closeButton;

    /**
     * Passes the phone number and code length through the fragment arguments rather than fields,
     * so they are read back in onCreateView and survive the fragment being recreated by the
     * system.
     */
    public static IntputSmsCodeDialog newInstance(String mobileNo, Byte verifyCodeLength) {
        Bundle args = new Bundle();
        args.putString("mobileNo", mobileNo);
        args.putByte("verifyCodeLength", verifyCodeLength);
        IntputSmsCodeDialog fragment = new IntputSmsCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The title bar must be dropped before the content view is added, which is why this runs
        // first, before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.intput_sms_code_dialog, null);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        loadingView = (NearCircleProgressBar) view.findViewById(R.id.loadingView);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        detailText = (TextView) view.findViewById(R.id.tv_detail);
        codeInput = (CodeVerifyEditText) view.findViewById(com.nearme.wallet.R.id.pwetSetting);
        countdownText = (TextView) view.findViewById(R.id.tv_countdown_time);
        keyboard = (PayKeyboard) view.findViewById(com.nearme.wallet.R.id.pkbVerify);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings while the code
            // is on screen.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        Bundle args = getArguments();
        if (args != null) {
            mobileNo = args.getString("mobileNo");
            verifyCodeLength = args.getByte("verifyCodeLength");
        }

        // The phone number is appended directly after the localized detail text, so the string
        // resource must end where the number should begin.
        detailText.setText(getResources().getString(R.string.first_charge_intput_sms_code_detail) + mobileNo);
        keyboard.setType(0);

        // The input box count follows the length passed to newInstance, for example 6 for a
        // six-digit code, so onCodeComplete fires once that many digits are entered.
        codeInput.setTotalCount(verifyCodeLength);
        PayKeyboard.setInputMethod(codeInput);
        keyboard.attachAndShow(codeInput);
        // Each touch on the input re-attaches and shows the pay keyboard; returning false lets the
        // edit text still handle the touch normally.
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                keyboard.attachAndShow(codeInput);
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While verifyEnabled is false, taps on the countdown text are ignored, so the
                // owner controls when a resend request can be made.
                if (verifyEnabled) {
                    EventBus.getDefault().post(new BankCardPlaceholder());
                } else {
                    return;
                }
            }
        });

        // On a complete code the sheet hides the detail, input and countdown, shows the spinner
        // and "verifying" title, and hands the code to the event listener; showInputState reverses
        // these changes.
        codeInput.setListener(new CodeVerifyEditText.CodeCompleteListener() {
            @Override
            public void onCodeComplete(String number) {
                titleText.setText(getResources().getString(R.string.verifying));
                loadingView.setVisibility(View.VISIBLE);
                detailText.setVisibility(View.GONE);
                codeInput.setVisibility(View.GONE);
                countdownText.setVisibility(View.GONE);
                EventBus.getDefault().post(new BankNameHolder(number));
            }
        });
        return view;
    }

    public final void showInputState() {
        if (getDialog() == null || !getDialog().isShowing()) return;
        titleText.setText(getResources().getString(R.string.first_charge_intput_sms_code_title));
        titleText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        detailText.setVisibility(View.VISIBLE);
        codeInput.setVisibility(View.VISIBLE);
        // Clearing the input here means a retry starts from an empty set of boxes.
        codeInput.setText("");
        countdownText.setVisibility(View.VISIBLE);
    }

    public final void setCountdownText(String text, int color) {
        if (getDialog() == null || !getDialog().isShowing()) return;
        countdownText.setText(text);
        // The color argument is a color resource id, not a packed ARGB value, because it is
        // resolved through getResources.
        countdownText.setTextColor(getResources().getColor(color));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        // Window styling happens in onStart because the dialog window is set up only after
        // onCreateView. The sheet is pinned to the bottom at full screen width with wrapped
        // height.
        getDialog().setCancelable(true);
        window = getDialog().getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_smscode_dialog);
            window.setWindowAnimations(com.nearme.wallet.R.style.bottomDialog);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            params.width = dm.widthPixels;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
