/*
 * Shows the sign-in rule text. onCreate inflates the layout, ties the toolbar to the scroll view
 * and at once asks GetSignRuleProtocol for the rules. SignRuleRequestCallback and
 * SignRuleClickListener then reach back through the static accessors to fill ruleView, drive
 * errorView or call requestSignRule again.
 */
package com.heytap.uccreditlib.internal;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.privevik.SignRuleClickListener;
import com.privevik.SignRuleRequestCallback;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.parser.GetSignRuleProtocol;
import com.heytap.uccreditlib.widget.ErrorLoadingView;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;

/**
 * 签到规则页
 */
public class SignRuleActivity extends BaseActivity {

    public TextView ruleView;

    public ErrorLoadingView errorView;

    // 供 com.privevik 中的监听与回调类访问
    public static void callRequestSignRule(SignRuleActivity activity) {
        // Lets the error-view click listener retry the same request that onCreate starts.
        activity.requestSignRule();
    }

    public static ErrorLoadingView getErrorView(SignRuleActivity activity) {
        return activity.errorView;
    }

    public static TextView getRuleView(SignRuleActivity activity) {
        return activity.ruleView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UCLogUtil.i("==creditLib sdk==", "SignRuleActivity onCreate");
        setContentView(R.layout.credits_layout_sign_rule);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        setupToolbarWithGroup(false, scrollView);
        ViewCompat.setNestedScrollingEnabled(findViewById(R.id.scrollview), true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_normal);
        toolbar.setTitle(getString(R.string.activity_credit_rule));
        ruleView = (TextView) findViewById(R.id.rule);

        errorView = (ErrorLoadingView) findViewById(R.id.error_view);
        // A tap on the error view runs requestSignRule again, so a failed load can be retried
        // without recreating the page.
        errorView.setOnClickListener(new SignRuleClickListener(this));

        requestSignRule();
    }

    public final void requestSignRule() {
        // Read again on each request, and passed to the protocol exactly as returned.
        String imei = UCDeviceInfoUtil.getOSIMEI(SignRuleActivity.this);
        GetSignRuleProtocol.request(this, imei, new SignRuleRequestCallback(this));
    }
}
