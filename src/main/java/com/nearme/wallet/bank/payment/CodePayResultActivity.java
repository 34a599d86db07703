/*
 * Fetches UnionPay TSM transaction details for the token passed in the "tokenID" intent extra.
 * onCreate reads the token and initialises the CUP tools, and only a successful initialisation
 * calls queryTransactionDetails. The query sends the token together with the stored last-update
 * tag. The result callback then saves the returned tag, so the next query sends the newer value,
 * and walks the returned details. connectionListener runs the same query when the TSM service
 * connects.
 */
package com.nearme.wallet.bank.payment;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.nearme.wallet.db.WalletSPHelper;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.UPTsmAddon;
import com.unionpay.tsmservice.data.TransactionDetail;
import com.unionpay.tsmservice.request.GetTransactionDetailsRequestParams;
import com.unionpay.tsmservice.result.TransactionDetailsResult;

public class CodePayResultActivity extends BankBaseActivity {

    protected String tokenId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_codepayresult);

        // Null when the extra is absent; the query then sends a null tokenId.
        tokenId = getIntent().getStringExtra("tokenID");
        CupToolsManager.getInstance().initCupToolsBasic(this, new CupToolsManager.CupInitListener() {
            @Override
            public void onInitSuccess() {
                super.onInitSuccess();
                queryTransactionDetails();
            }

            @Override
            public void onInitError(String error) {
                super.onInitError(error);
                // An init failure is only logged, so no query runs and the screen keeps its static
                // layout.
                LogUtil.w(TAG, "bind service fail:"+error);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void queryTransactionDetails() {
        GetTransactionDetailsRequestParams params = new GetTransactionDetailsRequestParams();
        final Bundle bundle = new Bundle();
        bundle.putString("tokenId", tokenId);
        // Uses the stored tag when it is non-empty; when nothing is stored, including on the first
        // query, it sends a fixed default tag instead.
        if (TextUtils.isEmpty(WalletSPHelper.getlastUpdateTag())) {
            bundle.putString("tag", "0000000000000000000000");
        } else {
            bundle.putString("tag", WalletSPHelper.getlastUpdateTag());
        }
        params.setParams(bundle);
        try {
            CupToolsManager.getInstance();
            // getTsmAddon is static and relies on the initialisation that onInitSuccess has just
            // confirmed.
            CupToolsManager.getTsmAddon().getTransactionDetails(params, new ITsmCallback() {
                @Override
                public void onResult(Bundle data) throws RemoteException {
                    // The result sits under the "result" key; its last-updated tag is saved right
                    // away so the next query continues from it.
                    TransactionDetailsResult result = (TransactionDetailsResult) data.get("result");
                    WalletSPHelper.savelastUpdateTag(result.getLastUpdatedTag());
                    for (TransactionDetail detail : result.getTransactionDetails()) {
                        String date = detail.getDetail().getString("transDate");
                        String amount = detail.getDetail().getString("amount");
                    }
                }

                @Override
                public void onError(String error, String message) throws RemoteException {
                    LogUtil.i("onError=" + error + "--" + message);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private final UPTsmAddon.UPTsmConnectionListener connectionListener = new UPTsmAddon.UPTsmConnectionListener() {
        @Override
        public void onTsmConnected() {
            queryTransactionDetails();
        }

        @Override
        public void onTsmDisconnected() {
        }
    };

}
