/*
 * Builds the whole screen in code in onCreate: a vertical column with a tip, a text block made
 * from the intent's account details, and two buttons. Signing in opens UserCenterLoginActivity and
 * closes this screen; cancel just closes it.
 */
package com.platform.usercenter.account.presentation.telephone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.login.UserCenterLoginActivity;
import com.platform.usercenter.support.ui.BaseCommonActivity;

/**
 * The phone number given while binding a Google sign-in already belongs to an account: shows that
 * account (name, account name, registration date) and offers to sign in to it instead.
 * Extras: "name", "accountName", "time" (registration time, ms), "headIcon", "validateCode".
 */
public class GoogleResumeBindPhoneActivity extends BaseCommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.uc_resume_bind_title);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String accountName = intent.getStringExtra("accountName");
        // A missing extra gives 0, which the text block below treats as no registration date.
        long time = intent.getLongExtra("time", 0L);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels; at a density of 2.0 the padding is 48 px on every side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        TextView tips = new TextView(this);
        tips.setText(R.string.uc_resume_bind_tips);
        content.addView(tips);

        TextView account = new TextView(this);
        StringBuilder text = new StringBuilder();
        // Each present value gets its own line; empty or missing values are skipped without
        // leaving a blank line.
        if (!TextUtils.isEmpty(name)) {
            text.append(name).append('\n');
        }
        if (!TextUtils.isEmpty(accountName)) {
            text.append(accountName).append('\n');
        }
        if (time > 0) {
            // Shows the registration time as a date only, in the date format the device settings
            // give.
            text.append(DateFormat.getDateFormat(this).format(time));
        }
        // trim drops the newline left after the last part; with only a name X the builder holds X
        // plus a newline, and the view shows just X.
        account.setText(text.toString().trim());
        account.setPadding(0, padding / 2, 0, padding / 2);
        content.addView(account);

        Button signIn = new Button(this);
        signIn.setText(R.string.goto_signin_soon);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(GoogleResumeBindPhoneActivity.this, UserCenterLoginActivity.class);
                login.putExtra("EXTRA_KEY_PARSE_PARAMS", false);
                startActivity(login);
                // Closes this screen so going back from the login screen does not return here.
                finish();
            }
        });
        content.addView(signIn);

        Button back = new Button(this);
        back.setText(R.string.cancel);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(back);
        setContentView(content);
    }
}
