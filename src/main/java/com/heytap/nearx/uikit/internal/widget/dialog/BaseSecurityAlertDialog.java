/*
 * Declares the show, dismiss and isShowing contract of a security alert dialog, plus a chaining
 * builder on top of SecurityAlertDialog.Builder. The with-methods pass titles, button texts and
 * the selection listener on at once. The message, checked state, checkbox visibility and extra
 * flag wait in public fields until build() passes them on and creates the dialog.
 */
package com.heytap.nearx.uikit.internal.widget.dialog;

import android.content.Context;

/**
 * The base of SecurityAlertDialog (it extends this): isShowing, show and dismiss; DialogBuilder is its builder.
 */
public abstract class BaseSecurityAlertDialog {
    public abstract boolean isShowing();

    public abstract void show();

    public abstract void dismiss();

    /**
     * The builder: its setters return it for chaining; the pending message, checked state, checkbox
     * visibility and extra flag are applied when build() creates the dialog.
     */
    public static class DialogBuilder extends SecurityAlertDialog.Builder {
        public String pendingMessage;
        public boolean pendingChecked;
        /**
         * The checkbox is shown unless a caller sets this to false before build().
         */
        public boolean pendingShowCheckBox = true;
        public boolean pendingExtraFlag;

        public DialogBuilder(Context context) {
            super(context);
        }

        public DialogBuilder withTitle(int titleRes) {
            setTitleRes(titleRes);
            return this;
        }

        public DialogBuilder withTitle(String title) {
            // A null title is skipped rather than passed on.
            if (title != null) {
                setTitle2(title);
            }
            return this;
        }

        public DialogBuilder withMessage(int messageRes) {
            // The resource is turned into text here, with the builder's context, not at build
            // time.
            pendingMessage = getContext().getString(messageRes);
            return this;
        }

        public DialogBuilder withNegativeText(String negativeText) {
            setNegativeText(negativeText);
            return this;
        }

        public DialogBuilder withNegativeText(int negativeRes) {
            setNegativeTextRes(negativeRes);
            return this;
        }

        public DialogBuilder withPositiveText(String positiveText) {
            setPositiveText(positiveText);
            return this;
        }

        public DialogBuilder withPositiveText(int positiveRes) {
            setPositiveTextRes(positiveRes);
            return this;
        }

        public DialogBuilder withOnSelectedListener(SecurityAlertDialog.OnSelectedListener listener) {
            setOnSelectedListener(listener);
            return this;
        }

        public BaseSecurityAlertDialog build() {
            if (pendingMessage != null) {
                setMessage(pendingMessage);
            }
            // These three values are passed on every build, even at their defaults, while the
            // message is passed only when one was given.
            setChecked(pendingChecked);
            setShowCheckBox(pendingShowCheckBox);
            setExtraFlag(pendingExtraFlag);
            return create2();
        }
    }
}
