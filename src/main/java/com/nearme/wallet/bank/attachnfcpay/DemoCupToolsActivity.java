/*
 * Debug screen whose six text views each trigger one BankCardOperator action: refreshing the card
 * list, wiping all cards, deleting one card, locking all cards, unlocking all cards, and locking
 * others. Every action except the card-list refresh first reads the CPLC through GetCplcTask and
 * makes the operator call inside onCplcResult, using the value that was read. The activity is
 * handed to the operator only through a WeakReference, typed as Context for refresh, lock and
 * unlock, and as BankBaseActivity for wipe, delete and lock-others.
 */
package com.nearme.wallet.bank.attachnfcpay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.utils.BankCardOperator;
import com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO;

import java.lang.ref.WeakReference;

public class DemoCupToolsActivity extends BankBaseActivity {

    private TextView fetchStatusView;
    private TextView deleteAllView;
    private TextView lockCardView;
    private TextView unlockCardView;
    private TextView deleteSpecifiedView;
    private TextView lockOthersView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_demo_cup_tools);
        fetchStatusView = (TextView) findViewById(R.id.tvFetchCardStatus);
        deleteAllView = (TextView) findViewById(R.id.tvDeleteAll);
        lockCardView = (TextView) findViewById(R.id.tvLockCard);
        unlockCardView = (TextView) findViewById(R.id.tvUnlockCard);
        deleteSpecifiedView = (TextView) findViewById(R.id.tvDeleteSpecifiedCard);
        lockOthersView = (TextView) findViewById(R.id.tvLockOthersCheck);
        fetchStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this action needs no CPLC; it starts the operator's card-list refresh
                // directly.
                BankCardOperator.getInstance().initAndNotifyCardList(new WeakReference<Context>(
                        DemoCupToolsActivity.this));
            }
        });
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() runs the CPLC read, and the wipe happens only when onCplcResult delivers
                // the value.
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        BankCardOperator.getInstance().wipeCard(
                                new WeakReference<BankBaseActivity>(DemoCupToolsActivity.this),
                                cplc
                        );
                    }
                }.start();
            }
        });
        deleteSpecifiedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request object is filled with fixed test values for phone, card type, CVN2
                // and expiry.
                FourEleVerifyEncReqVO reqVO = new FourEleVerifyEncReqVO();
                reqVO.setPhoneNo("13800000000");
                reqVO.setBankCardType("2");
                reqVO.setCvnTwo("555");
                reqVO.setExpired("1111");
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        // Deletion takes the CPLC that was read together with a fixed identifier
                        // string as its third argument.
                        BankCardOperator.getInstance().deleteCard(
                                new WeakReference<BankBaseActivity>(
                                        DemoCupToolsActivity.this),
                                cplc,
                                "00000000-0000-0000-0000-000000000000");
                    }
                }.start();
            }
        });
        lockCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        // Locking and unlocking take the same CPLC-first path but pass the
                        // activity as a plain Context reference.
                        BankCardOperator.getInstance().lockAllCards(
                                new WeakReference<Context>(
                                        DemoCupToolsActivity.this),
                                cplc);
                    }
                }.start();
            }
        });
        unlockCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        BankCardOperator.getInstance().unlockAllCards(
                                new WeakReference<Context>(
                                        DemoCupToolsActivity.this),
                                cplc);
                    }
                }.start();
            }
        });
        lockOthersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        // Uses the BankBaseActivity-typed reference, like the wipe and delete
                        // actions.
                        BankCardOperator.getInstance().lockOthers(
                                new WeakReference<BankBaseActivity>(
                                        DemoCupToolsActivity.this),
                                cplc);
                    }
                }.start();
            }
        });
    }
}
