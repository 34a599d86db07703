package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.nearme.wallet.bank.openaccount.BankCardInfoCheckActivity;
import com.nearme.wallet.st.domain.rsp.CGBCardBinCheckRspVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

    @Test
    public void typedCardIsCheckedByItsRangeBeforeTheFourElementPage() {
        BankScreens.signIn("open-user");
        BankApi.issueBin("621700", "Range Bank", "DEBIT");
        Bundle extras = new Bundle();
        extras.putString("stage", "1");
        Activity check = BankScreens.open("/bank/opencheck", extras);
        ((EditText) check.findViewById(R.id.etCardBin)).setText("6217000012345678");
        check.findViewById(R.id.btn_next_step).performClick();
        Intent next = BankScreens.nextIntent();
        assertEquals(BankCardInfoCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6217000012345678", next.getStringExtra("cardNum"));
        CGBCardBinCheckRspVO bin = next.getParcelableExtra("cardBinCheckRsp");
        assertEquals("Range Bank", bin.getBankName());
    }
}
