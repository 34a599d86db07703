/*
 * Shows a recharge-failure screen built from two intent extras, a JSON recharge parameter and a
 * failure message. If the intent or either extra is missing or empty, it shows a param_error toast
 * and closes. Otherwise the parsed parameter fills the product and amount labels, and both buttons
 * route through onClick, which closes the screen.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.request.RechargeProtocol;
import com.nearme.wallet.utils.JsonUtil;
import com.nearme.wallet.utils.ToastUtils;

import java.util.Locale;

public class NfcPayFailedActivity extends BaseActivityEx implements View.OnClickListener {

    private Button accomplishButton;
    private Button retryButton;
    private TextView failedMsgView;
    private TextView chargeAmountView;
    private String failedMsg;

    /**
     * Parsed in onCreate only after both extras pass the emptiness check, then read when the
     * labels are filled.
     */
    RechargeProtocol.RechargeParam rechargeParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_failed);
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.showToast(this, R.string.param_error);
            finish();
            return;
        }

        String param = intent.getStringExtra("EXTRA_DEPOSIT_RECHARGE_PARAM");
        failedMsg = intent.getStringExtra("KEY_FAILED_MSG");
        // Both extras must be non-empty; returning here skips the view lookups, so no label is
        // filled for bad input.
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(failedMsg)) {
            ToastUtils.showToast(this, R.string.param_error);
            finish();
            return;
        } else {
            rechargeParam = JsonUtil.fromJson(param, RechargeProtocol.RechargeParam.class);
        }
        accomplishButton = (Button) findViewById(R.id.accomplish);
        retryButton = (Button) findViewById(R.id.retry);
        failedMsgView = (TextView) findViewById(R.id.failed_msg);
        chargeAmountView = (TextView) findViewById(R.id.charge_amount);
        failedMsgView.setText(rechargeParam.getProduct() + getResources().getString(R.string.balance_charge));
        // The amount is divided by 100 and shown with two decimals, so 1234 gives "12.34"; a zero
        // or negative amount passes the integer 0 to the format string instead.
        chargeAmountView.setText(getResources().getString(R.string.open_card_rmb_logo,
                rechargeParam.getAmount() > 0 ? String.format(Locale.getDefault(), "%.2f",
                        rechargeParam.getAmount() / 100f) : 0));

        accomplishButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.accomplish) {
            // This result tells the caller the user chose to finish; retry closes without
            // setting a result, so the caller gets the default result.
            setResult(RESULT_CODE_FINISH);
            finish();
        } else if (i == R.id.retry) {
            finish();
        }
    }
}
