package com.nearme.wallet.bank.attachnfcpay;

import com.nearme.wallet.bank.base.BankBaseActivity;

public class PayAttachEntranceActivity extends BankBaseActivity {

    public interface StateObserver {
        void onEnabledChanged(boolean enabled);
    }
}
