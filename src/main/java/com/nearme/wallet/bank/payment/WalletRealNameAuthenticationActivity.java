/*
 * Shows the signed-in user's real-name verification details and a link that leads to the account
 * logout page. onCreate inflates the layout and builds the link sentence, turning the logout
 * phrase inside it into a clickable span. It then sends a user auth-status request, and
 * authCallback fills in the name and ID card number and stores the returned hashes in
 * AccountUtils. The pendingRefresh flag links the callback and onResume: a resume repeats the
 * request only while the flag is true, and a successful response clears it.
 */
package com.nearme.wallet.bank.payment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.internal.widget.LinkSpan;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.payment.net.UserAuthStatusRequest;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.domain.rsp.UserAuthStatusRspVo;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;

public class WalletRealNameAuthenticationActivity extends BaseActivityEx {
    /**
     * Read by onResume to decide whether to re-request the auth status; cleared after a successful
     * response.
     */
    private boolean pendingRefresh;
    private TextView idCardNumberView;
    private TextView logoutView;
    private TextView realNameView;

    public WalletRealNameAuthenticationActivity() {
        this.pendingRefresh = false;
        this.authCallback = 
            new UiTransactionListener() {
                @Override
                public final void onTransactionSuccessUI(int reqId, int resultCode, Object msg, Object resultMsg) {
                    UserAuthStatusRspVo status = (UserAuthStatusRspVo) resultMsg;
                    // The loading indicator is hidden before the null check, so it disappears even
                    // when the response body is null.
                    hideLoading();
                    pendingRefresh = false;
                    if (status != null) {
                        // Both hashes are stored before the text fields are checked, so they
                        // update even when the name or ID number comes back empty.
                        AccountUtils.setSsoIdHash(status.getSsoIdHash());
                        AccountUtils.setUserIdHash(status.getUserIdHash());
                        // An empty field leaves whatever text the layout already shows, rather
                        // than blanking the view.
                        if (!TextUtils.isEmpty(status.getRealName())) {
                            realNameView.setText(status.getRealName());
                        }
                        if (!TextUtils.isEmpty(status.getIdCardNo())) {
                            idCardNumberView.setText(status.getIdCardNo());
                        }
                        if (!TextUtils.isEmpty(status.getTwoOrThree())) {
                            status.getTwoOrThree().equals("2");
                        }
                    }
                }
        
                @Override
                public final void onTransactionFailedUI(int reqId, int resultCode, Object msg, Object resultMsg) {
                    // On failure, a non-null resultMsg is cast to String and shown as a toast; a
                    // null one only produces the log line.
                    hideLoading();
                    if (resultMsg != null) {
                        ToastUtils.showToast((String) resultMsg);
                    }
                    LogUtil.i("result code=" + msg + " msg=" + resultMsg);
                }
            };
    }

    UiTransactionListener<UserAuthStatusRspVo> authCallback;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_rela_name_authentication);
        realNameView = (TextView) Views.findViewById(this, R.id.item_realname);
        idCardNumberView = (TextView) Views.findViewById(this, R.id.item_identify_card_number);
        logoutView = (TextView) Views.findViewById(this, R.id.tv_logout);
        SpannableStringBuilder logoutText;
        String string;
        // The encryption switch selects the finance-worded sentence and phrase pair; both strings
        // of a pair must match for the span to be placed.
        if (EncryptionSwitch.isEnabled()) {
            logoutText = new SpannableStringBuilder(getResources().getString(R.string.retry_finance_verify_account));
            string = getResources().getString(R.string.logout_finance_account);
        } else {
            logoutText = new SpannableStringBuilder(getResources().getString(R.string.retry_verify_account));
            string = getResources().getString(R.string.logout_account);
        }
        // The span is added only when both strings are non-empty and the sentence contains the
        // phrase; otherwise the sentence is shown as plain, unclickable text.
        if (!(TextUtils.isEmpty(logoutText) || TextUtils.isEmpty(string) || !logoutText.toString().contains(string))) {
            LinkSpan clickableSpan = new LinkSpan(this) {
                @Override
                public final void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(WalletRealNameAuthenticationActivity.this.getResources().getColor(com.nearme.wallet.R.color.color_007AFF));
                    textPaint.setUnderlineText(false);
                }
            };
            clickableSpan.setStatusBarClickListener(new LinkSpan.LinkClickListener() {
                @Override
                public final void onClick() {
                    // The click records a statistics event, opens the unsubscribe page, then
                    // finishes this screen so going back does not return to it.
                    StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7011, "006");
                    Navigator.navigate(WalletRealNameAuthenticationActivity.this, WalletH5Urls.unsubscribeUrl);
                    WalletRealNameAuthenticationActivity.this.finish();
                }
            });
            // The span covers the first occurrence of the phrase: a phrase of length 6 found at
            // index 10 spans 10 to 16. Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
            logoutText.setSpan(clickableSpan, logoutText.toString().indexOf(string), logoutText.toString().indexOf(string) + string.length(), 18);
        }
        logoutView.setText(logoutText);
        // Without LinkMovementMethod the TextView does not pass touches to the span, and the link
        // would not respond.
        logoutView.setMovementMethod(LinkMovementMethod.getInstance());
        requestAuthStatus();
    }

    private void requestAuthStatus() {
        UserAuthStatusRequest authRequest = new UserAuthStatusRequest();
        // The return value of getInstance is discarded; the request goes through the static
        // execute call with authCallback as the listener.
        RequestDispatcher.getInstance(this);
        RequestDispatcher.execute(authRequest, authCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingRefresh) {
            requestAuthStatus();
        }
    }
}
