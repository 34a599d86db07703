/*
 * Builds and shows NearAlertDialog dialogs. showDialog forwards to buildDialog with cancelable set
 * to true. buildDialog adds the title and a centered message TextView only when their text is
 * present, and each button only when both its label and listener are present, then shows and
 * returns the dialog. showInputDialog puts a prefilled, fully selected NearEditText into the
 * dialog and hands its text to the callback on the positive button. It opens the soft keyboard on
 * the edit text after a 300 ms delay.
 */
package com.nearme.wallet.entrance.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;

public final class DialogUtils {

    private static long lastShownTime;

    /**
     * 弹个dialog
     *
     * @param context    context
     * @param title      title
     * @param msg        msg
     * @param neg        neg
     * @param pos        pos
     * @param negAction 点击取消
     * @param posAction 点击确定
     */
    public static void showDialog(final Context context, final String title, final String msg, final String neg,
                                      final String pos,
                                      final DialogInterface.OnClickListener negAction,
                                      final DialogInterface.OnClickListener posAction) {
        // The dialog returned by buildDialog is dropped, so callers of this method cannot dismiss
        // it themselves.
        buildDialog(context, title, msg, neg, pos, negAction, posAction, true);
    }

    public static AlertDialog buildDialog(final Context context, final String title, final String msg, final String neg,
                                      final String pos,
                                      final DialogInterface.OnClickListener negAction,
                                      final DialogInterface.OnClickListener posAction, boolean cancelable) {
        TextView messageView = null;

        // With an empty or null msg no body view is added, and the dialog shows only title and
        // buttons.
        if (!TextUtils.isEmpty(msg)) {
            SpannableString spannableString = new SpannableString(msg);
            spannableString.setSpan(null, 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView = new TextView(context);
            messageView.setText(spannableString);
            messageView.setVisibility(View.VISIBLE);
            messageView.setHighlightColor(Color.TRANSPARENT);
            // LinkMovementMethod lets clickable spans in the message react to taps, and the
            // transparent highlight keeps a tap from tinting the text.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setTextColor(Color.BLACK);
            int sidePadding = context.getResources().getDimensionPixelSize(R.dimen.distance_30dp);
            messageView.setPadding(sidePadding, context.getResources().getDimensionPixelSize(R.dimen.distance_21dp),
             sidePadding, context.getResources().getDimensionPixelSize(R.dimen.distance_15dp));
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it a second time.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.NXTD09));
            messageView.setGravity(Gravity.CENTER);
        }

        // Title and message are both optional; passing neither gives a dialog with buttons only.
        NearAlertDialog.Builder builder = new NearAlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (messageView != null) {
                    builder.setView(messageView);
                }

        // A label without a listener, or a listener without a label, adds no button.
        if (!TextUtils.isEmpty(neg) && negAction != null) {
            builder.setNegativeButton(neg, negAction);
        }

        if (!TextUtils.isEmpty(pos) && posAction != null) {
            builder.setPositiveButton(pos, posAction);
        }
        // show() both creates and displays the dialog; it is returned so callers can dismiss it or
        // attach listeners.
        return builder.show();
    }

    @SuppressWarnings("deprecation")
    public static void showInputDialog(final Activity activity, final String title, String text, final String neg,
                                           final String pos, final DialogInterface.OnClickListener negAction,
                                           final CommunityResultCallback<String> callback) {
        // 获取布局文件，注入编辑框，并返回该主布局
        final RelativeLayout relativeLayout =
                (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.near_edittext_layout, null);
        final NearEditText editText = (NearEditText) relativeLayout.findViewById(R.id.commonNearEditText);

        // 构建含有编辑框的Dialog，点击确认按钮后回调输入内容
        NearAlertDialog.Builder builder = new NearAlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The layout is attached only when the edit text was found in it.
        if (editText != null) {
            builder.setView(relativeLayout);
        }
        // Unlike buildDialog, the negative button is added whenever its label is set, even if
        // negAction is null.
        if (!TextUtils.isEmpty(neg)) {
            builder.setNegativeButton(neg, negAction);
        }

        if (!TextUtils.isEmpty(pos)) {
            builder.setPositiveButton(pos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the callback runs; the text is read at click
                    // time, so it reflects the user's edits.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onResult(editText.getText().toString());
                    }
                }
            });
        }

        // 编辑框获取焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Prefilled text is selected so the first keystroke replaces it.
        editText.setText(text);
        editText.selectAll();
        // 延迟弹出软键盘
        editText.postDelayed(new Runnable() {
            private boolean showKeyboard = true;
            @Override
            public void run() {
                // 设置可获得焦点
                // 请求获得焦点
                // 调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (showKeyboard) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    inputManager.showSoftInput(editText, 0);
                } else {
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }, 300);
        builder.show();
    }
}
