/*
 * Asks the user, through a dialog shown as soon as the activity is created, to allow networking
 * and messages, and returns the answer to the caller. Both buttons and the back key go through
 * finishWithResult. That method puts AGREE or DISAGREE under KEY_PRIVACY and finishes with no
 * transition animation.
 */
package com.nearme.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseActivity;

/**
 * 推送权限申请
 */

public class PushAgreementActivity extends BaseActivity {
    public static final int REQUEST_CODE_PUSHAGREEMENT = 120;
    public static String DISAGREE = "disagree";
    public static String AGREE = "agree";
    public static String KEY_PRIVACY = "keyprivacy";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_push_user_agreement);
        new AlertDialog.Builder(this)
                .setTitle("允许“钱包”联网并为您打开本次及后续的消息吗？")
                .setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
                    @Override public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishWithResult(DISAGREE);
                    }
                }).setPositiveButton(R.string.agreement, new DialogInterface.OnClickListener() {
                    @Override public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishWithResult(AGREE);
                    }
                }).create().show();

    }

    final void finishWithResult(String noti) {
        Intent intent = new Intent();
        intent.putExtra(PushAgreementActivity.KEY_PRIVACY, noti);
        // The result code is REQUEST_CODE_PUSHAGREEMENT (120) rather than RESULT_OK, so callers
        // must compare the result code against 120 and then read KEY_PRIVACY.
        setResult(REQUEST_CODE_PUSHAGREEMENT, intent);
        finish();
    }

    @Override public void onBackPressed() {
        // Back counts as a refusal, so the caller always receives an answer.
        finishWithResult(DISAGREE);
        super.onBackPressed();
    }

    @Override public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

}
