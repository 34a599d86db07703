/*
 * Drives the balance card detail screen. loadCard stores the card number, picks a device
 * identifier source based on whether NFC is supported, and sends a limit request; limitCallback
 * passes the result to the view. execute sends a config request. On success, configCallback toasts
 * the returned text and closes the page; on failure it shows a dialog or an error. The view is
 * held weakly, so every callback checks it before use. execute reads the cardNumber field that
 * loadCard sets, so loadCard has to run first or the config request carries null.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.TeeIdUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.payment.net.BalanceCardConfigRequest;
import com.nearme.wallet.bank.payment.net.BankCardLimitRequest;
import com.nearme.wallet.domain.rsp.BankCardLimitRspVo;
import com.nearme.wallet.utils.ToastUtils;

public final class BalanceCardDetailPresenter extends CardDetailBasePresenter {

    String cardNumber;
    /**
     * Casts the raw result to BankCardLimitRspVo and hands it to showData. A failure goes to
     * showError and is always logged with its code, even when the view is gone.
     */
    UiTransactionListener<BankCardLimitRspVo> limitCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int tranId, int requestSerialCode, Object code, Object result) {
            BankCardLimitRspVo cardLimitRspVo = (BankCardLimitRspVo) result;
            if (viewRef.get() != null) {
                viewRef.get().showData(cardLimitRspVo);
            }
        }

        @Override
        public void onTransactionFailedUI(int tranId, int requestSerialCode, Object code, Object msg) {
            if (viewRef.get() != null) {
                viewRef.get().showError(msg);
            }
            LogUtil.w("BalanceCardDetailPresen", "result code=" + code + " msg=" + msg);
        }
    };

    public BalanceCardDetailPresenter(CardDetailContract.CardDetailView viewRef) {
        super(viewRef);
    }

    @Override
    public void loadCard(final CardDetailContract.CardDetailParams params) {
        // If the view is already gone, nothing is stored and no request is sent.
        if (viewRef.get() != null) {
            //请求参数初始化
            cardNumber = params.cardNumber;
            // Without NFC support, the request uses a TEE id with flag false. With NFC, it uses
            // the CPLC from GetCplcTask with flag true. Both branches then dispatch to the same
            // limitCallback.
            if (!NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                TeeIdUtils.fetchTeeId(new TeeIdUtils.TeeIdListener() {
                    @Override
                    public void onTeeIdReceived(String teeId) {
                        BankCardLimitRequest request = new BankCardLimitRequest(cardNumber, teeId, false);
                        // getInstance runs before the static execute and its return value is not
                        // used.
                        RequestDispatcher.getInstance(AppUtil.getAppContext());
                        RequestDispatcher.execute(request, limitCallback);
                    }
                });
            } else {
                new GetCplcTask() {
                    @Override
                    public void onCplcResult(String cplc) {
                        BankCardLimitRequest request = new BankCardLimitRequest(cardNumber, cplc, true);
                        RequestDispatcher.getInstance(AppUtil.getAppContext());
                        RequestDispatcher.execute(request, limitCallback);
                    }
                }.start();
            }
        }
    }

    @Override
    public void execute() {
        // showLoading is paired with the hideLoading that configCallback calls on both success and
        // failure.
        if (viewRef.get() != null) {
            viewRef.get().showLoading();
            // Uses the card number stored by the most recent loadCard, with an empty string as the
            // second argument.
            BalanceCardConfigRequest request = new BalanceCardConfigRequest(cardNumber, "");
            RequestDispatcher.getInstance(viewRef.get().getActivity());
            RequestDispatcher.execute(request, configCallback);
        }

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * A field initializer, so it is assigned at construction even though it is declared after
     * execute.
     */
    private UiTransactionListener<String> configCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int tranId, int requestSerialCode, Object code, Object result) {
            String data = (String) result;
            if (viewRef.get() != null) {
                viewRef.get().hideLoading();
                viewRef.get().dismissDialog();
                // An empty success result hides loading and the dialog but shows no toast and
                // leaves the page open.
                if (!TextUtils.isEmpty(data)) {
                    ToastUtils.showToast(data);
                    viewRef.get().finishPage();
                }
            }
            LogUtil.w("BalanceCardDetailPresen", "detail=configResult=" + data);
        }

        @Override
        public void onTransactionFailedUI(int tranId, int requestSerialCode, Object code, Object msg) {
            if (viewRef.get() != null) {
                viewRef.get().hideLoading();
                viewRef.get().dismissDialog();
                // Only code 122024 leads to a dialog; any other code goes to showError. A null or
                // empty message with 122024 shows nothing.
                if (122024 == (int) code) {
                    if (msg != null) {
                        String readMsg = (String) msg;
                        if (!TextUtils.isEmpty(readMsg)) {
                            // An em dash splits the text into title and message: "A—B" gives title
                            // A and message B, and with "A—B—C" the part C is not shown.
                            if (readMsg.contains("—")) {
                                String[] msgArray = readMsg.split("—");
                                new AlertDialog.Builder(viewRef.get().getActivity())
                                        .setTitle(msgArray[0])
                                        .setMessage(msgArray[1])
                                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create().show();
                            } else {
                                // Without a dash, the whole text becomes the dialog title and the
                                // dialog has no message body.
                                new AlertDialog.Builder(viewRef.get().getActivity())
                                        .setTitle(readMsg)
                                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create().show();
                            }
                        }
                    }
                } else {
                    viewRef.get().showError(msg);
                }
            }
            LogUtil.w("BalanceCardDetailPresen", "result code=" + code + " msg=" + msg);
        }
    };
}
