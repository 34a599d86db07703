/*
 * Screen of the ID-card step that forwards lifecycle events to its presenter and turns the
 * presenter's view callbacks into a hint text and one optional action button. A successful card
 * read triggers the status check. An openable result offers face recognition, an existing eID
 * offers revoking it elsewhere, and other outcomes only change the hint. The views are looked up
 * in finish2, which has to run before any show method because those methods use them.
 */
package com.nearme.eid;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nearme.eid.mvp.IdCardRecognitionContract;

/**
 * eID opening, ID card step: the user holds the ID card to the phone; once it is read the server
 * says whether an eID can be opened, and the face recognition follows. NFC tags of the card come
 * back here through foreground dispatch.
 */
public class EidIdCardRecognitionActivity extends EidBaseActivity<IdCardRecognitionContract.IdCardRecognitionPresenter>
        implements IdCardRecognitionContract.IdCardRecognitionView {
    private TextView hintView;
    private Button actionButton;

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_eid_id_card_recognition;
    }

    @Override
    public IdCardRecognitionContract.IdCardRecognitionPresenter createPresenter() {
        return new IdCardRecognitionContract.IdCardRecognitionPresenterImpl(this, this);
    }

    @Override
    protected String getPageId() {
        return "Wallet_001004 002 ";
    }

    @Override
    public void finish2() {
        hintView = findViewById(R.id.tv_hint);
        actionButton = findViewById(R.id.btn_action);
        // The button stays hidden until showAction gives it a label and a listener.
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter gets the same resume and pause calls as the screen, after the base class
        // has handled them.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class's own teardown runs.
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent() calls see the newest tag intent, not
        // the one that launched the screen.
        setIntent(intent);
    }

    @Override
    public void showHint(String msg) {
        hintView.setText(msg);
    }

    @Override
    public void showNfcClosed() {
        showHint(getString(R.string.title_nfc_is_closed));
    }

    @Override
    public void onCardReadSuccess() {
        presenter.checkIdCardStatus();
    }

    @Override
    public void showEidOpenable() {
        showAction(getString(R.string.hint_eid_id_card_read), getString(R.string.btn_eid_face_recognition), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.startFaceRecognition(EidIdCardRecognitionActivity.this);
            }
        });
    }

    @Override
    public void showCardReadFailed() {
        showHint(getString(R.string.hint_eid_id_card_read_failed));
    }

    @Override
    public void showOtherOrgHadEid(String orgName) {
        showHint(getString(R.string.hint_eid_opened_by_other_org, orgName));
    }

    @Override
    public void showErrorWithCode(String httpCode, String msg) {
        // The code is dropped; only the message reaches the hint.
        showHint(msg);
    }

    @Override
    public void showHadOpenedEid(String eidTitle) {
        showAction(eidTitle, getString(R.string.btn_eid_revoke_other), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.revokeOtherPlatform();
            }
        });
    }

    @Override
    public void showEidNotOpened() {
        showHint(getString(R.string.hint_eid_not_opened));
    }

    /**
     * One button serves every action: each call swaps its text and listener, so only the latest
     * offer stays clickable.
     */
    private void showAction(String hint, String action, View.OnClickListener listener) {
        showHint(hint);
        actionButton.setText(action);
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(View.VISIBLE);
    }
}
