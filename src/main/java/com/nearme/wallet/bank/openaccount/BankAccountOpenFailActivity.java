package com.nearme.wallet.bank.openaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.nearme.wallet.bank.base.BankBaseActivity;

public class BankAccountOpenFailActivity extends BankBaseActivity {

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
}
