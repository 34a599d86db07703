/*
 * Request callback for the sign action. onReqStart shows the loading dialog. onReqLoading decodes
 * the UTF-8 body into a UserSignResult and hands it to the activity. onReqFinish hands the result
 * over again, clears the sign token and branches on the result code. Success plays the credit
 * animation, marks today signed in the calendar and updates the streak figures. 10102 refetches
 * sign info, 10104 and 10105 show the server message, 101017 may open a captcha dialog, and any
 * other code goes to handleSignError. A null response shows the network error.
 */
package com.privevik;

import android.text.TextUtils;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.heytap.uccreditlib.parser.CreditCommomResponse;
import com.heytap.uccreditlib.parser.UserSignProtocol;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class UserSignCallback implements UCRequestCallBack {

    public UserSignCallback(CreditSignMainActivity activity) {
        this.activity = activity;
    }

    public void onReqStart() {
        CreditSignMainActivity.getLoadingDialog(activity).show();
    }

    @Override
    public void onReqFinish(Object object) {
        CreditCommomResponse ret = (CreditCommomResponse) object;
        if (ret != null) {
            CreditSignMainActivity.callHandleUserSignResult(activity, (UserSignProtocol.UserSignResult) ret.data, activity);
            // The token is cleared on every non-null response, so a token set by
            // CaptchaVerifyHandler lasts only until the next sign response arrives.
            CreditSignMainActivity.setSignToken(activity, null);
            if (ret.getResult() == 10000 && ret.getData() != null) {
                CreditSignMainActivity.callPlayAddCreditAnimation(activity);
                CreditSignMainActivity.callSetSignResult(activity, 1);
                CalendarGridAdapter adapter = CreditSignMainActivity.getCalendarAdapter(activity);
                List<CreditSignMainActivity.DayCell> items = adapter.items;
                // Every cell whose dayText equals today's number is set to status 1; for example,
                // today 12 matches dayText "12". notifyDataSetChanged then redraws the grid so
                // those cells get the signed background.
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        CreditSignMainActivity.DayCell calendar = items.get(i);
                        if (calendar.dayText.equals(String.valueOf(adapter.today))) {
                            calendar.setStatus(1);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Status 1 is passed along with the continuous-times count and next-round credit
                // from the success payload.
                CreditSignMainActivity.callUpdateSignStatus(activity, 1,
                        ((UserSignProtocol.UserSignResult) ret.getData()).getContinuousTimes(),
                        ((UserSignProtocol.UserSignResult) ret.getData()).getNextRoundCredit());
                StatisticsHelper.reportPoint("53102", activity.getActivity());
            } else if (ret.getResult() == 10102) {
                // Returns before the dismissal at the end, so the loading dialog is left showing
                // while sign info is requested again.
                CreditSignMainActivity.callRequestSignInfo(activity);
                return;

            } else if (ret.getResult() == 10104 || ret.getResult() == 10105) {
                CreditSignMainActivity.showSignMessage(activity, ret.getMessage());
            } else if (ret.getResult() == 101017) {
                // The captcha dialog opens only when the payload carries non-empty captcha HTML,
                // and it is given the captcha response, not the HTML; otherwise 101017 shows
                // nothing.
                if (ret.getData() != null && !TextUtils.isEmpty(((UserSignProtocol.UserSignResult) ret.getData()).getCaptchaHtml())) {
                    CreditSignMainActivity.callShowCaptchaDialog(activity, ((UserSignProtocol.UserSignResult) ret.getData()).getCaptchaResponse());
                }
            } else {
                activity.handleSignError(ret.getResult(), ret.getMessage());
            }
        } else {
            activity.showNetError();
        }
        // The dismissal is skipped once the activity is destroyed, because the response can arrive
        // after the page has gone.
        if (!activity.isDestroyed()) {
            CreditSignMainActivity.getLoadingDialog(activity).dismiss();
        }
    }

    @Override
    public Object onReqLoading(byte[] bytes) {
        String body = null;
        try {
            body = new String(bytes, "utf-8");
            UserSignProtocol.UserSignResult result = UserSignProtocol.UserSignResult.fromJson(body);

            // The parsed result reaches the activity here on the loading path, and again in
            // onReqFinish.
            CreditSignMainActivity.callHandleUserSignResult(activity, result, activity);

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 decoding throws, so nothing is parsed or handed to the activity.
        return null;
    }

    public final CreditSignMainActivity activity;
}
