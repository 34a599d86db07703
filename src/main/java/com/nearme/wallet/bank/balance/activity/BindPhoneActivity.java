/*
 * Shows the phone number from the "phone" extra after a localized label. A button opens the
 * bank-card binding web page at its init step and closes this screen.
 */
package com.nearme.wallet.bank.balance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;

public class BindPhoneActivity extends BaseActivityEx {

    private TextView phoneText;

    private NearButton changeButton;

    /**
     * Callers pass the number to display here. onCreate reads it back under the same "phone" key.
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity , BindPhoneActivity.class);
        intent.putExtra("phone" , phone);
        activity.startActivity(intent);
    }

    public BindPhoneActivity() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallet_bindphone);
        phoneText = Views.findViewById(this ,R.id.tv_phone);
        changeButton = Views.findViewById(this, R.id.btn_change);
        String phoneNumber = getIntent().getStringExtra("phone");
        phoneText.setText(getResources().getString(R.string.bind_phonenumber) + '\uFF1A' + phoneNumber);
        changeButton.setOnClickListener(new DebouncedClickListener()
        {

            @Override
            public final void onSafeClick(View v)
            {
                // The "&step=init" suffix is appended to the base URL as given, so the URL must
                // already contain a query string.
                Navigator.openUrl(BindPhoneActivity.this, WalletH5Urls.bindBankCardUrl + "&step=init");
                // Finishing after opening the page takes this screen off the back stack, so
                // returning from the page skips it.
                finish();
            }

        });
    }
}
