/*
 * Drives the eID opening flow through two presenters. The page presenter checks support and
 * certificate status, and an EidOpenPresenter, created after a passed password check, compares the
 * face and installs the eID. Support and status answers arrive as view callbacks that either end
 * the flow, forward to the eID page, or enable the open button, whose click hands the activity to
 * presenter.start. Success and failure callbacks call report, which posts the result once and only
 * for a caller waiting on it.
 */
package com.nearme.eid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.eid.mvp.EidOpenContract;
import com.nearme.eid.mvp.OpenCardContract;
import com.nearme.event.ValueHolder;
import com.nearme.router.Router;
import com.nearme.wallet.account.AccountUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Opening an eID (route "/eid/opencard"): checks that the phone supports eID and whether the server already holds
 * one for it, then, after the payment password, compares the user's face and opens the eID on the secure element.
 * Started with "eid_waitting_for_open" by the sign service, it posts the outcome back as a ValueHolder (1 opened).
 */
public class EidOpenCardActivity extends EidBaseActivity<OpenCardContract.OpenCardPresenter>
        implements OpenCardContract.OpenCardView, EidOpenContract.EidOpenView {

    private TextView statusView;
    private Button openButton;
    private EidOpenContract.EidOpenPresenter openPresenter;
    private boolean waitingForOpen;

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // Missing extras count as not waiting, so report then posts nothing.
        waitingForOpen = extras != null && extras.getBoolean("eid_waitting_for_open");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_eid_open_card;
    }

    @Override
    public OpenCardContract.OpenCardPresenter createPresenter() {
        return new OpenCardContract.OpenCardPresenterImpl(this);
    }

    @Override
    public void finish2() {
        // A second call returns early, so the views are looked up and the listener bound only
        // once.
        if (statusView != null) {
            return;
        }
        statusView = findViewById(R.id.tv_eid_open_status);
        openButton = findViewById(R.id.btn_eid_open);
        // The button stays disabled until onNoEidCertificate confirms there is no eID to show
        // instead.
        openButton.setEnabled(false);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start(EidOpenCardActivity.this);
            }
        });
    }

    @Override
    public void onEidSupported() {
        presenter.checkEidStatus();
    }

    @Override
    public void onEidNotSupported() {
        statusView.setText(R.string.msg_nfc_error);
        report(0);
    }

    @Override
    public void onEidUnavailable() {
        onEidNotSupported();
    }

    @Override
    public void onHasEidCertificate() {
        report(1);
        // An eID already exists, so it counts as opened (1), and the user goes to its page instead
        // of this one.
        Router.navigate(this, "/eid/myeid");
        finish();
    }

    @Override
    public void onNoEidCertificate() {
        statusView.setText(R.string.text_eid_not_opened);
        openButton.setEnabled(true);
    }

    /**
     * The payment password passed (its page answers 300 to 20000), or a new one was set (UserSettingPWActivity
     * answers 20007 to 20001): the face comes next.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 20000 && resultCode == 300) || (requestCode == 20001 && resultCode == 20007)) {
            // A fresh open presenter is built for each passed check, so the runnable in
            // showFaceResultDelayed uses the latest one.
            openPresenter = new EidOpenContract.EidOpenPresenterImpl(this, AccountUtils.getSsoIdHash(), null);
            openPresenter.startFaceCompare();
        }
    }

    @Override
    public void showFaceResultDelayed(long delay) {
        // View.postDelayed runs the open step on the main thread after delay milliseconds.
        statusView.postDelayed(new Runnable() {
            @Override
            public void run() {
                openPresenter.startOpenEid();
            }
        }, delay);
    }

    @Override
    public void onFaceFailed() {
        statusView.setText(R.string.msg_eid_face_failed);
        report(0);
    }

    @Override
    public void showFaceLoading() {
        statusView.setText(R.string.btn_eid_face_recognition);
    }

    @Override
    public void showCardLoading() {
        showLoading();
    }

    @Override
    public void updateProgress(float progress) {
        // The cast truncates, so progress 42.7 shows as 42.
        statusView.setText(getString(R.string.msg_eid_opening, (int) progress));
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        statusView.setText(message);
        // A plain message counts as success and reports 1, after hiding the loading.
        report(1);
    }

    @Override
    public void onCplcMissing() {
        // A missing CPLC is shown as the NFC error with an empty code, and reports 0.
        showError("", getString(R.string.msg_nfc_error));
    }

    @Override
    public void showError(String code, String message) {
        hideLoading();
        statusView.setText(message);
        report(0);
    }

    @Override
    public void showErrorDialog(String httpCode, String errorMessage, boolean isBusyTime, boolean isSysTime) {
        showError(httpCode, errorMessage);
    }

    @Override
    protected String getPageId() {
        return "Wallet_001004 001 ";
    }

    private void report(int opened) {
        if (waitingForOpen) {
            // The flag is cleared before posting, so later outcomes on the same page post nothing;
            // a page opened without the extra never posts.
            waitingForOpen = false;
            EventBus.getDefault().post(new ValueHolder(opened));
        }
    }
}
