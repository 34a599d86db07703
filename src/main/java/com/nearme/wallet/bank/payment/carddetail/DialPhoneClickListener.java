/*
 * On a debounced tap, opens the system dialer with the given phone number filled in, without
 * placing the call.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nearme.wallet.widget.DebouncedClickListener;

final class DialPhoneClickListener extends DebouncedClickListener {
    final BankCardDetailActivity.CardDetailCallback outer;
    final String val$phone;

    DialPhoneClickListener(BankCardDetailActivity.CardDetailCallback callback, String str) {
        this.outer = callback;
        this.val$phone = str;
    }

    @Override
    public final void onSafeClick(View view) {
        Context context = this.outer.activity;
        String str = this.val$phone;
        try {
            // String.valueOf turns a null number into the text null. Because of the NEW_TASK flag
            // and the catch, a missing dialer app or any other launch failure leaves the tap with
            // no effect.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + String.valueOf(str)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }
}
