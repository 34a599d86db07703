package com.platform.usercenter.support.dialog;

import android.view.View;

/**
 * A screen that shows the usercenter's managed dialogs and hears their buttons; the request type
 * says which dialog it was. Every answer does nothing unless the screen overrides it.
 */
public interface DialogActionListener {
    default void dialogPositiveButtonListener(int requestType) {
    }

    default void dialogNegativeButtonListener(int requestType) {
    }

    default void dialogNeutralButtonListener(int requestType) {
    }

    default void dialogCancelListener(int requestType) {
    }

    /** For dialogs with a custom view, which is handed back with the button. */
    default void dialogPositiveButtonListener(int requestType, View view) {
    }

    default void dialogNegativeButtonListener(int requestType, View view) {
    }

    default void dialogNeutralButtonListener(int requestType, View view) {
    }

    /** The custom view of a dialog, once it is created. */
    default void dialogViewListener(View view, int requestType) {
    }
}
