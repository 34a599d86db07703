/*
 * On create it loads the question list, shows the first question, and lets taps on the question
 * cycle through the list. submit sends the chosen question id and the trimmed answer with the
 * intent's pinToken and uniqueId. Once the server confirms, from_state 1 goes straight on to the
 * account-open request, whose outcome opens the result or fail page; any other from_state returns
 * RESULT_OK. Loading stays shown across the save and open requests and is hidden when the last one
 * ends.
 */
package com.nearme.wallet.bank.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.openaccount.BankAccountOpenFailActivity;
import com.nearme.wallet.bank.openaccount.BankAccountOpenResultActivity;
import com.nearme.wallet.bank.payment.net.OpenAccountRequest;
import com.nearme.wallet.bank.payment.net.SecretQuestionsRequest;
import com.nearme.wallet.bank.payment.net.SecretSetRequest;
import com.nearme.wallet.domain.req.ProblemNoAndAnswerVo;
import com.nearme.wallet.domain.req.UserSecurityReqVo;
import com.nearme.wallet.domain.rsp.ProblemNoAndProblemVo;
import com.nearme.wallet.domain.rsp.UserSecurityProblemRspVo;
import com.nearme.wallet.st.domain.req.OpenAccountReqVO;
import com.nearme.wallet.st.domain.rsp.OpenAccountRspVO;
import com.nearme.wallet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sets the security question and its answer. Tapping the question shows the next one the server
 * offers. From state 1 (opening the balance account after the pay password) the account is opened
 * next; from state 2 (turning on finger pay) the page returns RESULT_OK.
 */
public class SettingSecretActivity extends BankBaseActivity {

    /**
     * Filled once by the questions request. It stays empty if that request fails or returns no
     * questions, and then tapping the question and submit both do nothing.
     */
    private final List<ProblemNoAndProblemVo> problems = new ArrayList<>();
    /**
     * Index into problems of the question on screen; it starts at 0, matching the first question
     * shown.
     */
    private int current;
    private TextView questionView;
    private EditText answerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_secret);
        questionView = findViewById(R.id.tv_secret_question);
        answerView = findViewById(R.id.et_secret_answer);
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!problems.isEmpty()) {
                    // Wraps around: with three questions, taps move current 0→1→2→0. The modulo
                    // cannot divide by zero because the list was checked as non-empty.
                    current = (current + 1) % problems.size();
                    questionView.setText(problems.get(current).getProblem());
                }
            }
        });
        findViewById(R.id.btn_secret_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        showLoading();
        // submit and openAccount call execute without repeating this getInstance call.
        RequestDispatcher.getInstance(this);
        RequestDispatcher.execute(new SecretQuestionsRequest(), new UiTransactionListener<UserSecurityProblemRspVo>() {
            @Override
            public void onTransactionSuccessUI(int type, int id, Object data, UserSecurityProblemRspVo rsp) {
                super.onTransactionSuccessUI(type, id, data, rsp);
                hideLoading();
                // A null reply, a null list or an empty list leaves the page with no question and
                // no message.
                if (rsp != null && rsp.getProblemNoAndProblemVos() != null && !rsp.getProblemNoAndProblemVos().isEmpty()) {
                    problems.addAll(rsp.getProblemNoAndProblemVos());
                    questionView.setText(problems.get(0).getProblem());
                }
            }

            @Override
            public void onTransactionFailedUI(int type, int id, Object data, Object reason) {
                super.onTransactionFailedUI(type, id, data, reason);
                hideLoading();
                // String.valueOf shows "null" for a null reason.
                ToastUtils.showToast(String.valueOf(reason));
            }
        });
    }

    private void submit() {
        String answer = answerView.getText().toString().trim();
        // Returns silently, with no tip, when there is no question or the answer is blank after
        // trimming.
        if (problems.isEmpty() || TextUtils.isEmpty(answer)) {
            return;
        }
        ProblemNoAndAnswerVo problemAnswer = new ProblemNoAndAnswerVo();
        problemAnswer.setProblemId(problems.get(current).getProblemId());
        problemAnswer.setAnswer(answer);
        UserSecurityReqVo vo = new UserSecurityReqVo();
        // Only the question currently shown is answered, as a one-element list.
        vo.setProblemNoAndAnswerVos(Collections.singletonList(problemAnswer));
        vo.setPinToken(getIntent().getStringExtra("pinToken"));
        vo.setUniqueId(getIntent().getStringExtra("uniqueId"));
        showLoading();
        // The loading shown here is hidden on every path except success from state 1, where
        // openAccount's callbacks hide it.
        RequestDispatcher.execute(new SecretSetRequest(vo), new UiTransactionListener<Boolean>() {
            @Override
            public void onTransactionSuccessUI(int type, int id, Object data, Boolean saved) {
                super.onTransactionSuccessUI(type, id, data, saved);
                // Only an explicit false stops here; a null reply counts as saved and continues.
                if (Boolean.FALSE.equals(saved)) {
                    hideLoading();
                    return;
                }
                // A missing from_state defaults to 2, so the page returns RESULT_OK unless the
                // caller passed 1.
                if (getIntent().getIntExtra("from_state", 2) == 1) {
                    openAccount();
                } else {
                    hideLoading();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onTransactionFailedUI(int type, int id, Object data, Object reason) {
                super.onTransactionFailedUI(type, id, data, reason);
                hideLoading();
                ToastUtils.showToast(String.valueOf(reason));
            }
        });
    }

    private void openAccount() {
        // Final so the anonymous callback can read the extras again when it builds the fail page.
        final Intent intent = getIntent();
        OpenAccountReqVO vo = new OpenAccountReqVO();
        vo.setOpenAccToken(intent.getStringExtra("openAccToken"));
        vo.setUniqueId(intent.getStringExtra("uniqueId"));
        vo.setPinToken(intent.getStringExtra("pinToken"));
        RequestDispatcher.execute(new OpenAccountRequest(vo), new UiTransactionListener<OpenAccountRspVO>() {
            @Override
            public void onTransactionSuccessUI(int type, int id, Object data, OpenAccountRspVO rsp) {
                super.onTransactionSuccessUI(type, id, data, rsp);
                hideLoading();
                // Only the status "SUCCESS" counts as opened. A null reply or any other status
                // goes to the fail page; with a null reply both its message and its code are
                // empty.
                if (rsp != null && "SUCCESS".equals(rsp.getStatus())) {
                    startActivity(new Intent(SettingSecretActivity.this, BankAccountOpenResultActivity.class));
                } else {
                    BankAccountOpenFailActivity.start(SettingSecretActivity.this,
                            intent.getParcelableExtra("bankCardVerifyReqVo"),
                            rsp == null ? "" : rsp.getErrMsg(), intent.getStringExtra("openAccToken"),
                            intent.getStringExtra("uniqueId"), intent.getStringExtra("pinToken"),
                            rsp == null ? "" : rsp.getFailCode());
                }
                // The page closes after either outcome page is started; a failed request leaves it
                // open instead.
                finish();
            }

            @Override
            public void onTransactionFailedUI(int type, int id, Object data, Object reason) {
                super.onTransactionFailedUI(type, id, data, reason);
                hideLoading();
                // The page stays open so the user can submit again, which repeats the save before
                // the open request.
                ToastUtils.showToast(String.valueOf(reason));
            }
        });
    }
}
