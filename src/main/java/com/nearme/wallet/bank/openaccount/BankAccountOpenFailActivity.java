/*
 * Shows why the account could not be opened. start packs the card-verify object, message, tokens,
 * account id and fail code into the intent, and onCreate builds the reason line from errorMsg and
 * failCode.
 */
package com.nearme.wallet.bank.openaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;

/**
 * Tells the user the balance account could not be opened, with the server's reason and its fail
 * code; the button closes the page.
 */
public class BankAccountOpenFailActivity extends BankBaseActivity {

    /**
     * It takes an Activity and calls startActivity on it directly, with no new-task flag added to
     * the intent.
     */
    public static void start(Activity activity, Parcelable bankCardVerifyReqVo, String errorMsg, String openAccToken,
                             String accountUniqueId, String pinToken, String failCode) {
        Intent intent = new Intent(activity, BankAccountOpenFailActivity.class);
        intent.putExtra("bankCardVerifyReqVo", bankCardVerifyReqVo);
        intent.putExtra("errorMsg", errorMsg);
        intent.putExtra("openAccToken", openAccToken);
        intent.putExtra("accountUniqueId", accountUniqueId);
        intent.putExtra("pinToken", pinToken);
        intent.putExtra("failCode", failCode);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account_open_fail);
        String errorMsg = getIntent().getStringExtra("errorMsg");
        String failCode = getIntent().getStringExtra("failCode");
        TextView reasonView = findViewById(R.id.tv_open_fail_reason);
        // With failCode "E01" and errorMsg "Rejected" the line reads "Rejected (E01)". An empty or
        // null failCode shows errorMsg alone, and a null errorMsg with a code gives "null (E01)".
        reasonView.setText(TextUtils.isEmpty(failCode) ? errorMsg : errorMsg + " (" + failCode + ")");
        findViewById(R.id.btn_open_fail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only closes this page; no result is set for the caller.
                finish();
            }
        });
    }
}
