/*
 * Shows the privacy-agreement dialog in one of two forms and reports the user's choice through
 * PrivacyAgreementListener. showMixStatementWindow chooses the custom-layout window when
 * EncryptionSwitch is enabled and the deprecated AlertDialog otherwise. In both forms, agreeing
 * first stores the consent flags through SPreferenceCommonHelper and WalletPrefs and then calls
 * onAgree, while exit or back calls onExit. If the activity is not alive, onExit is called and no
 * dialog is shown. getClickableSpan turns the two agreement names in the message into links that
 * open their URLs through Router.
 */
package com.nearme.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.animation.AnimationBean;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.lib.common.R;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ColorOsVersionUtil;
import com.nearme.wallet.ui.NoDoubleClickSpan;

public class CTAControlUtils {
    private static final String TAG = "CTAControlUtils";

    /**
     * showAppStatementWindow can also be called directly, so it reads EncryptionSwitch again to
     * pick finance or wallet texts.
     */
    public static void showMixStatementWindow(final Activity activity, final PrivacyAgreementListener listener) {
        if (EncryptionSwitch.isEnabled()) {
            showAppStatementWindow(activity, listener);
        } else {
            showWalletStatementDialog(activity, listener);
        }
    }

    /**
     * Stops before inflating anything when the activity is not alive, since a dialog on a finished
     * activity can fail to show; onExit is still called so the caller gets an answer.
     */
    public static void showAppStatementWindow(final Activity activity, final PrivacyAgreementListener listener) {
        if (!ActivityUtil.isContextAlive(activity)) {
            LogUtil.e("showWalletStatementWindow", "activity is not running");
            if (listener != null) {
                listener.onExit();
            }
            return;
        }
        // The click handlers below capture this dialog, so it has to exist before they are
        // attached.
        final Dialog dialog = new Dialog(activity, R.style.cutom_dialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_wallet_statement, null);
        contentView.findViewById(R.id.nb_agree).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.w(TAG, "PrivacyAgreement---agree");
                // Consent is stored before onAgree so the listener already sees the agreed state;
                // the deprecated dialog performs the same three writes.
                SPreferenceCommonHelper.setCtaPass(true);
                WalletPrefs.setPrivacyAgreed();
                SPreferenceCommonHelper.setNetPermission();
                if (listener != null) {
                    listener.onAgree();
                }
                // The isShowing check skips dismissing a dialog that is no longer on screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExit();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        int logoId;
        int appNameId;
        int subTileId;
        int messageId;
        int messageAction;
        int linkText;
        // Finance logo and texts when EncryptionSwitch is on, wallet ones otherwise; each set
        // holds a message format and the two link names placed into it.
        if (EncryptionSwitch.isEnabled()) {
            logoId = R.drawable.finance_right_logo;
            appNameId = R.string.ff_app_name;
            subTileId = R.string.oppo_official_finance;
            messageId = R.string.privacy_wallet_agreement_message_ff;
            messageAction = R.string.privacy_wallet_agreement_link_ff;
            linkText = R.string.privacy_wallet_agreement_link_other_ff;
        } else {
            logoId = R.drawable.icon_wallet_logo;
            appNameId = R.string.wallet_statement_title;
            subTileId = R.string.wallet_statement_sub_title;
            boolean colorsVersion16 = ColorOsVersionUtil.getColorOsVersionCode() >= 16;
            // ColorOS version code 16 or higher picks the newer message, e.g. 16 gives
            // privacy_wallet_agreement_message_new and 15 gives privacy_wallet_agreement_message.
            messageId = colorsVersion16 ? R.string.privacy_wallet_agreement_message_new : R.string.privacy_wallet_agreement_message;
            messageAction = R.string.privacy_wallet_agreement_link;
            linkText = R.string.privacy_wallet_agreement_link_other;
        }

        ((ImageView)contentView.findViewById(R.id.iv_wallet_logo)).setImageResource(logoId);
        ((TextView)contentView.findViewById(R.id.tv_app_name)).setText(activity.getString(appNameId));
        ((TextView)contentView.findViewById(R.id.tv_app_sub_title)).setText(activity.getString(subTileId));
        TextView textView = (TextView) contentView.findViewById(R.id.tv_wallet_agreement);
        // The message is formatted with both link names as arguments, and those same strings are
        // passed on so getClickableSpan can find them with indexOf; both must appear in the
        // formatted text.
        String userStatement = activity.getString(messageId, activity.getString(messageAction), activity.getString(linkText));
        String userNoteProtocolStr = activity.getString(messageAction);
        String privacyAgreementProtocolStr = activity.getString(linkText);
        textView.setText(getClickableSpan(textView, activity, userStatement, userNoteProtocolStr, SPreferenceCommonHelper.getUserNoteProtocolUrl(), privacyAgreementProtocolStr, SPreferenceCommonHelper.getPrivacyAgreementProtocolUrl()));
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.setContentView(contentView);
        dialog.show();
        // Not cancelable, so a tap outside does not close the dialog; the back key is handled by
        // the listener below.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                // Only the key-down of back reports exit, so one press calls onExit once rather
                // than again on key-up; returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onExit();
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 显示用户协议和钱包的隐私协议
     */
    @Deprecated
    public static void showWalletStatementDialog(final Activity activity, final PrivacyAgreementListener listener) {
        // Deprecated AlertDialog form. The strings are resolved before the alive check, so
        // resources are read even when the dialog is then skipped.
        String privacyAgreementProtocolStr = activity.getString(R.string.privacy_wallet_agreement_link);
        Resources resources = activity.getResources();
        String agreement_link_other = resources.getString(R.string.privacy_wallet_agreement_link_other);
        boolean colorsVersion16 = ColorOsVersionUtil.getColorOsVersionCode() >= 16;
        // Same ColorOS 16 rule as in showAppStatementWindow.
        int agreement = colorsVersion16 ? R.string.privacy_wallet_agreement_message_new : R.string.privacy_wallet_agreement_message;
        String userStatement = activity.getResources().getString(agreement, privacyAgreementProtocolStr, agreement_link_other);

        // A dead activity gets onExit and no dialog, as in showAppStatementWindow.
        if (!ActivityUtil.isContextAlive(activity)) {
            LogUtil.e("showWalletStatementDialog", "activity is not running");
            if (listener != null) {
                listener.onExit();
            }
            return;
        }


        // widget_user_right holds the linked agreement text and a statement line and becomes the
        // AlertDialog's custom view.
        View rightView = LayoutInflater.from(activity).inflate(R.layout.widget_user_right, null);
        TextView userRightContent = (TextView) rightView.findViewById(R.id.userRightContent);
        TextView userRightDes = (TextView) rightView.findViewById(R.id.userRightDes);
        userRightContent.setText(getClickableSpan(userRightContent, activity, userStatement, privacyAgreementProtocolStr, SPreferenceCommonHelper.getUserNoteProtocolUrl(), agreement_link_other, SPreferenceCommonHelper.getPrivacyAgreementProtocolUrl()));
        userRightDes.setText(activity.getString(R.string.privacy_wallet_agreement_statement));
        userRightContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Not cancelable; unlike showAppStatementWindow, each handler here dismisses first and
        // then calls the listener.
        new AlertDialog.AlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.privacy_agreement_title))
                .setView(rightView)
                .setCancelable(false)
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only back key-down closes the dialog and reports exit; the event is
                        // still returned as unconsumed.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onExit();
                            }
                        }
                        return false;
                    }
                })
                .setPositiveButton(R.string.privacy_wallet_agreement_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the three consent flags, closes the dialog, then calls onAgree.
                        LogUtil.w(TAG, "PrivacyAgreement---agree");
                        SPreferenceCommonHelper.setCtaPass(true);
                        WalletPrefs.setPrivacyAgreed();
                        SPreferenceCommonHelper.setNetPermission();
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onAgree();
                        }
                    }
                }).create().show();
    }

    /**
     * Builds a SpannableString of content with two clickable ranges at the first occurrence of
     * each link name. For content "Read A and B" with names "A" and "B", the spans cover 5 to 6
     * and 11 to 12. Each name must occur in content, because indexOf returns -1 otherwise and
     * setSpan rejects a negative start.
     */
    public static SpannableString getClickableSpan(final TextView textView, final Activity activity, final String content, final String userNoteProtocolStr, final String userNoteProtocolUrl, final String privacyAgreementProtocolStr, final String privacyAgreementProtocolUrl) {
        SpannableString spannableString = new SpannableString(content);
        int userStart = content.indexOf(userNoteProtocolStr);
        int userEnd = userStart + userNoteProtocolStr.length();
        spannableString.setSpan(new NoDoubleClickSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in R.color.color_007AFF and turns underlining off.
                ds.setColor(activity.getResources().getColor(R.color.color_007AFF));
                ds.setUnderlineText(false);
            }

            @Override
            public void onNoDoubleClick(View widget) {
                // Opens userNoteProtocolUrl through Router with a fade-enter animation.
                Router.RouterBuilder builder = new Router.RouterBuilder(activity);
                builder.url = userNoteProtocolUrl;
                builder.animationBean = new AnimationBean(AnimationBean.ENTER_FADE_ENTER, 0);
                builder.build().navigate();
                // After navigating, the TextView gets a newly built copy of the same text and
                // links; a null textView skips this.
                if (textView != null) {
                    textView.setText(getClickableSpan(textView, activity, content, userNoteProtocolStr, userNoteProtocolUrl, privacyAgreementProtocolStr, privacyAgreementProtocolUrl));
                }
            }
        }, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same pattern for the privacy link; if both names were equal, indexOf would give the same
        // range and the two spans would overlap.
        int privacyStart = content.indexOf(privacyAgreementProtocolStr);
        int privacyEnd = privacyStart + privacyAgreementProtocolStr.length();
        spannableString.setSpan(new NoDoubleClickSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.color_007AFF));
                ds.setUnderlineText(false);
            }

            @Override
            public void onNoDoubleClick(View widget) {
                Router.RouterBuilder builder = new Router.RouterBuilder(activity);
                builder.url = privacyAgreementProtocolUrl;
                builder.animationBean = new AnimationBean(AnimationBean.ENTER_FADE_ENTER, 0);
                builder.build().navigate();
                if (textView != null) {
                    textView.setText(getClickableSpan(textView, activity, content, userNoteProtocolStr, userNoteProtocolUrl, privacyAgreementProtocolStr, privacyAgreementProtocolUrl));
                }
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Result codes for the two outcomes, 0 for exit and 1 for agree, alongside a result key name
     * and an action string.
     */
    public static final int WALLET_STATEMENT_EXIT = 0;
    public static final int WALLET_STATEMENT_AGREE = 1;
    public static final String KEY_AGREEMENT_RESULT = "result";

    public static final String ACTION_SHOW_WALLET_STATEMENT = "action_show_wallet_statement";

    /**
     * onAgree comes after consent is stored; onExit comes from the exit button, the back key, or a
     * dead activity.
     */
    public interface PrivacyAgreementListener {
        void onAgree();
        void onExit();
    }

}
