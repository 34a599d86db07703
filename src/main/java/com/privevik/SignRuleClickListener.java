/*
 * Forwards a click to SignRuleActivity.callRequestSignRule, which sends the sign-rule request for
 * that activity.
 */
package com.privevik;

import android.view.View;

import com.heytap.uccreditlib.internal.SignRuleActivity;

public class SignRuleClickListener implements View.OnClickListener {

    public final SignRuleActivity activity;

    public SignRuleClickListener(SignRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SignRuleActivity.callRequestSignRule(activity);
    }
}
