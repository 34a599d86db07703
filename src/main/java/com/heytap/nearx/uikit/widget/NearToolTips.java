/*
 * Wraps a PopupWindow around one padded text view built from the window's context; setContent sets
 * its text and show anchors it under a view with showAsDropDown.
 */
package com.heytap.nearx.uikit.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tool tip popped up under a view: setContent(text) sets its text, setDismissOnTouchOutside(outside)
 * whether a touch outside closes it, show(anchor) shows it, dismiss() and dismissImmediately() close it.
 */
public class NearToolTips {
    private final Window window;
    private final PopupWindow popup;
    private final TextView textView;

    public NearToolTips(Window window) {
        this.window = window;
        textView = new TextView(window.getContext());
        // 12 dp rounded to whole pixels, e.g. 36 at density 3.
        int pad = Math.round(window.getContext().getResources().getDisplayMetrics().density * 12);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xE6333333);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fully transparent, so only the text view's own fill shows.
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setContent(String text) {
        textView.setText(text);
    }

    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        popup.setOutsideTouchable(dismissOnTouchOutside);
        // The flag sets both outside-touchable and focusable, so when on, the popup also takes
        // input focus while shown.
        popup.setFocusable(dismissOnTouchOutside);
    }

    public void show(View anchor) {
        // Skips an anchor not attached to a window and a popup already up, so repeated calls
        // neither stack popups nor fail on a missing window token.
        if (anchor.getWindowToken() != null && !popup.isShowing()) {
            popup.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void dismissImmediately() {
        dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
