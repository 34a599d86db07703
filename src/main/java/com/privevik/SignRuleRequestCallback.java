/*
 * Loads the sign-rule text into SignRuleActivity. onReqLoading parses the UTF-8 body into a
 * GetSignRuleResult. onReqFinish either shows the data, parsed as HTML, in the rule view or
 * switches to the error state.
 */
package com.privevik;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.heytap.uccreditlib.internal.SignRuleActivity;
import com.heytap.uccreditlib.parser.GetSignRuleProtocol;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

import java.io.UnsupportedEncodingException;

public class SignRuleRequestCallback implements UCRequestCallBack {

    public final SignRuleActivity activity;

    public SignRuleRequestCallback(SignRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReqStart() {
    }

    @Override
    public void onReqFinish(Object data) {
        GetSignRuleProtocol.GetSignRuleResult result = (GetSignRuleProtocol.GetSignRuleResult) data;
        // A null result, a result code other than 10000, or null data all count as failure. A
        // non-empty result message is toasted first, then loading ends and the error view gets
        // type 2.
        if (result == null || result.getResult() != 10000 || (result.getData() == null)) {
            // Both branches touch views only while the activity is not finishing, since a
            // finishing activity is tearing its views down.
            if (!activity.isFinishing()) {
                if (result != null && !TextUtils.isEmpty(result.getResultMsg())) {
                    activity.showToast(result.getResultMsg());
                }
                SignRuleActivity.getErrorView(activity).endLoading(false);
                SignRuleActivity.getErrorView(activity).setErrorType(2);
                activity.setAppBarBackgroundColor(Color.parseColor(""));
            }
            return;
        }
        if (!activity.isFinishing()) {
            // On success, loading ends and the error view is hidden so that the rule text shows.
            SignRuleActivity.getErrorView(activity).endLoading(true);
            SignRuleActivity.getErrorView(activity).setVisibility(View.GONE);
            SignRuleActivity.getRuleView(activity).setText(Html.fromHtml(result.getData()));
        }
    }

    @Override
    public Object onReqLoading(byte[] data) {
        try {
            return GetSignRuleProtocol.GetSignRuleResult.fromJson(new String(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
