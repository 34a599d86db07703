/*
 * Shows a failed top-up. initView reads the card and the PayParam from the arguments and finds the
 * views. initData then fills the message and the amount and wires both buttons to this fragment's
 * onClick, but only when a card is present. onClick passes every click except the pay id to the
 * base class.
 */
package com.nearme.wallet.tagcard.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.tagcard.TagcardFragment;
import com.nearme.wallet.tagcard.card.BusCard;

import java.util.Locale;

public class PayFailedFragment extends TagcardFragment {

    private TextView failedMsg;

    private TextView chargeAmount;

    private Button accomplishButton;

    private Button retryButton;

    private BusCard busCard;

    private PayParam payParam;

    private boolean ready;

    @Override
    public int getLayoutId() {
        return R.layout.layout_tagcard_pay_failed;
    }

    @Override
    public void setViews() {

    }

    @Override
    public void initView(View v) {
        Bundle bundle = getArguments();
        if(null != bundle) {
            busCard = bundle.getParcelable("extra_bean_parcelable");
            payParam = bundle.getParcelable("extra_payparam_parcelable");
        }

        accomplishButton = (Button) v.findViewById(R.id.accomplish);
        retryButton = (Button) v.findViewById(R.id.retry);
        failedMsg = (TextView)v.findViewById(R.id.failed_msg);
        chargeAmount = (TextView)v.findViewById(R.id.charge_amount);

        ready = true;
    }

    @Override
    public void initData() {
        // Without a card, nothing is filled in and neither button gets a listener.
        if(busCard != null){
            failedMsg.setText(busCard.getCardSerial()+getResources().getString(R.string.balance_charge));
            int chargeAmountFen = 0;
            if(payParam != null)
            {
                chargeAmountFen = payParam.amount;
            }

            // The amount is in minor units. A missing PayParam or an amount of 0 or less passes
            // the integer 0 to the currency string; otherwise, for example, 500 is passed as
            // "5.00".
            Object amountStr;
            if(chargeAmountFen > 0) {
                amountStr = String.format(Locale.getDefault(), "%.2f", ((float) chargeAmountFen / 100.0f));
            } else {
                amountStr = Integer.valueOf(0);
            }

            chargeAmount.setText(getResources().getString(R.string.open_card_rmb_logo,amountStr));

            accomplishButton.setOnClickListener(this);
            retryButton.setOnClickListener(this);
        }
    }

    @Override
    public void setListener() {

    }

    /**
     * Clicks on the pay id are dropped; the accomplish and retry buttons reach the base handler.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.pay) {
            super.onClick(v);
        }
    }
}
