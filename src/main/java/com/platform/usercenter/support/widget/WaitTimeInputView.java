/*
 * Verification code entry built in code as a row: a single-line field that fills the width, and a
 * button labelled with the get-code string. The caller wires the button's click. StartTimer then
 * disables the button and shows the seconds left through a CountDownTimer. When the count
 * finishes, the label comes back along with the enabled state last requested. mTimer is non-null
 * only while a count runs, and setWaitTimeButtonEnabled uses that to put off enabling until the
 * count ends.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.platform.usercenter.data.R;

/**
 * A code input with a "get code" button that counts down after each send and can be pressed
 * again when the count ends.
 */
public class WaitTimeInputView extends LinearLayout {

    public interface InputChangeListener {
        void onTextChanged(Editable text);
    }

    private final EditText mInput;
    private final Button mWaitTimeBtn;
    private InputChangeListener mInputChangeListener;
    private CountDownTimer mTimer;
    /**
     * The enabled state the caller wants once no count is running, kept separate from the button's
     * state during a count.
     */
    private boolean mButtonEnabled = true;

    public WaitTimeInputView(Context context) {
        this(context, null);
    }

    public WaitTimeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mInput = new EditText(context);
        mInput.setSingleLine(true);
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mWaitTimeBtn = new Button(context);
        mWaitTimeBtn.setText(R.string.uc_get_verify_code);
        addView(mWaitTimeBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mInputChangeListener != null) {
                    mInputChangeListener.onTextChanged(s);
                }
            }
        });
    }

    public String getInputEditText() {
        // Trimmed, so blanks around a pasted code are dropped.
        return mInput.getText().toString().trim();
    }

    public void setInputEditText(String text) {
        mInput.setText(text);
        if (text != null) {
            // Puts the cursor after the new text. A null text skips this step.
            mInput.setSelection(text.length());
        }
    }

    public void setInputType(int type) {
        mInput.setInputType(type);
    }

    public void requestInputEditFocus() {
        mInput.requestFocus();
    }

    public void setInputTextChangeListener(InputChangeListener listener) {
        mInputChangeListener = listener;
    }

    public void setWaitTimeBtnClickListener(OnClickListener listener) {
        mWaitTimeBtn.setOnClickListener(listener);
    }

    public void setWaitTimeButtonEnabled(boolean enabled) {
        mButtonEnabled = enabled;
        // During a count the button stays disabled. The requested state is stored, and onFinish
        // applies it.
        if (mTimer == null) {
            mWaitTimeBtn.setEnabled(enabled);
        }
    }

    /** Disables the button and counts the seconds down on it; then it says "get code" again. */
    public void StartTimer(int seconds) {
        // Cancels any running count, so two timers never write to the button at the same time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mWaitTimeBtn.setEnabled(false);
        mWaitTimeBtn.setText(getContext().getString(R.string.uc_wait_time_seconds, seconds));
        mTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4200 ms left shows 5, and 1 ms left shows 1.
                mWaitTimeBtn.setText(getContext().getString(R.string.uc_wait_time_seconds,
                        (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Cleared first, so setWaitTimeButtonEnabled applies its value directly again.
                mTimer = null;
                mWaitTimeBtn.setText(R.string.uc_get_verify_code);
                mWaitTimeBtn.setEnabled(mButtonEnabled);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the count when the view leaves the window, so no tick updates a detached button.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDetachedFromWindow();
    }
}
