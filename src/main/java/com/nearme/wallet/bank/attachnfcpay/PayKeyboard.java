/*
 * Provides an in-app keyboard view that edits a target EditText directly instead of going through
 * the system input method. The constructor inflates the layout, installs the key listener, selects
 * the custom_money keyboard and starts hidden. attachAndShow sets the target and makes the view
 * visible. hide plays an exit animation before the view goes GONE, and both methods do nothing
 * while that animation runs. Visibility changes reach the optional KeyboardVisibilityListener
 * through KeyboardHandler messages, 420 ms after showing and right after hiding starts. The static
 * setInputMethod stops an EditText from raising the system soft keyboard.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bank.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 类名称：PayKeyboard <br>
 * 类描述：自定义键盘 <br>
 */
public class PayKeyboard extends LinearLayout {

    private static final String TAG = PayKeyboard.class.getSimpleName();
    private KeyboardView keyboardView;

    /**
     * Null until attachAndShow runs; onKey dereferences it, so keys must not arrive before a
     * target is attached.
     */
    private EditText targetEditText;

    private boolean isShown;

    /**
     * True only while hide's exit animation is playing.
     */
    private boolean isAnimating;

    private KeyboardHandler handler;
    private KeyboardVisibilityListener keyboardListener;

    public PayKeyboard(Context context) {
        this(context, null);
    }

    public PayKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.pay_keyboard, this, true);
        keyboardView = (KeyboardView) findViewById(R.id.key_view);
        keyboardView.setEnabled(true);
        keyboardView.setOnKeyboardActionListener(keyListener);
        setType(1);
        setVisibility(GONE);
        findViewById(R.id.rl_key_down).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        handler = new KeyboardHandler(this);
    }

    /**
     * 0 selects custom_id and 1 selects custom_money; any other value falls back to custom_id.
     */
    public void setType(int type) {
        Keyboard keyboard;
        switch (type) {
            case 0:
                keyboard = new Keyboard(getContext(), R.xml.custom_id);
                break;
            case 1:
                keyboard = new Keyboard(getContext(), R.xml.custom_money);
                break;
            default:
                keyboard = new Keyboard(getContext(), R.xml.custom_id);
                break;
        }
        keyboardView.setKeyboard(keyboard);
    }

    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = targetEditText.getText();
            // Every edit happens at the selection start, so a selected range is not replaced.
            int start = targetEditText.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DONE) {//完成
                hide();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {//回退
                // Removes the character before the caret; with the caret at 0 nothing is deleted.
                if (editable != null && editable.length() > 0) {
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == 57419) {// 左移动
                // Caret moves are clamped to the text bounds: left stops at 0 and right stops at
                // the text length.
                if (start > 0) {
                    targetEditText.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) {// 右移动
                if (start < targetEditText.length()) {
                    targetEditText.setSelection(start + 1);
                }
            } else {
                // Any other key code is inserted as that character at the caret, for example code
                // 49 inserts "1".
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }
    };

    public final void attachAndShow(EditText editText) {
        // Calls made during the exit animation are dropped, including the new target.
        if (isAnimating) {
            return;
        }
        targetEditText = editText;
        isShown = true;
        int visible = getVisibility();
        // If the view is already visible, only the target changes and no visibility message is
        // sent.
        if (visible == GONE || visible == INVISIBLE) {
            setVisibility(VISIBLE);
            Message message = handler.obtainMessage(KeyboardHandler.MSG_VISIBILITY_CHANGE, Boolean.TRUE);
            // The listener hears true 420 ms after the view becomes visible.
            handler.sendMessageDelayed(message, 420);
        }
    }

    public final void hide() {
        if (isAnimating) {
            return;
        }
        int visible = getVisibility();
        // isShown is cleared even when the view was not visible; only a visible view animates and
        // notifies.
        isShown = false;
        if (visible == VISIBLE) {
            // Visibility is set to GONE when the exit animation ends. isAnimating blocks
            // show and hide until the 500 ms animation ends.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.inputmethod_exit);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(animation);
            // A pending show message is removed first, so a quick hide after show cannot report
            // true after false.
            handler.removeMessages(KeyboardHandler.MSG_VISIBILITY_CHANGE);
            Message message = handler.obtainMessage(KeyboardHandler.MSG_VISIBILITY_CHANGE, Boolean.FALSE);
            handler.sendMessageDelayed(message, 0);
        }
    }

    public void setKeyboardListener(KeyboardVisibilityListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * Stops the soft keyboard by calling setShowSoftInputOnFocus(false) through reflection on
     * newer releases, and falls back to TYPE_NULL input below Honeycomb. Any reflection failure is
     * only logged, and the EditText keeps its default behaviour.
     */
    public static void setInputMethod(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(false);
                setShowSoftInputOnFocus.invoke(editText, false);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                LogUtil.i(TAG, "setFocusInputMethod exception:" + e.toString());
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
    }

    /**
     * Static, with only a weak reference to the keyboard, so pending messages do not keep the view
     * alive; messages arriving after it is collected are ignored.
     */
    static final class KeyboardHandler extends Handler {
        private static final int MSG_VISIBILITY_CHANGE = 1;

        private WeakReference<PayKeyboard> keyboardRef;

        public KeyboardHandler(PayKeyboard keyboard) {
            keyboardRef = new WeakReference<PayKeyboard>(keyboard);
        }

        @Override
        public final void handleMessage(Message message) {
            PayKeyboard keyboard = keyboardRef == null ? null : keyboardRef.get();
            if (keyboard == null) {
                return;
            }
            switch (message.what) {
                case MSG_VISIBILITY_CHANGE:
                    if (keyboard.keyboardListener != null) {
                        // The message object is Boolean.TRUE from attachAndShow or Boolean.FALSE
                        // from hide.
                        keyboard.keyboardListener.onVisibilityChanged((Boolean) message.obj);
                    }
                    break;
            }
        }
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean shown);
    }
}
