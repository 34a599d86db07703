package com.nearme.wallet.bank.attachnfcpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Puts the app's own number keyboard (PayKeyboard) under a form: the fields bound to it take
 * their keys from it instead of the system keyboard, the form scrolls so that the field stays
 * above the keyboard, and a next step button sits on top of the keys. Type 0 gives the keys of an
 * id number (with X), type 1 those of an amount (with a point).
 */
public class KeyboardHelper {

    public interface KeyboardStateListener {
        void onStateChanged(boolean shown);
    }

    public interface KeyboardVisibilityListener {
        void onShown();

        void onHidden();
    }

    public interface NextStepListener {
        void onClick();
    }

    public interface FieldSelectedListener {
        void onFieldSelected(View field);
    }

    /** The button on top of the keys. */
    public TextView nextStepButton;
    /** Whether the next step button shows on top of the keys. */
    public boolean showNextStep = true;
    /** Keeps the keyboard up when a field loses focus. */
    public boolean keepOpen;
    /** Shows the keyboard as soon as a bound field takes focus. */
    public boolean showOnFocus;
    /** The form's fields by their tag, kept for the form. */
    public HashMap<Integer, EditText> editTextsByTag;
    public KeyboardStateListener stateListener;
    public KeyboardVisibilityListener visibilityListener;
    public FieldSelectedListener fieldSelectedListener;

    private LinearLayout keyboardPlace;
    private View scrollView;
    private PayKeyboard keyboard;
    private EditText current;
    private NextStepListener nextStepListener;

    public KeyboardHelper(Context context, LinearLayout keyboardPlace, View root, View scrollView, int type) {
        this.keyboardPlace = keyboardPlace;
        this.scrollView = scrollView;
        nextStepButton = new TextView(context);
        nextStepButton.setGravity(Gravity.CENTER);
        nextStepButton.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextStepListener != null) {
                    nextStepListener.onClick();
                }
            }
        });
        keyboard = new PayKeyboard(context);
        keyboard.setType(type);
        keyboard.setKeyboardListener(new PayKeyboard.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean shown) {
                onKeyboardChanged(shown);
            }
        });
        if (keyboardPlace != null) {
            keyboardPlace.setOrientation(LinearLayout.VERTICAL);
            keyboardPlace.addView(nextStepButton, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            keyboardPlace.addView(keyboard, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        nextStepButton.setVisibility(View.GONE);
    }

    /** Takes the field's keys from this keyboard: a tap on it, or focus with showOnFocus, shows the keys. */
    @SuppressLint("ClickableViewAccessibility")
    public void bindEditText(final EditText editText) {
        PayKeyboard.setInputMethod(editText);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusEditText(editText);
                }
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && showOnFocus) {
                    focusEditText(editText);
                } else if (!hasFocus && editText == current && !keepOpen) {
                    hide();
                }
            }
        });
        if (current == null) {
            current = editText;
        }
    }

    /** Focuses the field and shows the keys for it. */
    public void focusEditText(EditText editText) {
        current = editText;
        editText.requestFocus();
        if (fieldSelectedListener != null) {
            fieldSelectedListener.onFieldSelected(editText);
        }
        show();
    }

    public void show() {
        if (keyboard == null || current == null) {
            return;
        }
        nextStepButton.setVisibility(showNextStep ? View.VISIBLE : View.GONE);
        keyboard.attachAndShow(current);
        if (scrollView != null) {
            final EditText field = current;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, Math.max(0, field.getBottom() - scrollView.getHeight() / 2));
                }
            });
        }
    }

    public void hide() {
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    public boolean isShowing() {
        return keyboard != null && keyboard.getVisibility() == View.VISIBLE;
    }

    public void setNextStepOnClickListener(NextStepListener listener) {
        this.nextStepListener = listener;
    }

    /** Takes the keyboard out of the form. */
    public void release() {
        hide();
        if (keyboardPlace != null) {
            keyboardPlace.removeAllViews();
        }
        keyboard = null;
        current = null;
        keyboardPlace = null;
        scrollView = null;
    }

    private void onKeyboardChanged(boolean shown) {
        if (stateListener != null) {
            stateListener.onStateChanged(shown);
        }
        if (visibilityListener != null) {
            if (shown) {
                visibilityListener.onShown();
            } else {
                visibilityListener.onHidden();
            }
        }
    }
}
