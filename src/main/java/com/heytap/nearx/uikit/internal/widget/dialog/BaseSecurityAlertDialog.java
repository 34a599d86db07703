package com.heytap.nearx.uikit.internal.widget.dialog;

import android.content.Context;

/**
 * The base of SecurityAlertDialog (it extends this): isShowing, show and dismiss; a_3 is its builder.
 */
public abstract class BaseSecurityAlertDialog {
    public abstract boolean isShowing();

    public abstract void show();

    public abstract void dismiss();

    /** The builder: b is the message, c the checked state, d shows the checkbox, e dismisses on click. */
    public static class a_3 extends SecurityAlertDialog.Builder {
        public String b;
        public boolean c;
        public boolean d = true;
        public boolean e;

        public a_3(Context context) {
            super(context);
        }

        public a_3 a(int titleRes) {
            setTitleRes(titleRes);
            return this;
        }

        public a_3 a(String title) {
            if (title != null) {
                setTitle2(title);
            }
            return this;
        }

        public a_3 b(int messageRes) {
            b = getContext().getString(messageRes);
            return this;
        }

        public a_3 b(String negativeText) {
            setNegativeText(negativeText);
            return this;
        }

        public a_3 c(int negativeRes) {
            setNegativeTextRes(negativeRes);
            return this;
        }

        public a_3 c(String positiveText) {
            setPositiveText(positiveText);
            return this;
        }

        public a_3 d(int positiveRes) {
            setPositiveTextRes(positiveRes);
            return this;
        }

        public a_3 a(SecurityAlertDialog.OnSelectedListener listener) {
            setOnSelectedListener(listener);
            return this;
        }

        public BaseSecurityAlertDialog i() {
            if (b != null) {
                setMessage(b);
            }
            setChecked(c);
            setShowCheckBox(d);
            setExtraFlag(e);
            return create2();
        }
    }
}
