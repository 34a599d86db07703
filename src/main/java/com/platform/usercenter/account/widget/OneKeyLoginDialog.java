/*
 * Builds the dialog's content in code as a vertical column of three full-width buttons, one per
 * sign-in way, and reports a tap by passing that button's type number to the single listener. The
 * constructor keeps each button so that the visibility setters can hide it later.
 */
package com.platform.usercenter.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.platform.usercenter.data.R;

/**
 * A dialog offering the other ways to sign in: one-key (0), the brand account (1), Google (2).
 * Each way can be hidden.
 */
public class OneKeyLoginDialog extends Dialog {
    /**
     * These are the numbers onekey receives, and each is bound to its button in the constructor.
     * Changing a value changes what the listener sees for that button.
     */
    public static final int TYPE_ONEKEY = 0;
    public static final int TYPE_GREEN = 1;
    public static final int TYPE_GOOGLE = 2;

    public interface OnekeyListener {
        void onekey(int type);
    }

    private final Button mOneKey;
    private final Button mGreen;
    private final Button mGoogle;
    /**
     * The listener is read when a tap happens, not when the dialog is built, so one set after
     * construction still gets taps. With none set, taps do nothing.
     */
    private OnekeyListener mListener;

    public OneKeyLoginDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mOneKey = addButton(content, context.getString(R.string.uc_login_way_onekey), TYPE_ONEKEY);
        mGreen = addButton(content, context.getString(R.string.uc_login_way_account), TYPE_GREEN);
        mGoogle = addButton(content, context.getString(R.string.uc_login_way_google), TYPE_GOOGLE);
        setContentView(content);
    }

    /**
     * Appends the button below any earlier ones and returns it so the constructor can keep a
     * handle. The type is captured as a final value for the click listener.
     */
    private Button addButton(LinearLayout parent, String text, final int type) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onekey(type);
                }
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no room and the remaining buttons close
     * up.
     */
    public void isOneKeyVisible(boolean visible) {
        mOneKey.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void isGreenVisible(boolean visible) {
        mGreen.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void isGoogleVisible(boolean visible) {
        mGoogle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnekeyListener(OnekeyListener listener) {
        mListener = listener;
    }
}
