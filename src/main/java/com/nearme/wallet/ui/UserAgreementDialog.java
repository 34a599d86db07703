/*
 * Shows a consent dialog whose body text contains a tappable link span. Tapping the span opens the
 * given link through Router, and clicks closer together than the span's delay are dropped. The
 * caller's listeners handle the cancel and agree buttons. Both buttons are recoloured once the
 * dialog is shown.
 */
package com.nearme.wallet.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.lib.common.R;
import com.nearme.router.Router;

/**
 * 用户授权弹窗
 *
 */
public final class UserAgreementDialog {

    public static void show(final Activity activity,
                            String rightContent,
                            String rightDes,
                            String linkText,
                            final String link,
                            DialogInterface.OnClickListener onCancelListener,
                            DialogInterface.OnClickListener onOKListener) {

        SpannableString spannableString = new SpannableString(rightContent);

        // Only the first occurrence of linkText is linked. If it is absent, start is -1 and
        // setSpan throws for the invalid range.
        int start = rightContent.indexOf(linkText);
        int end = start + linkText.length();
        // Colours the link with the theme blue and removes the default underline.
        spannableString.setSpan(new NoDoubleClickSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.text_blue_theme));
                ds.setUnderlineText(false);
            }

            @Override
            public void onNoDoubleClick(View v) {
                Router.navigate(activity, link);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.widget_user_agreement, null);

        TextView userRightContent = contentView.findViewById(R.id.userRightContent);
        TextView userRightDes = contentView.findViewById(R.id.userRightDes);
        userRightContent.setText(spannableString);
        userRightDes.setText(rightDes);
        // Without LinkMovementMethod the TextView would not pass taps to the span.
        userRightContent.setMovementMethod(LinkMovementMethod.getInstance());

        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.migrate_agreement_title))
                .setView(contentView)
                .setNegativeButton(R.string.cancel, onCancelListener)
                .setPositiveButton(R.string.agreement, onOKListener).create();
        // The dialog's buttons are only available once it is shown, so they are recoloured in the
        // show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.color_007AFF));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.color_007AFF));
            }
        });
        dialog.show();
    }


}
