/*
 * Shows the consent dialogs for startup, the privacy agreement, the credit market terms, the
 * location prompt and the rename guide, and reports each result to the caller's
 * PermissionsResultAction through onGranted or through onDenied with one of the key strings below.
 * Stored flags read through UCSPHelper decide whether a dialog appears at all, and several methods
 * grant at once when their flag is set. The agreement dialogs get their clickable links from
 * PrivacyAgreementView, which spans the link text and passes clicks, tagged with a numeric type,
 * to a TypeSpannableStrClickListener. Before a term page opens from a link, the startup dialog is
 * shown again when UCSPHelper says it is still needed. In that case the page opens from an action
 * handed to PermissionsLoader, so it opens only after that action's onGranted runs.
 */
package com.platform.usercenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.internal.widget.LinkSpan;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.guide.RenameFirstGuideActivity;
import com.platform.usercenter.support.permissions.PermissionsLoader;
import com.platform.usercenter.support.permissions.PermissionsResultAction;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.support.ui.ModeMenuContainerActivity;

/**
 * @描述: CTA 规则中所有关于 UI、权限等的处理逻辑都会放在这里，需要根据实际逻辑进行更新
 */
public class CTALogicControl {
    /**
     * Reason strings passed to PermissionsResultAction.onDenied, one for each dialog, so a shared
     * callback can tell which dialog the user refused.
     */
    public static String KEY_PRIVACY_AGREEMENT_PERMISSION_DENIED = "KEY_PRIVACY_AGREEMENT_PERMISSION_DENIED";
    public static String KEY_CREDIT_LOCATE_PERMISSION_DENIED = "KEY_CREDIT_LOACAT_PERMISSION_DENIED";
    public static String KEY_CREDIT_MARKET_AGREEMENT_PERMISSION_DENIED = "KEY_CREDIT_MARKET_AGREEMENT_PERMISSION_DENIED";

    /**
     * Passed to onDenied when the user declines the startup dialog.
     */
    public static String USER_CENTER_CTA_DENIED = "USER_CENTER_CTA_DENIED";

    /**
     * Shows the startup dialog first when UCSPHelper says it is still needed, and otherwise goes
     * straight to the permission request. Either way, unless the dialog is declined, the action
     * gets its result from PermissionsLoader.
     */
    public static void showCTATips(Activity activity, PermissionsResultAction permissionsResultAction) {
        if (UCSPHelper.shouldShowStartupTipDialog(activity)) {
            showStartupDialog(activity, permissionsResultAction);
        } else {
            PermissionsLoader.getInstance().requestPs(activity, permissionsResultAction);
        }
    }

    /**
     * Builds a security dialog with a checkbox, and its selection listener decides what each
     * button does. Positive stores the checkbox state and then requests permissions with the given
     * action, so onGranted comes from PermissionsLoader. Negative stores false and reports
     * USER_CENTER_CTA_DENIED. Any other button value does nothing.
     */
    private static void showStartupDialog(final Activity activity, final PermissionsResultAction permissionsResultAction){
        com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog.DialogBuilder builder = new BaseSecurityAlertDialog.DialogBuilder(activity).withMessage(R.string.init_bg_net_msg1);
        // Asks the builder to show the checkbox whose state reaches onSelected as ischecked.
        builder.pendingShowCheckBox = true;
        builder.pendingExtraFlag = false;
        com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog mDialog = builder.withTitle(R.string.net_dialog_title)
                .withPositiveText(R.string.need_perssion_dialog_allow)
                .withNegativeText(R.string.init_bg_net_dialog_cancel)
                .withOnSelectedListener(new com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(DialogInterface dialogInterface, int whichButton, boolean ischecked) {
                        UCLogUtil.e("", "whichButton = " + whichButton + ", ischeck = " + ischecked);
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            // Stores the checkbox state, so allowing with the box unticked stores
                            // false, the same value that declining stores.
                            UCSPHelper.setCTAStartupTip(activity, ischecked);
                            PermissionsLoader.getInstance().requestPs(activity, permissionsResultAction);
                        }
                        else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                            UCSPHelper.setCTAStartupTip(activity, false);
                            // A null action is tolerated here, and declining then only stores the
                            // flag.
                            if (permissionsResultAction != null) {
                                permissionsResultAction.onDenied(USER_CENTER_CTA_DENIED);
                            }
                        }
                    }
                }).build();
        // Nothing is shown for an activity that is finishing, because attaching a dialog window to
        // a closing activity can fail. No callback runs in that case.
        if (!activity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Opens the privacy page for TYPE_PRIVACY_TERM and the user term page for TYPE_USER_TERM; any
     * other type does nothing. The transition override follows each start so that it applies to
     * that launch.
     */
    private static void showUserTerm(int type, Activity activity) {
        if (type == TypeSpannableStrClickListener.TYPE_PRIVACY_TERM) {
            ModeMenuContainerActivity.startPrivacyTermPage(activity);
            activity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.heytap_zoom_fade_exit);
        } else if (type == TypeSpannableStrClickListener.TYPE_USER_TERM) {
            ModeMenuContainerActivity.startUserTermPage(activity);
            activity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.heytap_zoom_fade_exit);
        }
    }

    /**
     * 用户级协议与隐私协议提示
     *
     * @param activity
     * @param permissionsResultAction
     */
    public static void showPrivacyAgreementDialogIfNeed(final Activity activity, final PermissionsResultAction permissionsResultAction) {
        // With no action there is nothing to report to, so no dialog is built.
        if (permissionsResultAction == null) {
            return;
        }
        // Once this stored flag is true, the dialog is skipped and the caller is granted at once.
        if(UCSPHelper.getBoolean(activity, "privacy_startup_tip_nomore2")){
            permissionsResultAction.onGranted();
            return;
        }
        //view
        String activityRegistrationTitle = activity.getString(R.string.activity_registration_title);
        String privacyPolicyTitle = activity.getString(R.string.uc_guide_privacy_policy_title);
        // The message resource holds HTML markup, which is parsed here into styled text.
        Spanned spanned2 = Html.fromHtml(activity.getString(R.string.privacy_agreement_message2));
        final PrivacyAgreementView view = new PrivacyAgreementView(activity);
        view.setMessage(spanned2);
        // Places both links in the statement view (isMessage false). The formatted resource
        // receives the registration title and the privacy title as its two arguments, and each
        // title is spanned where it first occurs.
        view.setStatementLinkString(false, R.string.privacy_agreement_statement2, activityRegistrationTitle,
                TypeSpannableStrClickListener.TYPE_USER_TERM, privacyPolicyTitle, TypeSpannableStrClickListener.TYPE_PRIVACY_TERM,
                new TypeSpannableStrClickListener() {
                    @Override
                    public void onClick(final int type) {
                        // A link click first goes through the startup dialog when it is still
                        // needed. The term page opens only from onGranted, which reaches
                        // PermissionsLoader after the user allows, so declining leaves the click
                        // with no effect.
                        if (UCSPHelper.shouldShowStartupTipDialog(activity)) {
                            showStartupDialog(activity, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    showUserTerm(type, activity);
                                }

                                @Override
                                public void onDenied(String permission) {}
                            });
                        } else {
                            showUserTerm(type, activity);
                        }
                    }
                });
        //alert builder
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it and the user
        // must pick a button. Agreeing calls onGranted, and the other button calls onDenied with
        // KEY_PRIVACY_AGREEMENT_PERMISSION_DENIED.
        alertDialogBuilder.setTitle(R.string.privacy_agreement_title2).setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agreement_agreen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionsResultAction.onGranted();
                    }
                }).setNegativeButton(R.string.dialog_logout_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionsResultAction.onDenied(KEY_PRIVACY_AGREEMENT_PERMISSION_DENIED);
            }
        });
        // Same guard as the startup dialog: for a finishing activity nothing shows and neither
        // callback runs.
        if (!activity.isFinishing()) {
            alertDialogBuilder.show();
        }

    }

    /**
     * 信用商城隐私协议
     *
     * @param activity
     * @param permissionsResultAction
     */
    public static void showCreditMarketPrivacyStatementDialog(final Activity activity, final PermissionsResultAction permissionsResultAction) {
        //view
        final PrivacyAgreementView view = new PrivacyAgreementView(activity);
        // The hint goes into the statement view, while the link sentence below is written to the
        // message view (isMessage true), so both text views are filled.
        view.setHint(activity.getString(R.string.priavcy_hint2));
        // Uses the single-link overload. The text of credit_market_agreement_link2 is formatted
        // into credit_market_agreement_statement2, and clicks report TYPE_CREDIT_MARKET_PRIVATE.
        view.setStatementLinkString(true, TypeSpannableStrClickListener.TYPE_CREDIT_MARKET_PRIVATE,
                R.string.credit_market_agreement_statement2, R.string.credit_market_agreement_link2,
                new TypeSpannableStrClickListener() {
                    @Override
                    public void onClick(int type) {
                        // Same gate as the privacy dialog links. The type check means only the
                        // credit market link opens the custom term page, with 1 as its argument.
                        if (UCSPHelper.shouldShowStartupTipDialog(activity)) {
                            showStartupDialog(activity, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    if (type == TypeSpannableStrClickListener.TYPE_CREDIT_MARKET_PRIVATE) {
                                        ModeMenuContainerActivity.startCustomTermPage(activity, 1);
                                        activity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.heytap_zoom_fade_exit);
                                    }
                                }

                                @Override
                                public void onDenied(String permission) {}
                            });
                        } else {
                            if (type == TypeSpannableStrClickListener.TYPE_CREDIT_MARKET_PRIVATE) {
                                ModeMenuContainerActivity.startCustomTermPage(activity, 1);
                                activity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.heytap_zoom_fade_exit);
                            }
                        }
                    }
                });
        //alert builder
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable. Agreeing grants, and disagreeing reports
        // KEY_CREDIT_MARKET_AGREEMENT_PERMISSION_DENIED. This method reads no stored flag first,
        // so it builds the dialog on every call.
        alertDialogBuilder.setTitle(R.string.credit_market_agreement_title).setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agreement_agreen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionsResultAction.onGranted();
                    }
                }).setNegativeButton(R.string.privacy_agreement_dicagreen, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionsResultAction.onDenied(KEY_CREDIT_MARKET_AGREEMENT_PERMISSION_DENIED);
            }
        });
        if (!activity.isFinishing()) {
            alertDialogBuilder.show();
        }
    }

    /**
     * 定位弹框提示
     *
     * @param activity
     * @param permissionsResultAction
     */
    public static void showCreditMarketLocatePermissionRequestDialog(final Activity activity, final PermissionsResultAction permissionsResultAction) {
        // Uses the startup dialog's title, message and button texts, but the answer is stored in a
        // separate flag through setNeedShowCreditMarketLocatePermissionDialog.
        com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog.DialogBuilder builder = new BaseSecurityAlertDialog.DialogBuilder(activity).withMessage(R.string.init_bg_net_msg1);
        builder.pendingShowCheckBox = true;
        builder.pendingExtraFlag = false;
        com.heytap.nearx.uikit.internal.widget.dialog.BaseSecurityAlertDialog mDialog = builder.withTitle(R.string.net_dialog_title)
                .withPositiveText(R.string.need_perssion_dialog_allow)
                .withNegativeText(R.string.init_bg_net_dialog_cancel)
                .withOnSelectedListener(new com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(DialogInterface dialogInterface, int whichButton, boolean ischecked) {
                        UCLogUtil.e("", "whichButton = " + whichButton + ", ischeck = " + ischecked);
                        // The checkbox state is logged but not stored. Allowing stores true and
                        // grants directly, without going through PermissionsLoader. Declining
                        // stores false and reports KEY_CREDIT_LOCATE_PERMISSION_DENIED, and both
                        // branches tolerate a null action.
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            UCSPHelper.setNeedShowCreditMarketLocatePermissionDialog(activity, true);
                            if (permissionsResultAction != null) {
                                permissionsResultAction.onGranted();
                            }
                        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                            UCSPHelper.setNeedShowCreditMarketLocatePermissionDialog(activity, false);
                            if (permissionsResultAction != null) {
                                permissionsResultAction.onDenied(KEY_CREDIT_LOCATE_PERMISSION_DENIED);
                            }
                        }
                    }
                }).build();
        if (!activity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * When UCSPHelper.getRenameGuide is true, the caller is granted at once. Otherwise the guide
     * activity receives the action, and the result is reported from there.
     */
    public static void showRenameGuideIfNeed(final Activity activity, final PermissionsResultAction permissionsResultAction) {
        if(UCSPHelper.getRenameGuide(activity)){
            permissionsResultAction.onGranted();
            return;
        }
        RenameFirstGuideActivity.openActivity(activity, permissionsResultAction);
    }

    /**
     * Dialog body with a message view and a statement view inflated from one layout. The setters
     * fill those views and turn chosen substrings into clickable links.
     */
    static class PrivacyAgreementView extends LinearLayout {

        public PrivacyAgreementView(Context context) {
            super(context);
            init();
        }

        public PrivacyAgreementView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public PrivacyAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        /**
         * Inflating with this view as the root attaches the layout's views as children, which the
         * setters later find by id. Every constructor calls this.
         */
        private void init() {
            inflate(getContext(), R.layout.widget_dialog_view_privacy_agreement, this);
        }

        public void setMessage(CharSequence message) {
            ((TextView) findViewById(R.id.color_security_alertdailog_message)).setText(message);
        }

        /**
         * Writes to the statement view, the same view the link setters use when isMessage is
         * false, so a later link call on that view replaces this text.
         */
        public void setHint(String hint) {
            ((TextView) findViewById(R.id.color_security_alertdialog_statement)).setText(hint);
        }

        /**
         * 信用商城提示
         * 或者同样没有标题
         *
         * @param isMessage         是messageView 还是statementView
         * @param statementResId    只有一个链接的文案ID 用于填充
         * @param link1             链接文 左边
         * @param type1             链接点击类型
         * @param link2             链接文 右边
         * @param type2             链接点击类型
         * @param typeClickListener 链接点击回调
         */

        public void setStatementLinkString(boolean isMessage, int statementResId, String link1, int type1, String link2,
                int type2, TypeSpannableStrClickListener typeClickListener) {
            // Formats the resource with link1 and link2 as its two arguments. The resource's
            // placeholders decide where each one appears, and linkSet then finds them by their
            // text.
            String spannableStr = getResources().getString(statementResId, link1, link2);
            TextView statementView;
            if(isMessage){
                statementView = (TextView) findViewById(R.id.color_security_alertdailog_message);
            }else{
                statementView = (TextView) findViewById(R.id.color_security_alertdialog_statement);
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableStr);
            // Both links share one listener and differ only in the type they report. Each search
            // starts at the beginning of the formatted string, so if a link's text also appears
            // earlier in the sentence, that earlier occurrence gets the span.
            linkSet(spannableStringBuilder, spannableStr, link1, type1, typeClickListener);
            linkSet(spannableStringBuilder, spannableStr, link2, type2, typeClickListener);

            statementView.setText(spannableStringBuilder);
            // LinkMovementMethod routes taps on the TextView to its clickable spans; without it
            // the links are drawn but do not respond. The transparent highlight hides the
            // pressed-state background.
            statementView.setMovementMethod(LinkMovementMethod.getInstance());
            statementView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }

        private void linkSet(SpannableStringBuilder builder, String statement, String alertDialogLink, int type,
                final TypeSpannableStrClickListener typeClickListener) {
            // Only the first occurrence of the link text is spanned. endIndex holds the text's
            // length, so the span covers startIndex up to startIndex plus that length; for
            // example, text of length 4 found at index 10 spans characters 10 to 13.
            int startIndex = statement.indexOf(alertDialogLink);
            int endIndex = alertDialogLink.length();
            //link
            LinkSpan span = new LinkSpan(getContext()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(PrivacyAgreementView.this.getResources().getColor(R.color.color_007AFF));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            span.setStatusBarClickListener(new LinkSpan.LinkClickListener() {
                @Override
                public void onClick() {
                    // With a null listener the link is styled but does nothing when tapped.
                    if (typeClickListener != null) {
                        typeClickListener.onClick(type);
                    }
                }
            });
            // Exclusive on both ends, so text inserted at the span's edges does not become part of
            // the link.
            builder.setSpan(span, startIndex, startIndex + endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * 信用商城提示
         * 根据链接关键字处理
         *
         * @param isMessage         是isMessage 还是statementView
         * @param statementResId    只有一个占位符的文案
         * @param linkResId         链接关键字ID 用于填充文案
         * @param typeClickListener 链接点击回调
         */

        public void setStatementLinkString(boolean isMessage, final int type, int statementResId, int linkResId, final TypeSpannableStrClickListener typeClickListener) {
            // Same pattern as the two-link version, except that the statement resource takes one
            // argument, the link text loaded from linkResId, and the single span reports the given
            // type.
            Context context = getContext();
            String alertDialogLink = getResources().getString(linkResId);
            String alertDialogStatement = getResources().getString(statementResId, alertDialogLink);

            TextView statementView;
            if(isMessage){
                statementView = (TextView) findViewById(R.id.color_security_alertdailog_message);
            }else{
                statementView = (TextView) findViewById(R.id.color_security_alertdialog_statement);
            }
            // Again only the first occurrence is used, and the span runs from it for the link
            // text's length.
            int startIndex = alertDialogStatement.indexOf(alertDialogLink);
            int endIndex = alertDialogLink.length();
            SpannableStringBuilder spanSSB = new SpannableStringBuilder(alertDialogStatement);
            //link
            LinkSpan span = new LinkSpan(context) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(PrivacyAgreementView.this.getResources().getColor(R.color.color_007AFF));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            };
            span.setStatusBarClickListener(new LinkSpan.LinkClickListener() {
                @Override
                public void onClick() {
                    if (typeClickListener != null) {
                        typeClickListener.onClick(type);
                    }
                }
            });
            spanSSB.setSpan(span, startIndex, startIndex + endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            statementView.setText(spanSSB);
            statementView.setMovementMethod(LinkMovementMethod.getInstance());
            statementView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Link types are passed to onClick(int). The no-argument onClick from LinkSpan.LinkClickListener is left empty, and
     * only the typed onClick is called. The private constructor allows subclasses only inside
     * CTALogicControl.
     */
    abstract static class TypeSpannableStrClickListener implements LinkSpan.LinkClickListener {
        /**
         * Values passed to onClick(int). showUserTerm compares against the first two, and the
         * credit market link reports the third.
         */
        public static final int TYPE_USER_TERM = 1;
        public static final int TYPE_PRIVACY_TERM = 2;
        public static final int TYPE_CREDIT_MARKET_PRIVATE = 3;

        private TypeSpannableStrClickListener() {
        }

        @Override
        public void onClick() {
        }

        public abstract void onClick(int type);
    }
}
