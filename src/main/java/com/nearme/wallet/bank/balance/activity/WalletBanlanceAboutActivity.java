/*
 * Shows the balance account's details. onCreate wires the views and two click handlers, shows
 * loading and sends one info request. The listener then fills the name, account, status and phone
 * fields from the reply, or shows the failure in a toast. The phone number from the reply is kept
 * in a field so the phone row's click can pass it on.
 */
package com.nearme.wallet.bank.balance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.request.WalletBalanceAboutRequest;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.domain.rsp.AcctInfoManageRspVo;
import com.nearme.wallet.utils.ToastUtils;

/**
 * About the balance account: the holder, the account number, its type and state and the bound
 * phone, with the ways to change the phone and to cancel the account.
 */
public class WalletBanlanceAboutActivity extends BankBaseActivity {

    private TextView nameView;
    private TextView accountView;
    private TextView statusView;
    private TextView phoneView;
    /**
     * Stays null until a successful reply with a non-null body arrives, so a tap on the phone row
     * before then passes null.
     */
    private String mobileNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_balance_about);
        nameView = findViewById(R.id.tv_about_name);
        accountView = findViewById(R.id.tv_about_account);
        statusView = findViewById(R.id.tv_about_status);
        phoneView = findViewById(R.id.tv_about_phone);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.start(WalletBanlanceAboutActivity.this, mobileNo);
            }
        });
        findViewById(R.id.tv_about_cancel_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletBanlanceAboutActivity.this, LogoutAcountActivity.class));
            }
        });
        // Loading is shown before the request and hidden again in both callbacks.
        showLoading();
        RequestDispatcher.getInstance(this);
        // aboutListener is a field initializer, so it is already set when onCreate runs, even
        // though it is declared below.
        RequestDispatcher.execute(new WalletBalanceAboutRequest(), aboutListener);
    }

    /** Held here: the request engine keeps its listeners only weakly. */
    private final UiTransactionListener<AcctInfoManageRspVo> aboutListener = new UiTransactionListener<AcctInfoManageRspVo>() {
        @Override
        public void onTransactionSuccessUI(int type, int id, Object data, AcctInfoManageRspVo info) {
            super.onTransactionSuccessUI(type, id, data, info);
            hideLoading();
            // A null body still clears the loading state but leaves every field with its layout
            // text.
            if (info != null) {
                mobileNo = info.getMobileNo();
                nameView.setText(info.getRealName());
                accountView.setText(info.getStAccountNo());
                // Type and status description are joined with one space; a null part shows as the
                // word null.
                statusView.setText(info.getAccountType() + " " + info.getStatusDesc());
                phoneView.setText(mobileNo);
            }
        }

        @Override
        public void onTransactionFailedUI(int type, int id, Object data, Object reason) {
            super.onTransactionFailedUI(type, id, data, reason);
            hideLoading();
            // String.valueOf turns a null reason into the text null rather than throwing.
            ToastUtils.showToast(String.valueOf(reason));
        }
    };
}
