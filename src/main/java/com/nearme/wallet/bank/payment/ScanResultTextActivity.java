/*
 * Displays the raw text passed in the "key_scan_result" extra and logs it at debug level.
 */
package com.nearme.wallet.bank.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.R;

public class ScanResultTextActivity extends BaseActivity {
    private static final String TAG = ScanResultTextActivity.class.getSimpleName();

    private TextView resultView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_text);
        String result = getIntent().getStringExtra("key_scan_result");
        LogUtil.d(TAG, "result = " + result);

        resultView = Views.findViewById(this, R.id.tv_scan_result);
        // When the extra is missing or empty, the view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(result)) {
            resultView.setText(result);
        }


    }
}
