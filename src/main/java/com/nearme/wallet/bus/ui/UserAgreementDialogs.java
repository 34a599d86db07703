/*
 * Static helpers that build and show agreement, message, account-mismatch and confirm dialogs. The
 * two agreement dialogs turn the first occurrence of linkStr into a coloured, non-underlined link
 * whose tap opens link through Navigator. Both share lastClickTime, so link taps are accepted at
 * most once per second across them. The user-agreement and user-right dialogs are non-cancelable
 * and recolour both buttons when shown. showConfirmDialog alone returns its dialog to the caller.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.utils.Navigator;

import java.util.Calendar;

/**
 * 对话框的创建或者显示
 */

public final class UserAgreementDialogs {
    /**
     * Time in milliseconds of the last accepted link tap, shared by the links of both agreement
     * dialogs; a tap no more than 1000 ms after it is ignored.
     */
    static long lastClickTime;

    /**
     * 创建用户确认对话框
     *
     * @param title            标题
     * @param content          提示内容
     * @param linkStr          超文本内容
     * @param link             超链接文本
     * @param positiveListener 确定监听
     * @param negativeListener 取消监听
     */
    public static void showUserAgreementDialog(final Activity activity, String title,
            final String content,
            final String linkStr, final String link, final DialogInterface.OnClickListener positiveListener,
            final DialogInterface.OnClickListener negativeListener) {
        SpannableString mSpanltStr = new SpannableString(content);
        // linkStr must occur in content: if it does not, indexOf returns -1 and setSpan throws for
        // the negative start. Only its first occurrence becomes a link.
        int start = content.indexOf(linkStr);
        int end = start + linkStr.length();
        mSpanltStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour is applied on each draw and the underline turned off, overriding
                // the default link style set by super.
                ds.setColor(activity.getResources().getColor(R.color.color_006DE5));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Example: after an accepted tap at 5000 ms, a tap at 5800 is ignored (800 is not
                // over 1000), while one at 6100 is accepted. An empty link opens nothing but still
                // resets the timer.
                long curTime = Calendar.getInstance().getTimeInMillis();
                if (curTime - lastClickTime > 1000) {
                    lastClickTime = curTime;

                    if (!TextUtils.isEmpty(link)) {
                        Navigator.openUrl(activity, link);
                    }
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LinearLayout userAgreementView = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.widget_dialog_user_agreement_with_checkbox, null);
        TextView mTextView = userAgreementView.findViewById(R.id.agreement);
        NearCheckBox checkBox = userAgreementView.findViewById(R.id.checkBox);
        // The box starts ticked, so confirming straight away forwards to positiveListener.
        checkBox.setChecked(true);
        mTextView.setText(mSpanltStr);
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside this TextView.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
                activity);
        // A null or empty title falls back to the migrate_agreement_title string.
        if (TextUtils.isEmpty(title)) {
            mDialogBuilder.setTitle(activity.getString(R.string.migrate_agreement_title));
        } else {
            mDialogBuilder.setTitle(title);
        }
        checkBox.setOnStateChangeListener(new InnerCheckBox.OnStateChangeListener() {
            @Override
            public void onStateChanged(InnerCheckBox innerCheckBox, int i) {
                checkBox.setChecked(checkBox.isChecked());
            }
        });
        mDialogBuilder
                .setPositiveButton(R.string.sysguide_free_open_card_dialog_comfirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // With the box unticked, a short toast asks the user to agree and
                                // positiveListener is not called; a null positiveListener is
                                // simply skipped.
                                if (!checkBox.isChecked()) {
                                    ToastUtil.getInstance(AppUtil.getAppContext()).showShort(
                                            AppUtil.getAppContext().getResources()
                                                    .getString(R.string.sysguide_no_check_user_agreement_hint));
                                } else {
                                    if (null != positiveListener) {
                                        positiveListener.onClick(dialogInterface, i);
                                    }
                                }
                            }
                        });
        // Non-cancelable, so back presses and outside taps do not close it. negativeListener is
        // passed straight to the cancel button and may be null.
        final AlertDialog mDialog = mDialogBuilder
                .setView(userAgreementView)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, negativeListener)
                .create();
        // Both button labels are recoloured when the dialog appears.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                Button button1 = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button1.setTextColor(activity.getResources().getColor(R.color.color_007AFF));
                Button button2 = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button2.setTextColor(activity.getResources().getColor(R.color.color_007AFF));
            }
        });
        mDialog.show();
    }

    /**
     * 创建提示对话框
     *
     * @param messageStr 提示内容
     */
    public static void showMessageDialog(final Context context, String messageStr,
            boolean isProvinceAccount) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final AlertDialog messageDialog = dialogBuilder
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only button just dismisses the dialog.
                        dialog.dismiss();
                    }
                }).create();
        // For a province account the title is a fixed string and messageStr becomes the body;
        // otherwise messageStr is the title and there is no body.
        if (isProvinceAccount) {
            messageDialog
                    .setTitle(context.getResources().getString(R.string.migrate_out_tip_title));
            messageDialog.setMessage(messageStr);
        } else {
            messageDialog.setTitle(messageStr);
        }
        messageDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                Button button = messageDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(context.getResources().getColor(R.color.color_007AFF));
            }
        });
        messageDialog.show();
    }

    /**
     * 显示账号不符开关Dialog
     */
    public static void showAccountNotFitDialog(final Context context, String accountType) {
        // The title is fixed and accountType is shown as the message. The single button only
        // dismisses, and no button colour is applied.
        final AlertDialog dialog = new AlertDialog.Builder(
                context).setTitle(R.string.migrate_account_nofit_title)
                .setMessage(accountType).setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Same as showConfirmDialog with cancelable set to true; the returned dialog is discarded.
     */
    public static void showAgreementDialog(Activity context, String title, final String content,
            final String textBtnLeft,
            final String textBtnRight, DialogInterface.OnClickListener listenerLeft,
            DialogInterface.OnClickListener listenerRight) {
        showConfirmDialog(context, title, content, textBtnLeft, textBtnRight, listenerLeft,
                listenerRight, true);
    }

    /**
     * The content view, the title and each button are added only when present, so a button with
     * empty text or a null listener is left out. The left button maps to the negative slot and the
     * right to the positive. Returns the dialog from the builder's show().
     */
    public static AlertDialog showConfirmDialog(Activity context, String title, final String content,
            final String textBtnLeft,
            final String textBtnRight, DialogInterface.OnClickListener listenerLeft,
            DialogInterface.OnClickListener listenerRight, boolean cancelable) {
        TextView mTextView = null;
        if (!TextUtils.isEmpty(content)) {
            SpannableString mSpanContentStr = new SpannableString(
                    content);
            int start = 0;
            int end = start + 0;
            mSpanContentStr.setSpan(null, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView = new TextView(context);
            mTextView.setText(mSpanContentStr);
            mTextView.setVisibility(View.VISIBLE);
            // A transparent highlight hides the tint that LinkMovementMethod would paint over a
            // pressed span.
            mTextView.setHighlightColor(Color.TRANSPARENT);
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mTextView.setTextColor(Color.BLACK);
            int horizontalPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.distance_30dp);
            int preTextTopPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.distance_21dp);
            int preTextBottomPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.distance_15dp);
            mTextView.setPadding(horizontalPadding, preTextTopPadding,
                    horizontalPadding, preTextBottomPadding);
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.NXTD09));
            mTextView.setGravity(Gravity.LEFT);
        }
        NearAlertDialog.Builder mDialogBuilder = new NearAlertDialog.Builder(
                context);
        mDialogBuilder.setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            mDialogBuilder.setTitle(title);
        }
        if (mTextView != null) {
            mDialogBuilder.setView(mTextView);
        }
        if (!TextUtils.isEmpty(textBtnLeft) && listenerLeft != null) {
            mDialogBuilder.setNegativeButton(textBtnLeft, listenerLeft);
        }
        if (!TextUtils.isEmpty(textBtnRight) && listenerRight != null) {
            mDialogBuilder.setPositiveButton(textBtnRight, listenerRight);
        }
        return mDialogBuilder.show();
    }

    /**
     * Works like showUserAgreementDialog, with three differences. The link sits in titleStr, shown
     * in the main text view. contentStr fills a secondary description view. There is no checkbox,
     * so the positive button calls positiveListener directly.
     */
    public static void showUserRightDialog(final Activity activity, final String titleStr, String contentStr,
            final String linkStr,
            final String link, final DialogInterface.OnClickListener positiveListener,
            final DialogInterface.OnClickListener negativeListener) {
        SpannableString mSpanltStr = new SpannableString(titleStr);
        // linkStr must occur in titleStr; otherwise the span start is -1 and setSpan throws.
        int start = titleStr.indexOf(linkStr);
        int end = start + linkStr.length();
        // fallback listener used when no link is given; none is supplied here
        final View.OnClickListener linkClickListener = null;
        mSpanltStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_006DE5));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                long curTime = Calendar.getInstance().getTimeInMillis();
                if (curTime - lastClickTime > 1000) {
                    lastClickTime = curTime;

                    if (!TextUtils.isEmpty(link)) {
                        Navigator.openUrl(activity, link);
                    } else if (null != linkClickListener) {
                        linkClickListener.onClick(widget);
                    }
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeLayout userRightView = (RelativeLayout) LayoutInflater.from(activity).inflate(
                R.layout.widget_dialog_user_right, null);
        TextView mTextView = userRightView.findViewById(R.id.userRightContent);
        TextView mTextViewDes = userRightView.findViewById(R.id.userRightDes);
        mTextView.setText(mSpanltStr);
        // The description view is hidden when contentStr is null or empty.
        if (TextUtils.isEmpty(contentStr)) {
            mTextViewDes.setVisibility(View.GONE);
        } else {
            mTextViewDes.setText(contentStr);
            mTextViewDes.setVisibility(View.VISIBLE);
        }
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
                activity);
        if (TextUtils.isEmpty("")) {
            mDialogBuilder.setTitle(activity.getString(R.string.migrate_agreement_title));
        } else {
            mDialogBuilder.setTitle("");
        }
        if (TextUtils.isEmpty("")) {
            mDialogBuilder.setNegativeButton(R.string.exit, negativeListener);
        } else {
            mDialogBuilder.setNegativeButton("", negativeListener);
        }
        // The title is the migrate_agreement_title string and the negative button reads the exit
        // string and calls negativeListener. The positive button reads the agreement string and
        // calls positiveListener. Back presses and outside taps do not close the dialog.
        final AlertDialog mDialog = mDialogBuilder
                .setView(userRightView)
                .setPositiveButton(R.string.agreement, positiveListener)
                .setCancelable(false)
                .create();
        // As in showUserAgreementDialog, both button labels are recoloured when the dialog
        // appears.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                Button button1 = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button1.setTextColor(activity.getResources().getColor(R.color.color_007AFF));
                Button button2 = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button2.setTextColor(activity.getResources().getColor(R.color.color_007AFF));
            }
        });
        mDialog.show();
    }

}
