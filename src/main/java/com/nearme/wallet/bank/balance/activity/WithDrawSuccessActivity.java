/*
 * Shows a withdrawal result passed in through launch: the status or failure reason, the amount
 * with its currency symbol, and the bank name with the card's last digits. Done closes the page.
 * When launch was given fromBalance true, Done first brings the balance page back to the top.
 */
package com.nearme.wallet.bank.balance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.CurrencyUtils;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.domain.rsp.WithdrawRspVo;

/**
 * The result of a withdrawal: the amount, the card it goes to, and the reason when it failed.
 * Done goes back to the balance page when the withdrawal started there.
 */
public class WithDrawSuccessActivity extends BankBaseActivity {

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static void launch(Activity activity, WithdrawRspVo withdraw, boolean fromBalance) {
        Intent intent = new Intent(activity, WithDrawSuccessActivity.class);
        intent.putExtra("data", withdraw);
        intent.putExtra("isFromBalance", fromBalance);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        WithdrawRspVo withdraw = getIntent().getParcelableExtra("data");
        // A missing extra counts as false, so Done then just finishes.
        final boolean fromBalance = getIntent().getBooleanExtra("isFromBalance", false);
        TextView statusView = findViewById(R.id.tv_withdraw_status);
        TextView amountView = findViewById(R.id.tv_withdraw_amount);
        TextView cardView = findViewById(R.id.tv_withdraw_card);
        if (withdraw != null) {
            // Only the exact status FAIL shows the failure reason; any other status, including
            // null, goes into the withdraw_result_status format string.
            boolean failed = "FAIL".equals(withdraw.getStatus());
            statusView.setText(failed ? withdraw.getFailReason() : getString(R.string.withdraw_result_status, withdraw.getStatus()));
            amountView.setText(CurrencyUtils.getCurrencySymbol(withdraw.getCurrency())
                    + CurrencyUtils.formatAmount(withdraw.getCurrency(), withdraw.getTxAmount()));
            // For example, a bank name Bank with last digits 1234 gives Bank (1234).
            cardView.setText(withdraw.getBankName() + " (" + withdraw.getLastDigestNum() + ")");
        }
        findViewById(R.id.btn_withdraw_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromBalance) {
                    // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing balance
                    // page and hands that page the intent, instead of creating a second one.
                    startActivity(new Intent(WithDrawSuccessActivity.this, WalletBalanceActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                finish();
            }
        });
    }
}
