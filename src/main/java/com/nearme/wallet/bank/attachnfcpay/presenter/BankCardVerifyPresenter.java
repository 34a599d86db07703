/*
 * Loading-page presenter for a bank card verification step. It takes the verification request and
 * password from the launching intent. The inherited checkCupTools flow ends in openNextPage, which
 * here opens InputVerifyCodeActivity with that request. Retrying re-runs the whole install check
 * from the start.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Intent;

import com.nearme.wallet.R;
import com.nearme.wallet.bank.openaccount.msgverify.InputVerifyCodeActivity;
import com.nearme.wallet.qp.domain.req.ExtraBankCardVerifyReqVo;

import java.util.HashMap;
import java.util.Map;

public final class BankCardVerifyPresenter extends CupToolsLoadingBasePresenter {
    public ExtraBankCardVerifyReqVo bankCardReq;
    public String password = "";

    public BankCardVerifyPresenter(CupLoadingContract.CupLoadingView view) {
        super(view);
    }

    @Override
    public void parseIntent(Intent intent) {
        // The intent must carry bankCardVerifyReq. If it is absent this field is null and the
        // getBankCardType call below throws a NullPointerException. getStringExtra likewise yields
        // null when psw is missing, which replaces the empty default.
        bankCardReq = intent.getParcelableExtra("bankCardVerifyReq");
        password = intent.getStringExtra("psw");
        Map<String, String> allStatMap = new HashMap<>();
        allStatMap.put("from", "04");
        if (!"1".equals(bankCardReq.getBankCardType()) && !"2".equals(bankCardReq.getBankCardType())) {
            "3".equals(bankCardReq.getBankCardType());
        }
    }

    @Override
    public String pageId() {
        return "11000";
    }

    @Override
    public boolean autoVisit() {
        return true;
    }

    @Override
    public boolean isIgnorePage() {
        return false;
    }

    @Override
    public void onPageVisit(Map<String, String> allStatMap) {
        allStatMap.put("pageName", "CupLoadingActivity");
    }

    @Override
    public void openNextPage() {
        if (view == null) {
            return;
        }

        // Loading is dismissed before the next screen starts, and that screen gets the same
        // request object under reqInfo.
        view.dismissLoading();

        Intent intent = new Intent(view.getContext(), InputVerifyCodeActivity.class);
        intent.putExtra("reqInfo", bankCardReq);
        intent.putExtra("entry", "onlyQrcode");
        view.getContext().startActivity(intent);
    }


    @Override
    public String getTitle() {
        if (view == null) {
            return "";
        }

        return view.getContext().getString(R.string.authing_cup_pay);
    }

     @Override
    public void onNoData() {

    }

    @Override
    public void onRetry() {
        if (view == null) {
            return;
        }

        super.onRetry();

        checkCupTools();
    }

    @Override
    public void onBackClick() {

    }
}
