/*
 * Shows a fixed scan-result screen with two actions: the help text opens WalletUrls.HELP_URL
 * through Router and records a click statistic for page "3001", and the finish button closes the
 * page. onCreate also sends one page exposure statistic with from set to "3000".
 */
package com.nearme.wallet.bank.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.Maps;
import com.nearme.router.Router;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.WalletUrls;
import com.nearme.wallet.statistic.ScanStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;

import java.util.HashMap;

public class ScanResultActivity extends BaseActivityEx {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        TextView helpView = (TextView) findViewById(R.id.help_tv);
        NearButton finishBtn = (NearButton) findViewById(R.id.finish_btn);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.open(ScanResultActivity.this, WalletUrls.HELP_URL);
                // The click statistic's view name is the localized help label, so its value
                // depends on the device language.
                HashMap<String, String> map = Maps.newHashMap();
                map.put(StatisticManager.K_VIEW_NAME, getString(com.nearme.wallet.bank.R.string.unionpay_qr_scan_help));
                ScanStatisticManager.getInstance().onStatViewClick("3001", "view1", map);
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        HashMap<String, String> map = Maps.newHashMap();
        map.put("from", "3000");
        // TAG is inherited, since this class declares none.
        map.put("pageName", TAG);
        ScanStatisticManager.getInstance().onStatPageExposure("3001", map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
