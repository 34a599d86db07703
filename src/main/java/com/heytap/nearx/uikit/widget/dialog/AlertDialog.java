/*
 * Holds an AlertController that createDialog builds against the dialog's window; the dialog's
 * setters and onCreate delegate to it, so createDialog must run before any of them. The one- and
 * two-argument constructors call it themselves, while Builder.create constructs with the
 * four-argument form and then calls it with the delete-dialog option as the type. Builder stores
 * every setting in AlertParams, and create applies them to the controller before copying cancel,
 * listener and window settings onto the dialog.
 */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The kit's alert dialog: an AppCompatDialog whose content AlertController lays out from the
 * parameters a Builder collects. Builder and AlertDialogBuilder are the same builder.
 */
public class AlertDialog extends AppCompatDialog implements DialogInterface {
    /** The state colours of list texts: checked, then normal. */
    public static final int[] LIST_TEXT_COLOR = {android.R.attr.state_checked, 0};

    /**
     * Null until createDialog runs.
     */
    public AlertController mAlert;

    public AlertDialog(Context context) {
        this(context, 0);
    }

    public AlertDialog(Context context, int themeResId) {
        // Cancelable true and layout 0 go first, then the default controller is made here, because
        // the four-argument constructor makes none.
        this(context, themeResId, true, 0);
        createDialog(0);
    }

    public AlertDialog(Context context, int themeResId, boolean cancelable, int layoutRes) {
        super(context, themeResId);
        setCancelable(cancelable);
    }

    protected AlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /** Makes the controller; a dialog type above 0 picks that type's layout. */
    protected void createDialog(int dialogType) {
        // A Builder with delete option 2 gets the type-2 controller; 0 or a negative value gets
        // the default one.
        mAlert = dialogType > 0 ? new AlertController(getContext(), this, getWindow(), dialogType)
                : new AlertController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller builds the content after super.onCreate, once the window is set up.
        mAlert.setupDialog();
    }

    public Button getButton(int whichButton) {
        return mAlert.getButton(whichButton);
    }

    /** After show(): the first button's text in bold, the other's in the given Typeface style. */
    public void setButtonIsBold(int whichButton, int otherButton, int typefaceStyle) {
        // Each button is looked up on its own and a missing one is skipped; Typeface.create keeps
        // the family and changes only the style.
        Button bold = getButton(whichButton);
        if (bold != null) {
            bold.setTypeface(Typeface.create(bold.getTypeface(), Typeface.BOLD));
        }
        Button other = getButton(otherButton);
        if (other != null) {
            other.setTypeface(Typeface.create(other.getTypeface(), typefaceStyle));
        }
    }

    public ListView getListView() {
        return mAlert.listView;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Sets the window title through super and the controller's title too.
        mAlert.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    public void setView(View view) {
        mAlert.setCustomView(view);
    }

    public void setIcon(int resId) {
        mAlert.setIcon(resId);
    }

    public void setIcon(Drawable icon) {
        mAlert.setIcon(icon);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        mAlert.setButton(whichButton, text, listener, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /** Collects what the dialog shows; create() hands it to the controller. */
    public static class Builder {
        /**
         * All settings the builder collects; create reads them only through P.apply.
         */
        public final AlertController.AlertParams P;
        public int mTheme;
        /**
         * Also the dialog type given to createDialog; a value above 0 picks that type's layout.
         */
        public int mDeleteDialogOption;
        /**
         * 0 leaves the window's own gravity.
         */
        public int mWindowGravity;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            P = new AlertController.AlertParams(context);
            mTheme = themeResId;
        }

        public Context getContext() {
            return P.context;
        }

        public Builder setTitle(int titleId) {
            // The resource is resolved at once through the params' context and stored as text.
            return setTitle(P.context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            P.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(P.context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            P.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.positiveText = text;
            P.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(P.context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.negativeText = text;
            P.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(P.context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.neutralText = text;
            P.neutralListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            P.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            P.negativeTextColor = color;
            return this;
        }

        public Builder setCustomBackgroundColor(int color) {
            P.backgroundColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            P.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            P.dismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            P.keyListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            P.topItems = items;
            P.topListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            P.topItems = items;
            P.topListener = listener;
            // Both fields get the same index.
            P.checkedIndex = checkedItem;
            P.checkedItem = checkedItem;
            P.isSingleChoice = true;
            return this;
        }

        public Builder setView(View view) {
            P.contentView = view;
            // Marks the custom view as having no custom padding of its own.
            P.hasCustomPadding = false;
            return this;
        }

        public Builder setDeleteDialogOption(int option) {
            mDeleteDialogOption = option;
            return this;
        }

        /** The gravity create() puts on the dialog's window (e.g. Gravity.BOTTOM for a bottom sheet). */
        public Builder setWindowGravity(int gravity) {
            mWindowGravity = gravity;
            return this;
        }

        public AlertDialog create() {
            // The layout argument also receives the delete option, which createDialog then uses as
            // the dialog type.
            AlertDialog dialog = new AlertDialog(P.context, mTheme, P.cancelable, mDeleteDialogOption);
            dialog.createDialog(mDeleteDialogOption);
            // Must follow createDialog, since apply writes into the controller that call made.
            P.apply(dialog.mAlert);
            dialog.setCancelable(P.cancelable);
            // Only a cancelable dialog gets the touch-outside setting, since
            // Dialog.setCanceledOnTouchOutside(true) also makes a non-cancelable dialog
            // cancelable.
            if (P.cancelable) {
                dialog.setCanceledOnTouchOutside(P.cancelableOnTouch);
            }
            // Null listeners clear any set earlier; the key listener is set only when present.
            dialog.setOnCancelListener(P.cancelListener);
            dialog.setOnDismissListener(P.dismissListener);
            if (P.keyListener != null) {
                dialog.setOnKeyListener(P.keyListener);
            }
            // Skipped when no gravity was set or the dialog has no window.
            if (mWindowGravity != 0 && dialog.getWindow() != null) {
                dialog.getWindow().setGravity(mWindowGravity);
            }
            return dialog;
        }

        public AlertDialog show() {
            // Each call builds a new dialog from the same params.
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /** The builder under its other name. */
    public static class AlertDialogBuilder extends Builder {
        /**
         * Adds only a constructor with theme 0.
         */
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
